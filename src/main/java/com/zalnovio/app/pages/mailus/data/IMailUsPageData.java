package com.zalnovio.app.pages.mailus.data;

import com.zalnovio.app.pages.data.IPageData;

public interface IMailUsPageData extends IPageData {
	/** The content at the position, or null. */
	IMailUsContent getContent(int position);

	interface IMailUsContent {
		String getEmail();
	}
}
