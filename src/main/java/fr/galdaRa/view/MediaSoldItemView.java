/*
 * Row for a sold order, showing the buyer name, the paid date reformatted as day/month/year, and a
 * thumbnail loaded by Picasso with a progress bar while it loads. Each field is written only when
 * its value is non-null and non-empty. Otherwise the view keeps the text or image it already had.
 */
package fr.galdaRa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.galdaRa.R;
import fr.galdaRa.model.Order;

public class MediaSoldItemView extends LinearLayout {

	protected TextView titlevw;
	protected TextView datevw;
	protected ImageView iconvw;
	protected ProgressBar progressvw;
	
	public MediaSoldItemView(Context context) {
		this(context, null);
	}

	public MediaSoldItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_media_sold_paid_listview_item, this);
	}

	protected void initWidgets() {
		titlevw = (TextView) findViewById(R.id.view_media_sold_media_name_text);
		iconvw = (ImageView) findViewById(R.id.view_media_sold_paid_image);
		datevw = (TextView) findViewById(R.id.view_media_sold_date_text);
		progressvw = (ProgressBar) findViewById(R.id.view_media_sold_paid_progress);
	}
	
	public void setItem(Order order) {
		if (order != null) {
			if (order.getBuyer() != null) {
				setTitle(order.getBuyer());
			}
			if (order.getDate_paid() != null) {
				setDate(order.getDate_paid());
			}
			if (order.getMedias() != null) {
				setImage(order.getMedias());
			}
		}
	}
	
	public void setTitle(String name) {
		// Empty names are ignored rather than clearing the label.
		if (titlevw != null && !TextUtils.isEmpty(name)) {
			titlevw.setText(name);
		}
	}

	public void setDate(String date) {
		if (datevw != null && !TextUtils.isEmpty(date)) {
			datevw.setText(getFormattedString(date));
		}
	}

	public void setImage(String urlThumb) {
		if (iconvw != null && !TextUtils.isEmpty(urlThumb)) {
			showHideView(progressvw, true);
			// Width 200 px with height 0 lets Picasso keep the image's aspect ratio. The spinner
			// is hidden on success and on error alike.
			Picasso.with(getContext()).load(urlThumb).resize(200, 0).into(iconvw, new Callback() {
				@Override
				public void onSuccess() {
					showHideView(progressvw, false);
				}
				@Override
				public void onError() {
					showHideView(progressvw, false);
				}
			});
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
	
	/**
	 * Expects the year at characters 0 to 3, the month at 5 to 6 and the day at 8 to 9, so
	 * "YYYY-MM-DD…" becomes "DD/MM/YYYY". The separators are not checked. A string shorter than
	 * ten characters makes substring throw, which leaves the result as an empty string, and
	 * setDate then shows nothing.
	 */
	private String getFormattedString(String date) {
		String dateToShow = "";
		try {
			String year = date.substring(0, 4);
			String month = date.substring(5, 7);
			String day = date.substring(8, 10);
			dateToShow = day + "/" + month + "/" + year;
		} catch(Exception e){
		}
		
		return  dateToShow;
	}

}
