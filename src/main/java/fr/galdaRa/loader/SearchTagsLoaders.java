/*
 * Searches tags for the text given at construction, through the web service in the background. The
 * text is passed on without trimming or checks, and the helper's result is returned as is.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.SearchedTags;

public class SearchTagsLoaders extends AsyncTaskLoader<SearchedTags> {
    private String serchString;

    public SearchTagsLoaders(Context context, String searchInput) {
        super(context);
        this.serchString = searchInput;
    }

    @Override
    public SearchedTags loadInBackground() {
        return WebServiceHelper.getInstance().searchTags(serchString);
    }
}
