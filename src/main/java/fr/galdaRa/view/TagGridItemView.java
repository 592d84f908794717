/*
 * Grid cell for a tag, with two modes. In normal mode it shows the tag's value on a background
 * chosen by isOptionnal. In add mode it hides the text and shows an add button instead. Both modes
 * set the visibility of both views, so the same cell can switch from one mode to the other.
 */
package fr.galdaRa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.model.Tag;

public class TagGridItemView extends LinearLayout {

	protected TextView tagText;
	protected ImageView addBtn;


	public TagGridItemView(Context context) {
		this(context, null);
	}

	public TagGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selected_tags, this);
	}

	protected void initWidgets() {
		tagText = (TextView) findViewById(R.id.view_selected_tags_text);
		addBtn = (ImageView) findViewById(R.id.view_selected_tags_add);
	}

	public void setItem(Tag tag) {
		// A null tag leaves the cell as it was.
		if (tag != null) {
			showHideView(addBtn, false);
			showHideView(tagText, true);
			// Optional tags get the tag_validate background; all others get tag_normal.
			if(tag.isOptionnal()){
				setTagTextBgd(R.drawable.tag_validate);
			}else{
				setTagTextBgd(R.drawable.tag_normal);
			}
			setTagText(tag.getValue());
		}
	}

	public void setItemAdd(Tag tag) {
		if (tag != null) {
			showHideView(tagText, false);
			showHideView(addBtn, true);
			// The hidden label is cleared so it does not keep the value of a tag shown earlier.
			setTagText("");
		}
	}

	protected void setTagText(String name) {
		if (tagText != null) {
			// Null or empty values become an empty string rather than being skipped, so the old
			// text is always replaced.
			if (!TextUtils.isEmpty(name)) {
				tagText.setText(name);
			} else {
				tagText.setText("");
			}
		}
	}

	protected void setTagTextBgd(int bgdResId){
		if(tagText != null){
			tagText.setBackgroundResource(bgdResId);
		}
	}

	protected void showHideView(View view, boolean show) {
		if (view != null) {
			if (show) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
}
