package com.zalnovio.app.pages.aboutus.data;

import com.zalnovio.app.pages.data.IPageData;

import org.json.JSONObject;

import java.util.List;

public interface IAboutUsPageData extends IPageData {
	/** The content at the position, or null. */
	IAboutUsContent getContent(int position);

	interface IAboutUsContent {
		String getImageUrl();
		String getName();
		String getTitle();
		String getAbout();
		String getDescription();
		String getTwitterActionLink();
		String getFacebookActionLink();
		String getLinkedInActionLink();
		String getWebSite();
		/** The address without "mailto:". */
		String getEmailActionLink();
		JSONObject getCustomTranslation();
		int numberOfExtendedDetails();
		IDetailItem getExtendedDetail(int index);
	}

	interface IDetailItem {
		String getIcon();
		/** A translation key. */
		String getTitle();
		/** "text", "list", "html" or "hours"; never null. */
		String getDataType();
		String getText();
		IAboutUsOpeningDates getHours();
	}

	interface IAboutUsOpeningDates {
		boolean isAlwaysOpen();
		List<IAboutUsOpeningHours> getOpeningHours();
	}

	interface IAboutUsOpeningHours {
		/** Day numbers as DateTimeFormatter.getFirstDayOfWeek gives them: 0 or 7 Sunday, 1 Monday, ... */
		List<Integer> getDays();
		/** "HH:mm". */
		String getStartHour();
		String getEndHour();
	}
}
