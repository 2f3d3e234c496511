/*
 * Gets a single location fix: getLocation registers one listener with each enabled provider and
 * schedules getLastLocation after TIMEOUT. Whichever comes first stops the other: a fresh fix
 * cancels the timeout, and the timeout unregisters the listener and passes the newer last known
 * location, or null. Both callbacks run on the thread that called getLocation, which needs a
 * Looper for the Handler and the location updates.
 */
package id.telkom.hposo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Asks the enabled location providers (GPS and network) for one fix. The first fix wins; if none
 * arrives in time, the newest last known location is passed on, or null when there is none.
 */
public class MyLocation {

	/**
	 * Milliseconds: 20000 waits 20 seconds for a fresh fix before falling back.
	 */
	private static final long TIMEOUT = 20000;

	private LocationManager lm;
	private LocationResult locationResult;
	private Handler handler;
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;

	/**
	 * Returns false when no provider is enabled; then no callback follows.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		if (lm == null) {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		// A provider check that throws leaves the flag at its earlier value, false on the first
		// call.
		try {
			gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
		}
		try {
			networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}

		if (!gpsEnabled && !networkEnabled) {
			return false;
		}

		if (gpsEnabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
		if (networkEnabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		handler = new Handler();
		handler.postDelayed(getLastLocation, TIMEOUT);
		return true;
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			handler.removeCallbacks(getLastLocation);
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Runs when no fix came in time.
	 */
	private Runnable getLastLocation = new Runnable() {
		@Override
		public void run() {
			lm.removeUpdates(locationListener);

			Location gpsLocation = null;
			Location networkLocation = null;
			if (gpsEnabled) {
				gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (networkEnabled) {
				networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (gpsLocation != null && networkLocation != null) {
				// Compares fix times in milliseconds since the epoch; the newer one wins and a tie
				// goes to the network fix, e.g. GPS at 1000 and network at 1000 passes the network
				// fix.
				if (gpsLocation.getTime() > networkLocation.getTime()) {
					locationResult.gotLocation(gpsLocation);
				} else {
					locationResult.gotLocation(networkLocation);
				}
				return;
			}
			if (gpsLocation != null) {
				locationResult.gotLocation(gpsLocation);
				return;
			}
			if (networkLocation != null) {
				locationResult.gotLocation(networkLocation);
				return;
			}
			// Reached when neither enabled provider has a last known location, so callers must
			// accept null.
			locationResult.gotLocation(null);
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
