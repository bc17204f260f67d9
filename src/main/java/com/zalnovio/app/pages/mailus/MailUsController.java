/*
 * Opens an email app for a page item instead of showing a fragment. When the item at the given
 * position has an address, it starts a send intent addressed to it, and if no app can handle that
 * intent nothing happens. renderUI always returns false, and getPageFragment returns null.
 */
package com.zalnovio.app.pages.mailus;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.mailus.data.IMailUsPageData;

public class MailUsController extends BasePageController<IMailUsPageData> {

	public MailUsController(IPageData params) {
		super(params);
	}

	@Override
	protected boolean renderUI(FragmentActivity activity, int position) {
		Intent mailIntent = null;
		IMailUsPageData.IMailUsContent content = getIPageData().getContent(position);
		String email = content != null ? content.getEmail() : null;
		if (email != null) {
			mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.setType("plain/text");
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			try {
				activity.startActivity(mailIntent);
			} catch (ActivityNotFoundException ex) {
			}
		}
		return false;
	}

	@Override
	public Fragment getPageFragment() {
		return null;
	}
}
