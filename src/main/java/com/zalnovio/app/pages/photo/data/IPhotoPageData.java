/*
 * Photo page data: its album channels, each of which can also report a total photo count.
 */
package com.zalnovio.app.pages.photo.data;

import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

public interface IPhotoPageData extends IPageData {
	List<IPageData.IPageContent.IChannel> getChannels();

	interface IPhotoChannel extends IPageData.IPageContent.IChannel {
		int getTotalPhotosNum();
	}
}
