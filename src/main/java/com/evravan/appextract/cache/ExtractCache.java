/*
 * Stores one HashMap of data-extract values per user in one of the shared caches, picked by
 * cacheType and organizationId. Each user's map lives under DE_SHORT_CODE followed by the user id.
 * The single-value put reads that map, or starts an empty one, adds the value and writes the whole
 * map back through the map-level put; get and remove look up the same key. Every call resolves the
 * cache again through getCacheObject, and failures from CacheUtils reach callers as AppException.
 */
package com.evravan.appextract.cache;

import com.evravan.appload.cache.CacheEnum;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;

import java.util.HashMap;

/**
 * ExtractCache prepares the cache for Extraction module
 *
 *
 *
 */
public final class ExtractCache {
	
	/**
	 * Prefix of every cache key, so user 42 is stored under "DATA_EXTRACT_U42".
	 */
	private final String DE_SHORT_CODE = "DATA_EXTRACT_U";

	private String cacheType = "";
	private int organizationId = 0;
	
	public ExtractCache(String cacheType, int organizationId) {
		super();
		this.cacheType = cacheType;
		this.organizationId = organizationId;
	}
	
	/**
	 * Compares cacheType with the string form of each CacheEnum constant; a value that matches
	 * none of the four returns null. A BaseException from CacheUtils is wrapped in an AppException
	 * that keeps it as the cause.
	 */
	public Cache getCacheObject() throws AppException {
		Cache dataExtractCache = null;
		
		try{
			if(cacheType.equals(CacheEnum.CORE.toString())){
				dataExtractCache = CacheUtils.getCoreCache(organizationId);
			}else if(cacheType.equals(CacheEnum.FRAMEWORK.toString())){
				dataExtractCache = CacheUtils.getBaseCache(organizationId);
			}else if(cacheType.equals(CacheEnum.SESSION.toString())){
				dataExtractCache = CacheUtils.getSessionCache(organizationId);
			}else if(cacheType.equals(CacheEnum.WEB.toString())){
				dataExtractCache = CacheUtils.getWebCache(organizationId);
			}
				
			return dataExtractCache;
		}catch (BaseException baseException) {
			throw new AppException("DataObjectCache", "getCacheObject", baseException.getMessage(), baseException);
		}
	}
	
	/**
	 * Replaces the user's whole map; value must really be a HashMap<String, Object>, or the cast
	 * throws ClassCastException.
	 */
	public void put(int userId, Object value) throws AppException {
		try{
			String cacheKey = new StringBuilder(DE_SHORT_CODE).append(userId).toString();
			
			@SuppressWarnings("unchecked")
			HashMap<String, Object> dataExtract = (HashMap<String, Object>) value;
			
			Cache dataExtractCache = getCacheObject();
			dataExtractCache.put(cacheKey, dataExtract);
		} catch (AppException appException) {
			throw appException;
		}
	}
	
	/**
	 * Read-modify-write of one entry: if the user has no map a new one is made, otherwise the
	 * stored map is fetched; then key is set, overwriting any earlier value, and the full map is
	 * stored again through put(int, Object).
	 */
	public void put(int userId, String key, Object value) throws AppException {
		try{
			String cacheKey = new StringBuilder(DE_SHORT_CODE).append(userId).toString();
			Cache dataExtractCache = getCacheObject();
			
			HashMap<String, Object> dataExtract = null;
			
			if (!dataExtractCache.containsKey(cacheKey)) {
				dataExtract = new HashMap<String, Object>();
			} else {
				dataExtractCache = getCacheObject();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> local = (HashMap<String, Object>) dataExtractCache.retrieve(cacheKey);
				dataExtract = local;
			}
			
			dataExtract.put(key, value);
			put(userId, dataExtract);
		} catch (AppException appException) {
			throw appException;
		}
	}
	
	/**
	 * Returns the user's whole map as stored, with no default applied.
	 */
	public HashMap<String, Object> get(int userId) throws AppException {
		try{
			String cacheKey = new StringBuilder(DE_SHORT_CODE).append(userId).toString();
			
			Cache dataExtractCache = getCacheObject();
			
			@SuppressWarnings("unchecked")
			HashMap<String, Object> dataExtract = (HashMap<String, Object>) dataExtractCache.retrieve(cacheKey);
			
			return dataExtract;
		} catch (AppException appException) {
			throw appException;
		}
	}
	
	/**
	 * Falls back to object when there is no map, the map is empty, the key is absent or it maps to
	 * null; get(7, "x", 0) returns 0 if user 7 has no "x".
	 */
	public Object get(int userId, String key, Object object) throws AppException {
		try{
			String cacheKey = new StringBuilder(DE_SHORT_CODE).append(userId).toString();
			
			Cache dataExtractCache = getCacheObject();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> dataExtract = (HashMap<String, Object>) dataExtractCache.retrieve(cacheKey);
			
			Object value = null;
			
			if (dataExtract != null && dataExtract.size() > 0) {
				value = dataExtract.get(key);
			}
			
			if (value == null) {
				value = object;
			}
			
			return value;
		} catch (AppException appException) {
			throw appException;
		}
	}
	
	/**
	 * Deletes only when the cache resolved and holds the key, so removing a user with nothing
	 * stored does nothing.
	 */
	public void remove(int userId) throws AppException {
		try{
			String cacheKey = new StringBuilder(DE_SHORT_CODE).append(userId).toString();
			
			Cache dataExtractCache = getCacheObject();
			
			if (dataExtractCache != null && dataExtractCache.containsKey(cacheKey)) {
				dataExtractCache = getCacheObject();
				dataExtractCache.delete(cacheKey);
			}
		} catch (AppException appException) {
			throw appException;
		}
	}
	
}
