/*
 * A Spinner subclass that adds no behaviour of its own.
 */
package fr.galdaRa.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
