/*
 * Fetches one media's details by the id fixed at construction, through the web service in the
 * background. It returns the helper's result as is, without storing it.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Media;

public class GetMediaDetailsLoader extends AsyncTaskLoader<Media> {
    private int mediaId;

    public GetMediaDetailsLoader(Context context, int mediaId) {
        super(context);
        this.mediaId = mediaId;
    }

    @Override
    public Media loadInBackground() {
        return WebServiceHelper.getInstance().getMediaDetails(mediaId);
    }
}
