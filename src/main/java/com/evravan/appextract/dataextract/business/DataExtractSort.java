package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.dataextract.contract.DataExtractSortContract;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.dao.DataExtractSortDAO;
import com.evravan.appextract.dataextract.entity.DataExtractSortEO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** This class used to manage the sort details of a data extract 
 * 
 *
 */
public class DataExtractSort extends DataExtractObject implements DataExtractSortContract {
	public DataExtractSort() {
		super();
	}

	/**
	 * This method used for Save the DataExtract Sort VO list by taking
	 * extractSortVOList,extractId,userId and organizationId as a arguments
	 * 
	 * This method used to create a new object of DataExtract and create a
	 * new arrayList for dataExtractSortVOList,get hibernate session for the
	 * organization, begin a transaction then call the generic validation
	 * method to check
	 * 
	 * After the main methods are processed successfully, the save or pass to
	 * the saveDataExtractSortVOList method to save DataExtract SortVO list and
	 * finally end the transaction
	 * 
	 * If any error occurs when saving the DataExtract Sort VO list, the error
	 * will be thrown to the calling class as an exception
	 * 
	 */	
	public List<DataExtractSortVO> saveSortList(List<DataExtractSortVO> extractSortVOList, int extractId, int userId,
			int organizationId) throws AppException {
		List<DataExtractSortVO> dataExtractSortVOList = null;
		Session session = null;
		Transaction transaction = null;
		DataExtract dataExtract = null;
		try {
			dataExtract = new DataExtract();
			dataExtractSortVOList = new ArrayList<DataExtractSortVO>();
			// Session and transaction cover validation and every save below, so a failure at any
			// step rolls back all rows written for this call.
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			// Validation runs inside the open transaction; if it throws, nothing has been saved
			// yet and the rollback undoes nothing.
			dataExtract.genericValidation(session, userId, organizationId);
			dataExtractSortVOList = saveDataExtractSortVOList(session, extractSortVOList, extractId, userId,
					organizationId);
			transaction.commit();
		} catch (AppException ex) {
			if (transaction != null)
				transaction.rollback();
			// AppException is rethrown as-is so its original source is kept; other exceptions are
			// wrapped below.
			throw ex;
		} catch (Exception exception) {
			if (transaction != null)
				transaction.rollback();
			throw new AppException("DataExtractSort", "saveSortList", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// The session is cleared and closed on every path, so the entities in the returned
				// VOs are detached.
				session.clear();
				session.close();
			}
		}
		return dataExtractSortVOList;
	}

	/**
	 * This method used to Save the DataExtract Sort VO list by taking session,
	 * extractSortVOList ,extractId,userId and organizationId as arguments
	 * 
	 * This method used to create a new object for SpringBeanUtils,
	 * DataExtractDAO, DataExtractSortDAO and also create new array list for
	 * dataExtractSortVOList then if extractSortVOList size > 0, take each
	 * DataExtractSortVO from extractSortVOList to dataExtractSortVO then create
	 * new object for DataExtractSortEO then convert the Sort Order Ascending
	 * and Descending into ASC and DESC then populate dataExtractSortVO into
	 * dataExtractSortEO and set orgId for dataExtractSortEO then save
	 * DataExtractSortEO by using dataExtractSortDAO then set DeSortId for
	 * dataExtractSortVO and add dataExtractSortVO into dataExtractSortVOList
	 * then updateCompilationStatus of Extract table for dataExtractDAO and Sets
	 * the IsCompiled for extractVO then putDataExtractVO, put
	 * dataExtractSortVOList and save the DataExtract Object then if an error
	 * occurred while save the DataExtract Sort VO list, the error will be
	 * thrown to the calling class as an exception
	 * 
	 */
	public List<DataExtractSortVO> saveDataExtractSortVOList(Session session, List<DataExtractSortVO> extractSortVOList,
			int extractId, int userId, int organizationId) throws AppException {
		SpringBeanUtils springBeanUtils = null;
		DataExtractDAO dataExtractDAO = null;
		DataExtractSortEO dataExtractSortEO = null;
		DataExtractSortDAO dataExtractSortDAO = null;
		ExtractVO extractVO = null;
		String sortOrderValue = null;
		List<DataExtractSortVO> dataExtractSortVOList = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			dataExtractSortDAO = new DataExtractSortDAO();
			dataExtractDAO = new DataExtractDAO();
			dataExtractSortVOList = new ArrayList<DataExtractSortVO>();
			// An empty list saves no rows but still resets compilation status and rewrites the
			// cached and stored extract object below.
			if (extractSortVOList.size() > 0) {
				for (DataExtractSortVO dataExtractSortVO : extractSortVOList) {
					dataExtractSortEO = new DataExtractSortEO();
					// Only the exact strings "Ascending" and "Descending" are mapped; other
					// values, including an already mapped "ASC", pass through unchanged, and a
					// null sort order throws NullPointerException.
					if (dataExtractSortVO.getSortOrder().equals("Ascending")) {
						sortOrderValue = "ASC";
						// The caller's VO is changed in place, so the list passed in also ends up
						// holding ASC or DESC.
						dataExtractSortVO.setSortOrder(sortOrderValue);
					}

					else if (dataExtractSortVO.getSortOrder().equals("Descending")) {
						sortOrderValue = "DESC";
						dataExtractSortVO.setSortOrder(sortOrderValue);
					}
					dataExtractSortEO = (DataExtractSortEO) springBeanUtils.populateVOToEO(dataExtractSortVO,
							dataExtractSortEO);
					// The organization is set after the copy so the argument overrides any orgId
					// carried on the VO.
					dataExtractSortEO.setOrgId(organizationId);
					dataExtractSortEO = dataExtractSortDAO.save(session, dataExtractSortEO);

					// The generated id is copied back so the returned VOs can be used for later
					// updates or deletes.
					dataExtractSortVO.setDeSortId(dataExtractSortEO.getDeSortId());
					dataExtractSortVOList.add(dataExtractSortVO);
				}
			}
			// Changing the sort invalidates the compiled extract, so the database flag and the
			// cached VO are both set to "N" to keep them in step.
			dataExtractDAO.updateCompilationStatus(session, "N", extractId);
			extractVO = getDataExtractVO(userId, organizationId);
			((DataExtractVO) extractVO).setIsCompiled("N");
			putDataExtractVO(userId, extractVO, organizationId);
			putDataExtractSortVOList(userId, dataExtractSortVOList, organizationId);
			// Cache entries must be updated before this call, because it serializes the current
			// cache contents for this user and organization.
			saveDataExtractObject(session, extractId, userId, organizationId);
		} catch (AppException ex) {
			throw ex;
		} catch (Exception exception) {
			throw new AppException("DataExtractSort", "saveDataExtractSortVOList", exception.getMessage(), exception);
		}
		return dataExtractSortVOList;
	}

	/**
	 * This method used to setAuditInfo for DataExtractSortVO by taking
	 * DataExtractSortVO as an argument
	 * 
	 * This method used to Sets the CreatedBy, LastModifiedBy, for
	 * DataExtractSortVO and If an exception occurs while setting the AuditInfo
	 * for DataExtractSortVO, the error will be thrown to the calling class as
	 * an exception
	 * 
	 */
	public DataExtractSortVO setAuditInfo(DataExtractSortVO dataExtractSortVO) throws AppException {
		try {
			dataExtractSortVO.setCreatedBy(dataExtractSortVO.getLoggedUserId());
			dataExtractSortVO.setLastModifiedBy(dataExtractSortVO.getLoggedUserId());
		} catch (Exception exception) {
			throw new AppException("DataExtractSort", "setAuditInfo", exception.getMessage(), exception);
		}
		return dataExtractSortVO;
	}

	/**
	 * 
	 * This method used to delete all Sorts using extract id and organization id
	 * as input
	 * 
	 * This method used to create a new object for sort DAO and delete all sorts
	 * by using sort DAO by taking extract id and organization id as input
	 * 
	 * if error occurred while delete all sorts,the error will be thrown to the
	 * calling method as an exception
	 * 
	 */
	public boolean deleteAllSortings(int extractId, int organizationId) throws AppException {
		boolean isDeleted = false;
		DataExtractSortDAO dataExtractSortDAO = null;
		try {
			dataExtractSortDAO = new DataExtractSortDAO();
			// This runs without the session and transaction used by saveSortList, so it cannot be
			// rolled back together with a later save.
			isDeleted = dataExtractSortDAO.deleteAllSorts(extractId, organizationId);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAllSortings", exception.getMessage(), exception);
		}
		return isDeleted;
	}

	public List<DataExtractSortVO> fetchSortVOList(int userId, int organizationId) throws AppException {
		List<DataExtractSortVO> dataExtractSortVOList = null;

		try {
			dataExtractSortVOList = new ArrayList<>();
			// The empty list made above is replaced, so the result is whatever the cache holds,
			// possibly null.
			dataExtractSortVOList = getDataExtractSortVOList(userId, organizationId);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchSortVOList", exception.getMessage(), exception);
		}
		return dataExtractSortVOList;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

}
