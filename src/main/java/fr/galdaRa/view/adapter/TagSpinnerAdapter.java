/*
 * Spinner adapter over Tag whose first entry is drawn as a title. getView feeds the closed spinner
 * through TagView.setItem, and getDropDownView feeds the open list through setDropDownItem, both
 * recycling TagView through convertView.
 */
package fr.galdaRa.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.galdaRa.App;
import fr.galdaRa.model.Tag;
import fr.galdaRa.view.TagView;

import java.util.ArrayList;
import java.util.List;

public class TagSpinnerAdapter extends ArrayAdapter<Tag> {

    public TagSpinnerAdapter(Context context, List<Tag> tags) {
        super(context == null ? App.getInstance() : context, 0,
                tags == null ? new ArrayList<Tag>() : tags);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TagView itemvw;

        if (convertView == null) {
            itemvw = new TagView(getContext());
        } else {
            itemvw = (TagView) convertView;
        }
        // position == 0 marks the title row. For example, position 0 shows in the title child and
        // position 3 in the plain text child.
        itemvw.setItem(getItem(position), position == 0);
        return itemvw;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TagView itemvw;

        if (convertView == null) {
            itemvw = new TagView(getContext());
        } else {
            itemvw = (TagView) convertView;
        }
        // The same position-0 title rule applies to the open list, but with the drop-down setters:
        // separator shown, two lines, colour c7.
        itemvw.setDropDownItem(getItem(position), position == 0);
        return itemvw;
    }

}
