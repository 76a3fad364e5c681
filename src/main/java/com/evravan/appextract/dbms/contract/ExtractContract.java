/*
 * Declares what the extract business classes offer on top of the generic data-object CRUD
 * contract: saving and validating an extract definition, reading lock and column details, running
 * its query for an export or for the full result, and finding the contract and VO that handle a
 * given extract type. Every implementer must supply the abstract methods. The default methods only
 * throw UnsupportedOperationException, so a call to one of them fails at run time unless the
 * implementer behind the reference overrides it.
 */
package com.evravan.appextract.dbms.contract;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;
import com.evravan.appextract.dbms.vo.EndpointExtractMapVO;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.hibernate.Session;

/**
 * What every extract business class offers. The default methods are carried only by Extract and
 * its subclasses; the other implementers do not support them.
 */
public interface ExtractContract extends DataObjectCrudContract {

	/**
	 * Works inside the caller's Hibernate session and returns the saved object as a generic AppVO,
	 * whereas the ExtractVO overloads below return only a success flag.
	 */
	public AppVO save(Session session, AppVO appVO) throws AppException, BusinessException;

	public ExtractVO setDefaultValues(ExtractVO extractVO) throws AppException;

	public boolean doesNameAlreadyExist(ExtractVO extractVO) throws BusinessException, AppException;

	public String getLockedUserName(int extractId, int orgId) throws AppException;

	public String calculateExecutionTime(long startTime, long endTime) throws AppException;

	/**
	 * Parameter values are keyed by Integer position; this variant returns only a boolean, while
	 * the next returns an ExtractVO and also needs the organization id.
	 */
	public boolean executeQueryForExportFile(ExtractVO extractVO, HashMap<Integer, Object> inputParameterHashMap)
			throws AppException;

	public ExtractVO executeQueryForAllResult(ExtractVO extractVO, HashMap<Integer, Object> inputParameterHashMap,
			int orgId) throws AppException;

	public List<EndpointExtractMapVO> fetchAssignedConnection(UserProfileVO userProfileVO)
			throws AppException, BusinessException;

	public void setAuditInfo(ExtractVO extractVO) throws AppException;

	public void deleteParametersAndColumns(int extractId, int orgId) throws AppException;

	public List<ExtractVO> fetchAll(int appConnectionId, String extractType, int loggedUserId, int orgId)
			throws AppException;

	public boolean exportFiles(String fileName, AppResultSet appResultSet, String extractType) throws AppException;

	/**
	 * Two lookups of column metadata: one by extract name and sprint name inside the caller's
	 * session, the other by extract id within one organization.
	 */
	public List<ExtractColumnVO> fetchExtractColumns(Session session, String extractName, String sprintName)
			throws AppException;

	public List<ExtractColumnVO> fetchExtractColumns(int extractId, int orgId) throws AppException;

	/**
	 * Returns another ExtractContract chosen by the extract type string, so callers can hand
	 * type-specific work to it rather than testing the type themselves.
	 */
	public ExtractContract getRetrieveExtractContract(String extractType, UserProfileVO userProfileVO)
			throws AppException;

	public ExtractVO getRetrieveExtractVO(String extractType) throws AppException;

	public ObjectDataVersionInfoVO getLockCode(String guid, int orgId) throws AppException;

	public boolean isUserInputAvailable(String tableName, String primaryKeyName, String primaryKeyValue,
			int organizationId, String pfmObjectName) throws AppException;

	/**
	 * These ExtractVO overloads sit beside the abstract save(Session, AppVO); for a call with a
	 * Session and an ExtractVO, Java picks save(Session, ExtractVO) at compile time as the more
	 * specific one, so an implementer that overrides only the AppVO form still reaches this
	 * exception.
	 */
	public default boolean save(ExtractVO extractVO) throws BusinessException, AppException {
		throw new UnsupportedOperationException("save(ExtractVO)");
	}

	public default boolean save(Session session, ExtractVO extractVO) throws BusinessException, AppException {
		throw new UnsupportedOperationException("save(Session, ExtractVO)");
	}

	public default boolean queryValidation(ExtractVO extractVO) throws AppException, BusinessException {
		throw new UnsupportedOperationException("queryValidation");
	}

	public default String generateEncryptedLockCode(int appConnectionId, int loggedInUserId, String isLocked,
			String extractName) throws AppException {
		throw new UnsupportedOperationException("generateEncryptedLockCode");
	}

	/**
	 * These session-bound lookups by extract id differ from the abstract fetchExtractColumns(int,
	 * int) in taking the caller's session instead of an organization id.
	 */
	public default List<ExtractColumnVO> fetchExtractColumns(Session session, int extractId, String extractType)
			throws AppException {
		throw new UnsupportedOperationException("fetchExtractColumns(Session, int, String)");
	}

	public default List<ExtractColumnVO> fetchExtractColumns(Session session, int extractId) throws AppException {
		throw new UnsupportedOperationException("fetchExtractColumns(Session, int)");
	}

	/**
	 * Returns the structure in a LinkedHashMap keyed by name, so iterating it yields entries in
	 * insertion order.
	 */
	public default LinkedHashMap<String, ParameterVO> getInputParamStructure(Session session, int extractId,
			String extractName, int orgId, String callerObjectType) throws AppException {
		throw new UnsupportedOperationException("getInputParamStructure");
	}
}
