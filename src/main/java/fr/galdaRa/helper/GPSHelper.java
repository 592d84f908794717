/*
 * Single shared location source built on one LocationManager and one listener. The listener is
 * registered on both the GPS and network providers with no minimum time or distance, so every
 * location either provider reports is copied and dispatched, under the GPS_WHAT_MSG code, to the
 * Handler last set with addHandler. Callers set the handler, then call start, then call stop to
 * unregister; locations that arrive while no handler is set are dropped. getLastLocation works on
 * its own, choosing among cached locations without needing start.
 */
package fr.galdaRa.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import fr.galdaRa.App;

import java.util.List;

/**
 * Classe entité gestion de la localisation
 */
public class GPSHelper 
{
	public final static int GPS_WHAT_MSG = 55;

	/**
	 * Created lazily by getInstance; the constructor needs App.getContext() to be available on
	 * that first call.
	 */
	private static GPSHelper instance = null;
	private LocationManager locationmanager = null;
	private Handler handler = null;
	public LocationListener mlocListener = null; 

	/**
	 * Constructeur
	 */
	private GPSHelper()
	{
		super();
		mlocListener = new GPSListener();
		locationmanager = (LocationManager)App.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Creation classe
	 * @return la classe GPSHelper
	 */
	public static GPSHelper getInstance()
	{
		if (instance == null) {
			instance = new GPSHelper();
		}
		return instance;
	}

	public void addHandler(final Handler _handler )
	{
		// Replaces any earlier handler, so only the latest one receives locations.
		this.handler = _handler;
	}

	public void start() 
	{
		// Both registrations use the same listener, so GPS and network locations interleave in one
		// stream, and the single removeUpdates call in stop clears both.
		locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
		locationmanager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mlocListener);
	}

	public void stop() 
	{
		if (locationmanager != null && mlocListener != null) {
			locationmanager.removeUpdates(mlocListener);
		}
	}
	
	/**
	 * Get la derniere location
	 * @return la derniere location
	 */
	public Location getLastLocation()
	{
		Location bestResult = null;
		if (locationmanager != null) {
			List<String> providers = locationmanager.getProviders(true);
			float bestAccuracy = 0;
			for (String provider : providers) {
				Location l = locationmanager.getLastKnownLocation(provider);
				// A lower accuracy value means a tighter location. Example: GPS cached at 25 and
				// network at 40 keeps 25 first, then 40 is not below 25, so the GPS copy is
				// returned. With no cached location anywhere, the result is null.
				if (l != null && (bestAccuracy == 0 || l.getAccuracy() < bestAccuracy)) {
					bestAccuracy = l.getAccuracy();
					bestResult = new Location(l);
				}
			}
		}
		return bestResult;
	}

	/**
	 * Envoyer un message sur changement de position
	 * @param loc position
	 */
	public void sendMessage(Location loc)	
	{
		try
		{
			if (loc != null && this.handler != null) {
				Message msg = new Message();
				msg.what = GPS_WHAT_MSG;
				msg.obj = new Location(loc);
				// dispatchMessage calls the handler's callback at once on the current thread
				// rather than queueing it; any exception raised there is swallowed by the catch.
				this.handler.dispatchMessage(msg);
			}
		}
		catch(Exception e){}
	}

	//LISTENER
	//----------------------------------------------------------------------------------------

	class GPSListener implements LocationListener 
	{
		@Override
		public void onLocationChanged(Location loc) 
		{
			if (loc != null) {
				sendMessage(new Location(loc));
			}
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
}
