/*
 * Keeps per-session data-object state in a cache scoped by service name and organization id,
 * building a new DataObjectCache wrapper on every call. The three putDataObjectInCache overloads
 * fill a user session's entry, either by loading a data object through DataObjectBinary with a
 * Hibernate session or from a ready map. The first two overloads clear that session's CORE entry
 * before storing. All other methods work on the CORE cache only: a whole-map put, get and remove
 * by session id, plus put/get pairs that store one VO or list under a fixed string key for the
 * session. Each get casts what comes back to the expected type, and failures reach callers as
 * AppException; most methods pass an AppException through unchanged and wrap anything else.
 */
package com.evravan.appextract.cache;

import com.evravan.appextract.dataobject.business.DataObjectBinary;
import com.evravan.appextract.dataobject.contract.DataObjectBinaryContract;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appload.cache.CacheEnum;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * The class is abstract, so it is used through a subclass, and it has no fields, so nothing is
 * kept between calls except what the cache itself holds.
 */
public abstract class DataObjectCacheVO {
	
	/**
	 * Loads data object oid through its own Hibernate session for orgId and stores the resulting
	 * map under userSessionId in the cache for serviceName and orgId. For example, (7, 42, "X", 3)
	 * clears CORE entry 7 of organization 3, reads object 42, puts it under 7 in cache ("X", 3)
	 * and closes the session.
	 */
	public void putDataObjectInCache(int userSessionId,int oid,String serviceName,int orgId)throws AppException{
		Map<String,Object> doMap=null;
		DataObjectCache cache=null;
		DataObjectBinaryContract contract=null;
		Session session=null;
		try{
			contract=new DataObjectBinary();
			cache=new DataObjectCache(serviceName,orgId);		
			// The old entry is dropped before the load, so if getDataObject then fails the session
			// has no entry at all rather than the previous one; remove always targets the CORE
			// cache, whatever serviceName is.
			remove(userSessionId,orgId);
			// Opened here and closed in the finally block, so the session is released whether the
			// load succeeds or throws.
			session=HibernateUtils.getHibernateSession(orgId);
			doMap=contract.getDataObject(session,oid);
			cache.put(userSessionId,doMap);
			}catch(AppException ae){
				throw ae;
			}catch(Exception e){
				throw new AppException("DataObjectCacheVO","putDataObjectInCache",e.getMessage(),e);
			}finally{
				if(session!=null){
					session.close();
				}
			}
	}
	
	/**
	 * Does the same load and store as the overload above, but on a session the caller owns: it is
	 * neither opened nor closed here, so the caller must keep it open for the call and close it
	 * afterwards.
	 */
	public void putDataObjectInCache(int userSessionId,Session session,int oid,String serviceName,int orgId)throws AppException{
		Map<String,Object> doMap=null;
		DataObjectCache cache=null;
		DataObjectBinaryContract contract=null;
		try{
			contract=new DataObjectBinary();
			cache=new DataObjectCache(serviceName,orgId);		
			remove(userSessionId,orgId);
			doMap=contract.getDataObject(session,oid);
			cache.put(userSessionId,doMap);
			}catch(Exception e){
				throw new AppException("DataObjectCacheVO","putDataObjectInCache",e.getMessage(),e);
			}
	}
	
	/**
	 * Stores a map the caller already has, with no database access; here remove runs before the
	 * cache is built, and an AppException from either step is wrapped, not passed through.
	 */
	public void putDataObjectInCache(int userSessionId,Map<String,Object> doData,String serviceName,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			remove(userSessionId,organizationId);
			cache=new DataObjectCache(serviceName,organizationId);
			cache.put(userSessionId,doData);
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectInCache",e.getMessage(),e);
		}
	}
	/**
	 * Puts a whole map under adminSessionId in the CORE cache without removing an older entry
	 * first, so what happens to an existing entry is left to DataObjectCache.put.
	 */
	public void putDataObject(int adminSessionId,Map<String,Object> doData,int oraganizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),oraganizationId);
			cache.put(adminSessionId,doData);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObject",e.getMessage(),e);
		}
	}
	/**
	 * Clears the CORE entry for adminSessionId in that organization; the three
	 * putDataObjectInCache overloads call this before storing.
	 */
	public void remove(int adminSessionId,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.remove(adminSessionId);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","remove",e.getMessage(),e);
		}
	}
	/**
	 * Returns the whole map stored for adminSessionId in the CORE cache, as written by
	 * putDataObject or by putDataObjectInCache with the CORE service name.
	 */
	public Map<String,Object> getDataObject(int adminSessionId,int organizationId)throws AppException{
		Map<String,Object> map=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			map=cache.get(adminSessionId);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObject",e.getMessage(),e);
		}
		return map;
	}
	/**
	 * Stores vo under the session id and the key "DO_VO", beside the other keyed values such as
	 * the source definition and the column lists.
	 */
	public void putDataObjectVO(int adminSessionId,DataObjectVO vo,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache = new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_VO",vo);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectVO",e.getMessage(),e);
		}
	}
	public DataObjectVO getDataObjectVO(int adminSessionId,int organizationId)throws AppException{
		DataObjectVO vo=null;
		DataObjectCache cache=null;
		try{
			// the cached VO is read back as the RDBMS query type
			DataObjectRDBMSQueryVO dataObjectRDBMSQueryVO=new DataObjectRDBMSQueryVO();
			cache = new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			// The result is cast to DataObjectVO, so a value of another type under "DO_VO" raises
			// ClassCastException, which the generic catch wraps in an AppException.
			vo=(DataObjectVO)cache.get(adminSessionId, "DO_VO",dataObjectRDBMSQueryVO);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectVO",e.getMessage(),e);
		}
		return vo;
	}
	/**
	 * Stores the source definition under "DO_SOURCE_DEFINITION_VO", the same key that
	 * getDataObjectSourceDefinitionVO reads.
	 */
	public void putDataObjectSourceDefintion(int adminSessionId,DataObjectSourceDefinitionVO vo,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache = new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_SOURCE_DEFINITION_VO",vo);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectSourceDefintion",e.getMessage(),e);
		}
	}
	public DataObjectSourceDefinitionVO getDataObjectSourceDefinitionVO(int adminSessionId,int organizationId)throws AppException{
		DataObjectSourceDefinitionVO vo=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			// A fresh instance of the expected type is passed with the key on every read; the
			// result is still cast, so only a DataObjectSourceDefinitionVO or null gets through.
			vo=(DataObjectSourceDefinitionVO)cache.get(adminSessionId, "DO_SOURCE_DEFINITION_VO",new DataObjectSourceDefinitionVO());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectSourceDefinitionVO",e.getMessage(),e);
		}
		return vo;
	}
	/**
	 * Writes under "DO_SOURCE_COLUMN_VO_LIST", the key that getDataObjectColumnList reads, while
	 * putDataObjectSourceColumnList uses "DO_COLUMN_VO_LIST". Callers must pair each put with its
	 * own get, not with the similarly named one.
	 */
	public void putDataObjectColumnList(int adminSessionId,List<?> list,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_SOURCE_COLUMN_VO_LIST",list);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectColumnList",e.getMessage(),e);
		}
	}
	public List<?> getDataObjectColumnList(int adminSessionId,int organizationId)throws AppException{
		List<?> list=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			// The cast to List<?> checks only that the value is a List; the types of its elements
			// are not checked here.
			list=(List<?>)cache.get(adminSessionId, "DO_SOURCE_COLUMN_VO_LIST",new ArrayList());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectColumnList",e.getMessage(),e);
		}
		return list;
	}
	/**
	 * Writes under "DO_COLUMN_VO_LIST", which among these methods only
	 * getDataObjectSourceColumnList reads.
	 */
	public void putDataObjectSourceColumnList(int adminSessionId,List<?> list,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_COLUMN_VO_LIST",list);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectSourceColumnList",e.getMessage(),e);
		}
	}
	public List<?> getDataObjectSourceColumnList(int adminSessionId,int organizationId)throws AppException{
		List<?> list=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			list=(List<?>)cache.get(adminSessionId, "DO_COLUMN_VO_LIST",new ArrayList());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectSourceColumnList",e.getMessage(),e);
		}
		return list;
	}
	/**
	 * The single column reference uses "DO_COLUMN_REFERENCE_VO", a different key from the list's
	 * "DO_COLUMN_REFERENCE_VO_LIST", so a session can hold both without one overwriting the other.
	 */
	public void putDataObjectColumnReference(int adminSessionId,DataObjectColumnReferenceVO vo,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache = new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_COLUMN_REFERENCE_VO",vo);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectColumnReference",e.getMessage(),e);
		}
	}
	public DataObjectColumnReferenceVO getDataObjectColumnReferenceVO(int adminSessionId,int organizationId)throws AppException{
		DataObjectColumnReferenceVO vo=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			vo=(DataObjectColumnReferenceVO)cache.get(adminSessionId, "DO_COLUMN_REFERENCE_VO",new DataObjectColumnReferenceVO());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectColumnReferenceVO",e.getMessage(),e);
		}
		return vo;
	}
	public void putDataObjectColumnReferenceList(int adminSessionId,List<DataObjectColumnReferenceVO> list,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_COLUMN_REFERENCE_VO_LIST",list);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectColumnReferenceList",e.getMessage(),e);
		}
	}
	public List<DataObjectColumnReferenceVO> getDataObjectColumnReferenceList(int adminSessionId,int organizationId)throws AppException{
		List<DataObjectColumnReferenceVO> list=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			// This cast is unchecked: the elements are not verified, so a list holding other types
			// fails only when an element is used as a DataObjectColumnReferenceVO, outside this
			// method's catch.
			list=(List<DataObjectColumnReferenceVO>)cache.get(adminSessionId, "DO_COLUMN_REFERENCE_VO_LIST",new ArrayList());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectColumnReferenceList",e.getMessage(),e);
		}
		return list;
	}
	/**
	 * Stores one composite reference under "DO_COMPOSITE_REFERENCE_VO", read back by
	 * getDataObjectCompositeReference with a cast to the same type.
	 */
	public void putDataObjectCompositeReference(int adminSessionId,DataObjectCompositeReferenceVO vo,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_COMPOSITE_REFERENCE_VO",vo);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectCompositeReference",e.getMessage(),e);
		}
	}
	public DataObjectCompositeReferenceVO getDataObjectCompositeReference(int adminSessionId,int organizationId)throws AppException{
		DataObjectCompositeReferenceVO vo=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			vo=(DataObjectCompositeReferenceVO)cache.get(adminSessionId, "DO_COMPOSITE_REFERENCE_VO",new DataObjectCompositeReferenceVO());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectCompositeReference",e.getMessage(),e);
		}
		return vo;
	}
	/**
	 * The composite reference list has its own key, "DO_COMPOSITE_REFERENCE_VO_LIST", independent
	 * of the single-VO entry.
	 */
	public void putDataObjectCompositeReferenceVOList(int adminSessionId,List<DataObjectCompositeReferenceVO> list,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_COMPOSITE_REFERENCE_VO_LIST",list);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectCompositeReferenceVOList",e.getMessage(),e);
		}
	}
	public List<DataObjectCompositeReferenceVO> getDataObjectCompositeReferenceVOList(int adminSessionId,int organizationId)throws AppException{
		List<DataObjectCompositeReferenceVO> list=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			// This is an unchecked cast like the column reference list, so elements of the wrong
			// type surface only when the caller reads them.
			list=(List<DataObjectCompositeReferenceVO>)cache.get(adminSessionId, "DO_COMPOSITE_REFERENCE_VO_LIST",new ArrayList());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectCompositeReferenceVOList",e.getMessage(),e);
		}
		return list;
	}
	/**
	 * Stores the filter under "DO_FILTER_VO"; getDataObjectFilter reads the same key and casts it
	 * back to DataObjectFilterVO.
	 */
	public void putDataObjectFilter(int adminSessionId,DataObjectFilterVO vo,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_FILTER_VO",vo);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectFilter",e.getMessage(),e);
		}
	}
	public DataObjectFilterVO getDataObjectFilter(int adminSessionId,int organizationId)throws AppException{
		DataObjectFilterVO vo=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			vo=(DataObjectFilterVO)cache.get(adminSessionId, "DO_FILTER_VO",new DataObjectFilterVO());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectFilter",e.getMessage(),e);
		}
		return vo;
	}
	/**
	 * Holds a DataObjectUserInputParameterVO under "DO_USER_INPUT_FILTER_VO", and
	 * getDataObjectUserInputFilterVO casts it back to that same type.
	 */
	public void putDataObjectUserInputFilterVO(int adminSessionId,DataObjectUserInputParameterVO vo,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_USER_INPUT_FILTER_VO",vo);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectUserInputFilterVO",e.getMessage(),e);
		}
	}
	public DataObjectUserInputParameterVO getDataObjectUserInputFilterVO(int adminSessionId,int organizationId)throws AppException{
		DataObjectUserInputParameterVO vo=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			vo=(DataObjectUserInputParameterVO)cache.get(adminSessionId, "DO_USER_INPUT_FILTER_VO",new DataObjectUserInputParameterVO());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectUserInputFilterVO",e.getMessage(),e);
		}
		return vo;
	}
	/**
	 * The list goes under "DO_USER_INPUT_FILTER_VO_LIST", separate from the single-VO key, so
	 * storing one does not replace the other.
	 */
	public void putDataObjectUserInputFilterVOList(int adminSessionId,List<DataObjectUserInputParameterVO> list,int organizationId)throws AppException{
		DataObjectCache cache=null;
		try{
			cache= new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			cache.put(adminSessionId, "DO_USER_INPUT_FILTER_VO_LIST",list);
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","putDataObjectUserInputFilterVOList",e.getMessage(),e);
		}
	}
	public List<DataObjectUserInputParameterVO> getDataObjectUserInputFilterVOList(int adminSessionId,int organizationId)throws AppException{
		List<DataObjectUserInputParameterVO> list=null;
		DataObjectCache cache=null;
		try{
			cache=new DataObjectCache(CacheEnum.CORE.toString(),organizationId);
			// This is an unchecked cast to a typed list, so a list of other element types is
			// returned without error here and fails later in the caller.
			list=(List<DataObjectUserInputParameterVO>)cache.get(adminSessionId, "DO_USER_INPUT_FILTER_VO_LIST",new ArrayList());
		}catch(AppException ae){
			throw ae;
		}catch(Exception e){
			throw new AppException("DataObjectCacheVO","getDataObjectUserInputFilterVOList",e.getMessage(),e);
		}
		return list;
	}
}
