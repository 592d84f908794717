/*
 * Row of the notification list, showing either a server message or an upload's state depending on
 * which field of the Notif is set. A message gets an icon, title, text and delete button. An
 * upload gets an icon and text that depend on its state: a spinner while it is in progress, a
 * retry button after a failure, and a delete button after success. Both button handlers are
 * attached once, in initWidgets, and read the notif and listener fields when clicked. Because
 * setItem replaces those fields, the handlers always act on the item currently bound.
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

import fr.galdaRa.R;
import fr.galdaRa.model.Message;
import fr.galdaRa.model.Notif;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.UploadState;
import fr.galdaRa.view.adapter.NotificationAdapter;

public class NotificationItemView extends LinearLayout {

	protected TextView titlevw;
	protected TextView contentvw;
	protected ImageView iconTypevw;
	protected ImageView deletebtn;
	protected ImageView uploadBtn;
	protected ProgressBar progressvw;

	/**
	 * Replaced on each setItem call and read by the click handlers at click time.
	 */
	protected Notif notif;
	protected NotificationAdapter.NotificationItemClickListener listener;

	public NotificationItemView(Context context) {
		this(context, null);
	}

	public NotificationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_notification_item, this);
	}

	protected void initWidgets() {
		titlevw = (TextView) findViewById(R.id.view_notification_item_text_title);
		deletebtn = (ImageView) findViewById(R.id.view_notification_item_delete);
		iconTypevw = (ImageView) findViewById(R.id.view_notification_type_image);
		contentvw = (TextView) findViewById(R.id.view_notification_item_text_content);
		uploadBtn = (ImageView) findViewById(R.id.view_notification_item_upload_fail);
		progressvw = (ProgressBar) findViewById(R.id.view_notification_item_progress);
		if (uploadBtn != null) {
			uploadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null media means the row shows a message, so retry does nothing there.
					if (listener != null && NotificationItemView.this.notif != null && notif.getMedia() != null) {
						// The Upload object itself is set to PROGRSS and the row is redrawn before
						// the listener runs, so the spinner appears at once. Nothing is saved
						// here.
						NotificationItemView.this.notif.getMedia().setState(UploadState.PROGRSS);
						setUploadItem(NotificationItemView.this.notif.getMedia());
						listener.onUploadClick(NotificationItemView.this.notif.getMedia());
					}
				}
			});
		}
		if(deletebtn != null){
			deletebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && NotificationItemView.this.notif != null) {
						listener.onDeleteClick(NotificationItemView.this.notif);
					}
				}
			});
		}
	}

	public void setItem(Notif notif, NotificationAdapter.NotificationItemClickListener listener) {
		this.notif = notif;
		this.listener = listener;
		if (notif != null) {
			// A message takes precedence when both fields are set. When neither is set, the views
			// keep their previous content.
			if (notif.getMsg() != null) {
				setMessageItem(notif.getMsg());
			} else if (notif.getMedia() != null) {
				setUploadItem(notif.getMedia());
			}
		}
	}

	public void setMessageItem(Message msg) {
		if (msg != null) {
			setTypeIcon(R.drawable.notification_picto_a);
			setTitle(msg.getTitle());
			setContent(msg.getText());
			showHideView(uploadBtn, false);
			showHideView(progressvw, false);
			showHideView(deletebtn, true);
		}
	}

	public void setUploadItem(Upload upload) {
		if (upload != null) {
			// An upload without info or title is formatted with an empty title into the string
			// resources below.
			String title = "";
			if(upload.getInfos() != null && !TextUtils.isEmpty(upload.getInfos().getTitle())) {
				title = upload.getInfos().getTitle();
			}

			// A state other than these three leaves the row unchanged.
			if (upload.getState() == UploadState.PROGRSS) {
				setTypeIcon(R.drawable.notification_picto_a);
				setTitle(getContext().getString(R.string.upload_in_progress_title, title));
				setContent(getContext().getString(R.string.upload_in_progress_subtitle));
				// Each branch sets the visibility of all three controls, so a row switching state
				// shows no leftovers from the previous one.
				showHideView(deletebtn, false);
				showHideView(uploadBtn, false);
				showHideView(progressvw, true);
			} else if (upload.getState() == UploadState.END_FAIL) {
				setTypeIcon(R.drawable.notification_picto_c);
				setTitle(getContext().getString(R.string.upload_fail_title, title));
				setContent(getContext().getString(R.string.upload_fail_subtitle));
				showHideView(progressvw, false);
				showHideView(deletebtn, false);
				showHideView(uploadBtn, true);
			} else if (upload.getState() == UploadState.END_SUCCESS) {
				setTypeIcon(R.drawable.notification_picto_b);
				setTitle(getContext().getString(R.string.upload_success_title, title));
				setContent(getContext().getString(R.string.upload_success_subtitle));
				showHideView(progressvw, false);
				showHideView(uploadBtn, false);
				showHideView(deletebtn, true);
			}
		}
	}

	protected void setTitle(String name) {
		if (titlevw != null) {
			// Empty or null text clears the label, so a rebound row never keeps the old title.
			if (!TextUtils.isEmpty(name)) {
				titlevw.setText(name);
			} else {
				titlevw.setText("");
			}
		}
	}

	protected void setContent(String content) {
		if (contentvw != null) {
			if (!TextUtils.isEmpty(content)) {
				contentvw.setText(content);
			} else {
				contentvw.setText("");
			}
		}
	}

	protected void setTypeIcon(int imageRessource){
		if(iconTypevw != null){
			iconTypevw.setImageResource(imageRessource);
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
