/*
 * Stores and reads per-user FTP data object state in an organisation's CORE cache: one source
 * definition VO and one list of flat file columns, each under its own fixed key. Each method opens
 * a new DataObjectCache for the given organisation, so a value put for a user is read back only
 * with the same user, organisation and key. AppExceptions pass through unchanged, while other
 * exceptions are wrapped with this class name and the method name.
 */
package com.evravan.appextract.ftpextract.cache;

import com.evravan.appextract.cache.DataObjectCache;
import com.evravan.appextract.cache.DataObjectCacheVO;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import com.evravan.appload.cache.CacheEnum;
import com.evravan.appplatform.exception.AppException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is holding all data object cachevo
 * 
 */
public class FTPDataObjectCacheVO extends DataObjectCacheVO {

	/**
	 * putFTPDataObjectSourceDefinitionVO method used to put the
	 * FTPDataObjectSourceDefinitionVO to cache.
	 */
	public void putFTPDataObjectSourceDefinitionVO(
			FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO,
			int userId, int orgId) throws AppException {

		DataObjectCache dataObjectCache = null;

		try {
			dataObjectCache = new DataObjectCache(CacheEnum.CORE.toString(),
					orgId);
			// This key string must match the one in getFTPDataObjectSourceDefinitionVO, or reads
			// will not find what is stored here.
			dataObjectCache.put(userId, "FTP_DO_SOURCE_DEFINITION_VO",
					ftpDataObjectSourceDefinitionVO);

		} catch (AppException applicationException) {
			// Rethrown as is, so an AppException raised by the cache is not wrapped a second time.
			throw applicationException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectCacheVO",
					"putFTPDataObjectSourceDefinitionVO",
					exception.getMessage(), exception);
		}

	}

	/**
	 * getFTPDataObjectSourceDefinitionVO method used the
	 * FTPDataObjectSourceDefinitionVO from cache.
	 */
	public FTPDataObjectSourceDefinitionVO getFTPDataObjectSourceDefinitionVO(
			int userId, int orgId) throws AppException {

		DataObjectCache dataObjectCache = null;
		FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO = null;

		try {
			dataObjectCache = new DataObjectCache(CacheEnum.CORE.toString(),
					orgId);
			// The cached value is cast to FTPDataObjectSourceDefinitionVO, so a value of another
			// type under this key throws ClassCastException, which the generic catch wraps.
			ftpDataObjectSourceDefinitionVO = (FTPDataObjectSourceDefinitionVO) dataObjectCache
					.get(userId, "FTP_DO_SOURCE_DEFINITION_VO",
							new FTPDataObjectSourceDefinitionVO());
		} catch (AppException applicationException) {
			throw applicationException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectCacheVO",
					"getFTPDataObjectSourceDefinitionVO",
					exception.getMessage(), exception);
		}

		return ftpDataObjectSourceDefinitionVO;
	}
	
		/**
		 * putFTPDataObjectFlatFileColumnList method used to put the
		 * FTPDataObjectSourceDefinitionFlatFileVO to cache.
		 */
		public void putFTPDataObjectFlatFileColumnList(int userId, List<?> ftpDataObjectFlatFileColumnList,
				int organizationId) throws AppException {

			DataObjectCache dataObjectCache = null;

			try {
				dataObjectCache = new DataObjectCache(CacheEnum.CORE.toString(),
						organizationId);
				// The list is stored without an element type under the key that
				// getFTPDataObjectFlatFileColumnList reads, so callers must know what the elements
				// are.
				dataObjectCache.put(userId, "FTP_DO_SOURCE_DEFINITION_FLAT_FILE_VO_LIST",
						ftpDataObjectFlatFileColumnList);

			} catch (AppException applicationException) {
				throw applicationException;
			} catch (Exception exception) {
				throw new AppException("FTPDataObjectCacheVO",
						"putFTPDataObjectFlatFileColumnList",
						exception.getMessage(), exception);
			}

		}
		
		/**
		 * getFTPDataObjectFlatFileColumnList method used the
		 * FTPDataObjectSourceDefinitionFlatFileVO from cache.
		 */
		public List<?> getFTPDataObjectFlatFileColumnList(int userId, int organizationId) throws AppException {

			List<?> ftpDataObjectFlatFileColumnList = null;
			DataObjectCache dataObjectCache = null;

			try {
				dataObjectCache = new DataObjectCache(CacheEnum.CORE.toString(),
						organizationId);
				// The value comes back as List<?>, so callers cast the elements themselves;
				// anything under this key that is not a List fails the cast and is wrapped below.
				ftpDataObjectFlatFileColumnList = (List<?>) dataObjectCache
						.get(userId, "FTP_DO_SOURCE_DEFINITION_FLAT_FILE_VO_LIST",
								new ArrayList<Object>());
			} catch (AppException applicationException) {
				throw applicationException;
			} catch (Exception exception) {
				throw new AppException("FTPDataObjectCacheVO",
						"getFTPDataObjectFlatFileColumnList",
						exception.getMessage(), exception);
			}

			return ftpDataObjectFlatFileColumnList;
		}
	
}
