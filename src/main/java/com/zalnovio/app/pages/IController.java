/*
 * Gives a controller access to the page data it was built for.
 */
package com.zalnovio.app.pages;

public interface IController<T> {
	T getIPageData();
}
