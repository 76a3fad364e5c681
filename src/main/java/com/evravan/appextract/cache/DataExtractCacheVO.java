/*
 * Keeps the data extract a user is working on in a cache, per user profile and enterprise. It
 * holds the whole extract object as a map, plus single value objects and lists for the extract
 * itself, its joins, filters, columns, sorts, user input filters, input parameters and
 * master-detail reference. Every method builds a fresh ExtractCache for the enterprise, mostly
 * with the CORE cache type, and makes one put, get or remove call on it. Any failure that is not
 * already an AppException becomes one that names this class and the method. Value objects and
 * lists are stored under the user profile id plus a fixed string key, so each getter only finds
 * what its matching putter stored under the identical key. The putDataExtractObjectInCache
 * overloads clear the user's CORE entry before storing a new map, and one of them loads that map
 * from the database itself.
 */
package com.evravan.appextract.cache;

import com.evravan.appextract.dataextract.business.DataExtractObject;
import com.evravan.appextract.dataextract.contract.DataExtractObjectContract;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractInputParameterVO;
import com.evravan.appextract.dataextract.vo.DataExtractJoinVO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appload.cache.CacheEnum;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Declares no fields and no abstract methods. What a caller sees depends only on the cache type,
 * enterprise id, user profile id and key handed to ExtractCache, not on which instance of a
 * subclass makes the call.
 */
public abstract class DataExtractCacheVO {

	/**
	 * Loads the extract with the given id through DataExtractObject and caches the resulting map
	 * for the user under the cache type named by extractType. It opens its own Hibernate session
	 * for the enterprise and closes it in the finally block, whether the load succeeds or fails,
	 * so the caller passes no session.
	 */
	public void putDataExtractObjectInCache(int userProfileId, int dataExtractId, String extractType,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		Map<String, Object> dataExtractObject = null;
		DataExtractObjectContract dataExtractObjectContract = null;
		Session session = null;
		try {
			// The cache object is built before anything is removed, so if its constructor throws,
			// the user's current entry is left untouched.
			cacheObj = new ExtractCache(extractType, enterpriseId);
			// remove builds its own cache with CacheEnum.CORE rather than extractType, so the slot
			// cleared here is the user's CORE entry. Only when extractType is CORE's string does
			// the put below refill the slot that was just emptied.
			remove(userProfileId, enterpriseId);

			dataExtractObjectContract = new DataExtractObject();
			// The session is assigned inside the try, so if getHibernateSession throws, session is
			// still null and the finally block skips close.
			session = HibernateUtils.getHibernateSession(enterpriseId);
			dataExtractObject = dataExtractObjectContract.getDataExtractObject(session, dataExtractId);
			// The put only runs after the load returns. If the load throws, the removal above has
			// already happened and no new map is stored, so the user is left with no CORE entry.
			cacheObj.put(userProfileId, dataExtractObject);
		} catch (AppException ap) {
			// An AppException is rethrown as is, so it is not wrapped a second time by the generic
			// handler below; every method in this class repeats this order.
			throw ap;
		} catch (Exception e) {
			// Any other exception, including runtime ones such as a failed cast or a null list, is
			// wrapped with its message and cause. The first two arguments name the class and
			// method for the log.
			throw new AppException("DataExtractCacheVO", "putDataExtractObjectInCache", e.getMessage(), e);
		} finally {
			// Closing here also covers the path where the load or the put throws, so no session
			// opened by this method is left open.
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Same as the overload above, but it reads through the caller's session and never closes it.
	 * The caller owns that session, must pass it open, and must close it afterwards.
	 */
	public void putDataExtractObjectInCache(int userProfileId, Session session, int dataExtractId, String extractType,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		Map<String, Object> dataExtractObject = null;
		DataExtractObjectContract dataExtractObjectContract = null;
		try {
			cacheObj = new ExtractCache(extractType, enterpriseId);
			remove(userProfileId, enterpriseId);

			dataExtractObjectContract = new DataExtractObject();
			dataExtractObject = dataExtractObjectContract.getDataExtractObject(session, dataExtractId);
			cacheObj.put(userProfileId, dataExtractObject);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractObjectInCache", e.getMessage(), e);
		}
	}

	/**
	 * Caches a map the caller already holds, with no database access. It keeps the same order as
	 * the other overloads: build the cache for extractType, clear the user's CORE entry, then put.
	 */
	public void putDataExtractObjectInCache(int userProfileId, Map<String, Object> dataExtractObject, String extractType,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(extractType, enterpriseId);
			remove(userProfileId, enterpriseId);

			cacheObj.put(userProfileId, dataExtractObject);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractObjectInCache", e.getMessage(), e);
		}
	}

	/**
	 * This method is used to put data extract object in cache
	 * 
	 * @param userProfileId
	 * @param dataExtractObject
	 * @param enterpriseId
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void putDataExtractObject(int userProfileId, Map<String, Object> dataExtractObject, int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			// Unlike the putDataExtractObjectInCache overloads, this always targets the CORE cache
			// and calls no remove first. Whether an existing map is replaced is left to
			// ExtractCache.put.
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			cacheObj.put(userProfileId, dataExtractObject);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractObject", e.getMessage(), e);
		}
	}

	/**
	 * This method is used to get data extract object from cache
	 * 
	 * @param userProfileId
	 * @param enterpriseId
	 * @throws AppException
	 */
	public Map<String, Object> getDataExtractObject(int userProfileId, int enterpriseId) throws AppException {
		// Reads the whole map stored under the user id with no string key. That is the slot
		// written by putDataExtractObject, and by the putDataExtractObjectInCache overloads when
		// extractType is CORE. The method returns whatever the cache hands back.
		Map<String, Object> dataExtractObject = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			dataExtractObject = cacheObj.get(userProfileId);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractObject", e.getMessage(), e);
		}
		return dataExtractObject;
	}

	/**
	 * This method is used to remove data extract object from cache
	 * 
	 * @param userProfileId
	 * @param enterpriseId
	 * @throws AppException
	 */
	public void remove(int userProfileId, int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// Removes by user profile id alone from the CORE cache. Each
			// putDataExtractObjectInCache overload calls this before storing its new map.
			cacheObj.remove(userProfileId);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "remove", e.getMessage(), e);
		}
	}

	/**
	 * The extract VO lives under the key DE_VO. getDataExtractVO must read that same key, so
	 * renaming it in one place breaks the pair.
	 */
	public void putDataExtractVO(int userProfileId, ExtractVO dataExtractVO, int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			cacheObj.put(userProfileId, "DE_VO", dataExtractVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractVO", e.getMessage(), e);
		}
	}

	public ExtractVO getDataExtractVO(int userProfileId, int enterpriseId) throws AppException {
		ExtractVO dataExtractVO = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The result is cast to DataExtractVO even though the field and the put accept any
			// ExtractVO. A stored ExtractVO of another subtype fails this cast with a
			// ClassCastException, which the generic catch turns into an AppException. A new
			// DataExtractVO is built and passed on every call.
			dataExtractVO = (DataExtractVO) cacheObj.get(userProfileId, "DE_VO", new DataExtractVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractVO", e.getMessage(), e);
		}
		return dataExtractVO;
	}

	public void putDataExtractJoinVO(int userProfileId, DataExtractJoinVO dataExtractJoinVO, int enterpriseId)
			throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// A single join VO is stored under DE_JOIN_VO, separate from the join list under
			// DE_JOIN_VO_LIST. Writing one leaves the other as it was.
			cacheObj.put(userProfileId, "DE_JOIN_VO", dataExtractJoinVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractJoinVO", e.getMessage(), e);
		}
	}

	public DataExtractJoinVO getDataExtractJoinVO(int userProfileId, int enterpriseId) throws AppException {
		DataExtractJoinVO dataExtractJoinVO = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// As in the other single-object getters, a fresh instance of the expected type goes in
			// as the third argument, and the result is cast back to DataExtractJoinVO.
			dataExtractJoinVO = (DataExtractJoinVO) cacheObj.get(userProfileId,
					"DE_JOIN_VO", new DataExtractJoinVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractJoinVO", e.getMessage(), e);
		}
		return dataExtractJoinVO;
	}

	public void putDataExtractJoinVOList(int userProfileId, List<DataExtractJoinVO> dataExtractJoinVOList,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// For example, putDataExtractJoinVOList(12, joins, 3) stores the list for user 12 in
			// enterprise 3 under DE_JOIN_VO_LIST. getDataExtractJoinVOList(12, 3) then looks up
			// the same slot, while user 13 in enterprise 3 looks up a different one.
			cacheObj.put(userProfileId, "DE_JOIN_VO_LIST", dataExtractJoinVOList);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractJoinVOList", e.getMessage(), e);
		}
	}

	public List<DataExtractJoinVO> getDataExtractJoinVOList(int userProfileId, int enterpriseId) throws AppException {
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The cast to a generic List is unchecked, so element types are not verified here. A
			// list holding other types would only fail later in the caller, outside this try
			// block, and would not be wrapped in an AppException.
			dataExtractJoinVOList = (List<DataExtractJoinVO>) cacheObj.get(userProfileId,
					"DE_JOIN_VO_LIST", new ArrayList<DataExtractJoinVO>());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractJoinVOList", e.getMessage(), e);
		}
		return dataExtractJoinVOList;
	}

	public void putDataExtractFilterVO(int userProfileId, DataExtractFilterVO dataExtractFilterVO, int enterpriseId)
			throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The filter VO key DE_FILTER_VO must match the key in getDataExtractFilterVO exactly.
			cacheObj.put(userProfileId, "DE_FILTER_VO", dataExtractFilterVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractFilterVO", e.getMessage(), e);
		}
	}

	public DataExtractFilterVO getDataExtractFilterVO(int userProfileId, int enterpriseId) throws AppException {
		DataExtractFilterVO dataExtractFilterVO = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			dataExtractFilterVO = (DataExtractFilterVO) cacheObj.get(userProfileId,
					"DE_FILTER_VO", new DataExtractFilterVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractFilterVO", e.getMessage(), e);
		}
		return dataExtractFilterVO;
	}

	public void putDataExtractFilterVOList(int userProfileId, List<DataExtractFilterVO> dataExtractFilterVOList,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The filter list goes under DE_FILTER_VO_LIST. It is stored in whatever order the
			// caller passes, and getDataExtractFilterVOList re-sorts it on every read.
			cacheObj.put(userProfileId, "DE_FILTER_VO_LIST", dataExtractFilterVOList);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractFilterVOList", e.getMessage(), e);
		}
	}

	public List<DataExtractFilterVO> getDataExtractFilterVOList(int userProfileId, int enterpriseId)
			throws AppException {
		List<DataExtractFilterVO> dataExtractFilterVOList = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			dataExtractFilterVOList = (List<DataExtractFilterVO>) cacheObj.get(userProfileId,
					"DE_FILTER_VO_LIST", new ArrayList<DataExtractFilterVO>());
			// This is the only getter that reorders its result. It sorts the returned list in
			// place with DataExtractFilterVO.compareFilterName, so callers see that order rather
			// than the insertion order. A null list makes Collections.sort throw a
			// NullPointerException, which the generic catch wraps. A list that cannot be modified
			// throws too, and is wrapped the same way.
			Collections.sort(dataExtractFilterVOList, DataExtractFilterVO.compareFilterName);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractFilterVOList", e.getMessage(), e);
		}
		return dataExtractFilterVOList;
	}

	public void putDataExtractColumnVO(int userProfileId, DataExtractColumnVO dataExtractColumnVO, int enterpriseId)
			throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The column VO key is DE_COLUMN_VO; the column list key below is DE_COLUMN_VO_LIST,
			// so the two entries are independent.
			cacheObj.put(userProfileId, "DE_COLUMN_VO", dataExtractColumnVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractColumnVO", e.getMessage(), e);
		}
	}

	public DataExtractColumnVO getDataExtractColumnVO(int userProfileId, int enterpriseId) throws AppException {
		DataExtractColumnVO dataExtractColumnVO = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The result is cast to DataExtractColumnVO. A mismatched stored type surfaces as an
			// AppException via the generic catch.
			dataExtractColumnVO = (DataExtractColumnVO) cacheObj.get(userProfileId,
					"DE_COLUMN_VO", new DataExtractColumnVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "DataExtractColumnVO", e.getMessage(), e);
		}
		return dataExtractColumnVO;
	}

	public void putDataExtractColumnVOList(int userProfileId, List<DataExtractColumnVO> dataExtractColumnVOList,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The column list is stored as passed; getDataExtractColumnVOList returns it in stored
			// order with no sorting.
			cacheObj.put(userProfileId, "DE_COLUMN_VO_LIST", dataExtractColumnVOList);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractColumnVOList", e.getMessage(), e);
		}
	}

	public List<DataExtractColumnVO> getDataExtractColumnVOList(int userProfileId, int enterpriseId)
			throws AppException {
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// Unchecked cast, as with the other list getters; the element type is trusted to match
			// what putDataExtractColumnVOList stored under DE_COLUMN_VO_LIST.
			dataExtractColumnVOList = (List<DataExtractColumnVO>) cacheObj.get(userProfileId,
					"DE_COLUMN_VO_LIST", new ArrayList<DataExtractColumnVO>());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractColumnVOList", e.getMessage(), e);
		}
		return dataExtractColumnVOList;
	}

	public void putDataExtractSortVO(int userProfileId, DataExtractSortVO dataExtractSortVO, int enterpriseId)
			throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The sort VO goes under DE_SORT_VO. For example, putDataExtractSortVO(12, sort, 3) is
			// read back by getDataExtractSortVO(12, 3) from that key.
			cacheObj.put(userProfileId, "DE_SORT_VO", dataExtractSortVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractSortVO", e.getMessage(), e);
		}
	}

	public DataExtractSortVO getDataExtractSortVO(int userProfileId, int enterpriseId) throws AppException {
		DataExtractSortVO dataExtractSortVO = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			dataExtractSortVO = (DataExtractSortVO) cacheObj.get(userProfileId,
					"DE_SORT_VO", new DataExtractSortVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractSortVO", e.getMessage(), e);
		}
		return dataExtractSortVO;
	}

	public void putDataExtractSortVOList(int userProfileId, List<DataExtractSortVO> dataExtractSortVOList,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The sort list is kept in caller order under DE_SORT_VO_LIST. Unlike the filter list,
			// it is not reordered on read.
			cacheObj.put(userProfileId, "DE_SORT_VO_LIST", dataExtractSortVOList);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractSortVOList", e.getMessage(), e);
		}
	}

	public List<DataExtractSortVO> getDataExtractSortVOList(int userProfileId, int enterpriseId) throws AppException {
		List<DataExtractSortVO> dataExtractSortVOList = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// Reads DE_SORT_VO_LIST for the user and enterprise and casts it without checking the
			// elements.
			dataExtractSortVOList = (List<DataExtractSortVO>) cacheObj.get(userProfileId,
					"DE_SORT_VO_LIST", new ArrayList<DataExtractSortVO>());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractSortVOList", e.getMessage(), e);
		}
		return dataExtractSortVOList;
	}

	public void putDataExtractUserInputFilterVO(int userProfileId,
			DataExtractUserInputFilterVO dataExtractUserInputFilterVO, int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The user input filter VO uses the key DE_USER_INPUT_FILTER_VO, which
			// getDataExtractUserInputFilterVO must repeat exactly.
			cacheObj.put(userProfileId, "DE_USER_INPUT_FILTER_VO",
					dataExtractUserInputFilterVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractUserInputFilterVO", e.getMessage(), e);
		}
	}

	public DataExtractUserInputFilterVO getDataExtractUserInputFilterVO(int userProfileId, int enterpriseId)
			throws AppException {
		DataExtractUserInputFilterVO dataExtractUserInputFilterVO = null;
		ExtractCache cacheObj = null;

		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The result is cast to DataExtractUserInputFilterVO. A fresh instance of that class
			// is passed in as the third argument on every call.
			dataExtractUserInputFilterVO = (DataExtractUserInputFilterVO) cacheObj.get(userProfileId,
					"DE_USER_INPUT_FILTER_VO", new DataExtractUserInputFilterVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractUserInputFilterVO", e.getMessage(), e);
		}
		return dataExtractUserInputFilterVO;
	}

	public void putDataExtractUserInputFilterVOList(int userProfileId,
			List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList, int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The user input filter list is stored under DE_USER_INPUT_FILTER_VO_LIST, apart from
			// the single VO above.
			cacheObj.put(userProfileId, "DE_USER_INPUT_FILTER_VO_LIST",
					dataExtractUserInputFilterVOList);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractUserInputFilterVOList", e.getMessage(), e);
		}
	}

	public List<DataExtractUserInputFilterVO> getDataExtractUserInputFilterVOList(int userProfileId, int enterpriseId)
			throws AppException {
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// Unchecked cast of the stored list; its order is whatever the putter supplied.
			dataExtractUserInputFilterVOList = (List<DataExtractUserInputFilterVO>) cacheObj.get(userProfileId,
					"DE_USER_INPUT_FILTER_VO_LIST",
					new ArrayList<DataExtractUserInputFilterVO>());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractUserInputFilterVOList", e.getMessage(), e);
		}
		return dataExtractUserInputFilterVOList;
	}

	public void putDataExtractInputParameterVO(int userProfileId,
			DataExtractInputParameterVO dataExtractInputParameterVO, int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The input parameter VO is stored under DE_INPUT_PARAMETER_VO for this user and
			// enterprise.
			cacheObj.put(userProfileId, "DE_INPUT_PARAMETER_VO",
					dataExtractInputParameterVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractInputParameterVO", e.getMessage(), e);
		}
	}

	public DataExtractInputParameterVO getDataExtractInputParameterVO(int userProfileId, int enterpriseId)
			throws AppException {
		DataExtractInputParameterVO dataExtractInputParameterVO = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The result is cast to DataExtractInputParameterVO. A wrong stored type becomes an
			// AppException through the generic catch.
			dataExtractInputParameterVO = (DataExtractInputParameterVO) cacheObj.get(userProfileId,
					"DE_INPUT_PARAMETER_VO", new DataExtractInputParameterVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractInputParameterVO", e.getMessage(), e);
		}
		return dataExtractInputParameterVO;
	}

	public void putDataExtractInputParameterVOList(int userProfileId,
			List<DataExtractInputParameterVO> dataExtractInputParameterVOList, int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The input parameter list uses DE_INPUT_PARAMETER_VO_LIST, which
			// getDataExtractInputParameterVOList must match.
			cacheObj.put(userProfileId, "DE_INPUT_PARAMETER_VO_LIST",
					dataExtractInputParameterVOList);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putDataExtractInputParameterVOList", e.getMessage(), e);
		}
	}

	public List<DataExtractInputParameterVO> getDataExtractInputParameterVOList(int userProfileId, int enterpriseId)
			throws AppException {
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// Unchecked cast; element types are only checked when the caller uses the items.
			dataExtractInputParameterVOList = (List<DataExtractInputParameterVO>) cacheObj.get(userProfileId,
					"DE_INPUT_PARAMETER_VO_LIST",
					new ArrayList<DataExtractInputParameterVO>());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getDataExtractInputParameterVOList", e.getMessage(), e);
		}
		return dataExtractInputParameterVOList;
	}

	public void putMasterDetailReferenceVO(int userProfileId, MasterDetailReferenceVO masterDetailReferenceVO,
			int enterpriseId) throws AppException {
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The master-detail reference is kept under DE_MASTER_DET_REFERENCE_VO. It has no list
			// counterpart in this class.
			cacheObj.put(userProfileId, "DE_MASTER_DET_REFERENCE_VO",
					masterDetailReferenceVO);
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "putMasterDetailReferenceVO", e.getMessage(), e);
		}
	}

	public MasterDetailReferenceVO getMasterDetailReferenceVO(int userProfileId, int enterpriseId)
			throws AppException {
		MasterDetailReferenceVO masterDetailReferenceVO = null;
		ExtractCache cacheObj = null;
		try {
			cacheObj = new ExtractCache(CacheEnum.CORE.toString(), enterpriseId);
			// The result is cast to MasterDetailReferenceVO, with a fresh instance passed as the
			// third argument, as in the other single-object getters.
			masterDetailReferenceVO = (MasterDetailReferenceVO) cacheObj.get(userProfileId,
					"DE_MASTER_DET_REFERENCE_VO", new MasterDetailReferenceVO());
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("DataExtractCacheVO", "getMasterDetailReferenceVO", e.getMessage(), e);
		}
		// Returns the value obtained from the cache. It is only returned when no exception was
		// thrown, since every failure leaves the method as an AppException.
		return masterDetailReferenceVO;
	}
}
