/*
 * Displays one filter choice as a title and a subtitle, both taken from string resource ids. The
 * layout is inflated into this view at construction, and the two labels are then looked up. The
 * selected state is passed on to both labels, and a label whose id is not positive is hidden.
 */
package fr.galdaRa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.model.MediaFilterChoice;

public class MediaFilterItemView extends LinearLayout {

	protected TextView titlevw;
	protected TextView subtitlevw;

	public MediaFilterItemView(Context context) {
		this(context, null);
	}

	public MediaFilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first, because initWidgets looks up views that only exist once the
		// layout is attached.
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_media_category_item, this);
	}

	protected void initWidgets() {
		titlevw = (TextView) findViewById(R.id.view_media_category_item_title);
		subtitlevw = (TextView) findViewById(R.id.view_media_category_item_subtitle);
	}

	public void setItem(MediaFilterChoice item) {
		// A null choice leaves both labels as they were.
		if (item != null) {
			setTitle(item.getTitleResId());
			setSubTitle(item.getSubTitleResId());
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (titlevw != null) {
			titlevw.setSelected(selected);
		}
		if (subtitlevw != null) {
			subtitlevw.setSelected(selected);
		}
	}

	protected void setTitle(int name) {
		if (titlevw != null) {
			// Ids of zero or below hide the label with GONE, so it takes no space. For example, a
			// choice without a subtitle shows only its title.
			if (name > 0) {
				titlevw.setText(name);
				titlevw.setVisibility(View.VISIBLE);
			} else {
				titlevw.setVisibility(View.GONE);
			}
		}
	}
	
	protected void setSubTitle(int name) {
		if (subtitlevw != null) {
			if (name > 0) {
				subtitlevw.setText(name);
				subtitlevw.setVisibility(View.VISIBLE);
			} else {
				subtitlevw.setVisibility(View.GONE);
			}
		}
	}
}
