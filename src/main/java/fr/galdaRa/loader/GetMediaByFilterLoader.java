/*
 * Fetches the medias that match the given filter from the web service in the background. It
 * returns whatever the helper gives back and stores nothing in the database.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.AllMedias;
import fr.galdaRa.model.FilterParent;

public class GetMediaByFilterLoader extends AsyncTaskLoader<AllMedias> {
    private FilterParent filter;

    public GetMediaByFilterLoader(Context context, FilterParent filter) {
        super(context);
        this.filter = filter;
    }

    @Override
    public AllMedias loadInBackground() {
        return WebServiceHelper.getInstance().getMediasByFilter(filter);
    }

}
