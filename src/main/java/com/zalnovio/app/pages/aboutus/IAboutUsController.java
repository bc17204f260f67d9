/*
 * Supplies About Us page data through IController and adds actions to open the info screen and
 * record link usage.
 */
package com.zalnovio.app.pages.aboutus;

import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.pages.IController;
import com.zalnovio.app.pages.aboutus.data.IAboutUsPageData;

public interface IAboutUsController extends IController<IAboutUsPageData>{
	void openInfoFragment(FragmentActivity activity);
	void sendInfoUsage(final String link);
}
