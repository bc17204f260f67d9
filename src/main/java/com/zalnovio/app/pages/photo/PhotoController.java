/*
 * Controller of a photo page: it keeps the page's config data and opens on PhotoAlbumsFragment,
 * which reads channels back through it.
 */
package com.zalnovio.app.pages.photo;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.photo.data.IPhotoPageData;

public class PhotoController extends BasePageController<IPhotoPageData> {

	public PhotoController(IPageData params) {
		super(params);
	}

	@Override
	public Fragment getPageFragment() {
		return new PhotoAlbumsFragment(this);
	}
}
