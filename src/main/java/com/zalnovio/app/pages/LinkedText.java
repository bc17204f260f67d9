package com.zalnovio.app.pages;

import android.text.style.ClickableSpan;

/**
 * A clickable link inside a text; TwitterUtils.setTextLinks makes one per link from a prototype.
 */
public abstract class LinkedText extends ClickableSpan {

	protected String mLink;

	public void setLink(String link) {
		mLink = link;
	}

	public abstract LinkedText newInstance();
}
