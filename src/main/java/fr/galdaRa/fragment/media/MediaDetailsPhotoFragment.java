/*
 * Shows one photo media item with its title and description. onCreateView inflates the layout,
 * binds the views, wires the close button, then reads a serialized Media from the fragment
 * arguments and passes it to setPage. setPage fills the texts from the media info and hands the
 * content URL to setImage, which loads it with Picasso while the progress bar is visible. A failed
 * load or an empty URL falls back to a default photo drawable. Each view setter checks its view
 * for null first, so a view absent from the layout only skips that part.
 */
package fr.galdaRa.fragment.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.galdaRa.R;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.model.Media;

import static fr.galdaRa.constant.ConstantsIntent.PARAM_MEDIA_EXTRA;

public class MediaDetailsPhotoFragment extends GaldaRaFragment {

	private TextView titleText;
	private TextView descriptionText;
	private ImageView previewvw;
	private ImageView closebtn;
	private ProgressBar progressvw;

	public MediaDetailsPhotoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false so the container attaches it; the layout params are
		// then forced to fill the parent in both directions.
		final View view = inflater.inflate(R.layout.fragment_media_details_photo,
				container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// initView must run before initEvent and setPage, because both read the fields it assigns.
		initView(view);
		initEvent();

		Bundle bundle = getArguments();
		// Without arguments the views keep whatever the layout defines.
		if (bundle != null) {
			Media media = (Media) bundle.getSerializable(PARAM_MEDIA_EXTRA);
			setPage(media);
		}

		return view;
	}

	private void initView(final View parent) {
		titleText = (TextView) parent
				.findViewById(R.id.fragment_media_details_photo_title);
		descriptionText = (TextView) parent
				.findViewById(R.id.fragment_media_details_photo_desc);
		previewvw = (ImageView) parent
				.findViewById(R.id.fragment_media_details_photo_imgvw);
		closebtn = (ImageView) parent
				.findViewById(R.id.fragment_media_details_photo_closevw);
		progressvw = (ProgressBar) parent
				.findViewById(R.id.fragment_media_details_photo_progress);
	}

	private void initEvent() {
		if (closebtn != null) {
			closebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
	}

	protected void setPage(Media media) {
		// Each part is optional: media without info leaves title and description untouched, and
		// media without content loads no image.
		if (media != null) {
			if (media.getInfo() != null) {
				setTitle(media.getInfo().getTitle());
				setDescription(media.getInfo().getDescription());
			}
			if (media.getContent() != null) {
				setImage(media.getContent().getUrl());
			}
		}
	}

	protected void setTitle(String name) {
		// A null or empty title keeps the previous text instead of clearing it.
		if (titleText != null && !TextUtils.isEmpty(name)) {
			titleText.setText(name);
		}
	}

	protected void setDescription(String desc) {
		if (descriptionText != null && !TextUtils.isEmpty(desc)) {
			descriptionText.setText(desc);
		}
	}

	protected void setImage(String url) {
		if (previewvw != null) {
			if (!TextUtils.isEmpty(url)) {
				// The progress bar is shown before the request and hidden in both callbacks, so it
				// stays visible only while Picasso is loading.
				showHideProgress(true);
				Picasso.with(getActivity()).load(url).into(previewvw, new Callback() {
							@Override
							public void onError() {
								// The fallback is set as background, so it sits behind any
								// drawable the ImageView already holds.
								setImageBackground(R.drawable.img_default_photo);
								showHideProgress(false);
							}

							@Override
							public void onSuccess() {
								showHideProgress(false);
							}
						});
			} else {
				setImageBackground(R.drawable.img_default_photo);
			}
		}
	}
	
	protected void showHideProgress(boolean show) {
		if (progressvw != null) {
			progressvw.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	protected void setImageBackground(int resid) {
		// A resource id of zero or below is ignored.
		if (previewvw != null && resid > 0) {
			previewvw.setBackgroundResource(resid);
		}
	}
}
