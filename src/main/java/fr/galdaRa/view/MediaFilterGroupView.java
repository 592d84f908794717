/*
 * Shows a row of filter items built from a list of choices, each item taking an equal share of the
 * width. Selection is single: a click marks only the clicked child as selected and reports its
 * position and choice to the listener. setSelection selects by simulating a click, so the listener
 * fires in that case too.
 */
package fr.galdaRa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import fr.galdaRa.model.MediaFilterChoice;

import java.util.List;

public class MediaFilterGroupView extends LinearLayout {

	public MediaFilterGroupView(Context context) {
		this(context, null);
	}

	public MediaFilterGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<MediaFilterChoice> items, OnMediaCategoryClickListener listener) {
		// A null or empty list leaves the current children in place.
		if (items != null && items.size() > 0) {
			removeAllViews();
			for (int i = 0; i < items.size(); i++) {
				MediaFilterItemView itemvw = new MediaFilterItemView(getContext());
				// Zero width with weight 1 splits the row evenly; with three items, each gets a
				// third.
				itemvw.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
				itemvw.setItem(items.get(i));
				// The position captured here is what the listener later receives, and it matches
				// the child index.
				itemvw.setOnClickListener(new ItemClickListener(items.get(i), i, listener));
				addView(itemvw);
			}
		}
	}

	public void setSelection(int position) {
		// A position at or past the child count is ignored.
		if (position < getChildCount()) {
			getChildAt(position).performClick();
		}
	}

	public static interface OnMediaCategoryClickListener {
		void onItemSelected(int position, MediaFilterChoice item);
	}

	protected class ItemClickListener implements View.OnClickListener {

		MediaFilterChoice item;
		int position;
		OnMediaCategoryClickListener listener;

		public ItemClickListener(MediaFilterChoice item, int position, OnMediaCategoryClickListener listener) {
			this.item = item;
			this.position = position;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < getChildCount(); i++) {
				// Every other child is deselected, so at most one child is selected after a click.
				getChildAt(i).setSelected((i == position));
			}
			if (listener != null && item != null) {
				listener.onItemSelected(position, item);
			}
		}
	}
}
