/*
 * Fetches the user's stats summary straight from the web service in the background. It returns the
 * summary without saving it to the database or falling back on it.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Synthese;

public class GetUsersStatsLoader extends AsyncTaskLoader<Synthese> {
    public GetUsersStatsLoader(Context context) {
        super(context);
    }

    @Override
    public Synthese loadInBackground() {
        return WebServiceHelper.getInstance().getUserStats();
    }
}
