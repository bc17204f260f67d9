package com.zalnovio.app.core.services;

/**
 * The reply of a service call; IServices calls it on the main thread.
 */
public interface CallBack<T> {
	void success(T result);

	void fail(String error);
}
