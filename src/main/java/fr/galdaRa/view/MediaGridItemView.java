/*
 * Grid cell that shows a media thumbnail loaded by Picasso. A progress bar is visible while the
 * image loads, and a video indicator appears once a video's thumbnail has loaded. When there is no
 * thumbnail URL or the load fails, a default video or photo drawable is set as the background
 * instead. setItem resets the image, background and indicator before loading, so the result
 * depends only on the new media.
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.galdaRa.R;
import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.model.Media;
import fr.galdaRa.model.MediaContent;

public class MediaGridItemView extends LinearLayout {

	protected ImageView preview;
	protected ImageView videoIndicatorvw;
	protected ProgressBar progressvw;

	public MediaGridItemView(Context context) {
		this(context, null);
	}

	public MediaGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_media_grid_item, this);
	}

	protected void initWidgets() {
		preview = (ImageView) findViewById(R.id.view_media_grid_item_image);
		videoIndicatorvw = (ImageView) findViewById(R.id.view_media_grid_item_indicator);
		progressvw = (ProgressBar) findViewById(R.id.view_media_grid_item_progress);
	}

	public void setItem(Media media, Picasso picasso) {
		// The image, background and video indicator are cleared first so a reused view never
		// shows the previous media. With null media or content it stays empty.
		preview.setImageResource(0);
		preview.setBackgroundResource(0);
		showHideVideoIndicator(false);
		if (media != null && media.getContent() != null) {
			// Passing one shared Picasso lets many cells use the same instance; with null,
			// setImage falls back to Picasso.with.
			setImage(media.getContent(), picasso);
		}
	}

	protected void setImage(final MediaContent content, Picasso picasso) {
		if (content != null) {
			// An empty or null thumbnail URL skips the load and the spinner, and the placeholder
			// is shown straight away.
			if (!TextUtils.isEmpty(content.getThumb())) {
				showHideProgress(true);
				if (picasso == null) {
					picasso = Picasso.with(getContext());
				}
				picasso.load(content.getThumb())
					.into(preview, 
							new Callback() {
								@Override
								public void onSuccess() {
									// The indicator is shown only after a successful load, so a
									// video whose thumbnail fails shows the default video drawable
									// without the indicator.
									showHideVideoIndicator(ConstantsIo.TYPE_VIDEO.equals(content.getType()));
									showHideProgress(false);
								}
								@Override
								public void onError() {
									// The image was cleared in setItem, so the default drawable
									// set as background is what remains visible.
									setImageBackground(ConstantsIo.TYPE_VIDEO.equals(content.getType()) ? R.drawable.img_default_video : R.drawable.img_default_photo);
									showHideProgress(false);
								}
							}
					);
			} else {
				setImageBackground(ConstantsIo.TYPE_VIDEO.equals(content.getType()) ? R.drawable.img_default_video : R.drawable.img_default_photo);
			}
		}
	}

	protected void setImageBackground(int resid) {
		// Ids of zero or below are ignored, and the background cleared by setItem stays empty.
		if (preview != null && resid > 0) {
			preview.setBackgroundResource(resid);
		}
	}

	protected void showHideVideoIndicator(boolean show) {
		if (videoIndicatorvw != null) {
			videoIndicatorvw.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	protected void showHideProgress(boolean show) {
		if (progressvw != null) {
			progressvw.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
