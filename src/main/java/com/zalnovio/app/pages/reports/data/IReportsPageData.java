package com.zalnovio.app.pages.reports.data;

import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public interface IReportsPageData extends IPageData {
	/** The form the page shows, or null. */
	IReportContent getCurrentContent();

	interface IReportContent {
		String getId();
		/** Any JSON value. */
		Object getVersion();
		/** 1 mailing list, 2 inquiry, 3 custom. */
		int getType();
		String getName();
		String getLogoImageUrl();
		/** HTML. */
		String getDescription();
		/** The form's own message, or null for the default one. */
		String getSuccessMessage();
		/** Null hides the controls. */
		List<IReportControl> getControlsList();
		/** Null hides the button. */
		IReportFeedPostButton getPostButton();
	}

	interface IReportControl {
		String getId();
		String getType();
		boolean isActive();
		boolean isMandatory();
		String getCaption();
		List<IReportControlItem> getItems();

		interface IReportControlItem {
			String getCaption();
			Object getValue();
		}
	}

	interface IReportFeedPostButton {
		String getCaption();
	}
}
