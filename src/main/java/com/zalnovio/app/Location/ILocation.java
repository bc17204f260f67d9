package com.zalnovio.app.Location;

import android.location.Location;

/**
 * The device's location.
 */
public interface ILocation {
	/** The last known fix, or null. */
	Location getCurrentLocation();
	void addLocationOnceWhenBecameAvailableListener(IGetLocationOnceWhenBecameAvailable listener);
	void removeLocationOnceWhenBecameAvailableListener(IGetLocationOnceWhenBecameAvailable listener);

	interface IGetLocationOnceWhenBecameAvailable {
		void getLocationOnceWhenBecameAvailable(Location location);
	}
}
