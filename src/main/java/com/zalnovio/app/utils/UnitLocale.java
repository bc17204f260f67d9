package com.zalnovio.app.utils;

import java.util.Locale;

/**
 * Distance units of the device's locale: miles where the country is US, LR or MM, else metric.
 */
public class UnitLocale {

	private static final double MILES_PER_KM = 0.621371;

	public static boolean isMetric() {
		String country = Locale.getDefault().getCountry();
		return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
	}

	public static double getDistanceFromKM(double km) {
		return km * MILES_PER_KM;
	}
}
