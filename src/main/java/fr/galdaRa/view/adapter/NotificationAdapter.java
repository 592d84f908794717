/*
 * Adapter for Notif rows shown as NotificationItemView, recycled through convertView. The one
 * listener given at construction is handed to every row on each bind. A null context or list falls
 * back to the App instance or an empty list.
 */
package fr.galdaRa.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.galdaRa.App;
import fr.galdaRa.model.Notif;
import fr.galdaRa.model.Upload;
import fr.galdaRa.view.NotificationItemView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends ArrayAdapter<Notif> {
    private NotificationItemClickListener listener;

    public NotificationAdapter(Context context, List<Notif> notifications,
                               NotificationItemClickListener listener) {
        super(context == null ? App.getInstance() : context, 0,
                notifications == null ? new ArrayList<Notif>() : notifications);
        this.listener = listener;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        NotificationItemView itemvw;

        if (convertView == null) {
            itemvw = new NotificationItemView(getContext());
        } else {
            itemvw = (NotificationItemView) convertView;
        }
        // Unlike the other adapters here, this binds even when getItem returns null, passing that
        // null on to setItem along with the listener.
        itemvw.setItem(getItem(pos), listener);

        return itemvw;
    }

    /**
     * Callback contract passed to every item view. The delete callback takes the whole Notif, and
     * the upload callback takes an Upload object.
     */
    public static interface NotificationItemClickListener {
        public void onDeleteClick(Notif notif);

        public void onUploadClick(Upload upload);
    }

}
