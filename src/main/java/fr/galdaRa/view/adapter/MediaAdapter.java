/*
 * Grid adapter for Media that does not use convertView. Instead it keeps one MediaGridItemView per
 * position in a map of weak references. A view is created and bound with the shared Picasso
 * instance only when the position has no entry or its reference has been cleared; otherwise the
 * cached view is returned as is.
 */
package fr.galdaRa.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.squareup.picasso.Picasso;

import fr.galdaRa.App;
import fr.galdaRa.model.Media;
import fr.galdaRa.view.MediaGridItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaAdapter extends ArrayAdapter<Media> {
    protected Map<Integer, WeakReference<View>> itemviews = new HashMap<Integer, WeakReference<View>>();

    Picasso picasso;

    public MediaAdapter(Context context, List<Media> list) {
        // A null context falls back to the App instance and a null list to a new empty list;
        // Picasso is then built from the resolved context.
        super(context == null ? App.getInstance() : context, 0,
                list == null ? new ArrayList<Media>() : list);
        picasso = Picasso.with(getContext());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MediaGridItemView itemvw;

        // A cached view is returned without calling setItem again, so it shows whatever item was
        // at that position when it was created.
        if (itemviews.get(position) == null || itemviews.get(position).get() == null) {
            itemvw = new MediaGridItemView(getContext());
            if (getItem(position) != null) {
                itemvw.setItem(getItem(position), picasso);
            }
            itemviews.put(position, new WeakReference<View>(itemvw));
        } else {
            itemvw = (MediaGridItemView) itemviews.get(position).get();
        }
        return itemvw;
    }
}
