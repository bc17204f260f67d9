/*
 * Lets a fragment be told whether it shows one pane or several.
 */
package com.zalnovio.app.fragments;

public interface IMultiPaneSupport {
	void setMultiPaneDisplay(boolean multiPane);
	boolean isMultiPaneDisplay();
}
