package com.zalnovio.app.Analytics;

public interface IAnalytics {
	void addGlobalAnalyticsRecord(AnalyticsBuilderObject record);
}
