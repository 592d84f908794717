/*
 * Plays one video media item with its title and description, following the same creation path as
 * the photo screen: inflate, bind views, wire the close button, then read the serialized Media
 * from the arguments. setPage fills the texts from the media info and passes the content URL to
 * setVideo. setVideo points a VideoView at that URL and starts playback; a MediaController
 * attached in initView supplies the playback controls. The progress bar is visible from the start
 * request until the player reports it is prepared.
 */
package fr.galdaRa.fragment.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import fr.galdaRa.R;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.model.Media;

import static fr.galdaRa.constant.ConstantsIntent.PARAM_MEDIA_EXTRA;

public class MediaDetailsVideoFragment extends GaldaRaFragment {

	private TextView titleText;
	private TextView descriptionText;
	private VideoView videovw;
	private ImageView closebtn;
	private ProgressBar progressvw;

	public MediaDetailsVideoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_media_details_video,
				container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// initView also attaches the MediaController, so it must run before setPage starts any
		// video.
		initView(view);
		initEvent();

		Bundle bundle = getArguments();
		if (bundle != null) {
			Media media = (Media) bundle.getSerializable(PARAM_MEDIA_EXTRA);
			setPage(media);
		}

		return view;
	}

	private void initView(final View parent) {
		titleText = (TextView) parent
				.findViewById(R.id.fragment_media_details_video_title);
		descriptionText = (TextView) parent
				.findViewById(R.id.fragment_media_details_video_desc);
		videovw = (VideoView) parent
				.findViewById(R.id.fragment_media_details_video_videovw);
		closebtn = (ImageView) parent
				.findViewById(R.id.fragment_media_details_video_closevw);
		progressvw = (ProgressBar) parent
				.findViewById(R.id.fragment_media_details_video_progress);
		
		// The controller supplies play, pause and seek controls; anchoring it to the video view
		// positions it over that view.
		MediaController mediaController = new MediaController(getActivity());
		mediaController.setAnchorView(videovw);
		videovw.setMediaController(mediaController);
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
		if (media != null) {
			// Media without info leaves the texts untouched; media without content starts no
			// video.
			if (media.getInfo() != null) {
				setTitle(media.getInfo().getTitle());
				setDescription(media.getInfo().getDescription());
			}
			if (media.getContent() != null) {
				setVideo(media.getContent().getUrl());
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

	protected void setVideo(String url) {
		// A null or empty URL leaves the video view idle and the progress bar untouched.
		if (videovw != null && !TextUtils.isEmpty(url)) {
			try  
	        {  
				Uri videoUrl = Uri.parse(url);
	            videovw.requestFocus();  
	            videovw.setVideoURI(videoUrl);  
	            //When the video file ready for playback. 
	            videovw.setOnPreparedListener(new MediaPlayer.OnPreparedListener()   
	            {  
	                @Override  
	                public void onPrepared(MediaPlayer mediaPlayer)   
	                {  
	                	showHideProgress(false);
	                }  
	            });  
	            // start() can be called before preparation: VideoView keeps the request and begins
	            // playback once prepared, and the listener above hides the progress bar at that
	            // moment.
	            showHideProgress(true);
	            videovw.start();  
	        } catch (Exception e)  
	        {  
	         
	        }  
		}
	}
	
	/**
	 * GONE also removes the bar from layout, unlike INVISIBLE.
	 */
	protected void showHideProgress(boolean show) {
		if (progressvw != null) {
			progressvw.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

}
