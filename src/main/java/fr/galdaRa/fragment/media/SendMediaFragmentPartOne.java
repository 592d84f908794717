/*
 * Collects the title, description and optional location for the media being uploaded, previews
 * that media, and moves on to the second upload step. The Upload object comes from the hosting
 * SendMediaActivity in onAttach, before onCreateView runs initView and previews it. When the
 * location box is checked, the last known fix is shown at once and GPSHelper is started, and its
 * handler writes a geocoded address into the location field and a Place into the upload. On
 * "next", updateMediaToUpload copies the fields into the upload and verifyMediaData decides
 * whether SendMediaFragmentPartTwo is pushed or a missing-information popup is shown.
 */
package fr.galdaRa.fragment.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import fr.galdaRa.R;
import fr.galdaRa.activity.SendMediaActivity;
import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.GPSHelper;
import fr.galdaRa.model.Place;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.UserInfo;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SendMediaFragmentPartOne extends GaldaRaFragment {

	private EditText descriptionEdittext;
	private EditText localisationEdittext;
	private EditText titleEdittext;
	private CheckedTextView checkLocalisationText;
	private ImageView previewvw;
	private VideoView videovw;
	private TextView nextBtn;
	private TextView cancelBtn;
	private ImageView refreshGeocbtn;
	/**
	 * Read from the hosting activity in onAttach; the methods below write title, description,
	 * creator and place into its infos.
	 */
	private Upload mediaToUpload;

	/**
	 * Sent with the location settings intent so that onActivityResult can tell that return apart
	 * and restart the location lookup.
	 */
	protected static final int GPS_INTENT_REQUEST_CODE = 44;

	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, so coming back to this step counts as another view of the page.
		tracker.Screens()
				.add(getString(R.string.xiti_page_etape1), getString(R.string.xiti_chapter_upload)).sendView();
	}

	@Override
	public void onDestroy() {
		// A fix still awaited is no longer wanted, and the helper lets go of this screen's handler.
		GPSHelper.getInstance().stop();
		GPSHelper.getInstance().addHandler(null);
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails for any host other than SendMediaActivity; this runs before onCreateView,
		// so the preview in initView already has the upload.
		mediaToUpload = ((SendMediaActivity) activity).getMediaToUpload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
		// INFLATE
		View view = inflater.inflate(R.layout.fragment_send_media_part_one, container, false);

		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// INIT VIEW
		initView(view);

		// INIT LISTENER
		iniEvent();

		return view;
	}

	private void initView(View view) {
		previewvw = (ImageView) view.findViewById(R.id.fragment_send_media_preview);
		videovw = (VideoView) view.findViewById(R.id.fragment_send_media_video);
		nextBtn = (TextView) view.findViewById(R.id.fragment_send_mediapart_btn_next);
		cancelBtn = (TextView) view.findViewById(R.id.fragment_send_mediapart_cancel_btn);
		descriptionEdittext = (EditText) view.findViewById(R.id.page_send_mediapart_description);
		localisationEdittext = (EditText) view.findViewById(R.id.page_send_mediapart_localisation);
		titleEdittext = (EditText) view.findViewById(R.id.page_send_media_part_one_media_name_edittext);
		checkLocalisationText = (CheckedTextView) view
				.findViewById(R.id.fragment_send_mediapart_one_media_localisation_checktext);
		refreshGeocbtn = (ImageView) view.findViewById(R.id.fragment_send_mediapart_one_refresh_loc);

		// No click has happened yet, so this is the checked state set by the layout; if it is
		// checked, the lookup starts as soon as the view is built.
		boolean locEnabled = checkLocalisationText.isChecked();

		if (locEnabled) {
			final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			// With the GPS provider off, the user is offered the location settings screen, and the
			// lookup resumes in onActivityResult.
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				showLocalisationPoup();
			} else {
				// The last known fix fills the field at once (a null fix is ignored by
				// updateLocalisation), then fetchLocalisation asks for a fresh one.
				updateLocalisation(GPSHelper.getInstance().getLastLocation());
				fetchLocalisation();

			}
		}

		MediaController mediaController = new MediaController(getActivity());
		mediaController.setAnchorView(videovw);
		videovw.setMediaController(mediaController);

		setMediaContent(mediaToUpload);
	}

	private void iniEvent() {
		// INIT LISTENER
		if (nextBtn != null) {
			nextBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fields are copied into the upload before validation, so even a rejected
					// attempt leaves the current text on the upload.
					updateMediaToUpload();

					if (verifyMediaData()) {
						SendMediaFragmentPartTwo fragment = new SendMediaFragmentPartTwo();
						getGaldaRaActivity().addFragment(fragment, true);
					} else {
						showMissingInfoPopup();
					}
				}
			});
		}
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCancelDialog();
				}
			});
		}

		if (checkLocalisationText != null) {
			checkLocalisationText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLocalisationText != null) {
						// The state is flipped by hand here and then read back, so the new state
						// decides between starting a lookup and clearing the place.
						checkLocalisationText.toggle();
						boolean locEnabled = checkLocalisationText.isChecked();
						if (locEnabled) {
							final LocationManager manager = (LocationManager) getActivity().getSystemService(
									Context.LOCATION_SERVICE);
							if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								showLocalisationPoup();
							} else {
								updateLocalisation(GPSHelper.getInstance().getLastLocation());
								fetchLocalisation();
							}
						} else {
							// Unchecking drops the stored place, empties the field and hides the
							// refresh button.
							resetLocalisation();
						}
					}
				}
			});
		}

		if (refreshGeocbtn != null) {
			refreshGeocbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fetchLocalisation();
				}
			});
		}
	}

	public boolean verifyMediaData() {
		String title = getTitle();
		String description = getDescription();

		// The getters return null for empty text, so TextUtils.isEmpty catches both null and an
		// empty string; an empty location never blocks the next step.
		return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description);
	}

	private void showCancelDialog() {
		Dialog dialog = DialogUtils
				.context(getGaldaRaActivity())
				.setMessage(getString(R.string.popup_cancel_title), getString(R.string.popup_upload_cancel))
				.setNegativeButton(getString(R.string.popup_no))
				.setPositiveButton(getString(R.string.popup_yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tracker.Gestures().add(getString(R.string.xiti_action_annulenvoi), getString(R.string.xiti_chapter_upload)).sendTouch();
						// Finishing the activity ends the whole upload flow.
						getActivity().finish();
					}
				}).build();

		dialog.show();
	}

	private void showMissingInfoPopup() {
		Dialog dialog = DialogUtils.context(getGaldaRaActivity())
				.setMessage(getString(R.string.popup_title), getString(R.string.popup_missing_information))
				.setPositiveButton(getString(R.string.popup_ok)).build();

		dialog.show();
	}

	private void showLocalisationPoup() {
		Dialog dialog = DialogUtils
				.context(getActivity())
				.setMessage(getString(R.string.popup_gps_title), getString(R.string.popup_gps_message))
				.setNegativeButton(getString(R.string.popup_no))
				.setPositiveButton(getString(R.string.popup_yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// The settings screen's result comes back through onActivityResult under
						// this request code.
						startActivityForResult(intent, GPS_INTENT_REQUEST_CODE);
					}
				}).build();

		dialog.show();
	}

	protected void setMediaContent(Upload mediaToUpload) {
		// With no upload, no infos or no path, nothing is loaded, and both views keep the
		// visibility set by the layout.
		if (mediaToUpload == null || mediaToUpload.getInfos() == null || TextUtils.isEmpty(mediaToUpload.getPath()))
			return;

		// Only the view matching the media type is shown; a type that is neither video nor photo
		// changes nothing.
		if (ConstantsIo.TYPE_VIDEO.equals(mediaToUpload.getInfos().getType())) {
			showHideView(previewvw, false);
			showHideView(videovw, true);
			try {
				Uri videoUrl = Uri.parse(mediaToUpload.getPath());
				videovw.requestFocus();
				videovw.setVideoURI(videoUrl);
				videovw.seekTo(10);
			} catch (Exception e) {
			}
		} else if (ConstantsIo.TYPE_PHOTO.equals(mediaToUpload.getInfos().getType())) {
			showHideView(videovw, false);
			showHideView(previewvw, true);
			try {
				// A width of 0 lets Picasso keep the aspect ratio while scaling to 400 px high;
				// any load error is swallowed and the preview stays empty.
				Picasso.with(getActivity())
						.load(new File(mediaToUpload.getPath())).resize(0, 400).into(previewvw);
			} catch (Exception e) {

			}

		}
	}

	protected void resetLocalisation() {
		if (mediaToUpload != null && mediaToUpload.getInfos() != null)
			mediaToUpload.getInfos().setPlace(null);
		// An empty string clears the field, while a null passed to setLocalisation would be
		// ignored.
		setLocalisation("");
		showHideView(refreshGeocbtn, false);
	}

	protected void fetchLocalisation() {
		// The handler is registered before start() is called; the refresh button stays hidden
		// until a fix arrives and then comes back.
		GPSHelper.getInstance().addHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					// location found by the GPS helper
					case GPSHelper.GPS_WHAT_MSG:
						try {
							updateLocalisation((Location) msg.obj);
							// The helper is stopped after the first fix, so later updates don't
							// overwrite the field.
							GPSHelper.getInstance().stop();
							showHideView(refreshGeocbtn, true);
						} catch (Exception e) {
						}
						break;

					default:
						break;
					}
				}
			}

		});

		GPSHelper.getInstance().start();
		showHideView(refreshGeocbtn, false);
	}

	protected void updateLocalisation(Location loc) {
		if (loc != null) {
			Place place = new Place();
			place.setLat(loc.getLatitude());
			place.setLng(loc.getLongitude());

			Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
			try {
				// Only one address is asked for; an empty list makes get(0) throw, which is
				// caught, so the field keeps its previous text.
				List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

				String adress = addresses.get(0).getAddressLine(0);

				setLocalisation(adress);
			} catch (Exception e) {

			}

			// The place is stored with its coordinates even if geocoding failed, leaving it
			// without a label until updateMediaToUpload runs.
			if (mediaToUpload != null && mediaToUpload.getInfos() != null)
				mediaToUpload.getInfos().setPlace(place);
		}
	}

	protected void showHideView(View v, boolean show) {
		if (v != null) {
			if (show)
				v.setVisibility(View.VISIBLE);

			else
				v.setVisibility(View.GONE);
		}
	}

	protected void setLocalisation(String txt) {
		// A null text is ignored and leaves the field unchanged.
		if (localisationEdittext != null && txt != null) {
			localisationEdittext.setText(txt);
		}
	}

	protected void setLocalisationEnabled(boolean state) {
		if (localisationEdittext != null) {
			localisationEdittext.setEnabled(state);
		}
	}

	protected String getLocalisation() {
		// These getters turn empty text into null, so callers test only for null or empty.
		return localisationEdittext != null && !TextUtils.isEmpty(localisationEdittext.getText()) ? localisationEdittext
				.getText().toString() : null;
	}

	protected String getDescription() {
		return descriptionEdittext != null && !TextUtils.isEmpty(descriptionEdittext.getText()) ? descriptionEdittext
				.getText().toString() : null;
	}

	protected String getTitle() {
		return titleEdittext != null && !TextUtils.isEmpty(titleEdittext.getText()) ? titleEdittext.getText().toString()
				: null;
	}

	protected void updateMediaToUpload() {
		if (mediaToUpload != null && mediaToUpload.getInfos() != null) {
			mediaToUpload.getInfos().setDescription(getDescription());
			mediaToUpload.getInfos().setTitle(getTitle());

			// The creator is the id of the first stored UserInfo as a string, for example id 7
			// becomes "7"; with no stored user the creator is left as it was.
			List<UserInfo> users = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();
			if (users.size() > 0)
				mediaToUpload.getInfos().setCreator("" + users.get(0).getId());

			String adress = getLocalisation();
			// A place is created when a typed address has no fix behind it, so it can carry a
			// label but no coordinates.
			if (!TextUtils.isEmpty(adress)) {
				if (mediaToUpload.getInfos().getPlace() == null)
					mediaToUpload.getInfos().setPlace(new Place());

				mediaToUpload.getInfos().getPlace().setLabel(adress);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GPS_INTENT_REQUEST_CODE:
			// the location settings screen does not return RESULT_OK
			if (resultCode != Activity.RESULT_OK) {
				// On return, the last fix and a fresh lookup are tried without checking again
				// whether GPS was switched on.
				updateLocalisation(GPSHelper.getInstance().getLastLocation());
				fetchLocalisation();
			}
			break;
		default:
			break;
		}

	}
}
