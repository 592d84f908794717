/*
 * Shows the user's photo, full name and published, waiting and sold media counts from a UserInfo
 * and a Synthese. The constructor inflates the layout and then looks up the child views, so
 * setItem, setUserPhoto and setTakePictureListener work on any built instance. Each data part is
 * applied only when present, so a null argument leaves that part of the view as it was.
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

import com.squareup.picasso.Picasso;

import fr.galdaRa.R;
import fr.galdaRa.model.StatsUser;
import fr.galdaRa.model.Synthese;
import fr.galdaRa.model.UserInfo;

/**
 * Home header: the user's photo, name and media counts. A tap on the photo calls the take
 * picture listener.
 */
public class UserInfosView extends LinearLayout {

	protected View photoLayout;
	protected ImageView photovw;
	protected TextView namevw;
	protected TextView publishedvw;
	protected TextView waitingvw;
	protected TextView soldvw;

	public UserInfosView(Context context) {
		this(context, null);
	}

	/**
	 * Both constructors end here: the layout is inflated before initWidgets, because findViewById
	 * finds nothing until the children are attached.
	 */
	public UserInfosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_user_infos, this);
	}

	protected void initWidgets() {
		photoLayout = findViewById(R.id.view_user_infos_photo_layout);
		photovw = (ImageView) findViewById(R.id.view_user_infos_photo);
		namevw = (TextView) findViewById(R.id.view_user_infos_name);
		publishedvw = (TextView) findViewById(R.id.view_user_infos_published);
		waitingvw = (TextView) findViewById(R.id.view_user_infos_waiting);
		soldvw = (TextView) findViewById(R.id.view_user_infos_sold);
	}

	public void setItem(Synthese synthese, UserInfo userInfo) {
		if (userInfo != null) {
			String first = userInfo.getFirst_name() == null ? "" : userInfo.getFirst_name();
			String last = userInfo.getLast_name() == null ? "" : userInfo.getLast_name();
			// Trimming handles missing parts: first null and last "Dupont" gives " Dupont", then
			// "Dupont"; both null gives " ", then "", and the username is shown instead.
			String name = (first + " " + last).trim();
			// Without first and last name, the pseudo is shown.
			namevw.setText(TextUtils.isEmpty(name) ? userInfo.getUsername() : name);
			setUserPhoto(userInfo.getAvatar());
		}
		// The three counts are set only when the stats object exists, so a Synthese without stats
		// keeps the previous counts.
		if (synthese != null && synthese.getSynthese() != null) {
			StatsUser stats = synthese.getSynthese();
			publishedvw.setText(getContext().getString(R.string.view_user_infos_published, stats.getNb_medias_published()));
			waitingvw.setText(getContext().getString(R.string.view_user_infos_waiting, stats.getNb_medias_waiting()));
			soldvw.setText(getContext().getString(R.string.view_user_infos_sold, stats.getNb_medias_sold()));
		}
	}

	/**
	 * An empty url keeps the current photo.
	 */
	public void setUserPhoto(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Picasso fetches the image in the background and sets it on the ImageView once it
			// arrives.
			Picasso.with(getContext()).load(url).into(photovw);
		}
	}

	public void setTakePictureListener(OnClickListener listener) {
		// The listener goes on the layout around the photo, so a tap anywhere on it triggers the
		// listener.
		photoLayout.setOnClickListener(listener);
	}
}
