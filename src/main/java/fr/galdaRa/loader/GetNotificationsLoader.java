/*
 * Fetches the notification messages from the web service in the background. Nothing here reads
 * from or writes to the local database.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Messages;

public class GetNotificationsLoader extends AsyncTaskLoader<Messages> {
    public GetNotificationsLoader(Context context) {
        super(context);
    }

    @Override
    public Messages loadInBackground() {
        return WebServiceHelper.getInstance().getNotifications();

    }
}
