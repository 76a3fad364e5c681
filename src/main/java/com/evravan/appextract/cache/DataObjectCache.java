/*
 * Keeps one map of values per user in a shared cache that is chosen by a type label and an
 * organization id. Each method first resolves the cache through getCacheObject. It then reads or
 * writes the entry stored under that user's key. The single-value put reads the user's map, adds
 * one pair and stores the whole map again through the map-level put. Failures from resolving the
 * cache reach callers as AppException.
 */
package com.evravan.appextract.cache;

import com.evravan.appload.cache.CacheEnum;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;

import java.util.HashMap;

public final class DataObjectCache {
	/**
	 * Joined with the user id to form the cache key, so user 42 is stored under "DATA_OBJECT_U42".
	 */
	private final String DO_SHORT_CODE = "DATA_OBJECT_U";
	private String cacheType = "";
	private int organizationId = 0;

	public DataObjectCache(String cacheType, int organizationId) {
		this.cacheType = cacheType;
		this.organizationId = organizationId;
	}

	/**
	 * Matches cacheType against the string form of four CacheEnum constants; any other label
	 * returns null. A BaseException from CacheUtils is wrapped in an AppException.
	 */
	public Cache getCacheObject() throws AppException {
		Cache dataObjectCache = null;
		try {
			if (cacheType.equals(CacheEnum.CORE.toString())) {
				dataObjectCache = CacheUtils.getCoreCache(organizationId);
			} else if (cacheType.equals(CacheEnum.FRAMEWORK.toString())) {
				dataObjectCache = CacheUtils.getBaseCache(organizationId);
			} else if (cacheType.equals(CacheEnum.SESSION.toString())) {
				dataObjectCache = CacheUtils.getSessionCache(organizationId);
			} else if (cacheType.equals(CacheEnum.WEB.toString())) {
				dataObjectCache = CacheUtils.getWebCache(organizationId);
			}
			return dataObjectCache;
		} catch (BaseException exception) {
			throw new AppException("DataObjectCache", "getCacheObject", exception.getMessage(), exception);
		}
	}

	public void put(int userId, Object value) throws AppException {
		try {
			String cacheKey = DO_SHORT_CODE + userId;
			HashMap<String, Object> dataObject = (HashMap<String, Object>) value;
			Cache dataObjectCache = getCacheObject();
			dataObjectCache.put(cacheKey, dataObject);
			System.out.println(" cache value :" + value);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * If the user has no entry yet, it starts from a new empty map; otherwise it adds the pair to
	 * the retrieved map.
	 */
	public void put(int userId, String key, Object value) throws AppException {
		try {
			String cacheKey = DO_SHORT_CODE + userId;
			Cache dataObjectCache = getCacheObject();
			HashMap<String, Object> dataObject = null;
			if (!dataObjectCache.containsKey(cacheKey)) {
				dataObject = new HashMap<String, Object>();
			} else {
				dataObjectCache = getCacheObject();
				dataObject = (HashMap<String, Object>) dataObjectCache.retrieve(cacheKey);
			}
			dataObject.put(key, value);
			// Writes the whole map back under the user's key, which is how a newly created map
			// reaches the cache.
			this.put(userId, dataObject);
		} catch (AppException e) {
			throw e;
		}
	}

	public HashMap<String, Object> get(int userId) throws AppException {
		try {
			String cacheKey = DO_SHORT_CODE + userId;
			Cache dataObjectCache = getCacheObject();
			HashMap<String, Object> dataObject = (HashMap<String, Object>) dataObjectCache.retrieve(cacheKey);
			return dataObject;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * Falls back to the given default when there is no map, the map is empty or the key maps to
	 * null, so a stored "lang" of null with default "en" returns "en".
	 */
	public Object get(int userId, String key, Object object) throws AppException {
		Object value = null;
		try {
			String cacheKey = DO_SHORT_CODE + userId;
			Cache dataObjectCache = getCacheObject();
			HashMap<String, Object> dataObject = (HashMap<String, Object>) dataObjectCache.retrieve(cacheKey);
			System.out.println("cache value " + dataObject);
			if (dataObject != null && dataObject.size() > 0) {
				value = dataObject.get(key);
			}
			if (value == null) {
				value = object;
			}
			return value;
		} catch (AppException e) {
			throw e;
		}
	}

	public void remove(int userId) throws AppException {
		try {
			String cacheKey = DO_SHORT_CODE + userId;
			Cache dataObjectCache = getCacheObject();
			// The null check covers a label that matched no cache type, and delete runs only for
			// an existing key.
			if ((dataObjectCache != null) && (dataObjectCache.containsKey(cacheKey))) {
				dataObjectCache = getCacheObject();
				dataObjectCache.delete(cacheKey);
			}
		} catch (AppException e) {
			throw e;
		}
	}
}
