/*
 * Controller of a reports page: it keeps the page's config through BasePageController and opens on
 * a ReportsFragment that receives this controller.
 */
package com.zalnovio.app.pages.reports;

import androidx.fragment.app.Fragment;

import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

public class ReportsController extends BasePageController<IReportsPageData> implements IReportsController {

	public ReportsController(IPageData params) {
		super(params);
	}

	@Override
	public Fragment getPageFragment() {
		return new ReportsFragment(this);
	}
}
