/*
 * Reads an About Us page from its JSON on demand: each getter looks its value up on every call,
 * and nothing is parsed ahead. getContent wraps one entry of contents, and its details and their
 * hours are wrapped only when asked for. A Detail also serves as its own opening-dates view.
 */
package com.zalnovio.app.pages.aboutus.data;

import com.zalnovio.app.pages.data.JsonPageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An About Us page: {"contents": [{"imageUrl", "name", "title", "about", "description", "twitter",
 * "facebook", "linkedin", "webSite", "email", "details": [{"icon", "title", "dataType", "text",
 * "hours": {"alwaysOpen", "openingHours": [{"days": [1, 2], "start": "09:00", "end": "17:00"}]}}]}]}.
 * The contents use the page's "translations".
 */
public class AboutUsPageData extends JsonPageData implements IAboutUsPageData {

	public AboutUsPageData(JSONObject json) {
		super(json);
	}

	@Override
	public IAboutUsContent getContent(int position) {
		// Returns null when there is no contents array, when the position is out of range, or when
		// the entry is not an object. For example, position 2 with two contents gives null.
		JSONArray contents = mJson.optJSONArray("contents");
		JSONObject content = contents != null ? contents.optJSONObject(position) : null;
		return content != null ? new Content(content) : null;
	}

	/**
	 * Non-static, so every content shares the page's translations through the outer instance.
	 */
	private class Content implements IAboutUsContent {
		private final JSONObject mContent;

		Content(JSONObject content) {
			mContent = content;
		}

		/**
		 * Each string getter returns the empty string, not null, when its key is missing.
		 */
		public String getImageUrl() { return mContent.optString("imageUrl"); }
		public String getName() { return mContent.optString("name"); }
		public String getTitle() { return mContent.optString("title"); }
		public String getAbout() { return mContent.optString("about"); }
		public String getDescription() { return mContent.optString("description"); }
		public String getTwitterActionLink() { return mContent.optString("twitter"); }
		public String getFacebookActionLink() { return mContent.optString("facebook"); }
		public String getLinkedInActionLink() { return mContent.optString("linkedin"); }
		public String getWebSite() { return mContent.optString("webSite"); }
		public String getEmailActionLink() { return mContent.optString("email"); }
		public JSONObject getCustomTranslation() { return AboutUsPageData.this.getCustomTranslation(); }

		/**
		 * Returns zero when details is missing or not an array, so a loop up to this count then
		 * runs zero times.
		 */
		public int numberOfExtendedDetails() {
			JSONArray details = mContent.optJSONArray("details");
			return details != null ? details.length() : 0;
		}

		/**
		 * Call only with an index below numberOfExtendedDetails, because the details array is read
		 * again here without a null check.
		 */
		public IDetailItem getExtendedDetail(int index) {
			return new Detail(mContent.optJSONArray("details").optJSONObject(index));
		}
	}

	private static class Detail implements IDetailItem, IAboutUsOpeningDates {
		private final JSONObject mDetail;

		Detail(JSONObject detail) {
			mDetail = detail;
		}

		public String getIcon() { return mDetail.optString("icon"); }
		public String getTitle() { return mDetail.optString("title"); }
		public String getDataType() { return mDetail.optString("dataType"); }
		public String getText() { return mDetail.optString("text"); }
		/**
		 * The detail is its own hours view, so getHours never returns null, even when there is no
		 * hours object.
		 */
		public IAboutUsOpeningDates getHours() { return this; }

		/**
		 * False when hours is missing; otherwise the alwaysOpen flag, which is false if absent.
		 */
		public boolean isAlwaysOpen() {
			JSONObject hours = mDetail.optJSONObject("hours");
			return hours != null && hours.optBoolean("alwaysOpen");
		}

		/**
		 * Builds a new list on each call, empty when hours or openingHours is missing. For
		 * example, two ranges give two Hours in array order.
		 */
		public List<IAboutUsOpeningHours> getOpeningHours() {
			JSONObject hours = mDetail.optJSONObject("hours");
			JSONArray ranges = hours != null ? hours.optJSONArray("openingHours") : null;
			List<IAboutUsOpeningHours> list = new ArrayList<IAboutUsOpeningHours>();
			for (int i = 0; ranges != null && i < ranges.length(); i++) {
				list.add(new Hours(ranges.optJSONObject(i)));
			}
			return list;
		}
	}

	private static class Hours implements IAboutUsOpeningHours {
		private final JSONObject mHours;

		Hours(JSONObject hours) {
			mHours = hours;
		}

		/**
		 * Builds a fresh list on each call. A day entry that is not a number becomes 0 through
		 * optInt.
		 */
		public List<Integer> getDays() {
			JSONArray days = mHours.optJSONArray("days");
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; days != null && i < days.length(); i++) {
				list.add(days.optInt(i));
			}
			return list;
		}

		/**
		 * The times are returned as written, without parsing, and are empty when missing.
		 */
		public String getStartHour() { return mHours.optString("start"); }
		public String getEndHour() { return mHours.optString("end"); }
	}
}
