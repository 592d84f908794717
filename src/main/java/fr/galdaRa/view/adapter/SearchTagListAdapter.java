/*
 * Adapter for plain tag strings that recycles TagView rows through convertView and fills each one
 * with setSearchItem. Each row therefore shows the separator and a single line in colour c2. A
 * null context or list falls back to the App instance or an empty list.
 */
package fr.galdaRa.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.galdaRa.App;
import fr.galdaRa.view.TagView;

import java.util.ArrayList;
import java.util.List;

public class SearchTagListAdapter extends ArrayAdapter<String> {

    public SearchTagListAdapter(Context context, List<String> tags) {
        super(context == null ? App.getInstance() : context, 0,
                tags == null ? new ArrayList<String>() : tags);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TagView itemvw;

        if (convertView == null) {
            itemvw = new TagView(getContext());
        } else {
            itemvw = (TagView) convertView;
        }
        // A null entry in the list shows as empty text, because setTagText writes "" for null or
        // empty input.
        itemvw.setSearchItem(getItem(position));
        return itemvw;
    }

}
