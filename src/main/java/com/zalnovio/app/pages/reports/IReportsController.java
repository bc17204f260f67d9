/*
 * Controller type of a reports page, bound to report page data.
 */
package com.zalnovio.app.pages.reports;

import com.zalnovio.app.pages.IController;
import com.zalnovio.app.pages.reports.data.IReportsPageData;

public interface IReportsController extends IController<IReportsPageData> {
}
