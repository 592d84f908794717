/*
 * Builds a combined notification list from the local database alone, with no web call. It wraps
 * each stored message and then each stored upload in a Notif, so all messages come before all
 * uploads.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.model.Message;
import fr.galdaRa.model.Notif;
import fr.galdaRa.model.Upload;

import java.util.ArrayList;
import java.util.List;

public class DrawerNotifLoader extends AsyncTaskLoader<List<Notif>> {
    public DrawerNotifLoader(Context context) {
        super(context);
    }

    @Override
    public List<Notif> loadInBackground() {
        List<Notif> notifs = new ArrayList<Notif>();
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance();
            List<Message> messages = dbHelper.getMessageDao().queryForAll();
            List<Upload> medias = dbHelper.getUploadDao().queryForAll();


            if (messages != null) {
                for (Message msg : messages) {
                    notifs.add(new Notif(msg));
                }
            }
            if (medias != null) {
                for (Upload media : medias) {
                    notifs.add(new Notif(media));
                }
            }

        } catch (Exception e) {
            // A query failure is only logged, and the method still returns the list, possibly
            // empty. The list holds whatever was added before the failure and is never null.
            e.printStackTrace();
        }
        return notifs;
    }
}
