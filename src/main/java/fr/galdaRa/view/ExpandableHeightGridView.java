/*
 * Makes a GridView report the full height of all its rows when expanded, so it can sit inside a
 * scrolling page instead of scrolling on its own; by default it measures like a plain GridView.
 */
package fr.galdaRa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, once expanded, measures to the height of all its cells, for use inside a
 * scrolling page.
 */
public class ExpandableHeightGridView extends GridView {

	protected boolean expanded = false;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// An AT_MOST spec with the largest size a measure spec can hold lets GridView measure
			// every row, rather than fitting the height the parent offers.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
