/*
 * Shown when there are no media to request payment for. It offers two buttons that hand off to
 * MediaCameraHelper: one opens the existing media and the other captures new media. A screen view
 * is recorded on each resume.
 */
package fr.galdaRa.fragment.requestpaid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.helper.MediaCameraHelper;

public class RequestPaidNoMediaFragment extends GaldaRaFragment {

	private TextView sendAnotherMediaBtn;
	private TextView takeAnotherMediaBtn;
	
	/*
	 * OVERRIDE LIFECYCLE
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("FRAGMENT : onresume : RequestPaidNoMediaFragment");
		
		// Runs on every resume, so returning to this fragment records the screen view again.
		tracker.Screens()
		.add(getString(R.string.xiti_page_pasdephotos), getString(R.string.xiti_chapter_moncompte))
		.sendView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_paid_request_no_media,
				container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initView(view);
		initEvent();
		
		return view;
	}

	/*
	 *  INIT VIEW
	 */
	private void initView(View view) {
		
		// If the view is null, both buttons stay null and initEvent attaches no listeners.
		if(view != null){
			sendAnotherMediaBtn = (TextView) view.findViewById(R.id.fragment_paid_request_nomedia_send_another_btn);
			takeAnotherMediaBtn = (TextView) view.findViewById(R.id.fragment_paid_request_nomedia_take_another_btn);
		}
	}

	private void initEvent(){
		if(sendAnotherMediaBtn != null){
			// Passes the hosting activity so the helper can open the media list from it.
			sendAnotherMediaBtn.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Open media list frag
					MediaCameraHelper.getInstance().openMedia(getActivity());
				}
			});
		}
		
		if(takeAnotherMediaBtn != null){
			// Passes the hosting activity so the helper can start capturing a new media from it.
			takeAnotherMediaBtn.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Open camera frag
					MediaCameraHelper.getInstance().takeMedia(getActivity());
				}
			});
		}
	}

}
