/*
 * Stores a data object's filter, which is a set of condition rows, and turns those rows into SQL
 * WHERE fragments. The fragments are spliced into the data object's full-refresh and incremental
 * select queries after a "##DO_FILTER##" marker. save owns the Hibernate transaction and locks the
 * data object, then saveDataObjectFilter deletes removed conditions, persists the filter, rewrites
 * or strips the select queries, marks the object for recompilation, reloads the filter and hands
 * the updated objects back through helpers inherited from DataObjectBinary. The data object itself
 * is found from the logged-in user and organization, not from an id passed in. validateQuery runs
 * a standalone SELECT built from the conditions, and getFilterQuery and addFilterQuery serve
 * callers that assemble extraction queries.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataobject.contract.DataObjectFilterContract;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectFilterDAO;
import com.evravan.appextract.dataobject.entity.DataObjectFilterEO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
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
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Relies on inherited helpers (getDataObjectVO, getDataObjectFilter, getDataObjectColumnList,
 * putDataObjectVO, putDataObjectFilter, saveDataObject), each keyed by logged-in user and
 * organization, so every method here assumes that context has already been set up for the user.
 */
public class DataObjectFilter extends DataObjectBinary implements DataObjectFilterContract {

	/**
	 * Transactional entry point: opens a session for orgId, begins a transaction, locks the data
	 * object and then runs saveDataObjectFilter inside that same session before committing.
	 * Returns the filter as reloaded from the database, not the object passed in.
	 */
	public DataObjectFilterVO save(DataObjectFilterVO dataObjectFilterVO, int appConnectionId,
			int orgId) throws AppException, BusinessException {

		int loggedUserId = 0;
		Session session = null;
		Transaction transaction = null;
		DataObjectVO dataObjectVO = null;
		ObjectDataLockingContract objectDataLockingContract = null;

		try {
			objectDataLockingContract = new ObjectDataLocking();
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			loggedUserId = dataObjectFilterVO.getLoggedUserId();

			// The locked data object is the one the inherited lookup returns for this user and
			// organization, not one named by the filter's dataObjectId.
			dataObjectVO = getDataObjectVO(loggedUserId, orgId);
			// The lock goes through the same session under the table name XTR_DATA_OBJECTS and the
			// object's GUID, and it is requested before any delete or save on filter rows.
			objectDataLockingContract.lock(session, "XTR_DATA_OBJECTS", dataObjectVO.getGUID(), loggedUserId,
					orgId);

			dataObjectFilterVO = saveDataObjectFilter(session, dataObjectFilterVO, appConnectionId, orgId);

			transaction.commit();
		} catch (BusinessException businessException) {
			// Business and application exceptions roll back the open transaction and are rethrown
			// unchanged, so callers still receive their message codes.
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
			// Any other exception is wrapped in an AppException that carries the class name and
			// "save".
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// Runs on every path: clearing drops the entities loaded during the save before the
			// session is closed.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataObjectFilterVO;
	}

	/**
	 * Does the whole save inside a caller-supplied session and leaves commit or rollback to the
	 * caller. Order matters: deletions happen first, then the filter entity is saved, then the
	 * select queries are rewritten from the incoming condition list, then the filter is reloaded
	 * and the caches are refreshed, and only then is the data object saved.
	 */
	public DataObjectFilterVO saveDataObjectFilter(Session session, DataObjectFilterVO dataObjectFilterVO,
			int appConnectionId, int orgId) throws AppException, BusinessException {

		boolean isDataObjectConditionListAvailable = false;
		int loggedUserId = 0;
		DataObjectVO dataObjectVO = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectFilterEO dataObjectFilterEO = null;
		DataObjectFilterDAO dataObjectFilterDAO = null;
		Set<DataObjectFilterConditionVO> dataObjectFilterConditionVOSet = null;

		try {
			dataObjectDAO = new DataObjectDAO();
			dataObjectFilterEO = new DataObjectFilterEO();
			dataObjectFilterDAO = new DataObjectFilterDAO();

			loggedUserId = dataObjectFilterVO.getLoggedUserId();
			dataObjectVO = getDataObjectVO(loggedUserId, orgId);
			// Overwrites both the created and last-modified audit fields with the logged user and
			// the current UTC time on every call, whether the filter is new or existing.
			dataObjectFilterVO = setAuditInfo(dataObjectFilterVO);

			// The entity mapping works from the condition Set, so the incoming list is copied into
			// a HashSet, and an empty set is used when the list is null or empty. Duplicates
			// collapse according to the condition VO's equals and hashCode.
			isDataObjectConditionListAvailable = dataObjectFilterVO.getDataObjectFilterConditionList() != null
					&& dataObjectFilterVO.getDataObjectFilterConditionList().size() > 0;
			if (isDataObjectConditionListAvailable) {
				dataObjectFilterVO.setDataObjectFilterConditionSet(new HashSet<DataObjectFilterConditionVO>());
				dataObjectFilterConditionVOSet = new HashSet<DataObjectFilterConditionVO>(
						dataObjectFilterVO.getDataObjectFilterConditionList());
				dataObjectFilterVO.setDataObjectFilterConditionSet(dataObjectFilterConditionVOSet);

			} else {
				dataObjectFilterVO.setDataObjectFilterConditionSet(new HashSet<DataObjectFilterConditionVO>());
			}
			// haveToDeleteRowId lists condition ids to remove. They are deleted under the filter
			// id the VO carries before the entity save.
			deleteRemovedRecordsFromFilterConditionTable(session, dataObjectFilterVO.getDoFilterId(),
					dataObjectFilterVO.getHaveToDeleteRowId());

			// Copies VO properties onto a new entity. The DAO save returns the persisted entity,
			// whose filter id is copied back so a newly created filter gets its generated id.
			dataObjectFilterEO = (DataObjectFilterEO) new SpringBeanUtils()
					.populateVOToEO(dataObjectFilterVO, dataObjectFilterEO);
			dataObjectFilterEO = dataObjectFilterDAO.save(session, dataObjectFilterEO);
			dataObjectFilterVO.setDoFilterId(dataObjectFilterEO.getDoFilterId());

			// "Y" rebuilds the select queries with the filter; any other value strips the filter
			// from them. A null isActive throws here and surfaces as a wrapped AppException.
			if (dataObjectFilterVO.getIsActive().equals("Y")) {
				dataObjectVO = addFilterInSelectQuery(dataObjectVO,
						dataObjectFilterVO.getDataObjectFilterConditionList(), loggedUserId, orgId);
			} else {
				dataObjectVO = removeFilterFromSelectQuery(dataObjectVO,
						dataObjectFilterVO.getDataObjectFilterConditionList());
			}
			// Persists the compilation flags for the data object. The three setters below apply
			// matching values to the in-memory copy so the cached object agrees with the database.
			dataObjectDAO.updateDataObjectCompilationStatus(session, dataObjectVO.getDataObjectId(),
					"N", "Y");

			dataObjectVO.setIsCompiled("N");
			dataObjectVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataObjectVO.setIsDefinitionModified("Y");

			// Reloads by data object id inside the same session, so the returned VO has the stored
			// id and conditions sorted by their natural order rather than the caller's order.
			dataObjectFilterVO = fetchDataObjectFilter(session, dataObjectVO.getDataObjectId());

			// Gives every reloaded condition the filter's id before the filter is cached.
			setFilterIdToFilterConditions(dataObjectFilterVO);
			// Both objects are cached before saveDataObject runs, which receives only ids, user
			// and organization.
			putDataObjectVO(loggedUserId, dataObjectVO, orgId);
			putDataObjectFilter(loggedUserId, dataObjectFilterVO, orgId);

			saveDataObject(session, dataObjectFilterVO.getDataObjectId(), loggedUserId, orgId);

		} catch (AppException appException) {
			// AppExceptions propagate untouched; anything else is wrapped below.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "saveDataObbjectFilter", exception.getMessage(), exception);
		}
		return dataObjectFilterVO;
	}

	/**
	 * Replaces the condition list with a new list holding the same condition objects, each stamped
	 * with the filter id. A null list throws and is wrapped as an AppException.
	 */
	private void setFilterIdToFilterConditions(DataObjectFilterVO dataObjectFilterVO) throws AppException {
		int doFilterId = 0;

		List<DataObjectFilterConditionVO> dataObjectFilterConditionVOList = null;
		try {
			dataObjectFilterConditionVOList = new ArrayList<DataObjectFilterConditionVO>();
			doFilterId = dataObjectFilterVO.getDoFilterId();
			for (DataObjectFilterConditionVO dataObjectFilterConditionVO : dataObjectFilterVO
					.getDataObjectFilterConditionList()) {
				dataObjectFilterConditionVO.setDoFilterId(doFilterId);
				dataObjectFilterConditionVOList.add(dataObjectFilterConditionVO);
			}
			dataObjectFilterVO.setDataObjectFilterConditionList(dataObjectFilterConditionVOList);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setFilterIdToFilterConditions", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Reads the filter for a data object through the given session. When no row exists, an
	 * unpopulated DataObjectFilterVO is returned instead of null; getFilterQuery treats a filter
	 * id of 0 as "no filter".
	 */
	public DataObjectFilterVO fetchDataObjectFilter(Session session, int dataObjectId) throws AppException {
		boolean isDataObjectConditionSetAvailable = false;
		DataObjectFilterVO dataObjectFilterVO = null;
		DataObjectFilterEO dataObjectFilterEO = null;
		DataObjectFilterDAO dataObjectFilterDAO = null;
		List<DataObjectFilterConditionVO> dataObjectFilterConditionVOList = null;

		try {
			dataObjectFilterVO = new DataObjectFilterVO();
			dataObjectFilterEO = new DataObjectFilterEO();
			dataObjectFilterDAO = new DataObjectFilterDAO();

			dataObjectFilterEO = dataObjectFilterDAO.fetch(session, dataObjectId);
			if (dataObjectFilterEO != null) {
				dataObjectFilterVO = (DataObjectFilterVO) new SpringBeanUtils()
						.populateEOToVO(dataObjectFilterEO, dataObjectFilterVO);
				// The entity holds conditions as a Set. After these steps the list is always
				// non-null, either empty or built from that set.
				isDataObjectConditionSetAvailable = dataObjectFilterVO.getDataObjectFilterConditionSet() != null
						&& dataObjectFilterVO.getDataObjectFilterConditionSet().size() > 0;

				dataObjectFilterVO.setDataObjectFilterConditionList(new ArrayList<DataObjectFilterConditionVO>());
				if (isDataObjectConditionSetAvailable) {
					dataObjectFilterConditionVOList = new ArrayList<DataObjectFilterConditionVO>(
							dataObjectFilterVO.getDataObjectFilterConditionSet());
					dataObjectFilterVO.setDataObjectFilterConditionList(dataObjectFilterConditionVOList);
				}

				// frameOperator gives fresh condition objects, which are then sorted by their
				// natural ordering so framing and display see the same sequence.
				dataObjectFilterConditionVOList = frameOperator(dataObjectFilterVO.getDataObjectFilterConditionList());
				Collections.sort(dataObjectFilterConditionVOList);
				dataObjectFilterVO.setDataObjectFilterConditionList(dataObjectFilterConditionVOList);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataObjectFilter", exception.getMessage(), exception);
		}
		return dataObjectFilterVO;
	}

	/**
	 * Builds "SELECT * FROM table alias WHERE ..." from the conditions and executes it through the
	 * DAO on the application connection, returning the DAO's message.
	 */
	public MessageVO validateQuery(DataObjectFilterVO dataObjectFilterVO, int appConnectionId, int orgId)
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
			appConnectionVO = new AppConnectionVO();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, orgId);

			executableQuery = formFilterSelectQuery(dataObjectFilterVO);

			appConnectionVO = (AppConnectionVO) appConnectionContract.fetch(appConnectionId, orgId);
			dataMartId = appConnectionVO.getDataMartId();
			// Picks the physical target. With no data mart (0), or a data mart id equal to the
			// connection itself, the connection is used; otherwise the data mart is. Example:
			// connection 7 with data mart 12 connects to 12, while connection 7 with data mart 0
			// or 7 connects to 7.
			if (dataMartId == appConnectionId || dataMartId == 0) {
				connection = (Connection) appConnectionContract.establishConnection(appConnectionId, orgId);
			} else {
				connection = (Connection) appConnectionContract.establishConnection(dataMartId, orgId);
			}
			messageVO = dataObjectFilterDAO.executeQuery(connection, executableQuery);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "validateQuery", exception.getMessage(), exception);
		} finally {
			// Closes the connection on every path. An exception thrown from this close replaces
			// any exception already leaving the try block.
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "validateQuery", exception.getMessage(), exception);
			}
		}
		return messageVO;
	}

	/**
	 * Sorts the caller's condition list in place, then prefixes the fragment with a SELECT over
	 * the dynamic table and alias. Because an alias is passed, frameFilterQuery uses extract
	 * column names qualified as alias.column.
	 */
	private String formFilterSelectQuery(DataObjectFilterVO dataObjectFilterVO) throws AppException {

		StringBuffer executableQuery = null;
		String withoutSelectFormedQuery = null;

		try {
			Collections.sort(dataObjectFilterVO.getDataObjectFilterConditionList());
			executableQuery = new StringBuffer();
			executableQuery
					.append(" SELECT * FROM " + dataObjectFilterVO.getDynamicTableName() + " "
							+ dataObjectFilterVO.getAliasName() + " WHERE ");
			withoutSelectFormedQuery = frameFilterQuery(dataObjectFilterVO.getDataObjectFilterConditionList(),
					dataObjectFilterVO.getAliasName());
			executableQuery.append(" " + withoutSelectFormedQuery);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "formFilterSelectQuery", exception.getMessage(), exception);
		}
		return executableQuery.toString();
	}

	/**
	 * Walks the sorted rows, and each row adds at most one token: its logical operator, else
	 * column plus comparison plus value, else its grouping character. No separators are added, so
	 * spacing comes from the stored operator strings. Example: rows "(", [A, " = ", 5], " AND ",
	 * [B, " STARTS WITH ", ab], ")" yield "(A = 5 AND B LIKE 'ab%' )".
	 */
	public String frameFilterQuery(List<DataObjectFilterConditionVO> dataObjectFilterConditionList, String aliasName)
			throws AppException {

		boolean isGroupingCharacterAvailable = false;
		boolean isLogicalOperatorAvailable = false;
		boolean isColumnNameAvailable = false;
		boolean isTargetColumnValueAvailable = false;
		boolean isAliasNameAvailable = false;

		String logicaloperator = null;
		String columnName = null;
		String comparisonOperator = null;
		String dataType = null;
		String groupingCharacter = null;
		String targetColumnValue = null;

		StringBuffer withoutSelectFormedQuery = null;

		try {
			withoutSelectFormedQuery = new StringBuffer();
			Collections.sort(dataObjectFilterConditionList);

			// With an alias, each column comes from the extract column name and is prefixed
			// "alias."; with a null or empty alias, as getFilterQuery and addFilterInSelectQuery
			// pass, the native column name is used bare.
			isAliasNameAvailable = aliasName != null && !aliasName.equals("");
			for (DataObjectFilterConditionVO dataObjectFilterConditionVO : dataObjectFilterConditionList) {

				if (isAliasNameAvailable) {
					columnName = dataObjectFilterConditionVO.getExtractColumnName();
				} else {
					columnName = dataObjectFilterConditionVO.getNativeColumnName();
				}

				logicaloperator = dataObjectFilterConditionVO.getLogicalOperator();
				groupingCharacter = dataObjectFilterConditionVO.getGroupingCharacter();
				targetColumnValue = dataObjectFilterConditionVO.getTargetColumnValue();
				comparisonOperator = dataObjectFilterConditionVO.getComparisonOperator();
				dataType = dataObjectFilterConditionVO.getDataType();
				// For each of these fields, null, "" and the literal "undefined" all count as
				// absent.
				isLogicalOperatorAvailable = logicaloperator != null && !logicaloperator.equals("")
						&& !logicaloperator.equals("undefined");
				isColumnNameAvailable = columnName != null && !columnName.equals("") && !columnName.equals("undefined");
				isGroupingCharacterAvailable = groupingCharacter != null && !groupingCharacter.equals("")
						&& !groupingCharacter.equals("undefined");
				isTargetColumnValueAvailable = targetColumnValue != null && !targetColumnValue.equals("")
						&& !targetColumnValue.equals("undefined");

				// A logical operator takes precedence: a row that has one contributes nothing
				// else, even if it also has a column.
				if (isLogicalOperatorAvailable) {
					withoutSelectFormedQuery.append(logicaloperator);
				} else if (isColumnNameAvailable) {
					if (isAliasNameAvailable) {
						withoutSelectFormedQuery.append(aliasName + "." + columnName);
					} else {
						withoutSelectFormedQuery.append(columnName);
					}
					// Pattern operators must match exactly, surrounding spaces included. For them
					// the operator text itself is not appended; frameLIKEOperatorQuery produces
					// the LIKE or NOT LIKE clause with a quoted pattern, and without a value only
					// the column name is emitted.
					if (comparisonOperator.equals(" STARTS WITH ") || comparisonOperator.equals(" ENDS WITH ")
							|| comparisonOperator.equals(" CONTAINS ")
							|| comparisonOperator.equals(" DOES NOT CONTAINS ") || comparisonOperator.equals(" LIKE ")
							|| comparisonOperator.equals(" NOT LIKE ")) {
						if (isTargetColumnValueAvailable) {

							if (!dataType.equals("long") || !dataType.equals("java.math.BigDecimal")) {
								targetColumnValue = frameLIKEOperatorQuery(comparisonOperator, targetColumnValue);
							}
							withoutSelectFormedQuery.append(targetColumnValue);
						}

					} else {
						// Other operators are appended as stored, followed by the value exactly as
						// stored, so any quoting must already be part of the value. If the row
						// also has a grouping character, the value is appended without the
						// availability check; that grouping character is not emitted for this row.
						withoutSelectFormedQuery.append(comparisonOperator);
						if (isGroupingCharacterAvailable) {
							withoutSelectFormedQuery.append(targetColumnValue);
						} else {
							if (isTargetColumnValueAvailable) {
								withoutSelectFormedQuery.append(targetColumnValue);
							}
						}
					}
				} else if (isGroupingCharacterAvailable) {
					// Reached only for rows with neither a logical operator nor a column, such as
					// bare parentheses.
					withoutSelectFormedQuery.append(groupingCharacter);
				}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "frameFilterQuery", exception.getMessage(), exception);
		}
		return withoutSelectFormedQuery.toString();
	}

	/**
	 * Maps a pattern operator and a raw value to a LIKE clause, doubling single quotes inside the
	 * value. Example: " ENDS WITH " with O'Neil gives " LIKE '%O''Neil' ". " LIKE " and " CONTAINS
	 * " yield the same pattern, as do " NOT LIKE " and " DOES NOT CONTAINS ".
	 */
	public String frameLIKEOperatorQuery(String comparisonOperator, String targetColumnValue) throws AppException {

		try {
			if (comparisonOperator.equals(" STARTS WITH ")) {
				targetColumnValue = " LIKE '" + targetColumnValue.replace("'", "''") + "%' ";
			} else if (comparisonOperator.equals(" LIKE ")) {
				targetColumnValue = " LIKE '%" + targetColumnValue.replace("'", "''") + "%' ";
			} else if (comparisonOperator.equals(" NOT LIKE ")) {
				targetColumnValue = " NOT LIKE '%" + targetColumnValue.replace("'", "''") + "%' ";
			} else if (comparisonOperator.equals(" ENDS WITH ")) {
				targetColumnValue = " LIKE '%" + targetColumnValue.replace("'", "''") + "' ";
			} else if (comparisonOperator.equals(" CONTAINS ")) {
				targetColumnValue = " LIKE '%" + targetColumnValue.replace("'", "''") + "%' ";
			} else if (comparisonOperator.equals(" DOES NOT CONTAINS ")) {
				targetColumnValue = " NOT LIKE '%" + targetColumnValue.replace("'", "''") + "%' ";
			} else {
				// Any unrecognised operator gets the value back as a plain quoted literal, with no
				// operator text.
				targetColumnValue = "'" + targetColumnValue.replace("'", "''") + "'";
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "frameLIKEOperatorQuery", exception.getMessage(), exception);
		}
		return targetColumnValue;
	}

	/**
	 * Deletes each id in a '#'-separated list. Empty segments are skipped, so "#12##15" deletes 12
	 * and 15. The returned flag reflects only the last delete attempted. A null list throws and is
	 * wrapped, which aborts the whole save.
	 */
	private boolean deleteRemovedRecordsFromFilterConditionTable(Session session, int doFilterId,
			String haveToDeleteRowId) throws AppException {

		boolean isDeleted = false;
		boolean isDoFilterConditionIdAvailable = false;
		String[] haveToDeleteRowIds = null;
		DataObjectFilterDAO dataObjectFilterDAO = null;

		try {
			dataObjectFilterDAO = new DataObjectFilterDAO();
			haveToDeleteRowIds = haveToDeleteRowId.split("#");
			for (int i = 0; i < haveToDeleteRowIds.length; i++) {

				isDoFilterConditionIdAvailable = haveToDeleteRowIds[i] != null
						&& !haveToDeleteRowIds[i].equals("");
				if (isDoFilterConditionIdAvailable) {
					isDeleted = dataObjectFilterDAO.deleteFilterCondition(session, doFilterId, haveToDeleteRowIds[i]);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteRemovedRecordsFromFilterConditionTable",
					exception.getMessage(), exception);
		}
		return isDeleted;
	}

	/**
	 * Created and modified fields get separate timestamp calls, so they can differ by the time
	 * between the two calls.
	 */
	private DataObjectFilterVO setAuditInfo(DataObjectFilterVO dataObjectFilterVO) throws AppException {
		try {
			dataObjectFilterVO.setCreatedBy(dataObjectFilterVO.getLoggedUserId());
			dataObjectFilterVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataObjectFilterVO.setLastModifiedBy(dataObjectFilterVO.getLoggedUserId());
			dataObjectFilterVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
		return dataObjectFilterVO;
	}

	/**
	 * Any row the DAO returns for this name, filter id and data object id counts as a clash and
	 * raises a BusinessException with code APP4_0010. The method therefore returns only false; a
	 * clash always arrives as the exception.
	 */
	public boolean doesFilterNameAlreadyExists(DataObjectFilterVO dataObjectFilterVO, int orgId)
			throws AppException, BusinessException {

		boolean doesNameAlreadyExists = false;
		boolean isNotNull = false;
		int dataObjectId = 0;
		DataObjectFilterDAO dataObjectFilterDAO = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<DataObjectFilterEO> dataObjectFilterNameList = null;
		String filterName = null;
		int dataObjectFilterId = 0;
		try {
			dataObjectFilterDAO = new DataObjectFilterDAO();
			businessException = new BusinessException();

			dataObjectFilterId = dataObjectFilterVO.getDoFilterId();
			dataObjectId = dataObjectFilterVO.getDataObjectId();
			filterName = dataObjectFilterVO.getFilterName();
			dataObjectFilterNameList = dataObjectFilterDAO.fetch(filterName, dataObjectFilterId, dataObjectId, orgId);
			isNotNull = dataObjectFilterNameList != null && dataObjectFilterNameList.size() > 0;

			if (isNotNull) {
				doesNameAlreadyExists = true;
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0010");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "doesFilterNameAlreadyExists", exception.getMessage(),
					exception);
		}
		return doesNameAlreadyExists;
	}

	/**
	 * Runs the same name-clash query as doesFilterNameAlreadyExists, with orgId taken from the VO.
	 * Here the exception's main message is the generic key "key.message.Failed", and the APP4_0010
	 * code travels in its message list. A non-filter AppVO fails the cast and is wrapped as an
	 * AppException.
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {

		boolean isValid = false;
		boolean isNotNull = false;
		int dataObjectId = 0;
		int dataObjectFilterId = 0;
		DataObjectFilterVO dataObjectFilterVO = null;
		DataObjectFilterDAO dataObjectFilterDAO = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		List<DataObjectFilterEO> dataObjectFilterNameList = null;
		String filterName = null;
		try {
			dataObjectFilterDAO = new DataObjectFilterDAO();
			dataObjectFilterVO = (DataObjectFilterVO) appVO;

			dataObjectFilterId = dataObjectFilterVO.getDoFilterId();
			dataObjectId = dataObjectFilterVO.getDataObjectId();
			filterName = dataObjectFilterVO.getFilterName();
			dataObjectFilterNameList = dataObjectFilterDAO.fetch(filterName, dataObjectFilterId, dataObjectId,
					appVO.getOrgId());
			isNotNull = dataObjectFilterNameList != null && dataObjectFilterNameList.size() > 0;
			if (isNotNull) {
				isValid = false;
				BusinessException businessException = null;
				businessException = new BusinessException();
				messageVOList = new ArrayList<MessageVO>();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0010");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "validate", exception.getMessage(), exception);
		}
		// Reached only when no clash was found, so any normal return is true.
		isValid = true;
		return isValid;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * The session is opened for the organization and closed by try-with-resources when the fetched
	 * filter is returned.
	 */
	@Override
	public AppVO fetch(int dataObjectId, int organizationId) throws AppException {
		try (Session session = HibernateUtils.getHibernateSession(organizationId)) {
			return fetchDataObjectFilter(session, dataObjectId);
		}
	}

	/**
	 * Builds new condition objects copying the listed fields only. Operator and grouping values
	 * are copied only when non-null and non-empty, so an empty string leaves the new object's
	 * default. Later changes, such as stamping filter ids, act on these copies rather than on the
	 * objects mapped from the entity.
	 */
	private List<DataObjectFilterConditionVO> frameOperator(
			List<DataObjectFilterConditionVO> dataObjectFilterConditionList) throws AppException {

		boolean isComparisonOpertaorAvailable = false;
		boolean isLogicalOpertaorAvailable = false;
		boolean isGroupingCharacterAvailable = false;

		String comparisonOpertaor = "";
		String logicalOpertaor = "";
		String groupingCharacter = "";

		DataObjectFilterConditionVO dataObjectFilterCondition = null;
		List<DataObjectFilterConditionVO> dataObjectFilterConditionVOList = null;

		try {
			dataObjectFilterConditionVOList = new ArrayList<DataObjectFilterConditionVO>();
			for (DataObjectFilterConditionVO dataObjectFilterConditionVO : dataObjectFilterConditionList) {
				dataObjectFilterCondition = new DataObjectFilterConditionVO();
				comparisonOpertaor = dataObjectFilterConditionVO.getComparisonOperator();
				logicalOpertaor = dataObjectFilterConditionVO.getLogicalOperator();
				groupingCharacter = dataObjectFilterConditionVO.getGroupingCharacter();
				isComparisonOpertaorAvailable = comparisonOpertaor != null && !comparisonOpertaor.equals("");
				isLogicalOpertaorAvailable = logicalOpertaor != null && !logicalOpertaor.equals("");
				isGroupingCharacterAvailable = groupingCharacter != null && !groupingCharacter.equals("");

				if (isComparisonOpertaorAvailable) {
					dataObjectFilterCondition.setComparisonOperator(comparisonOpertaor);
				}
				if (isGroupingCharacterAvailable) {
					dataObjectFilterCondition.setGroupingCharacter(groupingCharacter);
				}
				if (isLogicalOpertaorAvailable) {
					dataObjectFilterCondition.setLogicalOperator(logicalOpertaor);
				}
				dataObjectFilterCondition.setDoFilterId(dataObjectFilterConditionVO.getDoFilterId());
				dataObjectFilterCondition.setDoFilterConditionId(dataObjectFilterConditionVO.getDoFilterConditionId());
				dataObjectFilterCondition.setPrecedence(dataObjectFilterConditionVO.getPrecedence());
				dataObjectFilterCondition.setExtractColumnName(dataObjectFilterConditionVO.getExtractColumnName());
				dataObjectFilterCondition.setSourceDoColumnId(dataObjectFilterConditionVO.getSourceDoColumnId());
				dataObjectFilterCondition.setDataType(dataObjectFilterConditionVO.getDataType());
				dataObjectFilterCondition.setTargetColumnValue(dataObjectFilterConditionVO.getTargetColumnValue());
				dataObjectFilterCondition.setNativeColumnName(dataObjectFilterConditionVO.getNativeColumnName());
				dataObjectFilterCondition.setDisplayName(dataObjectFilterConditionVO.getDisplayName());
				dataObjectFilterConditionVOList.add(dataObjectFilterCondition);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "frameOperator", exception.getMessage(), exception);
		}
		return dataObjectFilterConditionVOList;
	}

	/**
	 * With a non-empty filter, keeps the text before the first " ##DO_FILTER## " (spaces included)
	 * and appends the marker, WHERE and the filter. Example: "SELECT a FROM t ##DO_FILTER## WHERE
	 * x=1" with "y=2" becomes "SELECT a FROM t ##DO_FILTER## WHERE y=2". A null or empty filter
	 * strips the marker and everything after it.
	 */
	public StringBuffer addFilterQuery(int dataObjectId, StringBuffer fullRefreshQuery, String filterQuery)
			throws AppException {
		boolean isFilterQueryAvailable = false;
		int filterIndex = -1;
		String existingQuery = null;
		String[] splitterQueries = null;
		StringBuffer appendedFilterQuery = null;

		try {
			appendedFilterQuery = new StringBuffer();
			isFilterQueryAvailable = filterQuery != null && !filterQuery.equals("");
			if (isFilterQueryAvailable) {
				filterIndex = fullRefreshQuery.toString().indexOf(" ##DO_FILTER## ");
				if (filterIndex > -1) {
					splitterQueries = fullRefreshQuery.toString().split(" ##DO_FILTER## ");
					existingQuery = splitterQueries[0];
				} else {
					existingQuery = fullRefreshQuery.toString();
				}
				appendedFilterQuery.append(existingQuery + " ##DO_FILTER## WHERE ");
				appendedFilterQuery.append(filterQuery);
			} else {
				appendedFilterQuery.append(removeFullRefreshFilterQuery(fullRefreshQuery.toString(), "##DO_FILTER##"));
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "addFilterQuery", exception.getMessage(), exception);
		}
		return appendedFilterQuery;
	}

	/**
	 * Cuts the string at the first occurrence of key. Example: "SELECT a FROM t ##DO_FILTER##
	 * WHERE x=1" becomes "SELECT a FROM t " with the trailing space kept. Text without the key is
	 * returned unchanged, and null input throws and is wrapped.
	 */
	public String removeFullRefreshFilterQuery(String fullRefreshQuery, String key) throws AppException {

		String withoutFilterQuery = "";
		try {
			if (fullRefreshQuery.indexOf(key) > -1) {
				withoutFilterQuery = fullRefreshQuery.replace(
						fullRefreshQuery.substring(fullRefreshQuery.indexOf(key), fullRefreshQuery.length()), "");
			} else {
				withoutFilterQuery = fullRefreshQuery;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "removeFullRefreshFilterQuery", exception.getMessage(),
					exception);
		}
		return withoutFilterQuery;
	}

	/**
	 * Session-owning variant: opens a session for orgId and closes it in finally on every path.
	 */
	public String getFilterQuery(int dataObjectId, int orgId) throws AppException {
		String filterQuery = null;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			filterQuery = getFilterQuery(session, dataObjectId, orgId);

		}
		catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException(getClass().getName(), "getFilterQuery", exception.getMessage(), exception);
		}
		finally {
			if(session != null) {			
				session.close();
			}
		}
		return filterQuery;
	}
	
	public String getFilterQuery(Session session, int dataObjectId, int orgId)
			throws AppException {
		String filterQuery = null;
		DataObjectFilterVO dataObjectFilterVO = null;

		try {
			dataObjectFilterVO = new DataObjectFilterVO();
			dataObjectFilterVO = fetchDataObjectFilter(session, dataObjectId);
			// Returns null unless a stored filter exists (non-zero id) and is active. The fragment
			// uses native column names without an alias, matching the text that
			// addFilterInSelectQuery writes into the stored queries.
			if (dataObjectFilterVO.getDoFilterId() != 0 && dataObjectFilterVO.getIsActive().equals("Y")) {
				filterQuery = frameFilterQuery(dataObjectFilterVO.getDataObjectFilterConditionList(), null);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getFilterQuery", exception.getMessage(), exception);
		}
		return filterQuery;
	}

	/**
	 * Requires a DataObjectRDBMSQueryVO; other data object types fail the cast and are wrapped.
	 * Writes the full-refresh query as base + " ##DO_FILTER## WHERE " + filter, and for
	 * INCREMENTAL sync also writes base + " ##DO_FILTER## WHERE (" + filter + ") AND cdc > ?".
	 * Otherwise the incremental query is set to "".
	 */
	private DataObjectVO addFilterInSelectQuery(DataObjectVO dataObjectVO,
			List<DataObjectFilterConditionVO> dataObjectFilterConditionList, int loggedUserId, int orgId)
			throws AppException {

		boolean isFullRefreshQueryAvailable = false;
	    int count = 0;
		String query = "";
		String selectQuery = "";
		String filterQuery = "";
		String selectClause = "";
		StringBuffer fullRefreshSelectQuery = null;
		StringBuffer IncrementalSelectQuery = null;
		String[] splittedQueries = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		
		try {
			fullRefreshSelectQuery = new StringBuffer();
			filterQuery = frameFilterQuery(dataObjectFilterConditionList, null);
			query = ((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshSelectQuery();
			isFullRefreshQueryAvailable = query != null && !query.equals("");
			// A marker found after the start means the current base query is reused. An empty
			// query, or a marker absent or at index 0, means the base is rebuilt from the data
			// object's columns.
			if (!isFullRefreshQueryAvailable || query.indexOf("##DO_FILTER##") <= 0) {
				// Columns are ordered by native name, so the rebuilt select list is deterministic.
				// Example: columns B, A over table T give " SELECT A, B FROM T"; with no columns
				// it becomes " SELECT  FROM T".
				dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectColumnList(loggedUserId, orgId);          
	            Collections.sort(dataObjectColumnVOList, DataObjectColumnVO.compareNativeColumnName);
				selectQuery = " SELECT ";
				for(DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList){
				  if(count==0) {
					selectClause=dataObjectColumnVO.getNativeColumnName();	
				  }else {
					  selectClause=selectClause+", "+dataObjectColumnVO.getNativeColumnName();
				  }
				  count++;
				}
			    selectQuery = selectQuery + selectClause + " FROM " + dataObjectVO.getDynamicTableName();   
			}
			else {
				// Keeps the text before the first marker, dropping any previous filter so it is
				// replaced rather than stacked.
				splittedQueries= query.split("##DO_FILTER##");
				selectQuery = splittedQueries[0];
			}
		    
	        fullRefreshSelectQuery.append(selectQuery + " ##DO_FILTER## WHERE " + filterQuery);    
			// The filter is parenthesised in the incremental query so that OR inside it cannot
			// absorb the change-data-capture predicate. Example: filter "A = 1 OR B = 2" with cdc
			// column UPD gives "... WHERE (A = 1 OR B = 2) AND UPD > ?".
			if (dataObjectVO.getDataSyncMode().equals("INCREMENTAL")) {
				IncrementalSelectQuery = new StringBuffer();  
				IncrementalSelectQuery.append(selectQuery + " ##DO_FILTER## WHERE (" + filterQuery + ") AND "
						+ dataObjectVO.getCdcColumnName());
				IncrementalSelectQuery.append(" > ?");
			}
			((DataObjectRDBMSQueryVO) dataObjectVO).setFullRefreshSelectQuery(fullRefreshSelectQuery.toString());
			if (IncrementalSelectQuery != null) {
				((DataObjectRDBMSQueryVO) dataObjectVO).setIncrementalSelectQuery(IncrementalSelectQuery.toString());
			} else {
				((DataObjectRDBMSQueryVO) dataObjectVO).setIncrementalSelectQuery("");
			}

			return dataObjectVO;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "addFilterInSelectQuery", exception.getMessage(), exception);
		}
	}

	/**
	 * Truncates the full-refresh query at the marker. For INCREMENTAL sync the incremental query
	 * is rebuilt with only the cdc predicate; for any other mode it is cleared to "".
	 */
	private DataObjectVO removeFilterFromSelectQuery(DataObjectVO dataObjectVO,
			List<DataObjectFilterConditionVO> dataObjectFilterConditionList) throws AppException {
		String fullRefreshSelectQuery = "";
		String incrementalSelectQuery = "";

		try {
			fullRefreshSelectQuery = removeFullRefreshFilterQuery(
					((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshSelectQuery(), "##DO_FILTER##");

			if (dataObjectVO.getDataSyncMode().equals("INCREMENTAL")) {
				incrementalSelectQuery = removeIncrementalFilterQuery(
						((DataObjectRDBMSQueryVO) dataObjectVO).getIncrementalSelectQuery(),
						dataObjectVO.getCdcColumnName());
			}
			((DataObjectRDBMSQueryVO) dataObjectVO).setFullRefreshSelectQuery(fullRefreshSelectQuery);
			((DataObjectRDBMSQueryVO) dataObjectVO).setIncrementalSelectQuery(incrementalSelectQuery);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "removeFilterFromSelectQuery", exception.getMessage(),
					exception);
		}
		return dataObjectVO;
	}

	/**
	 * Reduces an incremental query to base + " WHERE cdc > ?". The base is the text before the
	 * marker if there is one, else the text before the first " WHERE ", else the whole query.
	 * Example: " SELECT a FROM t WHERE x = 1" with cdc UPD gives " SELECT a FROM t WHERE UPD > ?".
	 * A null query throws and is wrapped.
	 */
	private String removeIncrementalFilterQuery(String incrementalSelectQuery, String cdcColumnName)
			throws AppException {
		String withoutFilterQuery = "";
		String[] splittedQueries = null;
		try {
			if (incrementalSelectQuery.indexOf("##DO_FILTER##") > -1) {
				splittedQueries = incrementalSelectQuery.split("##DO_FILTER##");
				withoutFilterQuery = splittedQueries[0] + " WHERE " + cdcColumnName + " > ?";
			} else if (incrementalSelectQuery.indexOf(" WHERE ") > -1) {
				splittedQueries = incrementalSelectQuery.split(" WHERE ");
				withoutFilterQuery = splittedQueries[0] + " WHERE " + cdcColumnName + " > ?";
			} else {
				withoutFilterQuery = incrementalSelectQuery + " WHERE " + cdcColumnName + " > ?";
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "removeIncrementalFilterQuery", exception.getMessage(),
					exception);
		}
		return withoutFilterQuery;
	}

	/**
	 * Takes the filter through the inherited user and organization lookup and fills each
	 * condition's display name from its source column id. The same condition objects are updated
	 * and then placed in a new list. An empty or null list leaves the filter as returned.
	 */
	public DataObjectFilterVO fetchDataObjectFilterVO(int loggedUserId, int organizationId) throws AppException {

		String displayName = "";
		DataObjectFilterVO dataObjetcFilterVO = null;
		List<DataObjectFilterConditionVO> dataObjectFilterConditionVOList = null;
		List<DataObjectFilterConditionVO> dataObjectFilterConditionVOListNew = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;

		try {
			dataObjectColumnDAO = new DataObjectColumnDAO();
			dataObjectFilterConditionVOList = new ArrayList<DataObjectFilterConditionVO>();
			dataObjectFilterConditionVOListNew = new ArrayList<DataObjectFilterConditionVO>();
			dataObjetcFilterVO = getDataObjectFilter(loggedUserId, organizationId);
			dataObjectFilterConditionVOList = dataObjetcFilterVO.getDataObjectFilterConditionList();
			if (dataObjectFilterConditionVOList != null && dataObjectFilterConditionVOList.size() > 0) {
				for (DataObjectFilterConditionVO dataObjectFilterConditionVO : dataObjectFilterConditionVOList) {
					// Passes 0 as the first argument, so the display name is resolved from the
					// source column id and organization.
					displayName = dataObjectColumnDAO.fetchColumnDisplayName(0,
							dataObjectFilterConditionVO.getSourceDoColumnId(), organizationId);
					dataObjectFilterConditionVO.setDisplayName(displayName);
					dataObjectFilterConditionVOListNew.add(dataObjectFilterConditionVO);
				}
				dataObjetcFilterVO.setDataObjectFilterConditionList(dataObjectFilterConditionVOListNew);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataObjectFilterVO", exception.getMessage(), exception);
		}
		return dataObjetcFilterVO;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}
}
