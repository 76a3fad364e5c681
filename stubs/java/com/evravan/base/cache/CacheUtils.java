/* Stand-in for the platform's CacheUtils: hands out each organisation's caches (core, base, session, web), kept in memory. */
package com.evravan.base.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.evravan.base.exception.BaseException;

public final class CacheUtils {

	private static final Map<String, Cache> CACHES = new ConcurrentHashMap<>();

	private CacheUtils() {
	}

	private static Cache getCache(String name, int organizationId) {
		return CACHES.computeIfAbsent(name + "_" + organizationId, key -> new Cache());
	}

	public static Cache getCoreCache(int organizationId) throws BaseException {
		return getCache("CORE", organizationId);
	}

	public static Cache getBaseCache(int organizationId) throws BaseException {
		return getCache("BASE", organizationId);
	}

	public static Cache getSessionCache(int organizationId) throws BaseException {
		return getCache("SESSION", organizationId);
	}

	public static Cache getWebCache(int organizationId) throws BaseException {
		return getCache("WEB", organizationId);
	}
}
