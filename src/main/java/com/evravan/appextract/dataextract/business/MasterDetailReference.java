/*
 * Saves and reads the reference that links a master extract to a detail extract, and groups
 * extracts by the extracts that depend on them. save opens an org-scoped Hibernate session and
 * transaction and runs generic validation. It then calls saveMasterExtractReferenceVO, which
 * replaces the stored reference for the detail extract and reloads it. It also marks the data
 * extract VO as not compiled and stores both VOs per user and org through the inherited put
 * methods before saving the data extract object. The one-argument-pair fetch returns what was
 * stored through those put methods rather than querying the database.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.dataextract.contract.MasterDetailReferenceContract;
import com.evravan.appextract.dataextract.dao.MasterDetailReferenceDAO;
import com.evravan.appextract.dataextract.entity.MasterDetailReferenceEO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class MasterDetailReference extends DataExtractObject implements MasterDetailReferenceContract
{
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException
	{
		int int_LoggedUserId						= 0;
		int int_OrgId								= 0;
		DataExtract dataExtract						= null;
		MasterDetailReferenceVO masterDetailReferenceVO	= null;
		AppVO masterDetailRefVO						= null;
		Session session								= null;
		Transaction transaction						= null;
		
		try
		{
			int_LoggedUserId 			= appVO.getLoggedUserId();
			int_OrgId        			= appVO.getOrgId();
			dataExtract					= new DataExtract();
			masterDetailRefVO			= new MasterDetailReferenceVO();
			masterDetailReferenceVO	= (MasterDetailReferenceVO) appVO;
			session						= HibernateUtils.getHibernateSession(int_OrgId);
			// One transaction covers validation, the delete and the insert, so any failure rolls
			// all of them back together.
			transaction        			= session.beginTransaction();
			
			dataExtract.genericValidation(session, int_LoggedUserId, int_OrgId);
			masterDetailRefVO	= saveMasterExtractReferenceVO(session, masterDetailReferenceVO, 
					masterDetailReferenceVO.getDetailExtractId(), int_LoggedUserId, int_OrgId);
			
			transaction.commit();
		}
		catch(AppException appException)
		{			
			// The transaction is still null when the failure came before beginTransaction, such as
			// the cast or opening the session, so there is nothing to roll back.
			if (transaction != null)
			{
				transaction.rollback();
			}
			
			throw appException;
		}
		catch (Exception exception)
		{
			if (transaction != null)
			{
				transaction.rollback();
			}
			
			throw new AppException("MasterDetailReference", "save", exception.getMessage(), exception);
		}
		finally
		{
			if (session != null)
			{
				// Clearing detaches every entity loaded during the save before the session is
				// closed.
				session.clear();
				session.close();
			}
		}
				
		return masterDetailRefVO;
	}
	
	public MasterDetailReferenceVO saveMasterExtractReferenceVO(Session session, MasterDetailReferenceVO masterDetailReferenceVO, 
			int detailExtractId, int loggedUserId, int orgId) throws AppException
	{
		ExtractVO extractVO								= null;
		SpringBeanUtils springBeanUtils					= null;
		MasterDetailReferenceVO savedMasterDetailReferenceVO	= null;
		MasterDetailReferenceEO masterDetailReferenceEO			= null;
		MasterDetailReferenceDAO masterDetailReferenceDAO		= null;
		
		try
		{
			springBeanUtils		= new SpringBeanUtils();
			savedMasterDetailReferenceVO = new MasterDetailReferenceVO();
			masterDetailReferenceEO   	= new MasterDetailReferenceEO();
			masterDetailReferenceDAO  	= new MasterDetailReferenceDAO();
			
			// The existing reference for this detail extract is removed first, so the save
			// replaces it instead of adding a second row.
			masterDetailReferenceDAO.delete(session, detailExtractId);
			masterDetailReferenceEO = (MasterDetailReferenceEO) springBeanUtils
					.populateVOToEO(masterDetailReferenceVO, masterDetailReferenceEO);
			masterDetailReferenceEO = masterDetailReferenceDAO.save(session, masterDetailReferenceEO);
			// The row is read back by detail extract id and refreshed, so the returned VO carries the
			// names its formulas look up, not only what the caller sent.
			masterDetailReferenceEO = masterDetailReferenceDAO.fetch(session, masterDetailReferenceEO.getDetailExtractId());
			session.refresh(masterDetailReferenceEO);
			savedMasterDetailReferenceVO = (MasterDetailReferenceVO) springBeanUtils
					.populateEOToVO(masterDetailReferenceEO, savedMasterDetailReferenceVO);
			
			// The org id is set from the argument because it is not taken from the entity copy.
			savedMasterDetailReferenceVO.setOrgId(orgId);
			extractVO		= getDataExtractVO(loggedUserId, orgId);
	        ((DataExtractVO) extractVO).setIsCompiled("N");
	        putDataExtractVO(loggedUserId, extractVO, orgId);
	        putMasterDetailReferenceVO(loggedUserId, savedMasterDetailReferenceVO, orgId);
	        // The data extract object is saved under the detail extract id read back from the
	        // database, not the id passed in.
	        saveDataExtractObject(session, savedMasterDetailReferenceVO.getDetailExtractId(), loggedUserId, orgId);
		}
		catch(AppException appException)
		{
			// AppException passes through unchanged, while any other exception is wrapped with
			// this class and method name.
			throw appException;
		}
		catch (Exception exception)
		{
			throw new AppException("MasterDetailReference", "saveMasterExtractReferenceVO", exception.getMessage(), exception);
		}
		
		return savedMasterDetailReferenceVO;
	}
	
	@Override
	public AppVO fetch(int loggedUserId, int orgId) throws AppException
	{
		AppVO appVO = null;

		try
		{
			// The result comes from what putMasterDetailReferenceVO stored for this user and org,
			// so it reflects the last save made in this process.
			appVO = getMasterDetailReferenceVO(loggedUserId, orgId);
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception)
		{
			throw new AppException("MasterDetailReference", "fetch", exception.getMessage(), exception);
		}

		return appVO;
	}
	
	@Override
	public AppVO fetch(int id, int orgId, String physicalName) throws AppException
	{
		return null;
	}
	
	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException
	{
		return null;
	}
	
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException
	{
		return false;
	}
	
	@Override
	public List<AppVO> fetchAll(int orgId) throws AppException
	{
		return null;
	}
	
	@Override
	public Map<String, List<String>> fetchDependentExtract(String extractName, int orgId) throws AppException
	{
		Map<String, List<String>> dependentExtractListMap	= null;
		MasterDetailReferenceDAO masterDetailReferenceDAO	= null;
		String masterExtractName								= "";
		String detailExtractName								= "";
		List<String> tempDependentExtractList				= null;
		List<Object[]> list									= null;
		
		try
		{
			masterDetailReferenceDAO    = new MasterDetailReferenceDAO(); 
			dependentExtractListMap		= new HashMap<String, List<String>>();
			
			list = masterDetailReferenceDAO.fetchDependentExtractList(extractName, orgId);
		
			for (Object[] objects : list)
			{
				masterExtractName = ((String) objects[0]);
				
				if(masterExtractName != null && list.size()>0)
				{
					detailExtractName = ((String) objects[1]);
				
					// Detail names are appended in row order, and a repeated detail name is added
					// again.
					if(dependentExtractListMap.containsKey(masterExtractName))
					{
						dependentExtractListMap.get(masterExtractName).add(detailExtractName);
					}
					else
					{
						tempDependentExtractList = new ArrayList<String>();
					
						tempDependentExtractList.add(detailExtractName);
						dependentExtractListMap.put(masterExtractName, tempDependentExtractList);
					}
				}
				else
				{
					// A row without a master name records the requested extract name with a null
					// list instead of an empty one.
					dependentExtractListMap.put(extractName, null);
				}
			}
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch(Exception exception)
		{
			throw new AppException("MasterDetailReference", "fetchDependentExtract", exception.getMessage(), exception);
		}

		return dependentExtractListMap;
	}
}
