package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.dataextract.contract.DataExtractUserInputFilterContract;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.dao.DataExtractUserInputFilterDAO;
import com.evravan.appextract.dataextract.entity.DataExtractUserInputFilterEO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * This class used to manage the user input filters of a data extract
 * 
 * 
 */
public class DataExtractUserInputFilter extends DataExtractObject implements DataExtractUserInputFilterContract {
	public DataExtractUserInputFilter() {
		super();
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	/**
	 * This method used to save the DataExtractUserInputFilter VO list by taking
	 * userInputFilterVOList,extractId,userId and organizationId as a arguments
	 * 
	 * This method used to create a new object of DataExtract and create a
	 * new arrayList for dataExtractUserInputFilterVOList,get hibernate session
	 * for the organization, begin a transaction then call the generic
	 * validation method to check
	 * 
	 * After the main methods are processed successfully, the save or pass to
	 * the saveDataExtractUserInputFilterVOList method to save the user input
	 * filter VO list and finally end the transaction
	 * 
	 * If any error occurs when saving the user input filter VO list, the error
	 * will be thrown to the calling class as an exception
	 * 
	 */
	public List<DataExtractUserInputFilterVO> saveUserInputFilterList(
			List<DataExtractUserInputFilterVO> userInputFilterVOList, int extractId, int userId, int organizationId)
			throws AppException {
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList = null;
		Session session = null;
		Transaction transaction = null;
		DataExtract dataExtract = null;
		try {
			dataExtract = new DataExtract();
			dataExtractUserInputFilterVOList = new ArrayList<DataExtractUserInputFilterVO>();
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			// Validation runs inside the open transaction, before any filter row is written.
			dataExtract.genericValidation(session, userId, organizationId);
			// Every filter row, the status update and the stored extract object share this
			// transaction and are committed together or rolled back together.
			dataExtractUserInputFilterVOList = saveDataExtractUserInputFilterVOList(session,						// Method to Save The Data Extract User Input Filter VO List
					userInputFilterVOList, extractId, userId, organizationId);
			transaction.commit();
		} catch (AppException exception) {
			if (transaction != null)
				transaction.rollback();
			throw exception;
		} catch (Exception exception) {
			if (transaction != null)
				transaction.rollback();
			throw new AppException(this.getClass().getName(), "saveUserInputFilterList", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				// Cleared and closed on every path; the returned VOs are no longer attached to any
				// session.
				session.clear();
				session.close();
			}
		}
		return dataExtractUserInputFilterVOList;
	}

	/**
	 * 
	 * This method used to save the DataExtractUserInputFilter VO list by taking
	 * session,userInputFilterVOList,userId,extractId and orgId as input
	 * 
	 * This method used to create new objects for SpringBeanUtils,
	 * DataExtractDAO, DataExtractUserInputFilterDAO then create new array list
	 * for dataExtractUserInputFilterVOList
	 * 
	 * then if userInputFilterVOList vo list size is greater than zero(>0) then
	 * take each DataExtractUserInputFilterVO from userInputFilterVOList and
	 * create new object for DataExtractUserInputFilterEO then Sets the
	 * IsMandatory for dataExtractUserInputFilterVO then populate the
	 * DataExtractUserInputFilterEO by populateVOToEO using springBeanUtils and
	 * dataExtractUserInputFilterVO then save
	 * DataExtractUserInputFilterEO using deUserInputFilterDAO then set
	 * DeUserInputFilterId into dataExtractUserInputFilterVO and add
	 * dataExtractUserInputFilterVO into dataExtractUserInputFilterVOList then
	 * update compilation status using dataExtractDAO by taking session,status
	 * as n and extractId as arguments then Sets the IsCompiled for extractVO
	 * then put extractVO using putDataExtractVO method then put
	 * dataExtractUserInputFilterVOList and save the DataExtract Object by
	 * taking session, extractId, userId and organizationId
	 * 
	 * if an error occurred while saving dataExtractUserInputFilterVOList, the
	 * error will be thrown to the calling class as an exception
	 * 
	 */
	public List<DataExtractUserInputFilterVO> saveDataExtractUserInputFilterVOList(Session session,
			List<DataExtractUserInputFilterVO> userInputFilterVOList, int extractId, int userId, int organizationId)
			throws AppException {
		SpringBeanUtils springBeanUtils = null;
		ExtractVO extractVO = null;
		DataExtractDAO dataExtractDAO = null;
		DataExtractUserInputFilterEO dataExtractUserInputFilterEO = null;
		DataExtractUserInputFilterDAO deUserInputFilterDAO = null;
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			dataExtractDAO = new DataExtractDAO();
			deUserInputFilterDAO = new DataExtractUserInputFilterDAO();
			dataExtractUserInputFilterVOList = new ArrayList<DataExtractUserInputFilterVO>();
			// An empty list still marks the extract as not compiled and rewrites the cache and the
			// stored extract object.
			if (userInputFilterVOList.size() > 0) {
				for (DataExtractUserInputFilterVO dataExtractUserInputFilterVO : userInputFilterVOList) {
					dataExtractUserInputFilterEO = new DataExtractUserInputFilterEO();
					// Only "Optional" and "Mandatory" are mapped to N and Y; values already N or Y
					// pass through unchanged, and a null value throws NullPointerException.
					if (dataExtractUserInputFilterVO.getIsMandatory().equals("Optional"))
						dataExtractUserInputFilterVO.setIsMandatory("N");

					else if (dataExtractUserInputFilterVO.getIsMandatory().equals("Mandatory"))
						dataExtractUserInputFilterVO.setIsMandatory("Y");

					// Unlike the sort save, no orgId is set on the entity here, so it carries
					// whatever the VO copy supplies.
					dataExtractUserInputFilterEO = (DataExtractUserInputFilterEO) springBeanUtils
							.populateVOToEO(dataExtractUserInputFilterVO, dataExtractUserInputFilterEO);
					dataExtractUserInputFilterEO = deUserInputFilterDAO.save(session, dataExtractUserInputFilterEO);
					// The generated key is written back into the caller's VO, which is also the
					// object added to the returned list.
					dataExtractUserInputFilterVO
							.setDeUserInputFilterId(dataExtractUserInputFilterEO.getDeUserInputFilterId());
					dataExtractUserInputFilterVOList.add(dataExtractUserInputFilterVO);
				}
			}
			// Any change to user input filters invalidates compilation; both the database flag and
			// the cached VO are set to "N".
			dataExtractDAO.updateCompilationStatus(session, "N", extractId);
			extractVO = getDataExtractVO(userId, organizationId);
			((DataExtractVO) extractVO).setIsCompiled("N");
			putDataExtractVO(userId, extractVO, organizationId);
			// The cache has to be updated before saveDataExtractObject, which serializes the
			// cached state as it stands at that moment.
			putDataExtractUserInputFilterVOList(userId, dataExtractUserInputFilterVOList, organizationId);
			saveDataExtractObject(session, extractId, userId, organizationId);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataExtractUserInputFilterVOList",
					exception.getMessage(), exception);
		}
		return dataExtractUserInputFilterVOList;
	}															

	/**
	 * 
	 * This method used to delete user input filters by taking
	 * haveToDeleteRowId and organizationId as input
	 * 
	 * This method used to create new objects for
	 * DataExtractUserInputFilterDAO, String[] haveToDeleteRowIds then get each
	 * deUserInputFilterId from haveToDeleteRowIds then check
	 * isDeUserInputFilterIdAvailable is not null and not empty to
	 * perform deleteUserInputFilters using deUserInputFilterDAO with arguments
	 * as deUserInputFilterId and organizationId then returns true
	 * 
	 * if an error occurred while deleting the user input filters, the error
	 * will be thrown to the calling class as an exception
	 * 
	 */
	public boolean deleteUserInputFilters(String haveToDeleteRowId, int organizationId) throws AppException {
		boolean isDeleted = false;
		boolean isDeUserInputFilterIdAvailable = false;
		String[] haveToDeleteRowIds = null;
		DataExtractUserInputFilterDAO dataExtractUserInputFilterDAO = null;
		try {
			dataExtractUserInputFilterDAO = new DataExtractUserInputFilterDAO();
			// Ids are '#'-separated, for example "12#15#" gives 12 and 15; Java split drops
			// trailing empty strings, and empty pieces in between are skipped below.
			haveToDeleteRowIds = haveToDeleteRowId.split("#");
			for (int i = 0; i < haveToDeleteRowIds.length; i++) {
				// split never returns null elements, so this check only filters out empty pieces
				// such as the one in "12##15".
				isDeUserInputFilterIdAvailable = (haveToDeleteRowIds[i] != null && !haveToDeleteRowIds[i].equals(""));
				if (isDeUserInputFilterIdAvailable) {
					// Each delete is a separate DAO call with no shared transaction here; a bad id
					// such as "a" throws NumberFormatException after earlier ids are already
					// deleted.
					isDeleted = dataExtractUserInputFilterDAO
							.deleteUserInputFilters(Integer.parseInt(haveToDeleteRowIds[i]), organizationId);
				}
			}
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteUserInputFilters", exception.getMessage(),
					exception);
		}
		// True is returned whenever no exception is thrown, whatever the DAO calls returned,
		// including when no id was deleted.
		return true;
	}

	/** This method used to set the AuditInfo
	 * 
	 * This method used to set the CreatedBy and CreatedOn then set the LastModifiedBy and LastModifiedOn 
	 * for deUserInputFilterVO using setCreatedBy,setCreatedOn,setLastModifiedBy and setLastModifiedOn 
	 *   
	 *  if error occurred while set the AuditInfo, then the error will be thrown to the calling method as an exception
	 *   
	 */
	public DataExtractUserInputFilterVO setAuditInfo(DataExtractUserInputFilterVO deUserInputFilterVO)
			throws AppException {
		try {
			deUserInputFilterVO.setCreatedBy(deUserInputFilterVO.getLoggedUserId());
			new DateUtilities();
			// Created and modified times are read separately and may differ slightly.
			deUserInputFilterVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			deUserInputFilterVO.setLastModifiedBy(deUserInputFilterVO.getLoggedUserId());
			new DateUtilities();
			deUserInputFilterVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
		return deUserInputFilterVO;
	}

	/**
	 * This method used to fetch the data extract user input filter vo list by
	 * taking userId and orgId as arguments
	 * 
	 * This method used to get the data extract user input filter vo list by
	 * using getDataExtractUserInputFilterVOList method by taking userId and
	 * orgId as arguments then returns the data extract user input filter vo
	 * list
	 * 
	 * if an error occurred to get the data extract user input filter vo list
	 * the error will be thrown to the calling class as an exception
	 * 
	 */	
	public List<DataExtractUserInputFilterVO> getDataExtUserInputFilterVOList(int userId, int organizationId)
			throws AppException {
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList = null;
		try {
			dataExtractUserInputFilterVOList = new ArrayList<DataExtractUserInputFilterVO>();
			// The result is the cached list for this user and organization, possibly null.
			dataExtractUserInputFilterVOList = getDataExtractUserInputFilterVOList(userId, organizationId);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataExtUserInputFilterVOList", exception.getMessage(),
					exception);
		}
		return dataExtractUserInputFilterVOList;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

}
