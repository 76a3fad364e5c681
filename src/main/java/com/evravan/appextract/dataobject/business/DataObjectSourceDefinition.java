/*
 * Saves and reads the source side of a data object: the table, view, synonym or query it draws
 * from, the source columns chosen from it, and the DO columns and staging tables that follow from
 * that choice. The public save entry point opens a Hibernate session and transaction, locks the
 * data object's XTR_DATA_OBJECTS record by GUID, and passes the same session down through
 * saveDataObjectSourceDefinition to saveDataObjectSourceColumns, so every Hibernate write joins
 * one commit or one rollback. Work on the data mart uses its own JDBC connection and its own
 * commit. Working copies of the data object, its definition and its column lists are read and
 * written through inherited get and put methods keyed by user and organization id, and each save
 * step refreshes them for the next. Other methods return those copies for display, drop staging
 * tables, and check CDC settings or the use of columns in extracts and filters, reporting problems
 * as a BusinessException carrying message codes.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.business.DataExtractColumn;
import com.evravan.appextract.dataobject.contract.DataObjectContract;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectExecutorDAO;
import com.evravan.appextract.dataobject.dao.DataObjectSourceDefinitionDAO;
import com.evravan.appextract.dataobject.entity.DataObjectColumnEO;
import com.evravan.appextract.dataobject.entity.DataObjectEO;
import com.evravan.appextract.dataobject.entity.DataObjectSourceColumnEO;
import com.evravan.appextract.dataobject.entity.DataObjectSourceDefinitionEO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dataobject.vo.EndpointDataObjectMapVO;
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
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The get and put methods for the cached data object, definition and column lists used throughout
 * are inherited from DataObjectBinary, not declared here.
 */
public class DataObjectSourceDefinition extends DataObjectBinary implements
		DataObjectContract {

	/**
	 * Records who started the save. Only the value "FORM" lets saveDataObjectSourceDefinition
	 * merge the cached column list into the submitted one. It is instance state, so it carries
	 * over between calls on the same object, and it stays null until a setter call gives it a
	 * value.
	 */
	private String callerObjectType;

	/**
	 * Both public dataObjectSourceDefinitionSave overloads set "FORM" themselves. A caller that
	 * enters saveDataObjectSourceDefinition directly controls the merge by calling this first.
	 */
	public void setCallerObjectType(String callerObjectType) {
		this.callerObjectType = callerObjectType;
	}

	/**
	 * This method is used to save DataObjectSourceDefinitionVO, get staging
	 * table and organization database instance
	 * 
	 * @param DataObjectSourceDefinitionVO
	 *            ,dataObjectStagingTable,organizationId
	 * @returns AppVO
	 * @throws AppException
	 * @throws BusinessException
	 */
	public AppVO dataObjectSourceDefinitionSave(
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			String dataObjectStagingTable, int organizationId)
			throws AppException, BusinessException {
		AppVO appVO = null;
		try {
			setCallerObjectType("FORM");
			// Passes null selected columns and a null availability flag. The check of unticked
			// columns against extracts and filters runs only when the flag is "Y", so it never
			// runs on this path.
			appVO = dataObjectSourceDefinitionSave(
					dataObjectSourceDefinitionVO, dataObjectStagingTable, null,
					null, organizationId);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// BusinessException and AppException pass through unchanged, so their message codes
			// reach the caller. Any other failure is wrapped in an AppException that carries the
			// class name and method name.
			throw new AppException(getClass().getName(),
					"dataObjectSourceDefinitionSave", exception.getMessage(),
					exception);
		}
		return appVO;
	}

	/**
	 * This method is used to save DataObjectSourceDefinitionVO, get staging
	 * table,selected columns,availability of columns and organization database
	 * instance
	 * 
	 * @param DataObjectSourceDefinitionVO
	 *            ,dataObjectStagingTable
	 *            ,selectedColumns,isColumnAvailable,organizationId
	 * @returns AppVO
	 * @throws AppException
	 * @throws BusinessException
	 */
	public AppVO dataObjectSourceDefinitionSave(
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			String dataObjectStagingTable, String selectedColumns[],
			String isColumnAvailable, int organizationId)
			throws AppException, BusinessException {
		int loggedUserId = 0;
		int appConnectionId = 0;
		String spilittedValues[] = null;
		Session session = null;
		Transaction transaction = null;
		AppVO appVO = null;
		DataObjectVO dataObjectVO = null;
		ObjectDataLockingContract objectDataLockingContract = null;
		try {
			appVO = new AppVO();
			objectDataLockingContract = new ObjectDataLocking();
			// The session is bound to the organization's database, and every later save step
			// writes through it. Nothing becomes permanent until the commit below.
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			// The staging name is read as parts joined by underscores, with the app connection id
			// second. For "DO_12_34" the split gives DO, 12 and 34, so the id is 12. A name with
			// no underscore fails with an index error, which ends as an AppException after the
			// rollback.
			spilittedValues = dataObjectStagingTable.split("_");
			appConnectionId = Integer.parseInt(spilittedValues[1]);
			loggedUserId = dataObjectSourceDefinitionVO.getLoggedUserId();
			// The cached data object supplies the GUID that the lock below uses.
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			setCallerObjectType("FORM");
			// The lock is taken before any data-object write and inside the same transaction as
			// the whole save.
			objectDataLockingContract.lock(session, "XTR_DATA_OBJECTS",
					dataObjectVO.getGUID(), loggedUserId, organizationId);
			saveDataObjectSourceDefinition(session,
					dataObjectSourceDefinitionVO, dataObjectStagingTable,
					selectedColumns, isColumnAvailable, organizationId,
					appConnectionId);
			// This commit makes the definition, DO column and source column writes of the nested
			// calls permanent. Data mart alterations made in modifyTableColumns are committed
			// earlier on their own connection, so a rollback here does not undo them.
			transaction.commit();
			// The result is the submitted definition VO. The nested save has set the processed
			// column list on this same object.
			appVO = dataObjectSourceDefinitionVO;
		} catch (BusinessException businessException) {
			// Rolls back only when a transaction was begun. If opening the session fails,
			// transaction is still null.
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
			throw new AppException(getClass().getName(),
					"dataObjectSourceDefinitionSave", exception.getMessage(),
					exception);
		} finally {
			// Runs on every path. The session's tracked entities are cleared before it is closed.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appVO;
	}

	/**
	 * This method is used to save DataObjectSourceDefinitionVO, get staging
	 * table,selected columns,availability of columns, organization database
	 * instance and app connection Id
	 * 
	 * @param Session
	 *            ,DataObjectSourceDefinitionVO,dataObjectStagingTable
	 *            ,selectedColumns,isColumnAvailable,organizationId,appConnectionId
	 * @throws AppException
	 * @throws BusinessException
	 */
	public void saveDataObjectSourceDefinition(Session session,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			String dataObjectStagingTable, String selectedColumns[],
			String isColumnAvailable, int organizationId, int appConnectionId)
			throws AppException, BusinessException {

		boolean isTableViewSynonymAvailable = false;
		int dataMartId = 0;
		int loggedUserId = 0;
		String existingObjectType = "";
		String objectType = "";
		DataObjectVO dataObjectVO = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionCacheVO = null;
		DataObjectSourceDefinitionEO dataObjectSourceDefinitionEO = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		AppConnectionContract appConnectionContract = null;
		SpringBeanUtils springBeanUtils = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectColumn dataObjectColumn = null;
		DataObjectEO dataObjectEO = null;
		List<DataObjectColumnVO> dataObjectColumnCacheVOList = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			dataObjectDAO = new DataObjectDAO();
			dataObjectSourceDefinitionEO = new DataObjectSourceDefinitionEO();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataObjectColumn = new DataObjectColumn();
			dataObjectEO = new DataObjectEO();
			loggedUserId = dataObjectSourceDefinitionVO.getLoggedUserId();
			// The cached definition, if there is one, still holds the object type from before this
			// save. That type is kept as existingObjectType and later stored on the cached data
			// object, so the old and new types sit side by side.
			dataObjectSourceDefinitionCacheVO = getDataObjectSourceDefinitionVO(
					loggedUserId, organizationId);
			if (dataObjectSourceDefinitionCacheVO != null) {
				existingObjectType = dataObjectSourceDefinitionCacheVO
						.getObjectType();
			}
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			// Stamps the logged user as creator and modifier, with the current UTC time, before
			// the VO is copied into a fresh entity and saved. The DAO's returned entity replaces
			// the local one.
			dataObjectSourceDefinitionVO = setSourceDefinitionAuditInfo(dataObjectSourceDefinitionVO);
			dataObjectSourceDefinitionEO = (DataObjectSourceDefinitionEO) springBeanUtils
					.populateVOToEO(dataObjectSourceDefinitionVO,
							dataObjectSourceDefinitionEO);
			dataObjectSourceDefinitionEO = dataObjectSourceDefinitionDAO
					.saveSourceDefinitionEO(session,
							dataObjectSourceDefinitionEO);
			// The code treats a data mart id of 0 as no separate data mart. When the data mart id
			// equals the connection id, the connection is its own data mart.
			appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(appConnectionId, organizationId);
			dataMartId = appConnectionContract.fetchDataMart(appConnectionId,
					organizationId);
			// Without a separate data mart, a table, view or synonym source uses the object type
			// value as the dynamic table name. For example, with data mart id 0 and a TABLE whose
			// value is ORDERS, the name becomes ORDERS instead of the passed staging name. A QUERY
			// source always keeps the passed staging name.
			if ((dataMartId == 0 || appConnectionId == dataMartId)
					&& !dataObjectSourceDefinitionVO.getObjectType().equals(
							"QUERY")) {
				dataObjectStagingTable = dataObjectSourceDefinitionVO
						.getObjectTypeValue();
			}
			dataObjectVO.setDynamicTableName(dataObjectStagingTable);
			// Any change to the source leaves the data object marked uncompiled.
			dataObjectVO.setIsCompiled("N");
			dataObjectVO.setLastModifiedOn(new AppTimestamp(DateUtilities
					.getCurrentTimeAsUTC()));
			// Copies the stored row's sync status, record counts, CDC values, modified flag and
			// executed query onto the VO. The entity written below is built from this VO into a
			// fresh object, so without this copy those columns would take the cached values. If no
			// row is found, the cached values stand.
			dataObjectEO = dataObjectDAO.fetchDataObjectDetails(
					dataObjectVO.getDataObjectId(),
					dataObjectVO.getObjectName(), dataObjectVO.getSprintName(),
					organizationId);
			if (dataObjectEO != null) {
				dataObjectVO.setDataSyncStatus(dataObjectEO
						.getDataSyncStatus());
				dataObjectVO.setNumberOfRecords(dataObjectEO
						.getNumberOfRecords());
				dataObjectVO.setMaxCDCColumnValue(dataObjectEO
						.getMaxCDCColumnValue());
				dataObjectVO.setNumberOfLastSyncedRecords(dataObjectEO
						.getNumberOfLastSyncedRecords());
				dataObjectVO.setIsDefinitionModified(dataObjectEO
						.getIsDefinitionModified());
				dataObjectVO.setExecutedQuery(dataObjectEO.getExecutedQuery());
				dataObjectVO.setPreviousCdcColumnValue(dataObjectEO
						.getPreviousCdcColumnValue());
			}
			// Only a "Y" from the submitted definition overrides the modified flag. Any other
			// value keeps the flag just read from the stored row.
			if (dataObjectSourceDefinitionVO.getIsDefinitionModified() != null
					&& dataObjectSourceDefinitionVO.getIsDefinitionModified()
							.equals("Y")) {
				dataObjectVO.setIsDefinitionModified(dataObjectSourceDefinitionVO
						.getIsDefinitionModified());
			}
			// A new entity is filled from the VO, so the update takes its values from the VO and
			// not from the entity fetched above.
			dataObjectEO = new DataObjectEO();
			dataObjectEO = (DataObjectEO) springBeanUtils.populateVOToEO(
					dataObjectVO, dataObjectEO);
			dataObjectDAO.updateDynamicTableName(session, dataObjectEO);
			// Query columns are checked in the same session, after the definition and the dynamic
			// table name are written.
			dataObjectColumn.validateQueryColumns(session,
					dataObjectSourceDefinitionVO, loggedUserId, organizationId);
			// The cached data object now records the old object type, the new object type and the
			// staging name. IsColumnAvailable stays "N" until saveDataObjectSourceColumns finishes
			// and sets it to "Y".
			dataObjectVO.setExistingObjectType(existingObjectType);
			dataObjectVO.setDynamicTableName(dataObjectStagingTable);
			dataObjectVO.setObjectType(dataObjectSourceDefinitionVO
					.getObjectType());
			dataObjectVO.setIsColumnAvailable("N");
			// Both caches are written before the column save, because saveDataObjectSourceColumns
			// reads the data object back from the cache and takes its id, connection id and sync
			// mode from it.
			putDataObjectVO(loggedUserId, dataObjectVO, organizationId);
			putDataObjectSourceDefintion(loggedUserId,
					dataObjectSourceDefinitionVO, organizationId);
			objectType = dataObjectSourceDefinitionVO.getObjectType();
			isTableViewSynonymAvailable = objectType != null
					&& (!objectType.equals(""))
					&& (objectType.equals("TABLE")
							|| objectType.equals("VIEW") || objectType
								.equals("SYNONYM"));
			// The cached DO column list is merged with the submitted columns only for a FORM save
			// of a table, view or synonym that has a separate data mart. For any other caller,
			// type or connection layout, the submitted list is used as it stands.
			if (dataMartId != 0 && appConnectionId != dataMartId
					&& isTableViewSynonymAvailable
					&& "FORM".equals(callerObjectType)) {
				dataObjectColumnCacheVOList = (List<DataObjectColumnVO>) getDataObjectColumnList(
						loggedUserId, organizationId);
				if (dataObjectColumnCacheVOList != null
						&& !dataObjectColumnCacheVOList.equals("")
						&& dataObjectColumnCacheVOList.size() > 0) {
					dataObjectColumn.compareAndMergeDataObjectColumnList(
							dataObjectSourceDefinitionVO
									.getDataObjectColumnList(), loggedUserId,
							organizationId, dataObjectColumnCacheVOList);
				}
			}
			// Column saving runs in the caller's session. The selected columns and the
			// availability flag decide whether unticked columns are checked against extracts and
			// filters first.
			saveDataObjectSourceColumns(session,
					dataObjectSourceDefinitionVO, loggedUserId, selectedColumns,
					isColumnAvailable, organizationId);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"saveDataObjectSourceDefinition", exception.getMessage(),
					exception);
		}
	}

	/**
	 * This method is used to save the source columns of
	 * DataObjectSourceDefinitionVO without selected columns
	 * 
	 * @param Session
	 *            ,dataObjectSourceDefinitionVO,loggedInUserId,organizationId
	 * @returns boolean
	 * @throws AppException
	 * @throws BusinessException
	 */
	public boolean saveDataObjectSourceColumns(Session session,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			int loggedInUserId, int organizationId) throws AppException,
			BusinessException {
		boolean isSaved = false;
		try {
			// Delegates with null selected columns and a null availability flag. The extract and
			// filter check in fetchColumnsOnSave never runs on this path.
			isSaved = saveDataObjectSourceColumns(session,
					dataObjectSourceDefinitionVO, loggedInUserId, null, null,
					organizationId);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"saveDataObjectSourceColumns", exception.getMessage(),
					exception);
		}
		return isSaved;
	}

	/**
	 * This method is used to save DataObjectSourceDefinitionVO,get selected
	 * columns,availability of columns and organization database instance
	 * 
	 * @param Session
	 *            ,dataObjectSourceDefinitionVO,loggedInUserId,selectedColumns,
	 *            isColumnAvailable,organizationId
	 * @returns boolean
	 * @throws AppException
	 * @throws BusinessException
	 */
	public boolean saveDataObjectSourceColumns(Session session,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			int loggedInUserId, String selectedColumns[],
			String isColumnAvailable, int organizationId) throws AppException,
			BusinessException {
		boolean isSaved = false;
		boolean isCDCColumnEnabled = false;
		boolean isPrimaryColumn = false;
		boolean isTableViewSynonymAvailable = false;
		boolean isQueryType = false;
		boolean isAddToColumnAvailable = false;
		int dataObjectId = 0;
		int appConnectionId = 0;
		String isCDCColumnValue = null;
		String addToColumn = "";
		String objectType = "";
		String currentCDCColumnName = "";
		String previousPrimaryColumnName = "";
		String currentPrimaryColumnName = "";
		SpringBeanUtils springBeanUtils = null;
		DataObjectVO dataObjectVO = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		DataObjectColumn dataObjectColumn = null;
		DataObjectColumnEO dataObjectColumnEO = null;
		DataObjectSourceColumnEO dataObjectSourceColumnEO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		List<DataObjectColumnVO> dataObjectAddedToColumnVOList = null;
		boolean isColumnAvaliable = false;
		String dataSyncMode = null;
		AppConnectionContract appConnectionContract = null;
		int dataMartId = 0;
		List<DataObjectColumnVO> dataObjectColumnCacheVOList = null;
		LinkedHashMap<String, DataObjectColumnVO> existingDataObjectColumnVOMap = null;
		DataObjectColumnVO temporaryDataObjectColumnVO = null;
		Map<String, String[]> dataObjectConstraintMap = null;
		String constraintArray[] = null;
		String deletedColumns = "";
		String cdcExtractColumnName = "";
		try {
			// The data object comes from the cache written by saveDataObjectSourceDefinition, so
			// its id, connection id and sync mode reflect that save.
			dataObjectVO = getDataObjectVO(loggedInUserId, organizationId);
			springBeanUtils = new SpringBeanUtils();
			dataObjectConstraintMap = new LinkedHashMap<>();
			dataObjectDAO = new DataObjectDAO();
			dataObjectColumn = new DataObjectColumn();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataObjectColumnVOList = new ArrayList<>();
			dataObjectAddedToColumnVOList = new ArrayList<>();
			objectType = dataObjectSourceDefinitionVO.getObjectType();
			dataObjectVO = getDataObjectVO(loggedInUserId, organizationId);
			dataObjectId = dataObjectVO.getDataObjectId();
			appConnectionId = dataObjectVO.getAppConnectionId();
			dataSyncMode = dataObjectVO.getDataSyncMode();
			// Both type tests are computed once and used throughout the loop. A null or empty
			// object type makes each of them false.
			isTableViewSynonymAvailable = objectType != null
					&& (!objectType.equals(""))
					&& (objectType.equals("TABLE")
							|| objectType.equals("VIEW") || objectType
								.equals("SYNONYM"));
			isQueryType = objectType != null && (!objectType.equals(""))
					&& objectType.equals("QUERY");
			// The source columns cached before this save are converted into a map that is looked
			// up by native column name. The map is used below to detect nullability changes and
			// stays null when nothing is cached.
			dataObjectColumnCacheVOList = (List<DataObjectColumnVO>) getDataObjectSourceColumnList(
					loggedInUserId, organizationId);
			if (dataObjectColumnCacheVOList != null
					&& !dataObjectColumnCacheVOList.equals("")
					&& dataObjectColumnCacheVOList.size() > 0) {
				existingDataObjectColumnVOMap = (LinkedHashMap<String, DataObjectColumnVO>) dataObjectColumn
						.convertColumnListToMap(dataObjectColumnCacheVOList);
			}
			// The check of unticked columns against data extracts and filters runs only for an
			// availability flag of "Y" on a table, view or synonym. When such a column is in use,
			// it throws a BusinessException, which stops the save before any column is written.
			if (isColumnAvailable != null && !isColumnAvailable.equals("")
					&& isColumnAvailable.equals("Y")
					&& isTableViewSynonymAvailable) {
				fetchColumnsOnSave(dataObjectSourceDefinitionVO,
						selectedColumns);
			}
			appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(
							dataObjectVO.getAppConnectionId(), organizationId);
			dataMartId = appConnectionContract.fetchDataMart(
					dataObjectVO.getAppConnectionId(), organizationId);
			// Each submitted column goes through the same steps in order: deselection, audit
			// stamp, DO column save, CDC and primary key bookkeeping, nullability comparison, and
			// finally the source column row.
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectSourceDefinitionVO
					.getDataObjectColumnList()) {
				dataObjectColumnEO = new DataObjectColumnEO();
				isCDCColumnValue = dataObjectColumnVO
						.getIsCDCSourceColumn();
				addToColumn = dataObjectColumnVO.getAddToDOColumn();
				isCDCColumnEnabled = isCDCColumnValue != null
						&& !isCDCColumnValue.equals("")
						&& isCDCColumnValue.equals("Y");
				// Outside QUERY sources, a previously saved column that is no longer ticked is
				// queued for deletion and its id reset to 0. For example, unticking the columns
				// with ids 7 and 9 builds "7,9", which is deleted from XTR_DO_COLUMNS after the
				// loop.
				if ((addToColumn == null || addToColumn.equals("N"))
						&& !isQueryType
						&& dataObjectColumnVO.getDoColumnId() > 0) {
					if (deletedColumns != null && !deletedColumns.equals("")) {
						deletedColumns = deletedColumns
								+ ","
								+ String.valueOf(dataObjectColumnVO
										.getDoColumnId());
					} else {
						deletedColumns = String.valueOf(dataObjectColumnVO
								.getDoColumnId());
					}
					dataObjectColumnVO.setDoColumnId(0);
				}
				dataObjectColumnVO.setIsSystemGenerated("N");
				// Created and modified fields are both restamped with this user and the current
				// time on every save.
				dataObjectColumnVO = setColumnAuditInfo(dataObjectColumnVO,
						loggedInUserId);
				// Any CDC flag other than "Y", including null, is stored as "N".
				if (!isCDCColumnEnabled) {
					dataObjectColumnVO.setIsCDCSourceColumn("N");
				}
				// A QUERY column is always kept as a DO column. For other types, any tick value
				// other than null or "N" keeps the column, so "on" counts just as "Y" does.
				isAddToColumnAvailable = (addToColumn != null
						&& !addToColumn.equals("N") && !objectType
							.equals("QUERY")) || (objectType.equals("QUERY"));
				if (isAddToColumnAvailable) {
					// saveDOColumn writes the XTR_DO_COLUMNS row, and the VO it returns replaces
					// the loop variable for the steps below. Only kept columns are added to the
					// list later cached as DO columns.
					dataObjectColumnVO = saveDOColumn(appConnectionId,
							dataMartId, dataObjectId, organizationId,
							loggedInUserId, objectType, dataObjectColumnVO,
							dataObjectColumnEO, session);
					dataObjectAddedToColumnVOList.add(dataObjectColumnVO);
				}
				// When several kept columns are flagged for CDC, the last one in list order sets
				// both the native and the extract CDC names.
				if (isCDCColumnEnabled && isAddToColumnAvailable) {
					currentCDCColumnName = dataObjectColumnVO
							.getNativeColumnName();
					cdcExtractColumnName = dataObjectColumnVO
							.getExtractColumnName();
				}
				// Primary columns are joined by extract column name into one comma list, in list
				// order, whether the column is kept or not. For example, primary columns ID and
				// CODE give "ID,CODE".
				isPrimaryColumn = dataObjectColumnVO.getIsPrimary() != null
						&& (!dataObjectColumnVO.getIsPrimary().equals(""))
						&& dataObjectColumnVO.getIsPrimary().equals("Y");
				if (isPrimaryColumn && currentPrimaryColumnName != null
						&& !currentPrimaryColumnName.equals("")) {
					currentPrimaryColumnName = currentPrimaryColumnName
							+ ","
							+ dataObjectColumnVO.getExtractColumnName();
				} else if (isPrimaryColumn) {
					currentPrimaryColumnName = dataObjectColumnVO
							.getExtractColumnName();
				}
				// A nullability change is recorded only for a kept column that has a DO column id
				// and whose native name is in the cached source map. The resulting map goes to
				// alterTableColumns through modifyTableColumns.
				if (existingDataObjectColumnVOMap != null
						&& !existingDataObjectColumnVOMap.equals("")
						&& existingDataObjectColumnVOMap.size() > 0
						&& existingDataObjectColumnVOMap
								.containsKey(dataObjectColumnVO
										.getNativeColumnName())
						&& ((addToColumn != null && addToColumn.equals("Y")) || "QUERY"
								.equals(objectType))
						&& dataObjectColumnVO.getDoColumnId() > 0) {
					temporaryDataObjectColumnVO = new DataObjectColumnVO();
					temporaryDataObjectColumnVO = existingDataObjectColumnVOMap
							.get(dataObjectColumnVO.getNativeColumnName());
					// A null nullability counts as "N" and is stored that way.
					if (dataObjectColumnVO.getIsNullable() == null) {
						dataObjectColumnVO.setIsNullable("N");
					}
					if (dataObjectColumnVO.getIsNullable() != null
							&& (temporaryDataObjectColumnVO.getIsNullable() != null)) {
						if (!dataObjectColumnVO
								.getIsNullable()
								.equals(temporaryDataObjectColumnVO
										.getIsNullable())) {
							// The pair is stored as old value first, then new value. A cached "Y"
							// and a submitted "N" give an entry for the extract name with the
							// values "Y" and "N".
							constraintArray = new String[2];
							constraintArray[0] = temporaryDataObjectColumnVO
									.getIsNullable();
							constraintArray[1] = dataObjectColumnVO
									.getIsNullable();
							dataObjectConstraintMap.put(dataObjectColumnVO
									.getExtractColumnName(), constraintArray);
						}
					}
				}
				// The source column row is inserted when it has no id yet and updated otherwise.
				// The returned id is copied back, so the cached source list holds it.
				dataObjectSourceColumnEO = new DataObjectSourceColumnEO();
				dataObjectSourceColumnEO = (DataObjectSourceColumnEO) springBeanUtils
						.populateVOToEO(dataObjectColumnVO,
								dataObjectSourceColumnEO);
				if (dataObjectSourceColumnEO.getDoSrcColumnId() == 0) {
					dataObjectSourceColumnEO = dataObjectSourceDefinitionDAO
							.saveDataObjectSourceColumns(session,
									dataObjectSourceColumnEO);
				} else {
					dataObjectSourceColumnEO = dataObjectSourceDefinitionDAO
							.updateDataObjectSourceColumns(session,
									dataObjectSourceColumnEO);
				}
				dataObjectColumnVO.setDoSrcColumnId(dataObjectSourceColumnEO
						.getDoSrcColumnId());
				dataObjectColumnVOList.add(dataObjectColumnVO);
			}
			// All unticked DO columns are removed in one DAO call, using the comma list of ids
			// matched against DO_COLUMN_ID.
			if (deletedColumns != null && !deletedColumns.equals("")) {
				dataObjectSourceDefinitionDAO.deleteColumns(session,
						deletedColumns, "XTR_DO_COLUMNS", "DO_COLUMN_ID");
			}
			// In INCREMENTAL mode, the data object gets an XTR_DO_LAST_SYNCED_TIME column when it
			// uses a separate data mart, or when a QUERY source runs on a connection that is its
			// own data mart. The column is added only if the DAO does not already find it for this
			// data object.
			if ((dataMartId != appConnectionId
					&& dataSyncMode.equals("INCREMENTAL"))
					|| ((dataMartId == appConnectionId)
							&& (objectType != null) && (!objectType.equals("")) && (objectType
								.equals("QUERY")))
							&& dataSyncMode.equals("INCREMENTAL")) {
				isColumnAvaliable = isColumnAvaliable(session, dataObjectId,
						"XTR_DO_LAST_SYNCED_TIME");
				if (!isColumnAvaliable) {
					addLastSyncedTimeColumnInList(session, dataObjectId,
							loggedInUserId, organizationId);
				}
			}
			// The definition now carries every processed column, ticked or not, with source ids
			// filled in. Only the kept columns are sorted by native name for the DO column cache.
			dataObjectSourceDefinitionVO
					.setDataObjectColumnList(dataObjectColumnVOList);
			Collections.sort(dataObjectAddedToColumnVOList,
					DataObjectColumnVO.compareNativeColumnName);
			// The old primary key list is kept as the previous one only when it is non-empty, so
			// an empty old value never overwrites an earlier previous name.
			previousPrimaryColumnName = dataObjectVO.getPrimaryColumnName();
			if (previousPrimaryColumnName != null
					&& !previousPrimaryColumnName.equals("")) {
				dataObjectVO
						.setPreviousPrimaryColumnName(previousPrimaryColumnName);
			}
			dataObjectVO.setPrimaryColumnName(currentPrimaryColumnName);
			dataObjectVO.setCdcColumnName(currentCDCColumnName);
			dataObjectVO.setExtractCdcColumnName(cdcExtractColumnName);
			// The data mart table is altered before the change maps on the VO are cleared below,
			// because modifyTableColumns reads the column-length map from this VO.
			modifyTableColumns(dataObjectVO, objectType,
					dataObjectSourceDefinitionVO, organizationId, session,
					dataObjectConstraintMap, dataMartId);
			dataObjectColumn.removeDataObjectSourceColumn(session,
					dataObjectColumnVOList, loggedInUserId, organizationId);
			dataObjectSourceDefinitionVO.setObjectTypeChangeFlag(false);
			dataObjectVO.setHaveToAddDataObjectColumnVOMap(null);
			dataObjectVO.setColumnNameWithDataLengthMap(null);
			dataObjectVO.setRemovableDataObjectColumnVOMap(null);
			// Both the stored row and the cached VO are marked uncompiled. IsColumnAvailable "Y"
			// records that columns have now been saved.
			dataObjectDAO.updateDataObjectCompilationStatus(session,
					dataObjectId, "N", null);
			dataObjectVO.setLastModifiedOn(new AppTimestamp(DateUtilities
					.getCurrentTimeAsUTC()));
			dataObjectVO.setIsCompiled("N");
			dataObjectVO.setIsColumnAvailable("Y");
			// All four caches are refreshed together, so the data object, definition, source
			// columns and DO columns agree with what was written in this session.
			putDataObjectVO(loggedInUserId, dataObjectVO, organizationId);
			putDataObjectSourceDefintion(loggedInUserId,
					dataObjectSourceDefinitionVO, organizationId);
			putDataObjectSourceColumnList(loggedInUserId,
					dataObjectColumnVOList, organizationId);
			putDataObjectColumnList(loggedInUserId, dataObjectAddedToColumnVOList,
					organizationId);
			// saveDataObject runs last, after the caches hold the new state.
			saveDataObject(session, dataObjectId, loggedInUserId,
					organizationId);
			isSaved = true;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"saveDataObjectSourceColumns", exception.getMessage(),
					exception);
		}
		return isSaved;
	}

	/**
	 * This method is used to save ,connection Id, dataMartId,
	 * dataObjectId,organizationId,loggedUserId,objectType, dataObjectColumnVO,
	 * dataObjectColumnEO,session
	 * 
	 * @param appConnectionId
	 *            ,dataMartId,dataObjectId,organizationId,loggedUserId,objectType
	 *            , dataObjectColumnVO,dataObjectColumnEO,session
	 * @returns DataObjectColumnVO
	 * @throws AppException
	 */
	private DataObjectColumnVO saveDOColumn(int connectionId, int dataMartId,
			int dataObjectId, int orgId, int userId, String objectType,
			DataObjectColumnVO dataObjectColumnVO,
			DataObjectColumnEO dataObjectColumnEO, Session session)
			throws AppException {
		boolean isTableViewSynonymType = false;
		boolean isQueryType = false;
		boolean isSameDataMart = false;
		DataObjectColumn dataObjectColumn = null;
		try {
			dataObjectColumn = new DataObjectColumn();
			isTableViewSynonymType = objectType != null && (objectType
					.equals("TABLE") || objectType.equals("VIEW") || objectType
					.equals("SYNONYM"));
			isQueryType = objectType != null && (objectType.equals("QUERY"));
			isSameDataMart = connectionId == dataMartId;
			// An extract column name is generated only for a new column (id 0) while the cached DO
			// column list is empty. It is never generated for a table, view or synonym on a
			// connection that is its own data mart. For example, a new QUERY column on a fresh
			// data object gets one, but a new TABLE column whose connection id equals the data
			// mart id does not.
			if (isQueryType || !isSameDataMart || !isTableViewSynonymType) {
				if ((dataObjectColumnVO.getDoColumnId() == 0)
						&& (getDataObjectColumnList(userId, orgId).size() == 0)) {
					dataObjectColumn.generateExtractColumnName(
							dataObjectColumnVO, dataObjectId, orgId);
				}
			}
			// Every column passed in is saved here, whether or not a name was generated.
			populateAndSaveColumns(dataObjectColumnVO, dataObjectColumnEO,
					session);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "saveDOColumn",
					exception.getMessage(), exception);
		}
		return dataObjectColumnVO;
	}

	/**
	 * This method is used to check the available columns,
	 * session,dataObjectId, nativeColumnName
	 * 
	 * @throws Exception
	 */
	private boolean isColumnAvaliable(Session session, int dataObjectId,
			String nativeColumnName) throws Exception {
		DataObjectDAO dataObjectDAO = null;
		boolean isColumnAvaliable = false;
		try {
			dataObjectDAO = new DataObjectDAO();
			// The lookup uses the DAO's last-synced-time check in the caller's session, with the
			// given column name and data object id.
			isColumnAvaliable = dataObjectDAO.isLastSyncedTimeColumnAvaliable(
					session, dataObjectId, nativeColumnName);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "isColumnAvaliable",
					exception.getMessage(), exception);
		}
		return isColumnAvaliable;
	}

	/**
	 * This method is used to modify table columns, data
	 * object VO,object type,dataobject source definition VO,organization
	 * id,session, dataObjectConstraintMap, data mart id
	 * 
	 * @throws AppException
	 * @throws BusinessException
	 */
	private void modifyTableColumns(DataObjectVO dataObjectVO,
			String objectType,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			int organizationId, Session session,
			Map<String, String[]> dataObjectConstraintMap, int dataMartId)
			throws AppException, BusinessException {
		boolean isTableAlreadyCreated = false;
		boolean isAlterDataLengthMapAvailable = false;
		String isAttachedInDataExtract = "N";
		String endPointName = "";
		DataObjectColumn dataObjectColumn = null;
		DataExtractColumn dataExtractColumn = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		Connection dataMartConnection = null;
		AppConnectionContract appConnectionContract = null;
		boolean isSuccess = false;
		DataObjectColumnValidation dataObjectColumnValidation = null;
		DatabaseMetaData databaseMetaData = null;
		try {
			dataObjectColumnValidation = new DataObjectColumnValidation();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// The contract is chosen from the data object's own connection but connects to the
			// data mart id, so every change in this method goes to the data mart database.
			appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(
							dataObjectVO.getAppConnectionId(), organizationId);
			dataMartConnection = (Connection) appConnectionContract
					.establishConnection(dataMartId, organizationId);
			// The upper-cased database product name from the JDBC metadata is passed as the
			// endpoint name to the DAO and alter helpers.
			databaseMetaData = dataMartConnection.getMetaData();
			endPointName = databaseMetaData.getDatabaseProductName()
					.toUpperCase();
			// Auto-commit is turned off, so all alterations below commit or roll back together in
			// the finally block.
			dataMartConnection.setAutoCommit(false);
			isTableAlreadyCreated = dataObjectSourceDefinitionDAO
					.isTableAvailable(dataObjectVO.getDynamicTableName(),
							dataMartConnection, endPointName);
			// Columns are altered only when the dynamic table already exists, the definition's
			// type-change flag is false, and either the data mart is separate or the source is a
			// QUERY. A TABLE source on a connection that is its own data mart leaves the table as
			// it is.
			if ((dataObjectVO.getAppConnectionId() != dataMartId || objectType
					.equals("QUERY"))
					&& !dataObjectSourceDefinitionVO.getObjectTypeChangeFlag()
					&& isTableAlreadyCreated) {
				dataObjectColumn = new DataObjectColumn();
				dataObjectColumn.alterTableColumns(dataMartConnection,
						dataObjectVO, dataMartId, endPointName, objectType,
						dataObjectConstraintMap);
				// Column lengths in the data extract are changed only when the data object is
				// attached to one and the VO carries a non-empty column-length map.
				isAttachedInDataExtract = dataObjectColumnValidation
						.isAttachedInDataExtract(session,
								dataObjectVO.getDataObjectId());
				if (isAttachedInDataExtract != null
						&& !isAttachedInDataExtract.equals("")
						&& isAttachedInDataExtract.equals("Y")) {
					dataExtractColumn = new DataExtractColumn();
					isAlterDataLengthMapAvailable = (dataObjectVO
							.getColumnNameWithDataLengthMap() != null)
							&& (dataObjectVO.getColumnNameWithDataLengthMap()
									.size() > 0);
					if (isAlterDataLengthMapAvailable) {
						dataExtractColumn.alterTableColumnLength(
								dataMartConnection, endPointName, dataObjectVO,
								session);
					}
				}
			}
			// Reached only when every step above succeeded. The finally block commits on true and
			// rolls back on false.
			isSuccess = true;
		} catch (BusinessException businessException) {
			isSuccess = false;
			throw businessException;
		} catch (AppException appException) {
			isSuccess = false;
			throw appException;
		} catch (Exception exception) {
			isSuccess = false;
			throw new AppException(getClass().getName(), "modifyTableColumns",
					exception.getMessage(), exception);
		} finally {
			try {
				if (dataMartConnection != null) {
					if (!isSuccess) {
						dataMartConnection.rollback();
					} else if (isSuccess) {
						dataMartConnection.commit();
					}
					// Auto-commit is restored before the connection closes. A failure in this
					// block surfaces as an AppException and, by Java's finally rules, replaces any
					// exception already being thrown.
					dataMartConnection.setAutoCommit(true);
					dataMartConnection.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"modifyTableColumns", exception.getMessage(), exception);
			}
		}
	}

	/**
	 * This method is used to populate and save column, data object column
	 * VO,data object column EO,session
	 * 
	 * @param DataObjectColumnVO
	 * @param DataObjectColumnEO
	 * @param session
	 * @returns DataObjectColumnVO
	 * @throws AppException
	 */
	private DataObjectColumnVO populateAndSaveColumns(
			DataObjectColumnVO dataObjectColumnVO,
			DataObjectColumnEO dataObjectColumnEO, Session session)
			throws AppException {
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		int doColumnId = 0;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataObjectColumnEO = (DataObjectColumnEO) new SpringBeanUtils()
					.populateVOToEO(dataObjectColumnVO, dataObjectColumnEO);
			// Id 0 means a new row to insert, and any other id updates the existing row. Both DAO
			// calls return the row id, which is set after the entity is copied back, so the
			// returned id takes precedence over the entity's value.
			if (dataObjectColumnVO.getDoColumnId() == 0) {
				doColumnId = dataObjectSourceDefinitionDAO
						.saveDataObjectColumns(session, dataObjectColumnEO);
			} else {
				doColumnId = dataObjectSourceDefinitionDAO
						.updateDataObjectColumns(session, dataObjectColumnEO);
			}
			dataObjectColumnVO = (DataObjectColumnVO) new SpringBeanUtils()
					.populateEOToVO(dataObjectColumnEO, dataObjectColumnVO);
			dataObjectColumnVO.setDoColumnId(doColumnId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"populateAndSaveColumns", exception.getMessage(),
					exception);
		}
		return dataObjectColumnVO;
	}

	/**
	 * This method is used to reset data object VO
	 * 
	 * @param DataObjectVO
	 * @returns DataObjectVO
	 * @throws AppException
	 */
	public DataObjectVO resetDataObjectVO(DataObjectVO dataObjectVO)
			throws AppException {
		try {
			// Sync status returns to "Open", with zero counts and no CDC, primary or maximum CDC
			// values.
			dataObjectVO.setDataSyncStatus("Open");
			dataObjectVO.setNumberOfLastSyncedRecords(0);
			dataObjectVO.setNumberOfRecords(0);
			dataObjectVO.setCdcColumnName(null);
			dataObjectVO.setExtractCdcColumnName(null);
			dataObjectVO.setPrimaryColumnName(null);
			dataObjectVO.setPreviousPrimaryColumnName(null);
			// The five query strings below exist only on DataObjectRDBMSQueryVO. Any other VO
			// fails the cast after the common fields are already reset, and the ClassCastException
			// is wrapped in an AppException.
			dataObjectVO.setMaxCDCColumnValue(null);
			((DataObjectRDBMSQueryVO)dataObjectVO).setFullRefreshSelectQuery("");
			((DataObjectRDBMSQueryVO)dataObjectVO).setFullRefreshInsertQuery("");
			((DataObjectRDBMSQueryVO)dataObjectVO).setIncrementalSelectQuery("");
			((DataObjectRDBMSQueryVO)dataObjectVO).setIncrementalInsertQuery("");
			((DataObjectRDBMSQueryVO)dataObjectVO).setSourceTableInsertQuery("");
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "resetDataObjectVO",
					exception.getMessage(), exception);
		}
		return dataObjectVO;
	}

	/**
	 * This method is used to setting the audit information of column, data
	 * object column VO,user id
	 * 
	 * @param DataObjectColumnVO
	 * @param int userId
	 * @returns DataObjectColumnVO
	 * @throws AppException
	 */
	private DataObjectColumnVO setColumnAuditInfo(
			DataObjectColumnVO dataObjectColumnVO, int userId)
			throws AppException {
		try {
			// Created and modified fields both receive this user and the current UTC time on every
			// call.
			dataObjectColumnVO.setCreatedBy(userId);
			dataObjectColumnVO.setCreatedOn(new AppTimestamp(DateUtilities
					.getCurrentTimeAsUTC()));
			dataObjectColumnVO.setLastModifiedBy(userId);
			dataObjectColumnVO.setLastModifiedOn(new AppTimestamp(DateUtilities
					.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"setColumnAuditInfo", exception.getMessage(), exception);
		}
		return dataObjectColumnVO;
	}

	/**
	 * This method is used to delete the all the references of Data Object Id,
	 * appConnectionId,objectType, objectType change , loggedInUserId,
	 * organizationId
	 * 
	 * @param Session
	 *            ,dataObjectId,appConnectionId,objectType,
	 *            existingObjectType,loggedInUserId,organizationId
	 * @throws AppException
	 */
	public void deleteAllReferences(Session session, int dataObjectId,
			int appConnectionId, String objectType, String existingObjectType,
			int loggedInUserId, int organizationId) throws AppException {
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Rows are removed in a fixed order: DO columns, source columns and column references
			// first; then filter conditions before the XTR_DO_FILTERS rows; then composite details
			// before the XTR_DO_COMPOSITE_REFERENCES rows; and executions last.
			dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session,
					dataObjectId, "XTR_DO_COLUMNS");
			dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session,
					dataObjectId, "XTR_DO_SRC_COLUMNS");
			dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session,
					dataObjectId, "XTR_DO_COLUMN_REFERENCES");
			dataObjectSourceDefinitionDAO.deleteDoFilterConditions(session,
					dataObjectId);
			dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session,
					dataObjectId, "XTR_DO_FILTERS");
			dataObjectSourceDefinitionDAO.deleteDoCompositeReferences(session,
					dataObjectId);
			dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session,
					dataObjectId, "XTR_DO_COMPOSITE_REFERENCES");
			dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session,
					dataObjectId, "XTR_DO_EXECUTIONS");
			// Resets the last sync details to zero counts and null values.
			dataObjectExecutorDAO.updateLastSyncDetail(session, dataObjectId,
					0, 0, null, null, null, null, null);
			// In "DEFINITION" mode, staging tables are dropped only under the data mart and QUERY
			// rules in dropIfStagingTableExists, whereas "PORTATION" always drops them.
			dropIfStagingTableExists(dataObjectId, appConnectionId, objectType,
					existingObjectType, organizationId, "DEFINITION");
			// Each cache is replaced by an empty list or a blank filter, so the user's working
			// copy matches the cleared tables.
			putDataObjectSourceColumnList(loggedInUserId,
					new ArrayList<>(), organizationId);
			putDataObjectColumnList(loggedInUserId,
					new ArrayList<>(), organizationId);
			putDataObjectColumnReferenceList(loggedInUserId,
					new ArrayList<>(),
					organizationId);
			putDataObjectFilter(loggedInUserId, new DataObjectFilterVO(),
					organizationId);
			putDataObjectCompositeReferenceVOList(loggedInUserId,
					new ArrayList<>(),
					organizationId);
			// Runs in the caller's session after the caches are cleared. Committing is left to
			// whoever owns the session.
			saveDataObject(session, dataObjectId, loggedInUserId,
					organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteAllReferences",
					exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to delete the staging table if available, Data Object
	 * Id, appConnectionId,objectType, objectType change, organizationId
	 * 
	 * @param dataObjectId
	 *            ,appConnectionId,objectType,existingObjectType,organizationId
	 * @throws AppException
	 */
	public void dropIfStagingTableExists(int dataObjectId, int appConnectionId,
			String objectType, String existingObjectType, int organizationId,
			String definition) throws AppException {
		boolean isTableAvailable = false;
		boolean isDataMartAvailable = false;
		int dataMartId = 0;
		String endPointName = "";
		String sourceTableName = "";
		String dynamicTableName = "";
		Connection dataMartConnection = null;
		AppConnectionDAO appConnectionDAO = null;
		AppConnectionContract appConnectionContract = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			appConnectionDAO = new AppConnectionDAO();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(appConnectionId, organizationId);
			dataMartId = appConnectionContract.fetchDataMart(appConnectionId,
					organizationId);
			// A separate data mart exists only when its id is non-zero and differs from the
			// connection id.
			isDataMartAvailable = dataMartId != 0
					&& dataMartId != appConnectionId;
			// Both table names are built from the connection id and data object id. Connection 12
			// and data object 34 give DO_12_34 and DO_SRC_12_34.
			dynamicTableName = new StringBuilder("DO_").append(appConnectionId)
					.append("_").append(dataObjectId).toString();
			sourceTableName = new StringBuilder("DO_SRC_")
					.append(appConnectionId).append("_").append(dataObjectId)
					.toString();
			// Tables are dropped for a "PORTATION" call, a separate data mart, a current QUERY
			// type, or an earlier QUERY type when there is no separate data mart. By Java
			// precedence, the last two tests bind together. objectType must be non-null whenever
			// the first two tests are false.
			if (definition.equals("PORTATION")
					|| isDataMartAvailable
					|| (objectType.equals("QUERY"))
					|| ((existingObjectType != null)
							&& (!existingObjectType.equals("")) && (existingObjectType
								.equals("QUERY")))
							&& (!isDataMartAvailable)) {
				// The endpoint name here comes from the stored connection record, not from the
				// JDBC metadata as in modifyTableColumns.
				endPointName = appConnectionDAO.fetchEndpointName(dataMartId,
						organizationId);
				dataMartConnection = (Connection) appConnectionContract
						.establishConnection(dataMartId, organizationId);
				// Both drops commit together in one commit. When the condition above fails, no
				// connection is opened at all.
				dataMartConnection.setAutoCommit(false);
				isTableAvailable = dataObjectSourceDefinitionDAO
						.isTableAvailable(dynamicTableName,
								dataMartConnection, endPointName);
				if (isTableAvailable) {
					dataObjectSourceDefinitionDAO.dropStagingTable(
							dataMartConnection, dynamicTableName);
				}
				isTableAvailable = dataObjectSourceDefinitionDAO
						.isTableAvailable(sourceTableName, dataMartConnection,
								endPointName);
				if (isTableAvailable) {
					dataObjectSourceDefinitionDAO.dropStagingTable(
							dataMartConnection, sourceTableName);
				}
				dataMartConnection.commit();
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"dropIfStagingTableExists", exception.getMessage(),
					exception);
		} finally {
			try {
				if (dataMartConnection != null) {
					// Auto-commit is restored before DatabaseUtilities closes the connection. A
					// failure in this block replaces any exception already being thrown.
					dataMartConnection.setAutoCommit(true);
					DatabaseUtilities.close(dataMartConnection, null, null);
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"dropIfStagingTableExists", exception.getMessage(),
						exception);
			}
		}
	}

	/**
	 * This method is used to compare the CDC column name, previous CDC column
	 * name,current CDC column name, data object id
	 * 
	 * @param Session
	 *            ,previousCDCColumnName,currentCDCColumnName,dataObjectId
	 * @throws AppException
	 */
	public void compareCDCColumnNameAndDeleteExecutionDetail(Session session,
			String previousCDCColumnName, String currentCDCColumnName,
			int dataObjectId) throws AppException {
		boolean isPreviousCDCColumnNameAvailable = false;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			isPreviousCDCColumnNameAvailable = previousCDCColumnName != null
					&& !previousCDCColumnName.equals("");
			// Execution details are deleted only when a previous CDC column existed and differs,
			// ignoring case, from the current one. "UPDATED_AT" to "updated_at" keeps them, while
			// "UPDATED_AT" to "MODIFIED_AT", or to null, deletes them.
			if (isPreviousCDCColumnNameAvailable
					&& !previousCDCColumnName
							.equalsIgnoreCase(currentCDCColumnName)) {
				dataObjectSourceDefinitionDAO.deleteExecutionDetail(session,
						dataObjectId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"compareCDCColumnNameAndDeleteExecutionDetail",
					exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to validate the CDC column, data object column
	 * list,data sync mode,cdc count column, object type
	 * 
	 * @param DataObjectColumnVO
	 *            ,dataSyncMode,cdcCountcolumn,objectType
	 * @returns boolean
	 * @throws AppException
	 * @throws BusinessException
	 */
	public boolean validateCDCColumn(
			List<DataObjectColumnVO> dataObjectColumnList, String dataSyncMode,
			int cdcColumnCount, String objectType) throws AppException,
			BusinessException {
		boolean isListAvailable = false;
		boolean isCDCAvailable = false;
		boolean isIncremetalCDCColumnAvailble = false;
		boolean isBusinessExceptionAvailable = false;
		String isCDCColumn = "";
		MessageVO messageVO = null;
		String dataType = null;
		int cdcColumnLoopCount = 0;
		List<MessageVO> messageVOList = null;
		try {
			messageVOList = new ArrayList<>();
			// Only INCREMENTAL mode with a non-empty column list is checked. Every other case
			// returns true without looking at the columns, and a null sync mode ends in an
			// AppException.
			if ((dataSyncMode.equals("INCREMENTAL"))) {
				isListAvailable = dataObjectColumnList != null
						&& dataObjectColumnList.size() > 0;
				if (isListAvailable) {
					BusinessException businessException = null;
					// For example, take columns NAME (String), CREATED (Timestamp, unflagged) and
					// UPDATED (Timestamp, "Y") with cdcColumnCount 2. NAME sets the flag true;
					// CREATED counts 1 and sets it false; UPDATED counts 2 and is flagged, so the
					// loop breaks with true and no error.
					for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnList) {
						isCDCColumn = dataObjectColumnVO
								.getIsCDCSourceColumn();
						dataType = dataObjectColumnVO.getDataType();
						// A column whose Java type is neither java.sql.Timestamp nor java.sql.Date
						// sets the flag true and is skipped without being counted. A null data
						// type ends in an AppException.
						if (!(dataType.equals("java.sql.Timestamp") || dataType
								.equals("java.sql.Date"))) {
							isCDCAvailable = true;
							continue;
						}
						// Date and timestamp columns are counted. The first one flagged "Y" ends
						// the loop with success. An unflagged one sets the flag false, and the
						// loop stops once the count reaches cdcColumnCount.
						cdcColumnLoopCount++;
						isIncremetalCDCColumnAvailble = isCDCColumn != null
								&& (!isCDCColumn.equals(""))
								&& (isCDCColumn.equals("Y"));
						if (isIncremetalCDCColumnAvailble) {
							isCDCAvailable = true;
							break;
						} else {
							isCDCAvailable = false;
							if (cdcColumnLoopCount == cdcColumnCount) {
								break;
							}
						}
					}
					businessException = new BusinessException();
					// Having no date or timestamp column at all, or ending with a false flag, each
					// add an APP4_0011 error. Either case makes the method throw, with
					// key.message.Failed as the main message.
					if (cdcColumnLoopCount == 0) {
						messageVO = new MessageVO();
						messageVO.setCode("APP4_0011");
						messageVO.setType(MessageType.ERROR);
						messageVOList.add(messageVO);
					}
					if (!isCDCAvailable) {
						messageVO = new MessageVO();
						messageVO.setCode("APP4_0011");
						messageVO.setType(MessageType.ERROR);
						messageVOList.add(messageVO);
					}
					businessException.setMessageVOList(messageVOList);
					isBusinessExceptionAvailable = businessException
							.getMessageVOList() != null
							&& businessException.getMessageVOList().size() > 0;
					if (isBusinessExceptionAvailable) {
						messageVO = new MessageVO();
						messageVO.setMessage("key.message.Failed");
						messageVO.setType(MessageType.ERROR);
						businessException.setMessageVO(messageVO);
						throw businessException;
					}
					// Returns true on every path that does not throw.
					return true;
				}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "validateCDCColumn",
					exception.getMessage(), exception);
		}
		return true;
	}

	/**
	 * This method is used to set the audit information of data object source
	 * definition VO, data object source definition
	 * 
	 * @param DataObjectSourceDefinitionVO
	 * @return DataObjectSourceDefinitionVO
	 * @throws AppException
	 */
	private DataObjectSourceDefinitionVO setSourceDefinitionAuditInfo(
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO)
			throws AppException {
		try {
			// The logged user becomes both creator and last modifier at the current UTC time, and
			// the same VO object is returned.
			dataObjectSourceDefinitionVO
					.setCreatedBy(dataObjectSourceDefinitionVO
							.getLoggedUserId());
			dataObjectSourceDefinitionVO.setCreatedOn(new AppTimestamp(
					DateUtilities.getCurrentTimeAsUTC()));
			dataObjectSourceDefinitionVO
					.setLastModifiedBy(dataObjectSourceDefinitionVO
							.getLoggedUserId());
			dataObjectSourceDefinitionVO.setLastModifiedOn(new AppTimestamp(
					DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"setSourceDefinitionAuditInfo", exception.getMessage(),
					exception);
		}
		return dataObjectSourceDefinitionVO;
	}

	/**
	 * This method is used to get details available in Table or query view.
	 * 
	 * @return DataObjectSourceDefinitionVO
	 * @throws AppException
	 * @throws BusinessException
	 */
	public DataObjectSourceDefinitionVO getTableOrQueryDetails(
			int appConnectionId,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			int loggedUserId, int organizationId) throws AppException,
			BusinessException {
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		String objectTypeValue = null;
		String query = null;
		List<DataObjectColumnVO> dataObjectColumnCacheVOList = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		DataObjectColumn dataObjectColumn = null;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			objectTypeValue = dataObjectSourceDefinitionVO.getObjectTypeValue();
			query = dataObjectSourceDefinitionVO.getQuery();
			// A QUERY source is described by running its query text against the connection and
			// schema, then passing the result with the cached source columns to
			// compareAndMergeDataObjectColumnList, whose result is kept. Tables, views and
			// synonyms are read by name, type and schema.
			if (dataObjectSourceDefinitionVO.getObjectType()
					.equals("QUERY")) {
				dataObjectColumn = new DataObjectColumn();
				dataObjectColumnVOList = dataObjectSourceDefinitionDAO
						.getQueryDetails(query, appConnectionId,
								dataObjectSourceDefinitionVO.getSchemaName(),
								loggedUserId, organizationId);
				dataObjectColumnCacheVOList = (List<DataObjectColumnVO>) getDataObjectSourceColumnList(
						loggedUserId, organizationId);
				dataObjectColumnVOList = dataObjectColumn
						.compareAndMergeDataObjectColumnList(
								dataObjectColumnVOList, loggedUserId,
								organizationId, dataObjectColumnCacheVOList);
			} else {
				dataObjectColumnVOList = dataObjectSourceDefinitionDAO
						.getTableDetails(
								objectTypeValue,
								appConnectionId,
								dataObjectSourceDefinitionVO.getObjectType(),
								dataObjectSourceDefinitionVO.getSchemaName(),
								organizationId);
			}
			// Either list is sorted by native column name before being set on the VO that is
			// returned.
			Collections.sort(dataObjectColumnVOList,
					DataObjectColumnVO.compareNativeColumnName);
			dataObjectSourceDefinitionVO
					.setDataObjectColumnList(dataObjectColumnVOList);
			return dataObjectSourceDefinitionVO;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getTableOrQueryDetails",
					exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to get value of source definition
	 * 
	 * @param dataObjectId
	 *            ,appConnectionId,loggedUserId,organizationId
	 * @return DataObjectSourceDefinitionVO
	 * @throws AppException
	 */
	public DataObjectSourceDefinitionVO sourceDefinitionFetch(
			int dataObjectId, int appConnectionId, int loggedUserId,
			int organizationId) throws AppException {
		boolean isObjectTypeAvailable = false;
		int dataMartId = 0;
		String objectType = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		AppConnectionContract appConnectionContract = null;
		try {
			appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(appConnectionId, organizationId);
			// Reads the cached definition and cached source columns, not the database.
			dataObjectSourceDefinitionVO = getDataObjectSourceDefinitionVO(loggedUserId, organizationId);
			dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectSourceColumnList(
					loggedUserId, organizationId);
			Collections.sort(dataObjectColumnVOList,
					DataObjectColumnVO.compareNativeColumnName);
			dataObjectSourceDefinitionVO
					.setDataObjectColumnList(dataObjectColumnVOList);
			if (dataObjectSourceDefinitionVO != null) {
				objectType = dataObjectSourceDefinitionVO.getObjectType();
				isObjectTypeAvailable = objectType != null
						&& (!objectType.equals(""));
				// A QUERY type selects the QUERY option. Any other type selects
				// TABLE/VIEW/SYNONYM, and an empty or null type is first set to TABLE.
				if (isObjectTypeAvailable && objectType.equals("QUERY")) {
					dataObjectSourceDefinitionVO.setObjectTypeOption("QUERY");
				} else {
					if (!isObjectTypeAvailable) {
						dataObjectSourceDefinitionVO.setObjectType("TABLE");
					}
					dataObjectSourceDefinitionVO
							.setObjectTypeOption("TABLE/VIEW/SYNONYM");
				}
			}
			dataMartId = appConnectionContract.fetchDataMart(appConnectionId,organizationId);
			// The data mart flag is set only for a non-zero data mart id that differs from the
			// connection id.
			if ((dataMartId != appConnectionId) && (dataMartId != 0)) {
				dataObjectSourceDefinitionVO.setDataMartAvailable(true);
			} else {
				dataObjectSourceDefinitionVO.setDataMartAvailable(false);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "sourceDefinitionFetch",
					exception.getMessage(), exception);
		}
		return dataObjectSourceDefinitionVO;
	}

	/**
	 * This method is used to get the values of DataObjectSourceDefinitionVO and
	 * DataObjectColumnVO
	 * 
	 * @param loggedInUserId
	 * @param organizationId
	 * @return dataObjectSourceDefinitionVO
	 * @throws AppException
	 * 
	 */
	public DataObjectSourceDefinitionVO fetchDataObjectSourceDefinitionVO(
			int loggedInUserId, int organizationId) throws AppException {
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		try {
			dataObjectSourceDefinitionVO = getDataObjectSourceDefinitionVO(loggedInUserId, organizationId);
			// Unlike sourceDefinitionFetch, the list attached here is the cached DO column list,
			// not the source column list.
			dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectColumnList(loggedInUserId,organizationId);
			Collections.sort(dataObjectColumnVOList,DataObjectColumnVO.compareNativeColumnName);
			dataObjectSourceDefinitionVO.setDataObjectColumnList(dataObjectColumnVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),"fetchDataObjectSourceDefinitionVO", exception.getMessage(), exception);
		}
		return dataObjectSourceDefinitionVO;
	}

	/**
	 * This method is used to check whether the column is mapped, using do
	 * column id, display name, data object id, organizationId
	 * 
	 * @throws AppException
	 * @throws BusinessException
	 */
	public boolean isDOColumnAvailable(int doColumnId, String displayName,
			int dataObjectId, int organizationId) throws AppException,
			BusinessException {
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		boolean isDOColumnMapped = false;
		boolean isColumnAvailableinFilterCompositeUserInputFilter = false;
		String extractName = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		List<MessageVO> messageVOList1 = null;
		Connection connection = null;
		try {
			// One organization connection serves all three DAO checks and is closed in the finally
			// block on every path.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			messageVOList = new ArrayList<MessageVO>();
			messageVOList1 = new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			businessException = new BusinessException();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			isDOColumnMapped = dataObjectSourceDefinitionDAO
					.isColumnMappedWithDataExtract(doColumnId, connection);
			isColumnAvailableinFilterCompositeUserInputFilter = dataObjectSourceDefinitionDAO
					.isColumnAvailable(doColumnId,dataObjectId,connection);
			// Four outcomes are possible. A column mapped to an extract and used in a filter
			// throws APP4_0042 with an APP4_0039 detail. A column that is only mapped throws
			// APP4_0038 with that same detail. A column only used in a filter throws APP4_0041. A
			// column that is neither returns normally. The APP4_0039 detail carries the extract
			// name and the display name as its two arguments.
			if (isDOColumnMapped
					&& isColumnAvailableinFilterCompositeUserInputFilter) {
				extractName = dataObjectSourceDefinitionDAO
						.fetchExtractName(doColumnId, connection);
				businessException = new BusinessException();
				messageVO.setArg1(extractName);
				messageVO.setCode("APP4_0039");
				messageVO.setArg2(displayName);
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			} 
			if (isDOColumnMapped&& !isColumnAvailableinFilterCompositeUserInputFilter) {
				extractName = dataObjectSourceDefinitionDAO
						.fetchExtractName(doColumnId, connection);
				businessException = new BusinessException();
				messageVO.setArg1(extractName);
				messageVO.setCode("APP4_0039");
				messageVO.setArg2(displayName);
				messageVO.setType(MessageType.ERROR);
				messageVOList1.add(messageVO);
			}
			else if (isColumnAvailableinFilterCompositeUserInputFilter&& !isDOColumnMapped) {
				messageVO = new MessageVO();
				businessException = new BusinessException();
				messageVO.setCode("APP4_0041");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0042");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			if (messageVOList1 != null && messageVOList1.size() > 0) {
				businessException.setMessageVOList(messageVOList1);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0038");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "isDOColumnAvailable",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {throw new AppException(getClass().getName(), "isDOColumnAvailable",exception.getMessage(), exception);}
		}
		// Every mapped case has already thrown, so this returns false.
		return isDOColumnMapped;
	}

	/**
	 * This method is used to fetch the mapped columns in data extract using
	 * columns, data object id, organizationId
	 * 
	 * @param dataObjectId
	 *            ,storedColumns,organizationId
	 * @return isDOColumnMapped
	 * @throws AppException
	 */
	public boolean fetchColumns(int dataObjectId, String[] storedColumns,
			int organizationId) throws AppException, BusinessException {
		boolean isDOColumnMapped = false;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		List<MessageVO> messageVOList1 = null;
		Session session = null;
		StringBuffer stringBuffer = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			messageVOList = new ArrayList<MessageVO>();
			messageVOList1 = new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// The DAO returns text describing where the data object's columns are mapped. Null or
			// empty text counts as no mapping.
			stringBuffer = dataObjectSourceDefinitionDAO.fetchMappedDetails(
					dataObjectId, session);
			// Filter use of the stored columns is checked on a separate JDBC connection that
			// isColumnsAttachedInFilter opens and closes.
			isDOColumnMapped = isColumnsAttachedInFilter(dataObjectId,storedColumns, organizationId);
			// Outcomes mirror isDOColumnAvailable. Filter use together with mapping text throws
			// APP4_0042 with an APP4_0040 detail holding the text. Mapping text alone throws
			// APP4_0038 with that detail. Filter use alone throws APP4_0041. Neither returns
			// false.
			if (isDOColumnMapped) {
				if (stringBuffer != null && !stringBuffer.toString().equals("")) {
					messageVO = new MessageVO();
					businessException = new BusinessException();
					messageVO.setCode("APP4_0040");
					messageVO.setArg1(stringBuffer.toString());
					messageVO.setType(MessageType.ERROR);
					messageVOList.add(messageVO);
				}
			}
			if (!isDOColumnMapped) {
				if (stringBuffer != null && !stringBuffer.toString().equals("")) {
					messageVO = new MessageVO();
					businessException = new BusinessException();
					messageVO.setCode("APP4_0040");
					messageVO.setArg1(stringBuffer.toString());
					messageVO.setType(MessageType.ERROR);
					messageVOList1.add(messageVO);
				}
			}else if (isDOColumnMapped) {
				if (stringBuffer == null|| stringBuffer.toString().equals("")) {
					messageVO = new MessageVO();
					businessException = new BusinessException();
					messageVO.setCode("APP4_0041");
					messageVO.setType(MessageType.ERROR);
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0042");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			if (messageVOList1 != null && messageVOList1.size() > 0) {
				businessException.setMessageVOList(messageVOList1);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0038");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchColumns",
					exception.getMessage(), exception);
		} finally {
			// The session is closed on every path.
			if (session != null) {
				session.close();
			}
		}
		return isDOColumnMapped;
	}

	/**
	 * This method is used to check whether any of the stored columns is used
	 * in a filter, composite or user input filter of the data object
	 * 
	 * @param dataObjectId
	 *            ,storedColumns,organizationId
	 * @throws AppException
	 * @throws BusinessException
	 */
	private boolean isColumnsAttachedInFilter(int dataObjectId,
			String storedColumns[], int organizationId) throws AppException,
			BusinessException {
		boolean isColumnAvailableinFilterCompositeUserInputFilter = false;
		int i = 0;
		int docolumnId = 0;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		Connection connection = null;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Each entry is stripped of double quotes and parsed as a DO column id, so "\"15\""
			// becomes 15. The counter i stops DAO calls after the first hit, but later entries are
			// still parsed, so a non-numeric entry anywhere ends in an AppException. An empty
			// array gives false.
			for (int j = 0; j < storedColumns.length; j++) {
				docolumnId = Integer.parseInt(String.valueOf(storedColumns[j]
						.replaceAll("\"", "")));
				if (i == 0) {
					isColumnAvailableinFilterCompositeUserInputFilter = dataObjectSourceDefinitionDAO
							.isColumnAvailable(docolumnId, dataObjectId, connection);
					if (isColumnAvailableinFilterCompositeUserInputFilter) {
						i++;
					}
				}
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"isColumnsAttachedInFilter", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"isColumnsAttachedInFilter", exception.getMessage(),
						exception);
			}
		}
		return isColumnAvailableinFilterCompositeUserInputFilter;
	}

	/**
	 * This method is used to check whether any column that is no longer
	 * checked is used in a filter, composite or user input filter of the data
	 * object
	 * 
	 * @param dataObjectSourceDefinitionVO
	 *            ,stordeColumns
	 * @throws AppException
	 * @throws BusinessException
	 */
	private boolean isColumnsAttachedInFilterandreference(
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			String stordeColumns[]) throws AppException, BusinessException {
		boolean isColumnAvailableinFilterCompositeUserInputFilter = false;
		boolean doesCheckedTheColumnNow = false;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		Connection connection = null;
		int i = 0;
		int dataObjectId = 0;
		int docolumnId = 0;
		try {
			// The data object id and the organization for the connection both come from the
			// definition VO.
			dataObjectId = dataObjectSourceDefinitionVO.getDataObjectId();
			connection = DatabaseUtilities
					.getDBConnection(dataObjectSourceDefinitionVO.getOrgId());
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectSourceDefinitionVO
					.getDataObjectColumnList()) {
				String addToDOColumn = dataObjectColumnVO.getAddToDOColumn();
				docolumnId = dataObjectColumnVO.getDoColumnId();
				// A column counts as ticked for "Y" or "on" in any letter case. An unticked column
				// with a saved DO column id is checked for filter use, and after the first hit the
				// DAO is not called again.
				doesCheckedTheColumnNow = ((addToDOColumn != null && !addToDOColumn
						.equals("")) && (addToDOColumn.equalsIgnoreCase("Y") || addToDOColumn
						.equalsIgnoreCase("on")));
				if (!doesCheckedTheColumnNow) {
					if (docolumnId > 0) {
						if (i == 0) {
							isColumnAvailableinFilterCompositeUserInputFilter = dataObjectSourceDefinitionDAO
									.isColumnAvailable(docolumnId, dataObjectId,
											connection);
							if (isColumnAvailableinFilterCompositeUserInputFilter) {
								i++;
							}
						}
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"isColumnsAttachedInFilter", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"isColumnsAttachedInFilter", exception.getMessage(),
						exception);
			}
		}
		return isColumnAvailableinFilterCompositeUserInputFilter;
	}

	/**
	 * This method is used to check, on save, whether unchecked columns are
	 * mapped in a data extract or attached in a filter, and raises the
	 * matching business exception
	 * 
	 * @param dataObjectSourceDefinitionVO
	 *            ,selectedColumns
	 * @throws BusinessException
	 * @throws AppException
	 */
	private StringBuffer fetchColumnsOnSave(
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			String[] selectedColumns) throws AppException, BusinessException {
		StringBuffer stringBuffer = null;
		boolean isDOColumnMapped = false;
		boolean doesCheckedTheColumnNow = false;
		Map<Integer, String> columnMap = null;
		int slNo = 0;
		String displayName = null;
		String addToColumnValue = "";
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		List<MessageVO> messageVOList1 = null;
		BusinessException businessException = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			messageVOList = new ArrayList<MessageVO>();
			messageVOList1= new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			stringBuffer = new StringBuffer();
			columnMap = new HashMap<>();
			// The DAO map gives, for each DO column id, the name shown after EXTRACT in the
			// message lines.
			columnMap = dataObjectSourceDefinitionDAO.fetchmappedColumns(
					dataObjectSourceDefinitionVO.getDataObjectId(),
					dataObjectSourceDefinitionVO.getOrgId());
			isDOColumnMapped = isColumnsAttachedInFilterandreference(
					dataObjectSourceDefinitionVO, selectedColumns);
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectSourceDefinitionVO
					.getDataObjectColumnList()) {
				addToColumnValue = dataObjectColumnVO.getAddToDOColumn();
				doesCheckedTheColumnNow = ((addToColumnValue != null && !addToColumnValue
						.equals("")) && (addToColumnValue.equalsIgnoreCase("Y") || addToColumnValue
						.equalsIgnoreCase("on")));
				// Each unticked column found in the map adds one numbered line. The first line
				// reads "<br/>1.EXTRACT - ", followed by the map value, then " , COLUMN - " and
				// the column's display name.
				if (columnMap.containsKey(dataObjectColumnVO.getDoColumnId())
						&& !doesCheckedTheColumnNow) {
					displayName = columnMap.get(dataObjectColumnVO
							.getDoColumnId());
					stringBuffer.append("<br/>"
							+ (++slNo)
							+ ".EXTRACT - "
							+ displayName
							+ " , COLUMN - "
							+ dataObjectColumnVO.getDisplayName());
				}
			}
			// Outcomes match fetchColumns. Lines with filter use throw APP4_0042, lines alone
			// throw APP4_0038, and filter use alone throws APP4_0041. The method returns normally
			// only with an empty buffer.
			if(!stringBuffer.toString().equals("") && isDOColumnMapped){
				messageVO = new MessageVO();
				businessException = new BusinessException();
				messageVO.setCode("APP4_0040");
				messageVO.setArg1(stringBuffer.toString());
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			if(!stringBuffer.toString().equals("") && !isDOColumnMapped){
				messageVO = new MessageVO();
				businessException = new BusinessException();
				messageVO.setCode("APP4_0040");
				messageVO.setArg1(stringBuffer.toString());
				messageVO.setType(MessageType.ERROR);
				messageVOList1.add(messageVO);
			}
			else if(isDOColumnMapped && stringBuffer.toString().equals("")){
				messageVO = new MessageVO();
				businessException = new BusinessException();
				messageVO.setCode("APP4_0041");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0042");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			if (messageVOList1 != null && messageVOList1.size() > 0) {
				businessException.setMessageVOList(messageVOList1);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0038");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchColumnsOnSave",
					exception.getMessage(), exception);
		}
		return stringBuffer;
	}

	/**
	 * This method is used to add lastsynced time column in list
	 * 
	 * @param session
	 *            ,dataObjectId, loggedUserId, organizationId
	 * @return DataObjectColumnVO
	 * @throws AppException
	 */
	private DataObjectColumnVO addLastSyncedTimeColumnInList(Session session,
			int dataObjectId, int loggedUserId, int organizationId)
			throws AppException {
		DataObjectColumnVO dataObjectColumnVO = null;
		DataObjectColumnEO dataObjectColumnEO = null;
		DataObjectSourceDefinition dataObjectSourceDefinition = null;
		try {
			dataObjectSourceDefinition = new DataObjectSourceDefinition();
			dataObjectColumnVO = new DataObjectColumnVO();
			dataObjectColumnEO = new DataObjectColumnEO();
			// Describes a system-generated, nullable, non-primary, non-CDC TIMESTAMP column named
			// XTR_DO_LAST_SYNCED_TIME, with that same name as native, display and extract name,
			// mapped to java.sql.Timestamp with data length 24.
			dataObjectColumnVO.setAddToDOColumn("Y");
			dataObjectColumnVO.setColumnDescription("Added Internally");
			dataObjectColumnVO.setColumnMode("");
			dataObjectColumnVO.setPrecision(0);
			dataObjectColumnVO.setScale(0);
			dataObjectColumnVO.setDataLength("24");
			dataObjectColumnVO.setIsCDCSourceColumn("N");
			dataObjectColumnVO.setIsNullable("Y");
			dataObjectColumnVO.setIsPrimary("N");
			dataObjectColumnVO.setIsSelected("Y");
			dataObjectColumnVO.setNativeColumnName("XTR_DO_LAST_SYNCED_TIME");
			dataObjectColumnVO.setDisplayName("XTR_DO_LAST_SYNCED_TIME");
			dataObjectColumnVO.setNativeDataType("TIMESTAMP");
			dataObjectColumnVO.setDataObjectId(dataObjectId);
			dataObjectColumnVO.setDataType("java.sql.Timestamp");
			dataObjectColumnVO.setExtractColumnName("XTR_DO_LAST_SYNCED_TIME");
			dataObjectColumnVO.setCreatedBy(loggedUserId);
			dataObjectColumnVO.setCreatedOn(new AppTimestamp(DateUtilities
					.getCurrentTimeAsUTC()));
			dataObjectColumnVO.setLastModifiedBy(loggedUserId);
			dataObjectColumnVO.setLastModifiedOn(new AppTimestamp(DateUtilities
					.getCurrentTimeAsUTC()));
			dataObjectColumnVO.setIsSystemGenerated("Y");
			// This mode replaces the empty column mode set above.
			dataObjectColumnVO.setColumnMode("INOUT");
			// The save goes through a separate instance of this class, in the caller's session.
			// populateAndSaveColumns inserts the row when the VO's DO column id is 0.
			dataObjectColumnVO = dataObjectSourceDefinition
					.populateAndSaveColumns(dataObjectColumnVO,
							dataObjectColumnEO, session);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"addLastSyncedTimeColumnInList", exception.getMessage(),
					exception);
		}
		return dataObjectColumnVO;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public int getDataObjectDynamicTableColumnCount(DataObjectVO dataObjectVO,int orgId) throws AppException {
		return 0;
	}

	public List<EndpointDataObjectMapVO> fetchAssignedConnection(int organizationId) throws AppException {
		return null;
	}

	public List<String> getDataObjectStagingTableColumns(DataObjectVO dataObjectVO,UserProfileVO userProfileVO, String recordsTypeOptionValue)throws AppException {
		return null;
	}

	public DataObjectVO setDefaultValues(DataObjectVO dataObjectVO, int organizationId)throws AppException {
		return null;
	}

	public List<Map<String, Object>> getDataObjectTypeValueList(Object objectType,Object appConnectionId, Object endpointName) throws AppException {
		return null;
	}

	public List<DataObjectColumnReferenceVO> fetchDataObjectColumnReferenceVOList(int loggedUserId, int organizationId)throws AppException {
		return null;
	}

	public DataObjectColumnReferenceVO setColumnReferenceAuditInfo(DataObjectColumnReferenceVO dataObjectColumnReferenceVO)throws AppException {
		return null;
	}

	public List<DataObjectVO> fetchAll(int appConnectionId, int loggedUserId,int orgId) throws AppException {
		return null;
	}

	public String fetchDynamicTableName(int dataObjectId) throws AppException {
		return null;
	}

	public boolean exportFiles(String fileName, AppResultSet appResultSet,String extractType) throws AppException {
		return false;
	}

	public DataObjectVO fetchDataObject(int dataObjectId, int loggedInUserId,int orgId) throws AppException {
		return null;
	}

	public DataObjectVO fetchDataObjectVO(int loggedUserId, int orgId)throws AppException {
		return null;
	}

	public boolean doesNameAlreadyExists(String objectName,String displayName, String aliasName,
			int appConnectionId, int dataObjectId, int orgId, String sprintName)throws AppException, BusinessException {
		return false;
	}

	public List<DataObjectColumnReferenceVO> delete(DataObjectColumnReferenceVO dataObjectColumnReferenceVO,UserProfileVO userProfileVO) throws AppException, BusinessException {
		return null;
	}

	public List<DataObjectColumnReferenceVO> saveColumnReference(List<DataObjectColumnReferenceVO> dataObjectColumnReferenceList,int loggedUserId, int orgId) throws AppException, BusinessException {
		return null;
	}

	public boolean executeForExportFile(DataObjectVO dataObjectVO,int orgId, String recordsTypeOptionValue)throws AppException, BusinessException {
		return false;
	}

	public AppVO getLockCode(String objectDataGUID, int organizationId)throws AppException, BusinessException {
		return null;
	}

	public byte[] frameFileName(DataObjectVO dataObjectVO, int loopIndex,UserProfileVO userProfileVO, String recordsTypeOptionValue)throws AppException {
		return null;
	}

	public void readFileFromLocal(DataObjectVO dataObjectVO, int rowCount,
			UserProfileVO userProfileVO) throws AppException {
	}

	public byte[] getFileFromServer(String objectName, UserProfileVO userProfileVO)
			throws AppException {
		return null;
	}

}
