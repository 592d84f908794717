/*
 * Grid adapter for Tag cells shown as TagGridItemView, recycled through convertView. The last
 * position is always bound as an "add" cell, so callers put an extra entry at the end of the list
 * for it.
 */
package fr.galdaRa.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.galdaRa.App;
import fr.galdaRa.model.Tag;
import fr.galdaRa.view.TagGridItemView;

import java.util.ArrayList;
import java.util.List;

public class TagGridAdapter extends ArrayAdapter<Tag> {

    public TagGridAdapter(Context context, List<Tag> tags) {
        super(context == null ? App.getInstance() : context, 0,
                tags == null ? new ArrayList<Tag>() : tags);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TagGridItemView itemvw;

        if (convertView == null) {
            itemvw = new TagGridItemView(getContext());
        } else {
            itemvw = (TagGridItemView) convertView;
        }
        // With 3 tags, positions 0 and 1 go to setItem and position 2 (count − 1) goes to
        // setItemAdd. With a single tag, position 0 is the last one and becomes the add cell.
        if (position < getCount() - 1) {
            itemvw.setItem(getItem(position));
        } else {
            itemvw.setItemAdd(getItem(position));
        }
        return itemvw;
    }

}
