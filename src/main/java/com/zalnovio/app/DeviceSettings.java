package com.zalnovio.app;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device. init must run before isTablet is asked.
 */
public class DeviceSettings {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	/** A screen whose shorter side is at least 600dp. */
	public static boolean isTablet() {
		return sContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isKindle() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
