/* Stand-in for the platform's AppDataCoreConstants: the registry of running grid-writer threads, shared by all threads. */
package com.evravan.appdatacore.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppDataCoreConstants {

	private static final Map<String, Object> THREAD_OBJECT = new ConcurrentHashMap<>();

	private AppDataCoreConstants() {
	}

	/** The one registry, typed as the caller holds it. */
	@SuppressWarnings("unchecked")
	public static <T> Map<String, T> getThreadobject() {
		return (Map<String, T>) (Map<String, ?>) THREAD_OBJECT;
	}
}
