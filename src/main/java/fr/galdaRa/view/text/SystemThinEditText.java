/*
 * Editable text field that applies the thin typeface from the App instance in each constructor.
 * This happens only outside the layout editor preview.
 */
package fr.galdaRa.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import fr.galdaRa.App;

public class SystemThinEditText extends EditText {
	 
    public SystemThinEditText(Context context) { 
        super(context); 
        // The edit-mode check keeps the layout editor preview from calling App.getInstance(), so
        // the preview shows the default typeface.
        if (!this.isInEditMode()) { 
        	setTypeFace(); 
        } 
     } 
    public SystemThinEditText(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        if (!this.isInEditMode()) { 
           setTypeFace(); 
        } 
     }
    public SystemThinEditText(Context context, AttributeSet attrs, 
                              int defStyle) {
        super(context, attrs, defStyle); 
        if (!this.isInEditMode()) { 
        	 setTypeFace(); 
         } 
    }
    private void setTypeFace() { 
        // Called after super has read the XML attributes, so the thin typeface replaces any
        // typeface set there.
        this.setTypeface(App.getInstance().getSystemThinFont());
     } 
	 
}
