package com.zalnovio.app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one instance of each app service, keyed by its interface.
 */
public class Injector {

	private static final Injector sInstance = new Injector();

	private final Map<Class<?>, Object> mServices = new HashMap<Class<?>, Object>();

	public static Injector getInstance() {
		return sInstance;
	}

	public <T> void register(Class<T> type, T instance) {
		mServices.put(type, instance);
	}

	public <T> T inject(Class<T> type) {
		return type.cast(mServices.get(type));
	}
}
