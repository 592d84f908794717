/*
 * TextView that applies a condensed typeface, taken from the App instance, in each of its three
 * constructors. The typeface is skipped when the view is drawn in the layout editor preview.
 */
package fr.galdaRa.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.galdaRa.App;

public class SystemCondensedTextvw extends TextView {
	 
    public SystemCondensedTextvw(Context context) { 
        super(context); 
        // isInEditMode is true in the layout editor preview, so the preview never calls
        // App.getInstance() and keeps the default typeface.
        if (!this.isInEditMode()) { 
        	setTypeFace(); 
        } 
     } 
    public SystemCondensedTextvw(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        if (!this.isInEditMode()) { 
           setTypeFace(); 
        } 
     }
    public SystemCondensedTextvw(Context context, AttributeSet attrs, 
                                    int defStyle) {
        super(context, attrs, defStyle); 
        if (!this.isInEditMode()) { 
        	 setTypeFace(); 
         } 
    }
    private void setTypeFace() { 
        // This runs after super has applied the XML attributes, so it replaces any typeface those
        // attributes set.
        this.setTypeface(App.getInstance().getSystemCondensedFont());
     } 
	 
}
