/*
 * Base fragment that gives subclasses a tracker taken from the application and forwards toolbar,
 * progress and toast requests to the hosting GaldaRaActivity. Each forwarding method looks the
 * activity up at call time and does nothing when there is no host.
 */
package fr.galdaRa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.Tracker;

import fr.galdaRa.activity.GaldaRaActivity;
import fr.galdaRa.model.DisplayMode;

public abstract class GaldaRaFragment extends Fragment {
	protected Tracker tracker;

	
	public GaldaRaFragment() {}
	
	public GaldaRaActivity getGaldaRaActivity()
	{
		// Null while detached. Throws ClassCastException if the host is not a GaldaRaActivity.
		return (GaldaRaActivity) getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Application object must be an ATInternet instance, or this cast throws.
		tracker = ((ATInternet) getActivity().getApplication()).getDefaultTracker();
	}
	
	public void setToolbarDisplayMode(DisplayMode mode)
	{
		GaldaRaActivity act = getGaldaRaActivity();
		if(act != null)
			act.setToolbarDisplayMode(mode);
	}
	
	public void showProgress()
	{
		GaldaRaActivity act = getGaldaRaActivity();
		if(act != null)
			act.showProgress();
	}
	
	public void hideProgress()
	{
		GaldaRaActivity act = getGaldaRaActivity();
		if(act != null)
			act.hideProgress();
	}
	
	public void showTost(String message, int duration)
	{
		GaldaRaActivity act = getGaldaRaActivity();
		if(act != null)
			act.showTost(message, duration);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Hides the host's progress indicator on leaving, when the host is still reachable, so a
		// load this fragment started does not leave it showing.
		GaldaRaActivity act = getGaldaRaActivity();
		if(act != null)
			act.hideProgress();
	}
}
