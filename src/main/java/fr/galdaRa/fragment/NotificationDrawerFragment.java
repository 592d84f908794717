/*
 * Shows the user's notifications in a list, covered by a local overlay while loading. Each
 * notification can be deleted or, for uploads, handed to UploadMediaService.
 * updateNotificationList restarts a loader whose result becomes a new NotificationAdapter, so the
 * list stays empty until that method is called. A delete tap stores the chosen Notif in
 * requestNotif and restarts a second loader that reads it when created. A successful delete then
 * reloads the list and asks the activity to refresh its badge.
 */
package fr.galdaRa.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.galdaRa.R;
import fr.galdaRa.activity.GaldaRaActivity;
import fr.galdaRa.loader.DeleteNotifsLoaders;
import fr.galdaRa.loader.DrawerNotifLoader;
import fr.galdaRa.model.Notif;
import fr.galdaRa.model.Upload;
import fr.galdaRa.service.UploadMediaService;
import fr.galdaRa.view.adapter.NotificationAdapter;

import java.util.List;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_DELETE_NOTIFICATIONS;
import static fr.galdaRa.constant.ConstantsIntent.LOADER_GET_NOTIFICATIONS;

/**
 * Notification list shown in a drawer. It uses LOADER_GET_NOTIFICATIONS and
 * LOADER_DELETE_NOTIFICATIONS in the activity's loader manager, so other loaders on that
 * activity must not reuse them.
 */
public class NotificationDrawerFragment extends GaldaRaFragment {

	private ListView notifListvw;
	private View progressvw;
	/**
	 * Set by onDeleteClick just before the delete loader is restarted, because onCreateLoader
	 * takes its target from here rather than from the Bundle.
	 */
	private Notif requestNotif;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_notification_drawer, container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		notifListvw = (ListView) view.findViewById(R.id.fragment_notif_list);
		progressvw =view.findViewById(R.id.fragment_notif_progress);
		
		// swallow clicks so the list below can't be used while loading
		progressvw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {					}
		});
		return view;
	}
	
	
	
	/**
	 * onCreateLoader shows the overlay, and both onLoadFinished and onLoaderReset hide it, so it
	 * stays up for the length of a load.
	 */
	LoaderManager.LoaderCallbacks<List<Notif>> notifsLoaderCallback = new LoaderManager.LoaderCallbacks<List<Notif>>() {
		@Override
		public void onLoaderReset(Loader<List<Notif>> loader) {
			hideProgress();
		}

		@Override
		public void onLoadFinished(Loader<List<Notif>> loader, List<Notif> result) {


			// Before onCreateView the list view is null and the result is dropped, though progress
			// is still hidden.
			if (notifListvw != null) {
				notifListvw.setAdapter(new NotificationAdapter(getActivity(),result, notifItemListener));
			}

			hideProgress();
		}



		@Override
		public Loader<List<Notif>> onCreateLoader(int id, Bundle args) {

			showProgress();
			return new DrawerNotifLoader(getActivity());
		}
	};
	
	LoaderManager.LoaderCallbacks<Boolean> deleteMsgLoaderCallback = new LoaderManager.LoaderCallbacks<Boolean>() {
		@Override
		public void onLoaderReset(Loader<Boolean> loader) {
			hideProgress();
		}

		@Override
		public void onLoadFinished(Loader<Boolean> loader, Boolean result) {


			// Only a successful delete reloads the list and refreshes the badge. Progress is
			// hidden in either case, first, so that the reload shows it again until it ends.
			hideProgress();
			if (result) {
				updateNotificationList();
				GaldaRaActivity act = getGaldaRaActivity();
				if(act != null)
					act.updateNotificationBadge();
			}
		}



		@Override
		public Loader<Boolean> onCreateLoader(int id, Bundle args) {

			showProgress();
			return new DeleteNotifsLoaders(getActivity(), requestNotif);
		}
	};
	
	private NotificationAdapter.NotificationItemClickListener notifItemListener = new NotificationAdapter.NotificationItemClickListener() {
		
		@Override
		public void onDeleteClick(Notif notif) {
			
			if(notif != null)
			{
				requestNotif = notif;
				FragmentActivity act = getActivity();
				if(act != null)
					act.getSupportLoaderManager().restartLoader(LOADER_DELETE_NOTIFICATIONS, null, deleteMsgLoaderCallback).forceLoad();
			}
		}
		
		@Override
		public void onUploadClick(Upload upload) {

			// Null uploads are ignored. No progress overlay is shown for this path.
			if(upload != null)
				UploadMediaService.uploadMedia(upload);
		}
	};
	
	public void updateNotificationList()
	{
		FragmentActivity act = getActivity();
		if(act != null)
			act.getSupportLoaderManager().restartLoader(LOADER_GET_NOTIFICATIONS, null, notifsLoaderCallback).forceLoad();
	}
	
	/**
	 * Overrides the base class so progress shows this fragment's overlay rather than the
	 * activity's indicator. It does nothing before the view exists.
	 */
	@Override
	public void showProgress() {
		if(progressvw != null)
			progressvw.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideProgress() {
		if(progressvw != null)
			progressvw.setVisibility(View.GONE);
		
	}
}
