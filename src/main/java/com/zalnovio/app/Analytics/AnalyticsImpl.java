package com.zalnovio.app.Analytics;

import com.zalnovio.app.Utils;

/**
 * Stand-in for the analytics service: it writes each record to the log and sends nothing.
 */
public class AnalyticsImpl implements IAnalytics {
	@Override
	public void addGlobalAnalyticsRecord(AnalyticsBuilderObject record) {
		Utils.Log.i("Analytics", record.toString());
	}
}
