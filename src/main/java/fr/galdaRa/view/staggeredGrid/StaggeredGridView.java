/*
 * Gallery grid that fixes its column count at two from construction.
 */
package fr.galdaRa.view.staggeredGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Media grid of the gallery, laid out in 2 columns.
 */
public class StaggeredGridView extends GridView {

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super, so it overrides any column count given in the XML attributes.
		setNumColumns(2);
	}
}
