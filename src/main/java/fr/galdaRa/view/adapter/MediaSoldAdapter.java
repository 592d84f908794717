/*
 * Adapter for Order rows shown as MediaSoldItemView. It reuses the list's convertView by casting
 * it, and binds the item at each call. A null context or list falls back to the App instance or an
 * empty list.
 */
package fr.galdaRa.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.galdaRa.App;
import fr.galdaRa.model.Order;
import fr.galdaRa.view.MediaSoldItemView;

import java.util.ArrayList;
import java.util.List;

public class MediaSoldAdapter extends ArrayAdapter<Order> {

    public MediaSoldAdapter(Context context, List<Order> orders) {
        super(context == null ? App.getInstance() : context, 0,
                orders == null ? new ArrayList<Order>() : orders);
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        MediaSoldItemView itemvw;

        if (convertView == null) {
            itemvw = new MediaSoldItemView(getContext());
        } else {
            itemvw = (MediaSoldItemView) convertView;
        }
        // A null item skips binding, so a recycled view keeps the previous order's content.
        if (getItem(pos) != null) {
            itemvw.setItem(getItem(pos));
        }

        return itemvw;
    }

}
