package com.zalnovio.app.Location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * ILocation on Android's LocationManager. Updates are requested only while a listener waits for a
 * fix; without the location permission there is no fix.
 */
public class LocationImpl implements ILocation, LocationListener {

	private final LocationManager mLocationManager;
	private final List<IGetLocationOnceWhenBecameAvailable> mListeners = new ArrayList<IGetLocationOnceWhenBecameAvailable>();

	public LocationImpl(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The most recent last known fix of the providers. */
	@Override
	public Location getCurrentLocation() {
		Location best = null;
		try {
			for (String provider : mLocationManager.getAllProviders()) {
				Location fix = mLocationManager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			}
		} catch (SecurityException e) {
			// no location permission
		}
		return best;
	}

	/** The listener is told once, on the main thread, when the next fix arrives. */
	@Override
	public void addLocationOnceWhenBecameAvailableListener(IGetLocationOnceWhenBecameAvailable listener) {
		mListeners.add(listener);
		if (mListeners.size() == 1) {
			requestLocationUpdates();
		}
	}

	/** Asks the providers for updates while listeners wait; called again once the location permission is granted. */
	public void requestLocationUpdates() {
		if (mListeners.isEmpty()) {
			return;
		}
		try {
			for (String provider : mLocationManager.getAllProviders()) {
				mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission
		}
	}

	@Override
	public void removeLocationOnceWhenBecameAvailableListener(IGetLocationOnceWhenBecameAvailable listener) {
		mListeners.remove(listener);
		if (mListeners.isEmpty()) {
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		List<IGetLocationOnceWhenBecameAvailable> listeners = new ArrayList<IGetLocationOnceWhenBecameAvailable>(mListeners);
		mListeners.clear();
		mLocationManager.removeUpdates(this);
		for (IGetLocationOnceWhenBecameAvailable listener : listeners) {
			listener.getLocationOnceWhenBecameAvailable(location);
		}
	}

	// Abstract before API 30.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
