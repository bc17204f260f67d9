package com.zalnovio.app.Analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics record: the fields its Builder was given.
 */
public class AnalyticsBuilderObject {

	private final Map<String, Object> mFields;

	private AnalyticsBuilderObject(Map<String, Object> fields) {
		mFields = fields;
	}

	@Override
	public String toString() {
		return mFields.toString();
	}

	public static class Builder {
		private final Map<String, Object> mFields = new LinkedHashMap<String, Object>();

		private Builder put(String name, Object value) {
			mFields.put(name, value);
			return this;
		}

		public Builder category(int category) { return put("category", category); }
		public Builder action(int action) { return put("action", action); }
		public Builder schemeType(String schemeType) { return put("schemeType", schemeType); }
		public Builder couponId(String couponId) { return put("couponId", couponId); }
		public Builder status(int status) { return put("status", status); }
		public Builder shouldDispatchImmediate(boolean immediate) { return put("dispatchImmediate", immediate); }
		public Builder itemId(String itemId) { return put("itemId", itemId); }
		public Builder formId(String formId) { return put("formId", formId); }
		public Builder formType(int formType) { return put("formType", formType); }

		public AnalyticsBuilderObject build() {
			return new AnalyticsBuilderObject(new LinkedHashMap<String, Object>(mFields));
		}
	}
}
