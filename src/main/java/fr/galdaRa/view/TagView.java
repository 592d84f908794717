/*
 * A LinearLayout row that inflates a spinner-item layout into itself and shows one text value in
 * either a title child or a plain text child, with a separator child that can be shown or hidden.
 * Each of the three public entry points picks which children are visible and sends the value to
 * one of four setters. The setters differ only in line limit and colour resource. The closed
 * spinner form hides the separator and uses one line in c2; the open list and search forms show
 * it, and the open list uses two lines in c7. Every setter and visibility call checks its child
 * for null, so a layout without one of the ids is tolerated silently.
 */
package fr.galdaRa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.model.Tag;

public class TagView extends LinearLayout {
    protected TextView tagText;
    protected TextView tagTitlevw;
    protected View separatorvw;

    public TagView(Context context) {
        this(context, null);
    }

    /**
     * inflate must run before initWidgets because findViewById only finds children once the layout
     * has been added to this view. A subclass that overrides inflate with another layout must keep
     * the same ids, or the fields stay null and the setters do nothing.
     */
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
        initWidgets();
    }

    protected void inflate() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_spinner_item, this);
    }

    protected void initWidgets() {
        this.tagText = (TextView) findViewById(R.id.view_spinner_view_text);
        this.tagTitlevw = (TextView) findViewById(R.id.view_spinner_view_title);
        this.separatorvw = findViewById(R.id.view_spinner_view_separator);
    }

    /**
     * With a null tag nothing changes, so a recycled row keeps the previous item's text and
     * visibility. Otherwise exactly one of title or text is visible, so switching isTitle between
     * calls never leaves both shown.
     */
    public void setItem(Tag tag, boolean isTitle) {
        if (tag != null) {
            showHideView(separatorvw, false);

            if (isTitle) {
                showHideView(tagTitlevw, true);
                showHideView(tagText, false);
                setTagTitle(tag.getValue());
            } else {
                showHideView(tagTitlevw, false);
                showHideView(tagText, true);
                setTagText(tag.getValue());
            }
        }
    }

    /**
     * Same choice of child as setItem, but it routes to the drop-down setters and shows the
     * separator.
     */
    public void setDropDownItem(Tag tag, boolean isTitle) {
        if (tag != null) {
            showHideView(separatorvw, true);

            if (isTitle) {
                showHideView(tagTitlevw, true);
                showHideView(tagText, false);
                setDropDownTitle(tag.getValue());
            } else {
                showHideView(tagTitlevw, false);
                showHideView(tagText, true);
                setDropDownText(tag.getValue());
            }
        }
    }

    /**
     * Visibility of the title and text children is not touched here, so they keep whatever state
     * the inflated layout or an earlier call gave them. A null or empty string is written as "".
     */
    public void setSearchItem(String tag) {
        showHideView(separatorvw, true);
        setTagText(tag);
    }

    /**
     * Line limit and colour are set again on every call, which matters when one TagView is reused
     * between closed and drop-down rendering. Null or empty names become "" so old text never
     * survives.
     */
    protected void setTagText(String name) {
        if (tagText != null) {
            tagText.setMaxLines(1);
            tagText.setTextColor(getContext().getResources().getColor(R.color.c2));
            if (!TextUtils.isEmpty(name)) {
                tagText.setText(name);
            } else {
                tagText.setText("");
            }
        }
    }

    protected void setTagTitle(String name) {
        if (tagTitlevw != null) {
            tagTitlevw.setMaxLines(1);
            tagTitlevw.setTextColor(getContext().getResources().getColor(R.color.c2));
            if (!TextUtils.isEmpty(name)) {
                tagTitlevw.setText(name);
            } else {
                tagTitlevw.setText("");
            }
        }
    }

    protected void setDropDownText(String name) {
        if (tagText != null) {
            tagText.setMaxLines(2);
            tagText.setTextColor(getContext().getResources().getColor(R.color.c7));
            if (!TextUtils.isEmpty(name)) {
                tagText.setText(name);
            } else {
                tagText.setText("");
            }
        }
    }

    protected void setDropDownTitle(String name) {
        if (tagTitlevw != null) {
            tagTitlevw.setMaxLines(2);
            tagTitlevw.setTextColor(getContext().getResources().getColor(R.color.c7));
            if (!TextUtils.isEmpty(name)) {
                tagTitlevw.setText(name);
            } else {
                tagTitlevw.setText("");
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden child takes no space in the linear layout.
     */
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
