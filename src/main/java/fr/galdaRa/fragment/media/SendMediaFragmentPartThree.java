/*
 * Final step of the upload flow, offering another media, capture of a new one, or leaving. The
 * first two go through MediaCameraHelper with the host activity, and leaving finishes the host
 * activity.
 */
package fr.galdaRa.fragment.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.helper.MediaCameraHelper;

public class SendMediaFragmentPartThree extends GaldaRaFragment {

	protected TextView sendAnotherMediaTextView;
	protected TextView takeAnotherMediaTextView;
	protected TextView backtoMenuTextview;

	@Override
	public void onResume() {
		super.onResume();

		// Sent on every resume, so coming back to this screen counts as another view of the
		// validation page.
		tracker.Screens()
				.add(getString(R.string.xiti_page_validation), getString(R.string.xiti_chapter_upload)).sendView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// INFLATE
		View view = inflater.inflate(R.layout.fragment_send_media_part_three, container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// INIT VIEW
		initView(view);

		// INIT EVENT
		initEvent();

		return view;
	}

	private void initView(View view) {
		// With a null view the fields stay null, and initEvent then skips each listener.
		if (view != null) {
			sendAnotherMediaTextView = (TextView) view
					.findViewById(R.id.page_send_media_part_three_send_another_media);

			takeAnotherMediaTextView = (TextView) view
					.findViewById(R.id.page_send_media_part_three_take_another_media);

			backtoMenuTextview = (TextView) view.findViewById(R.id.page_send_media_part_three_back_home);
		}
	}

	private void initEvent() {
		if (sendAnotherMediaTextView != null) {
			sendAnotherMediaTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hands the host activity to MediaCameraHelper to open another media, and this
					// fragment takes no further part.
					MediaCameraHelper.getInstance().openMedia(getActivity());
				}
			});
		}

		if (takeAnotherMediaTextView != null) {
			takeAnotherMediaTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same as above, but takes a new media through MediaCameraHelper rather than
					// opening an existing one.
					MediaCameraHelper.getInstance().takeMedia(getActivity());
				}
			});
		}

		if (backtoMenuTextview != null) {
			backtoMenuTextview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Finishing the host activity closes this screen and the upload flow with it.
					getActivity().finish();
				}
			});
		}
	}
}
