/*
 * Deletes one notification, which holds either a message or an upload, and reports whether it went
 * through. A message is deleted on the server first and removed from the local table only when
 * that call returns true. An upload is deleted only locally and then counts as a success.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Notif;

public class DeleteNotifsLoaders extends AsyncTaskLoader<Boolean> {
    private Notif notif;

    public DeleteNotifsLoaders(Context context, Notif notif) {
        super(context);
        this.notif = notif;
    }

    @Override
    public Boolean loadInBackground() {
        Boolean responseOK = false;

        // A null notif, or one holding neither a message nor a media, leaves the result false.
        if (notif != null){
            if (notif.getMsg() != null){
                responseOK = WebServiceHelper.getInstance().deleteMessage(notif.getMsg().getMessageid());
                // Delete Message
                if (responseOK){
                    DatabaseHelper.getInstance().getMessageDao().delete(notif.getMsg());
                }

            }else if (notif.getMedia() != null){
                // Delete Media
                 DatabaseHelper.getInstance().getUploadDao().delete(notif.getMedia());
                 responseOK = true;
            }
        }


        return responseOK;
    }




}
