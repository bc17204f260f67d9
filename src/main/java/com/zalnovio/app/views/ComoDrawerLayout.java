/*
 * Adds no behaviour to DrawerLayout; with no AttributeSet constructor, it can be built only in
 * code, not inflated.
 */
package com.zalnovio.app.views;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The sliding menu's drawer.
 */
public class ComoDrawerLayout extends DrawerLayout {
	public ComoDrawerLayout(Context context) {
		super(context);
	}
}
