/*
 * Manages a data object's composite references. It validates, saves, previews and deletes them,
 * and keeps the reference list, read and written through inherited get/put methods keyed by logged
 * user and organization, in step with the database. save runs in one Hibernate transaction: it
 * rejects duplicate join conditions, locks the owning data object, checks new names, blocks
 * deactivation while data extracts use the reference, writes the entity and its conditions, then
 * marks the data object uncompiled. validateQuery turns the conditions into a SELECT with an INNER
 * JOIN and runs it on the data mart or on the connection itself. Deletion checks extract usage
 * first, then deletes inside a transaction and drops the entry from the list.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataobject.contract.DataObjectCompositeReferenceContract;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectCompositeReferenceDAO;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectFilterDAO;
import com.evravan.appextract.dataobject.entity.DataObjectCompositeReferenceEO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Inherits the get/put accessors for the data object VO and the reference list, plus
 * saveDataObject, from DataObjectBinary. The methods here combine those with the DAOs.
 */
public class DataObjectCompositeReference extends DataObjectBinary implements DataObjectCompositeReferenceContract {

	/**
	 * Returns the reference list held for this user and organization, exactly as
	 * getDataObjectCompositeReferenceVOList gives it. AppException passes through unchanged; any
	 * other failure is wrapped with this method's name.
	 */
	public List<DataObjectCompositeReferenceVO> fetchDataObjectCompositeReferenceVOList(final int loggedUserId,
			final int organizationId)
			throws AppException {
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceValueObjectVOList = null;
		try {
			dataObjectCompositeReferenceValueObjectVOList = getDataObjectCompositeReferenceVOList(loggedUserId,
					organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"fetchDataObjectCompositeReferenceVOList", exception.getMessage(),
					exception);
		}
		return dataObjectCompositeReferenceValueObjectVOList;
	}

	/**
	 * Returns null for every id; lookups by id go through fetchDataObjectCompositeReferenceVO
	 * instead.
	 */
	@Override
	public AppVO fetch(final int doCompositeReferenceId, final int orgId) throws AppException {
		return null;
	}

	/**
	 * Only new references (id 0) are name-checked; existing ones skip the lookup and are always
	 * valid here. The name check throws a BusinessException on a clash instead of returning true,
	 * so this method in practice returns true or throws.
	 */
	@Override
	public boolean validate(final AppVO appVO) throws AppException, BusinessException {
		boolean isValid = false;
		boolean doesNameAlreadyExists = false;
		try {
			if (((DataObjectCompositeReferenceVO) appVO).getDoCompositeReferenceId() == 0) {
				doesNameAlreadyExists = doesCompositeReferenceNameAlreadyExists((DataObjectCompositeReferenceVO) appVO,
						appVO.getOrgId());
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validate", exception.getMessage(), exception);
		}

		isValid = !doesNameAlreadyExists;
		return isValid;
	}

	/**
	 * Asks the DAO for rows matching the referring object, reference id, data object and
	 * organization. Any returned row counts as a clash and raises a BusinessException with code
	 * APP4_0016. A null or empty result returns false.
	 */
	public boolean doesCompositeReferenceNameAlreadyExists(
			final DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO, final int orgId)
			throws AppException, BusinessException {
		boolean doesNameAlreadyExists = false;
		boolean isNotNull = false;
		int dataObjectId = 0;
		int dataObjectCompositeReferenceId = 0;
		int referringObjectId = 0;
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<DataObjectCompositeReferenceEO> dataObjectCompositeReferenceNameList = null;
		try {
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			businessException = new BusinessException();
			dataObjectCompositeReferenceId = dataObjectCompositeReferenceVO.getDoCompositeReferenceId();
			dataObjectId = dataObjectCompositeReferenceVO.getDataObjectId();
			referringObjectId = dataObjectCompositeReferenceVO.getReferringObjectId();
			dataObjectCompositeReferenceNameList = dataObjectCompositeReferenceDAO.fetch(referringObjectId,
					dataObjectCompositeReferenceId, dataObjectId, orgId);
			// A null result is treated the same as an empty one, so no clash is reported.
			isNotNull = dataObjectCompositeReferenceNameList != null && dataObjectCompositeReferenceNameList.size() > 0;
			if (isNotNull) {
				doesNameAlreadyExists = true;
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0016");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesCompositeReferenceNameAlreadyExists",
					exception.getMessage(), exception);
		}
		return doesNameAlreadyExists;
	}

	/**
	 * Saves one composite reference and its conditions in a single transaction on a fresh session.
	 * On any failure the transaction is rolled back and the session is cleared and closed. The
	 * returned VO is the one reloaded by saveCompositeReferenceVO, or the input unchanged if no
	 * save branch ran.
	 */
	public DataObjectCompositeReferenceVO save(DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO,
			final int appConnectionId, final int orgId) throws AppException, BusinessException {
		boolean isValid = false;
		boolean doesCompositeReferenceMappedInDataExtract = false;
		int loggedUserId = 0;
		String newIsActiveValue = null;
		String oldIsActiveValue = null;
		Session session = null;
		Transaction transaction = null;
		ObjectDataLockingContract objectDataLockingContract = null;
		DataObjectVO dataObjectVO = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectCompositeReferenceVO dataObjectCompositeReferenceVo = null;
		try {
			objectDataLockingContract = new ObjectDataLocking();
			loggedUserId = dataObjectCompositeReferenceVO.getLoggedUserId();
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			dataObjectDAO = new DataObjectDAO();
			// Reads the data object VO from the per-user store; its GUID is the lock key and its
			// id is used for the compilation-status update below.
			dataObjectVO = getDataObjectVO(loggedUserId, orgId);
			// Duplicate or mirrored conditions are rejected before any lock is taken or anything
			// is written.
			doesDataObjectCompositeReferenceConditionAlreadyExist(dataObjectCompositeReferenceVO);
			// For an existing reference, the stored isActive is read from the per-user list before
			// this save overwrites it, so the Y-to-N change can be detected below.
			if(dataObjectCompositeReferenceVO.getDoCompositeReferenceId()>0) {
				dataObjectCompositeReferenceVo = fetchDataObjectCompositeReferenceVO(dataObjectCompositeReferenceVO.getDoCompositeReferenceId(), loggedUserId, orgId);
				oldIsActiveValue = dataObjectCompositeReferenceVo.getIsActive();
				newIsActiveValue = dataObjectCompositeReferenceVO.getIsActive();
			}			
			// Takes the lock on the owning data object's row through the same session, after the
			// checks above but before validation and any write.
			objectDataLockingContract.lock(session, "XTR_DATA_OBJECTS", dataObjectVO.getGUID(),
					loggedUserId, orgId);
			isValid = validate(dataObjectCompositeReferenceVO);
			if (isValid) {
				if(dataObjectCompositeReferenceVO.getDoCompositeReferenceId()>0) {
					// Only a change from Y to N triggers the extract-usage check; other changes,
					// such as N to Y, save directly. Both values come from the block above, which
					// runs under the same id > 0 condition.
					if (!oldIsActiveValue.equals(newIsActiveValue) && newIsActiveValue.equals("N")
							&& oldIsActiveValue.equals("Y")) {
						// This overload opens its own session and throws a BusinessException
						// (APP4_0074) when the reference is in use, so when it returns the result
						// is false and the save goes ahead.
						doesCompositeReferenceMappedInDataExtract = validateIsCompositeReferenceMappedInDataExtract(dataObjectCompositeReferenceVO.getDataObjectId(),dataObjectCompositeReferenceVO.getDoCompositeReferenceId(),orgId);
						if(!doesCompositeReferenceMappedInDataExtract) {
							dataObjectCompositeReferenceVO = saveCompositeReferenceVO(session,
									dataObjectCompositeReferenceVO, appConnectionId, loggedUserId, orgId);
						}
					} else {
						dataObjectCompositeReferenceVO = saveCompositeReferenceVO(session,
								dataObjectCompositeReferenceVO, appConnectionId, loggedUserId, orgId);
						
					}
				}else {
					dataObjectCompositeReferenceVO = saveCompositeReferenceVO(session, dataObjectCompositeReferenceVO,
							appConnectionId, loggedUserId, orgId);
				}

			}
			// The data object is marked uncompiled in the database and in its stored VO after
			// every successful pass, and the VO's modification time is set to the current UTC
			// time. Callers therefore see the change as needing recompilation.
			dataObjectDAO.updateDataObjectCompilationStatus(session, dataObjectVO.getDataObjectId(),
					"N", null);
			dataObjectVO.setIsCompiled("N");
			dataObjectVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			putDataObjectVO(loggedUserId, dataObjectVO, orgId);
			saveDataObject(session, dataObjectVO.getDataObjectId(), loggedUserId, orgId);
			// Commit happens only after the data object has been saved; any exception before it
			// leads to a rollback in the handlers below.
			transaction.commit();
		} catch (BusinessException businessException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// Clearing before close detaches every entity this session loaded, so none of them is
			// reused by later calls.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataObjectCompositeReferenceVO;
	}

	/**
	 * Compares every pair of conditions (i < j), so n conditions give n(n-1)/2 checks. The first
	 * duplicate found raises a BusinessException with code APP4_0068. A null alias, column name or
	 * constant in a compared pair causes a NullPointerException, which is wrapped as an
	 * AppException.
	 */
	private void doesDataObjectCompositeReferenceConditionAlreadyExist(
			final DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO)
			throws AppException, BusinessException {
		boolean targetColumnNameAvailable = false;
		int dataObjectCompositeReferenceConditionListLength = 0;
		DataObjectCompositeReferenceConditionVO checkInDataObjectCompositeReferenceConditionList = null;
		DataObjectCompositeReferenceConditionVO checkDataObjectCompositeReferenceConditionList = null;
		MessageVO messageVO = null;
		try {
			checkInDataObjectCompositeReferenceConditionList = new DataObjectCompositeReferenceConditionVO();
			checkDataObjectCompositeReferenceConditionList = new DataObjectCompositeReferenceConditionVO();
			dataObjectCompositeReferenceConditionListLength = dataObjectCompositeReferenceVO
					.getDataObjectCompositeReferenceConditionList().size();
			for (int i = 0; dataObjectCompositeReferenceConditionListLength > i; i++) {
				checkInDataObjectCompositeReferenceConditionList = (DataObjectCompositeReferenceConditionVO) dataObjectCompositeReferenceVO
						.getDataObjectCompositeReferenceConditionList().get(i);
				// The flag is true only when the target column name is present but the empty
				// string. In that case the pair is compared on target constant rather than on
				// target column.
				targetColumnNameAvailable = checkInDataObjectCompositeReferenceConditionList
						.getTargetColumnName() != null
						&& checkInDataObjectCompositeReferenceConditionList.getTargetColumnName().equals("");
				for (int j = i + 1; dataObjectCompositeReferenceConditionListLength > j; j++) {
					checkDataObjectCompositeReferenceConditionList = (DataObjectCompositeReferenceConditionVO) dataObjectCompositeReferenceVO
							.getDataObjectCompositeReferenceConditionList().get(j);

					// Matches two forms: the same source alias, target alias, source column and
					// target column; or the mirrored form with source and target swapped. For
					// example, A.x = B.y and B.y = A.x are treated as duplicates.
					if (!targetColumnNameAvailable) {
						if ((checkInDataObjectCompositeReferenceConditionList.getSourceAliasName()
								.equals(checkDataObjectCompositeReferenceConditionList.getSourceAliasName())
								&& checkInDataObjectCompositeReferenceConditionList.getTargetAliasName()
										.equals(checkDataObjectCompositeReferenceConditionList.getTargetAliasName())
								&& checkInDataObjectCompositeReferenceConditionList.getSourceColumnName()
										.equals(checkDataObjectCompositeReferenceConditionList.getSourceColumnName())
								&& checkInDataObjectCompositeReferenceConditionList.getTargetColumnName()
										.equals(checkDataObjectCompositeReferenceConditionList.getTargetColumnName()))
								|| ((checkInDataObjectCompositeReferenceConditionList.getSourceAliasName()
										.equals(
												checkDataObjectCompositeReferenceConditionList.getTargetAliasName())
										&& checkInDataObjectCompositeReferenceConditionList.getTargetAliasName()
												.equals(
														checkDataObjectCompositeReferenceConditionList
																.getSourceAliasName())
										&& checkInDataObjectCompositeReferenceConditionList.getSourceColumnName()
												.equals(
														checkDataObjectCompositeReferenceConditionList
																.getTargetColumnName())
										&& (checkInDataObjectCompositeReferenceConditionList.getTargetColumnName()
												.equals(
														checkDataObjectCompositeReferenceConditionList
																.getSourceColumnName()))))) {
							messageVO = new MessageVO();
							messageVO.setType(MessageType.ERROR);
							messageVO.setCode("APP4_0068");
							BusinessException businessException = new BusinessException();
							businessException.setMessageVO(messageVO);
							throw businessException;
						}
					} else {
						// With an empty target column name, a pair is a duplicate when source
						// alias, target alias, source column and target constant are all equal.
						if ((checkInDataObjectCompositeReferenceConditionList.getSourceAliasName()
								.equals(checkDataObjectCompositeReferenceConditionList.getSourceAliasName())
								&& checkInDataObjectCompositeReferenceConditionList.getTargetAliasName()
										.equals(checkDataObjectCompositeReferenceConditionList.getTargetAliasName())
								&& checkInDataObjectCompositeReferenceConditionList.getSourceColumnName()
										.equals(checkDataObjectCompositeReferenceConditionList.getSourceColumnName())
								&& checkInDataObjectCompositeReferenceConditionList.getTargetConstant()
										.equals(checkDataObjectCompositeReferenceConditionList.getTargetConstant()))) {
							messageVO = new MessageVO();
							messageVO.setType(MessageType.ERROR);
							messageVO.setCode("APP4_0068");
							BusinessException businessException = new BusinessException();
							businessException.setMessageVO(messageVO);
							throw businessException;
						}
					}
				}
			}

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesDataObjectCompositeReferenceConditionAlreadyExist",
					exception.getMessage(), exception);
		}
	}
	/**
	 * Writes the reference through the caller's session without committing, so the caller owns the
	 * transaction. Steps in order: stamp audit fields, copy the condition list into the condition
	 * set, delete conditions listed for removal, save the entity, reload it, restore fields the
	 * reload does not carry, then update the stored list and save the data object.
	 */
	public DataObjectCompositeReferenceVO saveCompositeReferenceVO(Session session,
			DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO, int appConnectionId, int loggedUserId,
			int orgId) throws AppException, BusinessException {
		boolean isDataObjectConditionListAvailable = false;
		boolean isNewDataObjectCompositeReference = false;
		String sourceDynamicTableName = "";
		String sourceDynamicTableAliasName = "";
		DataObjectVO dataObjectVO = null;
		DataObjectCompositeReferenceEO dataObjectCompositeReferenceEO = null;
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO = null;
		Set<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionVOSet = null;
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList = null;
		try {
			dataObjectCompositeReferenceEO = new DataObjectCompositeReferenceEO();
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			dataObjectVO = getDataObjectVO(loggedUserId, orgId);
			// Created and last-modified stamps are both set to the logged user and the current
			// time on every save, including updates.
			dataObjectCompositeReferenceVO = setAuditInfo(dataObjectCompositeReferenceVO);
			isDataObjectConditionListAvailable = dataObjectCompositeReferenceVO
					.getDataObjectCompositeReferenceConditionList() != null
					&& dataObjectCompositeReferenceVO.getDataObjectCompositeReferenceConditionList().size() > 0;
			if (isDataObjectConditionListAvailable) {
				// The condition set replaces whatever set the VO held. When the list is null or
				// empty the set becomes an empty HashSet, never null.
				dataObjectCompositeReferenceVO.setDataObjectCompositeReferenceConditionSet(new HashSet());
				dataObjectCompositeReferenceConditionVOSet = new HashSet(
						dataObjectCompositeReferenceVO.getDataObjectCompositeReferenceConditionList());
				dataObjectCompositeReferenceVO
						.setDataObjectCompositeReferenceConditionSet(dataObjectCompositeReferenceConditionVOSet);

			} else {
				dataObjectCompositeReferenceVO.setDataObjectCompositeReferenceConditionSet(new HashSet());
			}
			// Removals run before the entity save, so the ids listed in haveToDeleteRowId are
			// deleted even if they are no longer in the condition set.
			deleteRemovedRecordsFromCompositeReferenceConditionTable(session,
					dataObjectCompositeReferenceVO.getDoCompositeReferenceId(),
					dataObjectCompositeReferenceVO.getHaveToDeleteRowId());
			dataObjectCompositeReferenceEO = (DataObjectCompositeReferenceEO) new SpringBeanUtils()
					.populateVOToEO(dataObjectCompositeReferenceVO, dataObjectCompositeReferenceEO);
			// Computed before the DAO save, because the save assigns the id. The reference is also
			// counted as new only when it belongs to the data object currently held in the store.
			isNewDataObjectCompositeReference = dataObjectCompositeReferenceEO.getDoCompositeReferenceId() == 0
					&& dataObjectVO.getDataObjectId() == dataObjectCompositeReferenceVO.getDataObjectId();
			dataObjectCompositeReferenceEO = dataObjectCompositeReferenceDAO.save(session,
					dataObjectCompositeReferenceEO);
			dataObjectCompositeReferenceVO
					.setDoCompositeReferenceId(dataObjectCompositeReferenceEO.getDoCompositeReferenceId());
			// The dynamic table name and alias are kept aside because the reload below builds a
			// new VO from the entity. They are put back on it afterwards.
			sourceDynamicTableName = dataObjectCompositeReferenceVO.getSourceDynamicTableName();
			sourceDynamicTableAliasName = dataObjectCompositeReferenceVO.getSourceDynamicTableAliasName();
			dataObjectCompositeReferenceVO = fetchDataObjectCompositeReference(session,
					dataObjectCompositeReferenceVO.getDoCompositeReferenceId());
			dataObjectCompositeReferenceVO.setSourceDynamicTableName(sourceDynamicTableName);
			dataObjectCompositeReferenceVO.setSourceDynamicTableAliasName(sourceDynamicTableAliasName);
			// The reloaded conditions get the saved reference id, so conditions created by this
			// save carry the id as well.
			setCompositeReferenceIdToCompositeReferenceConditions(dataObjectCompositeReferenceVO);
			dataObjectCompositeReferenceVOList = setDataObjectCompositeReferenceVOList(
					dataObjectCompositeReferenceVO, loggedUserId, isNewDataObjectCompositeReference, orgId);
			putDataObjectCompositeReferenceVOList(loggedUserId, dataObjectCompositeReferenceVOList, orgId);
			saveDataObject(session, dataObjectCompositeReferenceVO.getDataObjectId(), loggedUserId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveCompositeReferenceVO", exception.getMessage(),
					exception);
		}
		return dataObjectCompositeReferenceVO;
	}

	
	
	/**
	 * Rebuilds the condition list with each item's doCompositeReferenceId set to the parent's id.
	 * The items are the same objects, gathered into a new ArrayList. A null condition list causes
	 * an exception, which is wrapped as an AppException.
	 */
	private void setCompositeReferenceIdToCompositeReferenceConditions(
			final DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO) throws AppException {
		int doCompositeReferenceId = 0;
		List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionVOList = null;
		try {
			dataObjectCompositeReferenceConditionVOList = new ArrayList<DataObjectCompositeReferenceConditionVO>();
			doCompositeReferenceId = dataObjectCompositeReferenceVO.getDoCompositeReferenceId();
			for (DataObjectCompositeReferenceConditionVO dataObjectCompositeReferenceConditionVO : dataObjectCompositeReferenceVO
					.getDataObjectCompositeReferenceConditionList()) {
				dataObjectCompositeReferenceConditionVO.setDoCompositeReferenceId(doCompositeReferenceId);
				dataObjectCompositeReferenceConditionVOList.add(dataObjectCompositeReferenceConditionVO);
			}
			dataObjectCompositeReferenceVO
					.setDataObjectCompositeReferenceConditionList(dataObjectCompositeReferenceConditionVOList);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setCompositeReferenceIdToCompositeReferenceConditions",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Loads the entity by id through the given session and converts it to a VO. The condition set
	 * becomes a list, which is sorted by the conditions' natural order. An empty or null set
	 * yields an empty list, so callers never receive a null list.
	 */
	public DataObjectCompositeReferenceVO fetchDataObjectCompositeReference(final Session session,
			final int doCompositeReferenceId)
			throws AppException {
		boolean isDataObjectConditionSetAvailable = false;
		DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO = null;
		DataObjectCompositeReferenceEO dataObjectCompositeReferenceEO = null;
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO = null;
		List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionVOList = null;
		try {
			dataObjectCompositeReferenceVO = new DataObjectCompositeReferenceVO();
			dataObjectCompositeReferenceEO = new DataObjectCompositeReferenceEO();
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			dataObjectCompositeReferenceEO = dataObjectCompositeReferenceDAO.fetch(session,
					doCompositeReferenceId);
			dataObjectCompositeReferenceVO = (DataObjectCompositeReferenceVO) new SpringBeanUtils()
					.populateEOToVO(dataObjectCompositeReferenceEO, dataObjectCompositeReferenceVO);
			isDataObjectConditionSetAvailable = dataObjectCompositeReferenceVO
					.getDataObjectCompositeReferenceConditionSet() != null
					&& dataObjectCompositeReferenceVO.getDataObjectCompositeReferenceConditionSet().size() > 0;
			dataObjectCompositeReferenceVO
					.setDataObjectCompositeReferenceConditionList(new ArrayList<DataObjectCompositeReferenceConditionVO>());
			if (isDataObjectConditionSetAvailable) {
				dataObjectCompositeReferenceConditionVOList = new ArrayList<DataObjectCompositeReferenceConditionVO>(
						dataObjectCompositeReferenceVO.getDataObjectCompositeReferenceConditionSet());
				dataObjectCompositeReferenceVO
						.setDataObjectCompositeReferenceConditionList(dataObjectCompositeReferenceConditionVOList);
			}
			dataObjectCompositeReferenceConditionVOList = dataObjectCompositeReferenceVO
					.getDataObjectCompositeReferenceConditionList();
			Collections.sort(dataObjectCompositeReferenceConditionVOList);
			dataObjectCompositeReferenceVO
					.setDataObjectCompositeReferenceConditionList(dataObjectCompositeReferenceConditionVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataObjectCompositeReference",
					exception.getMessage(), exception);
		}
		return dataObjectCompositeReferenceVO;
	}

	

	/**
	 * Builds the list to put back into the store. A new reference goes to the front: with stored
	 * ids [5, 7] and a new id 9, the result is [9, 5, 7]. An existing one replaces the entry with
	 * the same id: saving 7 gives [5, saved 7]. With an empty or absent stored list, the result
	 * holds only the saved reference.
	 */
	private List<DataObjectCompositeReferenceVO> setDataObjectCompositeReferenceVOList(
			DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO, int loggedUserId,
			boolean isNewDataObjectCompositeReference, int organizationId)
			throws AppException {
		boolean isDataObjectCompositeReferenceCacheVOListAvailable = false;
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList = null;
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceCacheVOList = null;
		try {
			dataObjectCompositeReferenceVOList = new ArrayList<DataObjectCompositeReferenceVO>();
			dataObjectCompositeReferenceCacheVOList = getDataObjectCompositeReferenceVOList(loggedUserId,
					organizationId);
			isDataObjectCompositeReferenceCacheVOListAvailable = dataObjectCompositeReferenceCacheVOList != null
					&& dataObjectCompositeReferenceCacheVOList.size() > 0;
			if (isDataObjectCompositeReferenceCacheVOListAvailable) {
				if (isNewDataObjectCompositeReference) {
					dataObjectCompositeReferenceVOList.add(dataObjectCompositeReferenceVO);
					for (DataObjectCompositeReferenceVO dataObjectCompositeReferenceCacheVO : dataObjectCompositeReferenceCacheVOList) {
						dataObjectCompositeReferenceVOList.add(dataObjectCompositeReferenceCacheVO);
					}
				} else {
					// On this path the saved VO is added only where a stored entry has its id; if
					// none matches, it is left out of the returned list.
					for (DataObjectCompositeReferenceVO dataObjectCompositeReferenceCacheVO : dataObjectCompositeReferenceCacheVOList) {
						if (dataObjectCompositeReferenceCacheVO
								.getDoCompositeReferenceId() == dataObjectCompositeReferenceVO
										.getDoCompositeReferenceId()) {
							dataObjectCompositeReferenceVOList.add(dataObjectCompositeReferenceVO);
						} else {
							dataObjectCompositeReferenceVOList.add(dataObjectCompositeReferenceCacheVO);
						}
					}
				}
			} else {
				dataObjectCompositeReferenceVOList.add(dataObjectCompositeReferenceVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDataObjectCompositeReferenceVOList",
					exception.getMessage(), exception);
		}
		return dataObjectCompositeReferenceVOList;
	}

	/**
	 * Builds the join query from the VO and runs it through DataObjectFilterDAO, returning the
	 * MessageVO the DAO produces. The connection goes to the data mart when its id is non-zero and
	 * differs from appConnectionId; otherwise it goes to the fetched connection itself.
	 */
	public MessageVO validateQuery(final DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO, final int appConnectionId,
			final int orgId)
			throws AppException {
		int dataMartId = 0;
		String executableQuery = null;
		Connection connection = null;
		DataObjectFilterDAO dataObjectFilterDAO = null;
		AppConnectionContract appConnectionContract = null;
		AppConnectionVO appConnectionVO = null;
		MessageVO messageVO = null;
		try {
			dataObjectFilterDAO = new DataObjectFilterDAO();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, orgId);
			appConnectionVO = new AppConnectionVO();
			executableQuery = formCompositeReferenceSelectQuery(dataObjectCompositeReferenceVO);
			appConnectionVO = (AppConnectionVO) appConnectionContract.fetch(appConnectionId, orgId);
			dataMartId = appConnectionVO.getDataMartId();
			if (dataMartId != appConnectionId && dataMartId != 0) {
				connection = (Connection) appConnectionContract.establishConnection(dataMartId, orgId);
			} else {
				connection = (Connection) appConnectionContract.establishConnection(appConnectionVO);
			}
			messageVO = dataObjectFilterDAO.executeQuery(connection, executableQuery);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateQuery", exception.getMessage(), exception);
		} finally {
			// Closing runs even after a failure above. If closing also fails, its AppException is
			// the one thrown, replacing any earlier one.
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "validateQuery", exception.getMessage(), exception);
			}
		}
		return messageVO;
	}

	
	

	/**
	 * Produces a string of the form " SELECT * FROM src s INNER JOIN tgt t ON ( s.A = t.B ) ". The
	 * ON clause uses only slot 0 (extract column names) from frameCompositeReferenceQuery. If no
	 * condition has an extract column name, slot 0 is null and the toString call throws, which is
	 * wrapped as an AppException.
	 */
	private String formCompositeReferenceSelectQuery(
			final DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO) throws AppException {
		StringBuffer executableQuery = null;
		String withoutSelectFormedQuery = null;
		String sourceAliasName = null;
		String targetAliasName = null;
		String sourceTableName = null;
		String targetTableName = null;
		Object[] formedExtractAndDisplayNameQueryValue = null;
		try {
			formedExtractAndDisplayNameQueryValue = new Object[2];
			sourceAliasName = dataObjectCompositeReferenceVO.getSourceDynamicTableAliasName();
			targetAliasName = dataObjectCompositeReferenceVO.getTargetDynamicTableAliasName();
			sourceTableName = dataObjectCompositeReferenceVO.getSourceDynamicTableName();
			targetTableName = dataObjectCompositeReferenceVO.getTargetDynamicTableName();
			// Sorts the caller's condition list in place, so the VO keeps the sorted order after
			// this call.
			Collections.sort(dataObjectCompositeReferenceVO.getDataObjectCompositeReferenceConditionList());
			executableQuery = new StringBuffer();
			executableQuery.append(" SELECT * FROM " + sourceTableName + " " + sourceAliasName);
			executableQuery.append(" INNER JOIN " + targetTableName + " " + targetAliasName);
			formedExtractAndDisplayNameQueryValue = frameCompositeReferenceQuery(
					dataObjectCompositeReferenceVO.getDataObjectCompositeReferenceConditionList());
			withoutSelectFormedQuery = formedExtractAndDisplayNameQueryValue[0].toString();
			executableQuery.append(" ON (" + withoutSelectFormedQuery + ") ");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formCompositeReferenceSelectQuery",
					exception.getMessage(), exception);
		}
		return executableQuery.toString();
	}

	/**
	 * Returns two buffers built from the same conditions: slot 0 uses extract column names and
	 * slot 1 uses display column names. Each term is alias.column, the operator, then the target
	 * constant if present or else the target alias.column. A slot stays null if no condition
	 * contributes to it.
	 */
	public Object[] frameCompositeReferenceQuery(
			final List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionList)
			throws AppException {
		boolean isSourceExtractColumnNameAvailable = false;
		boolean isTargetConstantAvailable = false;
		boolean isTargetExtractColumnNameAvailable = false;
		boolean isSourceNameAvailable = false;
		boolean isTargetColumnNameAvailable = false;
		int count = 0;
		String sourceExtractColumnName = null;
		String sourceColumnDisplayName = null;
		String targetExtractColumnName = null;
		String targetColumnDisplayName = null;
		String sourceAliasName = null;
		String targetAliasName = null;
		String comparisonOperator = null;
		String targetConstant = null;
		StringBuffer withoutSelectFormedQuery = null;
		StringBuffer withoutSelectFormedDisplayNameQuery = null;
		Object[] formedExtractAndDisplayNameQueryValue = null;
		try {
			formedExtractAndDisplayNameQueryValue = new Object[2];
			withoutSelectFormedQuery = new StringBuffer();
			withoutSelectFormedDisplayNameQuery = new StringBuffer();
			for (DataObjectCompositeReferenceConditionVO dataObjectCompositeReferenceConditionVO : dataObjectCompositeReferenceConditionList) {
				sourceExtractColumnName = dataObjectCompositeReferenceConditionVO.getSourceExtractColumnName();
				sourceColumnDisplayName = dataObjectCompositeReferenceConditionVO.getSourceColumnName();
				sourceAliasName = dataObjectCompositeReferenceConditionVO.getSourceAliasName();
				targetConstant = dataObjectCompositeReferenceConditionVO.getTargetConstant();
				comparisonOperator = dataObjectCompositeReferenceConditionVO.getComparisonOperator();
				targetExtractColumnName = dataObjectCompositeReferenceConditionVO.getTargetExtractColumnName();
				targetColumnDisplayName = dataObjectCompositeReferenceConditionVO.getTargetColumnName();
				targetAliasName = dataObjectCompositeReferenceConditionVO.getTargetAliasName();
				isSourceExtractColumnNameAvailable = sourceExtractColumnName != null
						&& !sourceExtractColumnName.equals("");
				isSourceNameAvailable = sourceColumnDisplayName != null && !sourceColumnDisplayName.equals("");
				isTargetConstantAvailable = targetConstant != null && !targetConstant.equals("");
				isTargetExtractColumnNameAvailable = targetExtractColumnName != null
						&& !targetExtractColumnName.equals("");
				isTargetColumnNameAvailable = targetColumnDisplayName != null
						&& !targetColumnDisplayName.equals("");

				// The constant is appended right after the operator without a space. For example,
				// alias o, column STATUS, operator = and constant 'X' give " o.STATUS ='X'", while
				// a column target gives " o.STATUS = t.CODE ".
				if (isSourceExtractColumnNameAvailable) {
					// count advances once per condition, even one that was skipped. So " AND " is
					// prefixed to every term after the first condition in the list, whether or not
					// an earlier term was appended.
					if (count != 0) {
						withoutSelectFormedQuery.append(" AND ");
					}
					withoutSelectFormedQuery
							.append(" " + sourceAliasName + '.' + sourceExtractColumnName + " ");
					withoutSelectFormedQuery.append(comparisonOperator);
					if (isTargetConstantAvailable) {
						withoutSelectFormedQuery.append(targetConstant);
					} else if (isTargetExtractColumnNameAvailable) {
						withoutSelectFormedQuery.append(
								" " + targetAliasName + '.' + targetExtractColumnName + " ");
					}
					formedExtractAndDisplayNameQueryValue[0] = withoutSelectFormedQuery;
				}
				if (isSourceNameAvailable) {
					if (count != 0) {
						withoutSelectFormedDisplayNameQuery.append(" AND ");
					}
					withoutSelectFormedDisplayNameQuery
							.append(" " + sourceAliasName + '.' + sourceColumnDisplayName + " ");
					withoutSelectFormedDisplayNameQuery.append(comparisonOperator);
					if (isTargetConstantAvailable) {
						withoutSelectFormedDisplayNameQuery.append(targetConstant);
					} else if (isTargetColumnNameAvailable) {
						withoutSelectFormedDisplayNameQuery.append(
								" " + targetAliasName + '.' + targetColumnDisplayName + " ");
					}
					formedExtractAndDisplayNameQueryValue[1] = withoutSelectFormedDisplayNameQuery;
				}
				count++;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameCompositeReferenceQuery",
					exception.getMessage(), exception);
		}
		return formedExtractAndDisplayNameQueryValue;
	}

	/**
	 * haveToDeleteRowId holds condition ids separated by '#'. For example, "12#15" deletes 12 and
	 * 15, and empty pieces such as the one in "#12" are skipped. A null string or a non-numeric
	 * piece causes an exception, which is wrapped as an AppException. The result reflects only the
	 * last delete, and is false when there are no ids.
	 */
	private boolean deleteRemovedRecordsFromCompositeReferenceConditionTable(final Session session,
			final int doCompositeReferenceId, final String haveToDeleteRowId) throws AppException {
		boolean isDeleted = false;
		boolean isDoCompositeReferenceConditionIdAvailable = false;
		String[] haveToDeleteRowIds = null;
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO = null;
		try {
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			haveToDeleteRowIds = haveToDeleteRowId.split("#");
			for (int i = 0; i < haveToDeleteRowIds.length; i++) {
				isDoCompositeReferenceConditionIdAvailable = haveToDeleteRowIds[i] != null
						&& !haveToDeleteRowIds[i].equals("");
				if (isDoCompositeReferenceConditionIdAvailable) {
					isDeleted = dataObjectCompositeReferenceDAO.deleteCompositeReferenceCondition(session,
							doCompositeReferenceId, Integer.parseInt(haveToDeleteRowIds[i]));
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"deleteRemovedRecordsFromCompositeReferenceConditionTable", exception.getMessage(),
					exception);
		}
		return isDeleted;
	}

	private DataObjectCompositeReferenceVO setAuditInfo(
			final DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO) throws AppException {
		try {
			dataObjectCompositeReferenceVO.setCreatedBy(dataObjectCompositeReferenceVO.getLoggedUserId());
			dataObjectCompositeReferenceVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataObjectCompositeReferenceVO.setLastModifiedBy(dataObjectCompositeReferenceVO.getLoggedUserId());
			dataObjectCompositeReferenceVO
					.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(),
					exception);
		}
		return dataObjectCompositeReferenceVO;
	}
	
	/**
	 * Finds the reference with this id in the stored list and fills each condition's source and
	 * target display names from DataObjectColumnDAO. The stored VO is changed in place and
	 * returned; null is returned if no entry has the id. Only the first match is processed.
	 */
	public DataObjectCompositeReferenceVO fetchDataObjectCompositeReferenceVO(final int doCompositeReferenceId,
			final int loggedUserId, final int organizationId) throws AppException {
		String sourceColumnName = "";
		String targetColumnName = "";
		DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO = null;
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList=null;
		List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionVOList = null;
		List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionVONewList = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			dataObjectColumnDAO = new DataObjectColumnDAO();
			dataObjectCompositeReferenceConditionVONewList = new ArrayList<DataObjectCompositeReferenceConditionVO>();
			dataObjectCompositeReferenceVOList = getDataObjectCompositeReferenceVOList(loggedUserId, organizationId);
			for(DataObjectCompositeReferenceVO dataObjectCompositeReferenceCacheVO:dataObjectCompositeReferenceVOList) {
				if(dataObjectCompositeReferenceCacheVO.getDoCompositeReferenceId()==doCompositeReferenceId) {
					dataObjectCompositeReferenceVO=dataObjectCompositeReferenceCacheVO;
					dataObjectCompositeReferenceConditionVOList = dataObjectCompositeReferenceVO
							.getDataObjectCompositeReferenceConditionList();
					for (DataObjectCompositeReferenceConditionVO dataObjectCompositeReferenceConditionVO : dataObjectCompositeReferenceConditionVOList) {
						sourceColumnName = dataObjectColumnDAO.fetchColumnDisplayName(0,
								dataObjectCompositeReferenceConditionVO.getSourceDoColumnId(), organizationId);
						dataObjectCompositeReferenceConditionVO.setSourceColumnName(sourceColumnName);
						targetColumnName = dataObjectColumnDAO.fetchColumnDisplayName(0,
								dataObjectCompositeReferenceConditionVO.getTargetDoColumnId(), organizationId);
						dataObjectCompositeReferenceConditionVO.setTargetColumnName(targetColumnName);
						dataObjectCompositeReferenceConditionVONewList.add(dataObjectCompositeReferenceConditionVO);
					}
					dataObjectCompositeReferenceVO.setDataObjectCompositeReferenceConditionList(dataObjectCompositeReferenceConditionVONewList);
					break;
				}
				
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataObjectCompositeReferenceVO", exception.getMessage(),
					exception);
		}
		return dataObjectCompositeReferenceVO;
	}
	
	/**
	 * Opens and closes its own session to ask the DAO which data extracts use the reference. Any
	 * non-empty text raises a BusinessException carrying code APP4_0074, with that text as the
	 * first argument and a "key.message.Failed" summary. Otherwise the method returns false.
	 */
	private boolean validateIsCompositeReferenceMappedInDataExtract(int dataObjectId,
			int dataObjectCompositeReferenceId, int organizationId) throws AppException, BusinessException {
		boolean doesCompositeReferenceMappedInDataExtract = false;
		Session session = null;
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO = null;
		StringBuffer stringBuffer = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		try {
			stringBuffer = new StringBuffer();
			businessException = new BusinessException();
			messageVOList = new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			session = HibernateUtils.getHibernateSession(organizationId);
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			stringBuffer = dataObjectCompositeReferenceDAO.validateCompositeReference(session, dataObjectId,
					dataObjectCompositeReferenceId, organizationId);
			if (stringBuffer.toString() != null && !stringBuffer.toString().equals("")) {
				doesCompositeReferenceMappedInDataExtract = true;
				messageVO.setArg1(stringBuffer.toString());	
				messageVO.setCode("APP4_0074");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);		
			}
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateIsCompositeReferenceMappedInDataExtract",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return doesCompositeReferenceMappedInDataExtract;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public List<AppVO> fetch(final AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Always returns null; saving goes through the typed save with connection and organization
	 * ids.
	 */
	@Override
	public AppVO save(final AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	/**
	 * Deletes one composite reference and returns the updated stored list. The data object id is
	 * taken from the first stored entry, so an empty stored list makes get(0) throw, which is
	 * wrapped as an AppException. The usage check runs before the transaction begins, so a
	 * BusinessException from it leaves no transaction to roll back.
	 */
	public List<DataObjectCompositeReferenceVO> validateAndDeleteCompositeReference(
			final int dataObjectCompositeReferenceId, final int loggedUserId, final int organizationId)
					throws AppException, BusinessException {
		int dataObjectId = 0;
		Session session = null;
		Transaction transaction=null;
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList = null;
		try {
			dataObjectCompositeReferenceVOList = new ArrayList<DataObjectCompositeReferenceVO>();
			dataObjectCompositeReferenceVOList = getDataObjectCompositeReferenceVOList(loggedUserId, organizationId);
			dataObjectId = dataObjectCompositeReferenceVOList.get(0).getDataObjectId();
			session = HibernateUtils.getHibernateSession(organizationId);
			validateIsCompositeReferenceMappedInDataExtract(session, dataObjectId, dataObjectCompositeReferenceId,
					organizationId);
			transaction = session.beginTransaction();
			deleteCompositeReference(session, dataObjectCompositeReferenceId);
			// The stored list is updated before commit. If saveDataObject or the commit then
			// fails, the database change is rolled back but the stored list already lacks the
			// entry.
			dataObjectCompositeReferenceVOList = updateCacheAfterDelete(dataObjectCompositeReferenceVOList,
					dataObjectCompositeReferenceId, dataObjectId, loggedUserId, organizationId);
			saveDataObject(session, dataObjectId, loggedUserId, organizationId);
			transaction.commit();
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			if(transaction != null) {
			   transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if(transaction != null) {
			   transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "ValidateAndDeleteReferringObject", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dataObjectCompositeReferenceVOList;
	}
	
	/**
	 * Removes the first entry that matches both the data object id and the reference id, then
	 * writes the list back to the store. If nothing matches, the same list is written back
	 * unchanged.
	 */
	private List<DataObjectCompositeReferenceVO> updateCacheAfterDelete(
			List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList,
			int dataObjectCompositeReferenceId, int dataObjectId, int loggedUserId, int orgId) throws AppException {
		Iterator<DataObjectCompositeReferenceVO> doCompositeReferenceListIterator = null;
		try {
			doCompositeReferenceListIterator = dataObjectCompositeReferenceVOList.listIterator();
			while(doCompositeReferenceListIterator.hasNext()) {
				DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO=doCompositeReferenceListIterator.next();
				if(dataObjectCompositeReferenceVO.getDataObjectId()==dataObjectId && dataObjectCompositeReferenceVO.getDoCompositeReferenceId()==dataObjectCompositeReferenceId) {
					doCompositeReferenceListIterator.remove();
					break;
				}
			}
			putDataObjectCompositeReferenceVOList(loggedUserId, dataObjectCompositeReferenceVOList, orgId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateCacheAfterDelete", exception.getMessage(),
					exception);
		}
		return dataObjectCompositeReferenceVOList;
	}

	/**
	 * Delegates to the DAO through the caller's session, so the delete takes effect only when the
	 * caller commits.
	 */
	private void deleteCompositeReference(Session session, int dataObjectCompositeReferenceId) throws AppException {
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO=null;
		try {
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			dataObjectCompositeReferenceDAO.deleteCompositeReference(session, dataObjectCompositeReferenceId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteCompositeReference", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Works like the three-argument check but uses the caller's session and message code
	 * APP4_0060. It throws when the DAO returns non-empty text and returns normally otherwise.
	 */
	private void validateIsCompositeReferenceMappedInDataExtract(Session session, int dataObjectId,
			int dataObjectCompositeReferenceId, int organizationId) throws AppException, BusinessException {
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO=null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		StringBuffer stringBuffer = null;
		try {
			stringBuffer = new StringBuffer();
			businessException = new BusinessException();
			messageVOList = new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			stringBuffer = dataObjectCompositeReferenceDAO.validateCompositeReference(session, dataObjectId,
					dataObjectCompositeReferenceId, organizationId);
			if (!stringBuffer.toString().equals("")) {
				messageVO.setArg1(stringBuffer.toString());
				messageVO.setCode("APP4_0060");		
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateIfCompositeReferenceMappedInDataExtract",
					exception.getMessage(), exception);
		}
	}
}
