/*
 * Manages the joins between data objects of a data extract. It builds SQL lookups for candidate
 * objects and for column or composite references, and turns result rows into DataExtractJoinVO
 * objects that carry a ready join condition. It saves and deletes join rows in Hibernate
 * transactions, and renders the joins as a FROM clause that is spliced into the extract's stored
 * query. Each write also refreshes per-user state held through inherited get/put methods: the
 * extract, joins, columns, sorts, filters and input parameters. A join's formedJoinQuery must be
 * set before frameFROMClause reads it, and that list must start with the root entry whose join-to
 * id is 0.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.dataextract.contract.DataExtractJoinContract;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.dao.DataExtractJoinDAO;
import com.evravan.appextract.dataextract.dao.DataExtractSortDAO;
import com.evravan.appextract.dataextract.dao.DataExtractUserInputFilterDAO;
import com.evravan.appextract.dataextract.entity.DataExtractJoinEO;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractInputParameterVO;
import com.evravan.appextract.dataextract.vo.DataExtractJoinVO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.business.DataObjectCompositeReference;
import com.evravan.appextract.dataobject.business.DataObjectFilter;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectColumnReferenceDAO;
import com.evravan.appextract.dataobject.entity.DataObjectColumnReferenceEO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Inherits from DataExtractObject the per-user state accessors used throughout, such as
 * getDataExtractVO, getDataExtractJoinVOList and putDataExtractJoinVOList, along with
 * saveDataExtractObject. Every state read or write below goes through them, keyed by the logged
 * user id and the organisation id passed along.
 */
public class DataExtractJoin extends DataExtractObject implements DataExtractJoinContract {

	/**
	 * fetch the data object details filtering by appconnectionid and sprint name
	 * 
	 * @param appConnectionId
	 * @param userId
	 * @param orgId
	 * @return List
	 * @throws AppException
	 */
	public List<DataExtractJoinVO> fetchDataObjects(int appConnectionId, int userId, int orgId) throws AppException {
		// Strings
		String selectQuery = null;

		// POJOS;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		DataExtractJoinVO dataExtractJoinVO = null;
		List<Object[]> dataObjectMapList = null;
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		ExtractVO extractVO = null;

		try {
			extractVO = new DataExtractVO();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			// The sprint name bound as the second query parameter comes from the extract held in
			// the user's state, so that state must already hold the user's extract before this
			// method is called.
			extractVO = getDataExtractVO(userId, orgId);
			// Form the Select Query
			selectQuery = this.formDataObjectListSelectQueryAgainstConnection();
			// Binds the app connection id and the sprint name to the two placeholders of the
			// against-connection query. Only compiled objects (IS_COMPILED = 'Y') of that
			// connection and sprint come back, ordered by object name.
			dataObjectMapList = dataExtractJoinDAO.fetchDataObjects(appConnectionId, selectQuery, userId,
					extractVO.getSprintName(), orgId);

			// Each row is an Object[] in select order: 0 is the numeric id, read as BigDecimal; 1
			// is the object name; 2 is the alias. The display name and dynamic table name at
			// positions 3 and 4 are selected but not copied into the VO here.
			for (Object[] dataObjectMap : dataObjectMapList) {
				dataExtractJoinVO = new DataExtractJoinVO();

				// The primary key ID of the Data object
				dataExtractJoinVO.setDataObjectId(((BigDecimal) dataObjectMap[0]).intValue());

				// The object name of the Data Object
				dataExtractJoinVO.setObjectName((String) dataObjectMap[1]);

				// The Alias Name of the Data Object
				dataExtractJoinVO.setAliasName((String) dataObjectMap[2]);

				dataExtractJoinVOList.add(dataExtractJoinVO);
			}

		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			// Any unchecked failure, for example a row id that is not a BigDecimal, is wrapped in
			// an AppException tagged with the class and method name. An AppException raised by the
			// DAO or the state lookup is rethrown untouched by the catch above.
			throw new AppException(this.getClass().getName(), "fetchDataObjects", exception.getMessage(), exception);
		}
		return dataExtractJoinVOList;
	}

	/**
	 * Form the select query to get the data Objects under the App Connections of a Data Mart
	 * 
	 * @return String
	 * @throws AppException
	 */
	public String formDataObjectListSelectQuery() throws AppException {
		// Fragments are padded with spaces on both sides so that appended pieces never run
		// together, e.g. ' FROM ' followed by ' XTR_DATA_OBJECTS '. The other query builders in
		// this class follow the same rule.
		StringBuffer selectQuery = null;
		try {
			// The single placeholder is the data mart id. The subquery widens it to every app
			// connection of that mart, and only objects whose DATA_SYNC_STATUS is 'Completed' are
			// listed, sorted by OBJECT_NAME.
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" DATA_OBJECT_ID, OBJECT_NAME, ALIAS_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DATA_OBJECTS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DATA_SYNC_STATUS='Completed' ");
			selectQuery.append(" AND ");
			selectQuery.append(" APP_CONNECTION_ID  IN (SELECT APP_CONNECTION_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_APP_CONNECTIONS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DATA_MART_ID = ?) ");
			selectQuery.append(" ORDER BY OBJECT_NAME ASC ");
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "formDataObjectListSelectQuery", exception.getMessage(),
					exception);
		}
		return selectQuery.toString();
	}

	/**
	 * Form the data object list select query against connection
	 * 
	 * @return String
	 * @throws AppException
	 */
	public String formDataObjectListSelectQueryAgainstConnection() throws AppException {
		StringBuffer selectQuery = null;
		try {
			// Placeholders in order: APP_CONNECTION_ID, then SPRINT_NAME. The double-quoted
			// aliases fix the result column labels exactly as written, independent of how the
			// database folds unquoted identifiers.
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(
					" XTRDO.DATA_OBJECT_ID AS \"DATA_OBJECT_ID\", XTRDO.OBJECT_NAME AS \"OBJECT_NAME\", XTRDO.ALIAS_NAME AS \"ALIAS_NAME\", ");
			selectQuery.append(
					" XTRDO.DISPLAY_NAME AS \"DISPLAY_NAME\", XTRDO.DYNAMIC_TABLE_NAME AS \"DYNAMIC_TABLE_NAME\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDO.IS_COMPILED ='Y' ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDO.APP_CONNECTION_ID = ? ");
			selectQuery.append(" AND  ");
			selectQuery.append(" XTRDO.SPRINT_NAME = ? ");
			selectQuery.append(" ORDER BY OBJECT_NAME ASC ");
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "formDataObjectListSelectQuery", exception.getMessage(),
					exception);
		}
		return selectQuery.toString();
	}

	/**
	 * Fetch the column reference Id
	 * 
	 * @param joinFromDataObjectId
	 * @param joinToDataObjectId
	 * @param organizationId
	 * @return int
	 * @throws AppException
	 */
	public int fetchDocolumnReferenceId(int joinFromDataObjectId, int joinToDataObjectId, int organizationId)
			throws AppException {

		// Ints
		int doColumnRefereceId = 0;

		// Object
		StringBuffer selectQuery = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;

		try {
			// Placeholders in order: DATA_OBJECT_ID, then REFERRING_DATA_OBJECT_ID. The DAO
			// receives the from and to object ids together with the query text. The CASE makes a
			// stored null reference id read as 0, so a non-positive result means no usable column
			// reference.
			selectQuery = new StringBuffer();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			// Form the Query
			selectQuery.append(" SELECT ");
			selectQuery.append(
					" CASE WHEN DO_COLUMN_REFERENCE_ID IS NULL THEN 0 ELSE DO_COLUMN_REFERENCE_ID END AS \"DO_COLUMN_REFERENCE_ID\" FROM  ");
			selectQuery.append(" XTR_DO_COLUMN_REFERENCES ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" REFERRING_DATA_OBJECT_ID = ? ");

			doColumnRefereceId = dataExtractJoinDAO.getDoColumnReferenceId(joinFromDataObjectId, joinToDataObjectId,
					selectQuery.toString(), organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "fetchDocolumnReferenceId", exception.getMessage(),
					exception);
		}

		return doColumnRefereceId;
	}

	/**
	 * @param extractId
	 * @param joinFromDataObjectId
	 * @param joinToDataObjectId
	 * @param userId
	 * @param caller
	 * @param orgId
	 * @return List
	 * @throws AppException
	 * @throws BusinessException
	 */
	public List<DataExtractJoinVO> formParentAndChildBlockDetails(int extractId, int joinFromDataObjectId,
			int joinToDataObjectId, int userId, String caller, int orgId) throws AppException, BusinessException {
		// Strings
		String selectQuery = null;

		// POJOS
		DataExtract dataExtract = null;
		DataExtractDAO dataExtractDAO = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		DataExtractJoinVO dataExtractJoinVO = null;
		List<Map<String, Object>> dataObjectMapList = null;
		List<DataExtractJoinVO> dataExtractJoinVOList = null;

		Session session = null;

		try {
			dataExtract = new DataExtract();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractDAO = new DataExtractDAO();
			// Object Initialization
			dataObjectMapList = new ArrayList<Map<String, Object>>();
			// Starting with empty lists means that an unknown caller value, neither 'DragAndDrop'
			// nor 'dblClick', returns an empty list instead of failing.
			dataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();

			// The session here serves only the user validation. No transaction is opened because
			// nothing is written, and the session is cleared and closed in finally whatever the
			// outcome.
			session = dataExtractDAO.getSession(orgId);
			dataExtract.genericValidation(session, userId, orgId);

			// A null caller fails on equals and is reported as AppException. 'DragAndDrop' uses
			// the query without an extract condition, so it finds every reference between the two
			// objects. 'dblClick' uses the palette query bound to extractId, so it finds only
			// references that already have a join in that extract.
			if (caller.equals("DragAndDrop")) {
				selectQuery = this.getDODetailsWhenDragAndDrop();
				dataObjectMapList = dataExtractJoinDAO.executeDragAndDropQuery(joinFromDataObjectId, joinToDataObjectId,
						selectQuery, orgId);
			} else if (caller.equals("dblClick")) {
				// Form the Select Query
				selectQuery = this.formPalletSelectQuery();
				dataObjectMapList = dataExtractJoinDAO.executePalletSelectQuery(extractId, joinFromDataObjectId,
						joinToDataObjectId, selectQuery, orgId);
			}

			// Each row first becomes a VO holding the ids, aliases, column names and reference
			// ids. It then gets its 'alias.column = alias.column' condition and its display
			// condition. The second step reads the alias and column names set in the first, so the
			// order matters.
			for (Map<String, Object> dataObjectMap : dataObjectMapList) {

				dataExtractJoinVO = new DataExtractJoinVO();
				dataExtractJoinVO = this.formForwardDataExtractJoinVO(dataObjectMap, joinFromDataObjectId,
						joinToDataObjectId, userId);

				// Embedded the column name into the query
				dataExtractJoinVO = this.formForwardColumnMapping(dataExtractJoinVO, orgId);

				dataExtractJoinVOList.add(dataExtractJoinVO);
			}
		}

		catch (BusinessException businessException) {
			throw businessException;
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "formParentAndChildBlockDetails", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataExtractJoinVOList;
	}

	private DataExtractJoinVO formForwardDataExtractJoinVO(Map<String, Object> dataObjectMap, int joinFromDataObjectId,
			int joinToDataObjectId, int userId) throws AppException {

		// POJO
		DataExtractJoinVO dataExtractJoinVO = null;
		try {
			// Row keys follow the SQL aliases of the palette and drag-and-drop queries.
			// REFERRING_* columns describe the join-from side, while OBJECT_NAME, ALIAS_NAME and
			// EXTRACT_COLUMN_NAME describe the join-to side. Both object ids come from the
			// arguments, not from the row.
			dataExtractJoinVO = new DataExtractJoinVO();

			// THE ALIAS NAME OF THE REFERING DATA OBJECT
			dataExtractJoinVO.setJoinFromObjectName((String) dataObjectMap.get("REFERRING_OBJECT_NAME"));
			dataExtractJoinVO.setJoinFromCustomAliasName((String) dataObjectMap.get("REFERRING_OBJECT_ALIAS_NAME"));
			dataExtractJoinVO.setJoinFromDataObjectId(joinFromDataObjectId);
			// THE REFERENCE COLUMN NAME
			dataExtractJoinVO.setJoinFromColumnName((String) dataObjectMap.get("REFERRING_EXTRACT_COLUMN_NAME"));

			dataExtractJoinVO.setJoinToObjectName((String) dataObjectMap.get("OBJECT_NAME"));
			dataExtractJoinVO.setJoinToCustomAliasName((String) dataObjectMap.get("ALIAS_NAME"));
			dataExtractJoinVO.setJoinToDataObjectId(joinToDataObjectId);
			dataExtractJoinVO.setJoinToColumnName((String) dataObjectMap.get("EXTRACT_COLUMN_NAME"));
			// TABLE_NAME is the dynamic table name of the object bound to the first placeholder of
			// either query. frameFROMClause later places it after the JOIN keyword.
			dataExtractJoinVO.setDynamicTableName((String) dataObjectMap.get("TABLE_NAME"));
			// Both queries wrap DO_COLUMN_REFERENCE_ID in a CASE that defaults to 0, so a null
			// reference reads as 0 here. A value that is not a BigDecimal fails the cast, and the
			// whole row is then reported as an AppException by the outer catch.
			dataExtractJoinVO.setDoColumnReferenceId(((BigDecimal) dataObjectMap.get("DO_COLUMN_REFERENCE_ID")).intValue());
			dataExtractJoinVO.setJoinType((String) dataObjectMap.get("JOIN_TYPE"));
			dataExtractJoinVO.setLoggedUserId(userId);

			// DE_JOIN_ID has its own try because the drag-and-drop query selects no such column.
			// Any failure reading it, whether the value is missing, null or of another type,
			// leaves the join id at 0. That is the same value the palette query's CASE yields when
			// no join row matches.
			try {
				dataExtractJoinVO.setDeJoinId(((BigDecimal) dataObjectMap.get("DE_JOIN_ID")).intValue());
			} catch (Exception exception) {
				dataExtractJoinVO.setDeJoinId(0);
			}

			// DO_FILTER_ID comes from a scalar subquery over the active filters of the join-from
			// object. When no filter exists, the subquery yields null, intValue fails on it, and
			// the filter id falls back to 0.
			try {
				dataExtractJoinVO.setDoFilterId(((BigDecimal) dataObjectMap.get("DO_FILTER_ID")).intValue());
			} catch (Exception exception) {
				dataExtractJoinVO.setDoFilterId(0);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formForwardDataExtractJoinVO", exception.getMessage(),
					exception);
		}
		return dataExtractJoinVO;
	}

	private DataExtractJoinVO formForwardColumnMapping(DataExtractJoinVO dataExtractJoinVO, int orgId) throws AppException {

		// Strings
		String columnMapping = "", columnDisplayMapping = "", displayName = "",
				referringDataObjectDisplayName = "";

		// POJOS
		DataObjectColumnDAO dataObjectColumnDAO = null;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		DataObjectColumnReferenceEO dataObjectColumnReferenceEO = null;

		try {
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();
			dataObjectColumnReferenceEO = new DataObjectColumnReferenceEO();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			// Builds the executable condition from alias and column names. For example, from alias
			// EMP, column DEPT_ID, to alias DEPT and column ID, it yields 'EMP.DEPT_ID = DEPT.ID'.
			// String.valueOf turns a null from-alias into the text 'null'.
			columnMapping = new StringBuilder(String.valueOf(dataExtractJoinVO.getJoinFromCustomAliasName())).append(".")
					.append(dataExtractJoinVO.getJoinFromColumnName()).append(" = ")
					.append(dataExtractJoinVO.getJoinToCustomAliasName()).append(".")
					.append(dataExtractJoinVO.getJoinToColumnName()).toString();

			dataExtractJoinVO.setFormedJoinQuery(columnMapping);
			// Display names are looked up only for a positive organisation id. The session-based
			// frameJoinHierarchy passes 0, so its entries skip these two queries and end with the
			// raw column condition as their display text.
			if (orgId > 0) {
				dataObjectColumnReferenceEO = dataObjectColumnReferenceDAO
						.fetchColumnReferenceDetails(dataExtractJoinVO.getDoColumnReferenceId(), orgId);
				// When no column reference row is found, the display condition is left as it was,
				// and the check below falls back to the raw mapping.
				if (dataObjectColumnReferenceEO != null) {
					displayName = dataObjectColumnDAO.fetchColumnDisplayName(dataObjectColumnReferenceEO.getDataObjectId(),
							dataObjectColumnReferenceEO.getDoColumnId(), orgId);
					referringDataObjectDisplayName = dataObjectColumnDAO
							.fetchColumnDisplayName(dataObjectColumnReferenceEO.getReferringDataObjectId(),
									dataObjectColumnReferenceEO.getReferringDOColumnId(), orgId);
					// Same shape as the executable condition but built from column display names,
					// e.g. 'EMP.Department = DEPT.Code'. The reference's own object and column go
					// after the from alias, and its referring object and column go after the to
					// alias.
					columnDisplayMapping = new StringBuilder(String.valueOf(dataExtractJoinVO.getJoinFromCustomAliasName()))
							.append(".").append(displayName).append(" = ")
							.append(dataExtractJoinVO.getJoinToCustomAliasName()).append(".")
							.append(referringDataObjectDisplayName).toString();
					dataExtractJoinVO.setFormedJoinDisplayColumnQuery(columnDisplayMapping);
				}
			}
			// A VO that arrives with a non-empty display condition keeps it; only a null or empty
			// one is replaced. Because columnMapping always contains ' = ', the display condition
			// is never empty when this method returns.
			if ((dataExtractJoinVO.getFormedJoinDisplayColumnQuery() == null)
					|| (dataExtractJoinVO.getFormedJoinDisplayColumnQuery().equals(""))) {
				dataExtractJoinVO.setFormedJoinDisplayColumnQuery(columnMapping);
			}
		}
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formForwardColumnMapping", exception.getMessage(),
					exception);
		}
		return dataExtractJoinVO;
	}

	/**
	 * @return String
	 * @throws AppException
	 */
	public String formPalletSelectQuery() throws AppException {
		StringBuffer selectQuery = null;
		try {

			// Four placeholders in order: the object whose DYNAMIC_TABLE_NAME is returned as
			// TABLE_NAME, the join-to object id (XTRDO), the join-from object id
			// (REFERRING_DATA_OBJECT_ID), and the extract id. Each IN (?) holds a single
			// placeholder.
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(
					" XTRDC.EXTRACT_COLUMN_NAME, CASE WHEN XTRDEJ.JOIN_TYPE IS NULL THEN '' ELSE XTRDEJ.JOIN_TYPE END AS \"JOIN_TYPE\", ");
			selectQuery.append(
					" CASE WHEN XTRDEJ.DE_JOIN_ID IS NULL THEN 0 ELSE XTRDEJ.DE_JOIN_ID END AS \"DE_JOIN_ID\", ");
			// DO_COLUMN_REFERENCE_ID defaults to 0 because formForwardDataExtractJoinVO casts it
			// without a fallback. JOIN_TYPE defaults to '' and DE_JOIN_ID to 0 for the same
			// reason: so that no nulls reach the VO.
			selectQuery.append(
					" CASE WHEN XTRDCR.DO_COLUMN_REFERENCE_ID IS NULL THEN 0 ELSE XTRDCR.DO_COLUMN_REFERENCE_ID END AS \"DO_COLUMN_REFERENCE_ID\", ");
			selectQuery.append(" (SELECT ALIAS_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID ) AS ALIAS_NAME, ");
			selectQuery.append(" ( SELECT EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS WHERE ");
			selectQuery.append(" DO_COLUMN_ID = XTRDCR.REFERRING_DO_COLUMN_ID ) AS REFERRING_EXTRACT_COLUMN_NAME, ");
			selectQuery.append(" (SELECT ALIAS_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID) AS REFERRING_OBJECT_ALIAS_NAME, ");
			selectQuery.append(" (SELECT OBJECT_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID) AS REFERRING_OBJECT_NAME, ");
			selectQuery.append(" (SELECT OBJECT_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) AS OBJECT_NAME, ");
			selectQuery.append(" (SELECT DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS WHERE  ");
			selectQuery.append(" DATA_OBJECT_ID = ?) AS TABLE_NAME, ");
			selectQuery.append(
					" (SELECT CASE WHEN DO_FILTER_ID IS NULL THEN 0 ELSE DO_FILTER_ID END FROM XTR_DO_FILTERS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(
					" DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID AND IS_ACTIVE = 'Y') AS DO_FILTER_ID ");
			selectQuery.append(" FROM ");
			// The query starts from column references, left-joins each reference's column and the
			// object that owns it, then left-joins any extract join running from the referring
			// object to that owning object.
			selectQuery.append(" XTR_DO_COLUMN_REFERENCES XTRDCR ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS XTRDC ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDC.DO_COLUMN_ID = XTRDCR.DO_COLUMN_ID) ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDO.DATA_OBJECT_ID = XTRDC.DATA_OBJECT_ID) ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DE_JOINS XTRDEJ ");
			selectQuery.append(" ON ");
			selectQuery.append(
					" (XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID ");
			selectQuery.append(" AND ");
			selectQuery.append(
					" XTRDEJ.JOIN_TO_DATA_OBJECT_ID   = XTRDO.DATA_OBJECT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDO.DATA_OBJECT_ID ");
			selectQuery.append(" IN (?) ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDCR.REFERRING_DATA_OBJECT_ID ");
			selectQuery.append(" IN (?) ");
			selectQuery.append(" AND ");
			// The equality on XTRDEJ.EXTRACT_ID drops rows where the left join found no extract
			// join, since a null never equals the bound id. Only references already joined in this
			// extract come back, carrying JOIN_TYPE and DE_JOIN_ID from that join.
			selectQuery.append(" XTRDEJ.EXTRACT_ID = ? ");
		}

		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formPalletSelectQuery", exception.getMessage(),
					exception);
		}
		return selectQuery.toString();
	}

	/**
	 * Save the parent and child block details.
	 * 
	 * @param dataExtractJoinVOList
	 * @param loggedUserId
	 * @param orgId
	 * @return List
	 * @throws AppException
	 */
	public List<DataExtractJoinVO> saveParentAndChildBlockDetails(List<DataExtractJoinVO> dataExtractJoinVOList,
			int loggedUserId, int orgId) throws AppException {
		// Booleans
		boolean isSaved = false;

		// Poj0s
		DataExtract dataExtract = null;
		DataExtractDAO dataExtractDAO = null;
		List<DataExtractJoinVO> updatedDataExtractJoinVOList = null;
		Session session = null;
		Transaction transaction = null;

		try {

			dataExtract = new DataExtract();
			dataExtractDAO = new DataExtractDAO();
			updatedDataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			// One session and one transaction cover the validation and every join save. The rows
			// of the list are therefore committed together or, on an AppException before the
			// commit, rolled back together.
			session = dataExtractDAO.getSession(orgId);
			transaction = session.beginTransaction();

			// Validation runs inside the transaction before any save, so a failure there means no
			// join row is written.
			dataExtract.genericValidation(session, loggedUserId, orgId);

			updatedDataExtractJoinVOList = this.saveDataExtractJoins(session, dataExtractJoinVOList, loggedUserId,
					orgId);

			// isSaved flips just before the commit, and the rollback in the AppException handler
			// runs only while it is still false.
			isSaved = true;
			transaction.commit();
		}

		catch (AppException appException) {
			if (isSaved == false) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveParentAndChildBlockDetails", exception.getMessage(),
					exception);
		} finally {
			// The session is closed whether or not the save succeeded, and a failure while closing
			// is itself reported as an AppException.
			try {
				if (session != null)
					session.close();
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "saveParentAndChildBlockDetails",
						exception.getMessage(), exception);
			}
		}

		return updatedDataExtractJoinVOList;
	}

	/**
	 * Save the Data Information
	 * 
	 * @param session
	 * @param dataExtractJoinVOList
	 * @param loggedUserId
	 * @param organizationId
	 * @return List
	 * @throws AppException
	 */
	public List<DataExtractJoinVO> saveDataExtractJoins(Session session, List<DataExtractJoinVO> dataExtractJoinVOList,
			int loggedUserId, int organizationId) throws AppException {

		// INT
		int extractId = 0;

		// POJOS
		ExtractVO extractVO = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		DataExtractJoinEO dataExtractJoinEO = null;
		List<DataExtractJoinVO> updatedDataExtractJoinVOList = null;
		List<DataExtractJoinVO> modifiedDataExtractJoinVOList = null;

		try {
			dataExtractJoinDAO = new DataExtractJoinDAO();
			// Object Initialization
			modifiedDataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			updatedDataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			// Each VO is copied into a fresh entity and saved in the caller's session. The entity
			// is then copied back into the VO, so that values set during the save reach the
			// returned VO.
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {

				// extractId ends up as the extract id of the last VO in the list, and only that
				// one id is used for the state save below. An empty list leaves it at 0.
				extractId = dataExtractJoinVO.getExtractId();
				// POJS
				dataExtractJoinEO = new DataExtractJoinEO();
				dataExtractJoinEO = (DataExtractJoinEO) new SpringBeanUtils().populateVOToEO(dataExtractJoinVO,
						new DataExtractJoinEO());

				dataExtractJoinEO = dataExtractJoinDAO.saveParentAndChildBlockDetails(session, dataExtractJoinEO);

				// *** POPULATE THE EO TO VO ** //
				dataExtractJoinVO = (DataExtractJoinVO) new SpringBeanUtils().populateEOToVO(dataExtractJoinEO,
						dataExtractJoinVO);

				// Form the select and join statement for easy processing
				dataExtractJoinVO.setOrgId(organizationId);
				// Column references get the 'alias.column = alias.column' condition, and composite
				// references get the condition framed from their stored conditions. A VO with
				// neither id positive is kept without a condition.
				if (dataExtractJoinVO.getDoColumnReferenceId() > 0) {
					dataExtractJoinVO = this.formForwardColumnMapping(dataExtractJoinVO, organizationId);
				} else if (dataExtractJoinVO.getDoCompositeReferenceId() > 0) {
					dataExtractJoinVO = this.addCompositeReferenceQuery(session, dataExtractJoinVO);
				}

				updatedDataExtractJoinVOList.add(dataExtractJoinVO);
			}
			// Saved joins replace matching entries in the user's join state and are appended after
			// the untouched ones; see getModifiedDataExtractJoinVOList for the matching rule and
			// an example.
			modifiedDataExtractJoinVOList = this.getModifiedDataExtractJoinVOList(updatedDataExtractJoinVOList,
					loggedUserId, organizationId);
			this.putDataExtractJoinVOList(loggedUserId, modifiedDataExtractJoinVOList, organizationId);
			// Marks the extract in state as having joins, then passes the extract id to
			// saveDataExtractObject in the caller's session. The commit is left to the caller.
			extractVO = getDataExtractVO(loggedUserId, organizationId);
			((DataExtractVO) extractVO).setIsJoinAvailable("Y");
			putDataExtractVO(loggedUserId, extractVO, organizationId);
			saveDataExtractObject(session, extractId, loggedUserId, organizationId);
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "saveDataExtractJoins", exception.getMessage(),
					exception);
		}
		return updatedDataExtractJoinVOList;
	}

	/**
	 * @param updatedDataExtractJoinVOList
	 * @param loggedUserId
	 * @param orgId
	 * @return List
	 * @throws AppException
	 */
	private List<DataExtractJoinVO> getModifiedDataExtractJoinVOList(
			List<DataExtractJoinVO> updatedDataExtractJoinVOList, int loggedUserId, int orgId) throws AppException {

		// Booleans
		boolean isDataExtractJoinVOCacheListAvailable = false;
		boolean isColumnReferenceAvailable = false;
		boolean isCompositeReferenceAvailable = false;

		// INTs
		int doColumnReferenceId = 0;
		int doCompositeReferenceId = 0;

		// POJOS
		DataExtractJoinVO dataExtractCacheJoinVO = null;
		DataExtractJoinVO dataExtractUpdatedJoinVO = null;
		Iterator<DataExtractJoinVO> updatedDataExtractJoinVOIterator = null;
		Iterator<DataExtractJoinVO> dataExtractJoinVOCacheIterator = null;
		List<DataExtractJoinVO> dataExtractJoinVOCacheList = null;
		List<DataExtractJoinVO> modifiedDataExtractJoinVOList = null;
		List<DataExtractJoinVO> haveToAddDataExtractJoinVOList = null;

		try {
			modifiedDataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			// This is only a second name for the incoming list. Every updated join ends up in the
			// result, whether or not it matched an existing one.
			haveToAddDataExtractJoinVOList = updatedDataExtractJoinVOList;
			dataExtractJoinVOCacheList = getDataExtractJoinVOList(loggedUserId, orgId);
			isDataExtractJoinVOCacheListAvailable = (dataExtractJoinVOCacheList != null)
					&& (dataExtractJoinVOCacheList.size() > 0);

			// For each existing join, the first updated join that has the same column reference id
			// (with composite id 0), or the same composite reference id (with column id 0),
			// removes it from the list read from state. Example: existing [column 5, column 7] and
			// updated [column 7, composite 3] leave [column 5].
			if (isDataExtractJoinVOCacheListAvailable) {

				dataExtractJoinVOCacheIterator = dataExtractJoinVOCacheList.iterator();

				while (dataExtractJoinVOCacheIterator.hasNext()) {

					dataExtractCacheJoinVO = dataExtractJoinVOCacheIterator.next();

					updatedDataExtractJoinVOIterator = updatedDataExtractJoinVOList.iterator();

					while (updatedDataExtractJoinVOIterator.hasNext()) {

						dataExtractUpdatedJoinVO = updatedDataExtractJoinVOIterator.next();

						doColumnReferenceId = dataExtractUpdatedJoinVO.getDoColumnReferenceId();
						doCompositeReferenceId = dataExtractUpdatedJoinVO.getDoCompositeReferenceId();

						// Condition to satisfy for the column reference id
						isColumnReferenceAvailable = (doColumnReferenceId > 0)
								&& (doCompositeReferenceId == 0)
								&& (dataExtractCacheJoinVO.getDoColumnReferenceId() == doColumnReferenceId);

						// Condition to satisfy for the composite reference id
						isCompositeReferenceAvailable = (doCompositeReferenceId > 0)
								&& (doColumnReferenceId == 0)
								&& (dataExtractCacheJoinVO.getDoCompositeReferenceId() == doCompositeReferenceId);

						// break stops scanning the updated list once this existing entry is gone.
						// Calling remove a second time at the same iterator position would throw
						// IllegalStateException.
						if (isColumnReferenceAvailable || isCompositeReferenceAvailable) {
							dataExtractJoinVOCacheIterator.remove();
							break;
						}
					}
				}
			}

			isDataExtractJoinVOCacheListAvailable = (dataExtractJoinVOCacheList != null)
					&& (dataExtractJoinVOCacheList.size() > 0);

			// The result order is surviving existing joins first, then every updated join. The
			// example above yields [column 5, column 7, composite 3].
			if (isDataExtractJoinVOCacheListAvailable) {
				modifiedDataExtractJoinVOList.addAll(dataExtractJoinVOCacheList);
			}

			modifiedDataExtractJoinVOList.addAll(haveToAddDataExtractJoinVOList);

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getModifiedDataExtractJoinVOList",
					exception.getMessage(), exception);
		}
		return modifiedDataExtractJoinVOList;
	}

	/**
	 * Set the audit information
	 * 
	 * @param dataExtractJoinVO
	 * @return DataExtractJoinVO
	 * @throws AppException
	 */
	public DataExtractJoinVO setAuditInfo(DataExtractJoinVO dataExtractJoinVO) throws AppException {
		try {
			// The creator and the last modifier are both the logged user. The two timestamps come
			// from separate UTC clock reads and can differ by the time between them.
			dataExtractJoinVO.setCreatedBy(dataExtractJoinVO.getLoggedUserId());
			dataExtractJoinVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataExtractJoinVO.setLastModifiedBy(dataExtractJoinVO.getLoggedUserId());
			dataExtractJoinVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
		return dataExtractJoinVO;
	}

	/**
	 * @param dataExtractJoinVO
	 * @return List
	 * @throws AppException
	 * @throws BusinessException
	 */
	public List<DataExtractJoinVO> saveCompositeReferenceDetails(DataExtractJoinVO dataExtractJoinVO)
			throws AppException, BusinessException {

		// Booleans
		boolean isSaved = false;

		// Ints
		int joinFromDataObjectId = 0, joinToDataObjectId = 0, doCompositeReferenceId = 0;

		// Strings
		String compositeReferenceQuery = null;

		// POJOS
		MessageVO messageVO = null;
		ExtractVO extractVO = null;
		DataExtractJoinEO dataExtractJoinEO = null;
		DataExtractDAO dataExtractDAO = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		SpringBeanUtils springBeanUtils = null;
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		Session session = null;
		Transaction transaction = null;
		int loggedUserId = 0, orgId = 0;
		DataExtract dataExtract = null;

		try {
			// The organisation and the logged user are taken from the VO itself, so the VO must
			// carry both before this call.
			orgId = dataExtractJoinVO.getOrgId();
			springBeanUtils = new SpringBeanUtils();
			dataExtract = new DataExtract();
			dataExtractJoinEO = new DataExtractJoinEO();
			dataExtractDAO = new DataExtractDAO();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			joinFromDataObjectId = dataExtractJoinVO.getJoinFromDataObjectId();
			joinToDataObjectId = dataExtractJoinVO.getJoinToDataObjectId();
			compositeReferenceQuery = this.formCompositeReferenceIdQuery();
			loggedUserId = dataExtractJoinVO.getLoggedUserId();
			session = dataExtractDAO.getSession(orgId);
			transaction = session.beginTransaction();
			dataExtract.genericValidation(session, loggedUserId, orgId);
			// Looks up the active composite reference from the join-from object to the join-to
			// object. A result of 0 or less means there is none, and a BusinessException is raised
			// before anything is written.
			doCompositeReferenceId = dataExtractJoinDAO.fetchDoCompositeReferenceId(joinFromDataObjectId,
					joinToDataObjectId, compositeReferenceQuery, orgId);

			if (doCompositeReferenceId <= 0) {
				BusinessException businessException = null;
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0018");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			// Form the join query along with the column mapping
			dataExtractJoinVO = this.formDataExtractJoinVOFormedQuery(dataExtractJoinVO, doCompositeReferenceId);
			// By this point the VO carries the composite id, the join type (defaulted when empty)
			// and the framed condition, which were read in a separate session. It is now copied
			// into a new entity for saving.
			dataExtractJoinEO = (DataExtractJoinEO) springBeanUtils.populateVOToEO(dataExtractJoinVO,
					dataExtractJoinEO);
			// Saving and then refreshing reloads the entity from the database inside this
			// transaction, so values set by the database are present before the entity is copied
			// back into the VO.
			dataExtractJoinEO = dataExtractJoinDAO.saveParentAndChildBlockDetails(session, dataExtractJoinEO);
			session.refresh(dataExtractJoinEO);
			dataExtractJoinVO = (DataExtractJoinVO) new SpringBeanUtils().populateEOToVO(dataExtractJoinEO,
					dataExtractJoinVO);
			// The saved join is appended to the join list read from state. That list is written
			// back below, before the commit.
			dataExtractJoinVOList = getDataExtractJoinVOList(loggedUserId, orgId);
			dataExtractJoinVOList.add(dataExtractJoinVO);
			extractVO = getDataExtractVO(loggedUserId, orgId);
			((DataExtractVO) extractVO).setIsJoinAvailable("Y");
			// Any join change invalidates compilation, so both the stored compilation flag and the
			// extract in state are set to 'N'.
			dataExtractDAO.updateCompilationStatus(session, "N", extractVO.getExtractId());
			((DataExtractVO) extractVO).setIsCompiled("N");
			this.putDataExtractVO(loggedUserId, extractVO, orgId);
			this.putDataExtractJoinVOList(loggedUserId, dataExtractJoinVOList, orgId);
			isSaved = saveDataExtractObject(session, dataExtractJoinVO.getExtractId(), loggedUserId, orgId);
			// The commit happens only after both the database rows and the state have been
			// written. The returned list holds just the saved join, not the whole join list.
			transaction.commit();
			dataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			dataExtractJoinVOList.add(dataExtractJoinVO);
		}

		catch (BusinessException businessException) {
			throw businessException;
		}

		catch (AppException appException) {
			if (isSaved == false) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveCompositeReferenceDetails", exception.getMessage(),
					exception);
		} finally {
			try {
				if (session != null)
					session.close();
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "saveCompositeReferenceDetails",
						exception.getMessage(), exception);
			}
		}

		return dataExtractJoinVOList;
	}

	/**
	 * @param dataExtractJoinVO
	 * @param doCompositeReferenceId
	 * @return DataExtractJoinVO
	 * @throws AppException
	 * @throws BusinessException
	 */
	private DataExtractJoinVO formDataExtractJoinVOFormedQuery(DataExtractJoinVO dataExtractJoinVO,
			int doCompositeReferenceId) throws AppException, BusinessException {

		// Booleans
		boolean isJoinTypeAvailable = false;

		// Strings
		String joinType = null;
		try {
			dataExtractJoinVO.setDoCompositeReferenceId(doCompositeReferenceId);
			// Defaults to a natural join when no join type is given
			joinType = dataExtractJoinVO.getJoinType();
			// A null or empty join type becomes 'natural', which frameJOINStatement later renders
			// as INNER JOIN. A given type such as 'OUTER' is kept as it is.
			isJoinTypeAvailable = (joinType == null) || joinType.equals("") ? false : true;
			if (isJoinTypeAvailable == true) {
				dataExtractJoinVO.setJoinType(joinType);
			} else {
				dataExtractJoinVO.setJoinType("natural");
			}
			// Uses the private overload, which opens and closes its own session for the
			// organisation stored in the VO, so the VO's orgId must be set.
			dataExtractJoinVO = addCompositeReferenceQuery(dataExtractJoinVO);
		}

		catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "formDataExtractJoinVOFormedQuery",
					exception.getMessage(), exception);
		}

		return dataExtractJoinVO;

	}

	private String formCompositeReferenceIdQuery() throws AppException {

		// Strings
		StringBuffer selectQuery = null;

		try {
			// Placeholders in order: DATA_OBJECT_ID, then REFERRING_OBJECT_ID. Only active
			// references (IS_ACTIVE = 'Y') match, and a null id reads as 0.
			selectQuery = new StringBuffer();
			selectQuery.append(
					" SELECT CASE WHEN DO_COMPOSITE_REFERENCE_ID IS NULL THEN  0 ELSE DO_COMPOSITE_REFERENCE_ID END ");
			selectQuery.append(" AS \"DO_COMPOSITE_REFERENCE_ID\" FROM ");
			selectQuery.append(" XTR_DO_COMPOSITE_REFERENCES ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DATA_OBJECT_ID    = ? AND IS_ACTIVE = 'Y' ");
			selectQuery.append(" AND REFERRING_OBJECT_ID = ? ");

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formCompositeReferenceIdQuery", exception.getMessage(),
					exception);
		}

		return selectQuery.toString();
	}

	/**
	 * Construct the composite reference condition
	 * 
	 * @param dataExtractJoinVO
	 * @return DataExtractJoinVO
	 * @throws AppException
	 * @throws BusinessException
	 */
	private DataExtractJoinVO addCompositeReferenceQuery(DataExtractJoinVO dataExtractJoinVO)
			throws AppException, BusinessException {

		// Session
		Session session = null;
		try {
			// Opens a Hibernate session for the VO's organisation and delegates to the session
			// overload. The session is closed in finally, even when the lookup or the activity
			// check throws.
			session = HibernateUtils.getHibernateSession(dataExtractJoinVO.getOrgId());
			dataExtractJoinVO = this.addCompositeReferenceQuery(session, dataExtractJoinVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "addCompositeReferenceQuery", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return dataExtractJoinVO;
	}

	public DataExtractJoinVO addCompositeReferenceQuery(Session session, DataExtractJoinVO dataExtractJoinVO)
			throws AppException, BusinessException {

		// Booleans
		boolean compositeReferenceQueryAvailable = false;
		boolean compositeReferenceDisplayColumnQueryAvailable = false;

		// Strings
		String compositeReferenceQuery = "", compositeReferenceDisplayColumnQuery = "";

		// Pojos
		MessageVO messageVO = null;
		DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO = null;
		DataObjectCompositeReference dataObjectCompositeReference = null;
		Object[] formedExtractAndDisplayNameQueryValue = null;

		try {
			formedExtractAndDisplayNameQueryValue = new Object[2];
			dataObjectCompositeReference = new DataObjectCompositeReference();
			// Form the fetch logic;
			dataObjectCompositeReferenceVO = dataObjectCompositeReference.fetchDataObjectCompositeReference(session,
					dataExtractJoinVO.getDoCompositeReferenceId());

			// The conditions are sorted by their natural ordering before framing, so the framed
			// condition follows that sequence rather than fetch order. The condition type must
			// therefore be Comparable.
			Collections.sort(dataObjectCompositeReferenceVO.getDataObjectCompositeReferenceConditionList());

			// An inactive reference stops the join with a BusinessException. A null IsActive value
			// fails on equals and is reported as an AppException.
			if (!dataObjectCompositeReferenceVO.getIsActive().equals("Y")) {
				BusinessException businessException = null;
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0019");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

			formedExtractAndDisplayNameQueryValue = dataObjectCompositeReference
					.frameCompositeReferenceQuery(dataObjectCompositeReferenceVO
							.getDataObjectCompositeReferenceConditionList());

			// Element 0 is the executable condition and element 1 is its display counterpart.
			// toString is called on both directly, so both elements must be non-null.
			compositeReferenceQuery = formedExtractAndDisplayNameQueryValue[0].toString();
			compositeReferenceDisplayColumnQuery = formedExtractAndDisplayNameQueryValue[1].toString();
			compositeReferenceQueryAvailable = (compositeReferenceQuery == null)
					|| compositeReferenceQuery.equals("") ? false : true;

			compositeReferenceDisplayColumnQueryAvailable = (compositeReferenceDisplayColumnQuery == null)
					|| compositeReferenceDisplayColumnQuery.equals("") ? false : true;

			// Each value is applied only when it is non-empty, so an empty framed condition leaves
			// whatever the VO already carried.
			if (compositeReferenceQueryAvailable) {
				dataExtractJoinVO.setFormedJoinQuery(compositeReferenceQuery);
			}

			if (compositeReferenceDisplayColumnQueryAvailable) {
				dataExtractJoinVO.setFormedJoinDisplayColumnQuery(compositeReferenceDisplayColumnQuery);
			}

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "addCompositeReferenceQuery", exception.getMessage(),
					exception);
		}

		return dataExtractJoinVO;

	}

	/**
	 * Delete the parent and child block information
	 * 
	 * @param extractId
	 * @param dataExtractJoinVOList
	 * @param loggedUserId
	 * @param organizationId
	 * @param collectiveDataObjectId
	 * @return ExtractVO
	 * @throws AppException
	 * @throws BusinessException
	 */
	public ExtractVO deleteParentAndChildBlockDetails(int extractId, List<DataExtractJoinVO> dataExtractJoinVOList,
			int loggedUserId, int organizationId, String collectiveDataObjectId)
					throws AppException, BusinessException {

		// Booleans
		boolean haveToRemove = false, isAliasNameExists = false;

		// Strings
		String deleteQuery = null;

		// Integers
		int joinFromDataObjectId = 0, joinToDataObjectId = 0, dataExtractJoinCount = 0;

		// Strings
		String joinFromCustomAliasName = "", joinToCustomAliasName = "";

		// POJO
		ExtractVO extractVO = null;
		DataExtractJoinVO iteratorDataExtractJoinVO = null;
		DataExtractJoinEO dataExtractJoinEO = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		List<DataExtractJoinVO> cacheDataExtractJoinVOList = null;
		Iterator<DataExtractJoinVO> dataExtractJoinVOIterator = null;
		SpringBeanUtils springBeanUtils = null;
		DataExtract dataExtract = null;
		Session session = null;
		Transaction transaction = null;
		DataExtractDAO dataExtractDAO = null;
		List<DataExtractColumnVO> dataExtractColumnVOList = null;

		try {
			springBeanUtils = new SpringBeanUtils();
			dataExtract = new DataExtract();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractDAO = new DataExtractDAO();
			// The session comes directly from HibernateUtils. One transaction spans every join
			// deletion, the related column, sort, filter and parameter deletions, and the state
			// save.
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			cacheDataExtractJoinVOList = this.getDataExtractJoinVOList(loggedUserId, organizationId);

			// Each join in the argument list is deleted from XTR_DE_JOINS and then from the join
			// list read from state. The alias values drive both the SQL match and the state match.
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {

				joinFromDataObjectId = dataExtractJoinVO.getJoinFromDataObjectId();
				joinToDataObjectId = dataExtractJoinVO.getJoinToDataObjectId();
				joinFromCustomAliasName = dataExtractJoinVO.getJoinFromCustomAliasName();
				// The delete statement formed next includes the join-to alias clause only when
				// joinToDataObjectId is not 0. A root join, with join-to id 0, is therefore
				// matched without that alias.
				joinToCustomAliasName = dataExtractJoinVO.getJoinToCustomAliasName();
				// Form the Query
				deleteQuery = this.formDeleteQuery(joinToDataObjectId);

				// DELETE FROM THE TABLE
				dataExtractJoinEO = new DataExtractJoinEO();
				dataExtractJoinEO = (DataExtractJoinEO) springBeanUtils.populateVOToEO(dataExtractJoinVO,
						dataExtractJoinEO);

				// Validation runs once for every join in the list, and only when extractId is
				// positive.
				if (extractId > 0) {
					dataExtract.genericValidation(session, loggedUserId, organizationId);
				}

				dataExtractJoinDAO.deleteParentAndChildBlockDetails(session, extractId, dataExtractJoinEO, deleteQuery);
				// Iterate the cached joins from the start for each deleted join
				dataExtractJoinVOIterator = cacheDataExtractJoinVOList.iterator();
				while (dataExtractJoinVOIterator.hasNext()) {
					iteratorDataExtractJoinVO = dataExtractJoinVOIterator.next();

					// An entry in state is removed only when its extract id, from id, to id and
					// from alias all equal those of the deleted join. joinFromCustomAliasName must
					// be non-null, or equals throws.
					haveToRemove = ((extractId == iteratorDataExtractJoinVO.getExtractId())
							&& (joinFromDataObjectId == iteratorDataExtractJoinVO.getJoinFromDataObjectId())
							&& (joinToDataObjectId == iteratorDataExtractJoinVO.getJoinToDataObjectId())
							&& (joinFromCustomAliasName.equals(iteratorDataExtractJoinVO.getJoinFromCustomAliasName())));

					// For a non-root join, the to-alias must also be non-empty and equal; for a
					// root join (to id 0), any to-alias matches. Example: deleting (extract 3,
					// from 8, to 2, aliases A and B) removes (3, 8, 2, A, B) but keeps (3, 8, 2,
					// A, C).
					isAliasNameExists = (joinToDataObjectId != 0)
							? (joinToCustomAliasName != null) && (!joinToCustomAliasName.equals(""))
									&& (joinToCustomAliasName
											.equals(iteratorDataExtractJoinVO.getJoinToCustomAliasName()))
							: true;

					if (haveToRemove && isAliasNameExists) {
						dataExtractJoinVOIterator.remove();
					}
				}

			}
			// After the joins, every column, sort, input parameter and user input filter of the
			// comma-separated object ids is deleted in this session and also dropped from the
			// user's state.
			deleteDataObjectsInDataExtract(session, extractId, collectiveDataObjectId, loggedUserId, organizationId);
			// Update the cached extract
			extractVO = getDataExtractVO(loggedUserId, organizationId);
			dataExtractDAO.updateCompilationStatus(session, "N", extractVO.getExtractId());
			((DataExtractVO) extractVO).setIsCompiled("N");
			dataExtractColumnVOList = getDataExtractColumnVOList(loggedUserId, organizationId);
			// An empty column list in state disables compilation and column availability. A null
			// list takes the else branch and leaves both set to 'Y'.
			if (dataExtractColumnVOList!=null && dataExtractColumnVOList.size() == 0) {
				((DataExtractVO) extractVO).setCanCompile("N");
				((DataExtractVO) extractVO).setIsColumnAvailable("N");
			} else {
				((DataExtractVO) extractVO).setCanCompile("Y");
				((DataExtractVO) extractVO).setIsColumnAvailable("Y");
			}
			// Refresh the count in the cache
			this.putDataExtractJoinVOList(loggedUserId, cacheDataExtractJoinVOList, organizationId);
			// The count is read back from the state just written, so isJoinAvailable reflects the
			// joins left after removal. For example, it becomes 'N' once the last join is deleted.
			dataExtractJoinCount = getDataExtractJoinVOListCount(loggedUserId, organizationId);
			
			if (dataExtractJoinCount > 0) {
				((DataExtractVO) extractVO).setIsJoinAvailable("Y");
			} else {
				((DataExtractVO) extractVO).setIsJoinAvailable("N");
			}
			this.putDataExtractVO(loggedUserId, extractVO, organizationId);
			saveDataExtractObject(session, extractId, loggedUserId, organizationId);
			// The commit comes last. On an AppException or another failure the transaction is
			// rolled back before rethrowing, and the session is closed in finally.
			transaction.commit();
		}

		catch (BusinessException businessException) {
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
			throw new AppException(this.getClass().getName(), "deleteParentAndChildBlockDetails", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return extractVO;
	}

	private String formDeleteQuery(int joinToDataObjectId) throws AppException {

		// Objects
		StringBuffer deleteQuery = null;
		try {
			// Placeholders in order: EXTRACT_ID, JOIN_TO_DATA_OBJECT_ID, then
			// JOIN_TO_CUSTOM_ALIAS_NAME only for a non-zero join-to id, then
			// JOIN_FROM_DATA_OBJECT_ID and JOIN_FROM_CUSTOM_ALIAS_NAME. That makes four or five
			// values, and the code that binds them must apply the same join-to test.
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DE_JOINS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" EXTRACT_ID = ? ");
			deleteQuery.append(" AND ");
			deleteQuery.append(" JOIN_TO_DATA_OBJECT_ID = ? ");
			if(joinToDataObjectId != 0){
				deleteQuery.append(" AND ");
				deleteQuery.append(" JOIN_TO_CUSTOM_ALIAS_NAME = ? ");
			}
			deleteQuery.append(" AND ");
			deleteQuery.append(" JOIN_FROM_DATA_OBJECT_ID = ?  ");
			deleteQuery.append(" AND ");
			deleteQuery.append(" JOIN_FROM_CUSTOM_ALIAS_NAME = ?  ");
		}

		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formDeleteQuery", exception.getMessage(), exception);
		}

		return deleteQuery.toString();
	}

	/**
	 * Fetch all the DataExtractJoins along with the form and to query
	 * 
	 * @param loggedUserId
	 * @param extractId
	 * @param orgId
	 * @return List
	 * @throws AppException
	 * @throws BusinessException
	 */

	public List<DataExtractJoinVO> fetchAllDataExtractJoins(int loggedUserId, int extractId, int orgId)
			throws AppException, BusinessException {

		// Poj0s
		DataExtractJoinDAO dataExtractJoinDAO = null;
		List<?> dataExtractJoinEntityObjectList = null;
		List<?> dataExtractJoinValueObjectList = null;
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		List<DataExtractJoinVO> hieraricalDataExtractJoinVOList = null;

		try {
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractJoinValueObjectList = new ArrayList<>();
			hieraricalDataExtractJoinVOList = new ArrayList<>();
			// Fetches every join row of the extract and copies each entity into a new
			// DataExtractJoinVO, using the new VO passed to the converter as the type template.
			dataExtractJoinEntityObjectList = dataExtractJoinDAO.fetchAll(extractId, orgId);
			// *** POPULATE THE EO TO VO ** //
			dataExtractJoinValueObjectList = new SpringBeanUtils().populateEOListToVOList(dataExtractJoinEntityObjectList,
					dataExtractJoinValueObjectList, new DataExtractJoinVO());
			// This is an unchecked cast: the converted list is only known as List<?>, and its
			// elements are the VOs built from the template above.
			dataExtractJoinVOList = (List<DataExtractJoinVO>) dataExtractJoinValueObjectList;
			// Append the column and join query
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {

				// Embedded the query into the parent and child object
				if (dataExtractJoinVO.getDoColumnReferenceId() > 0) {
					// Each join keeps the DAO's order. Column references get the alias-column
					// condition, and composite references get the framed one through a separate
					// session for each join. Joins with neither id positive are added without a
					// condition.
					dataExtractJoinVO = this.formForwardColumnMapping(dataExtractJoinVO, orgId);
				}

				else if (dataExtractJoinVO.getDoCompositeReferenceId() > 0) {
					dataExtractJoinVO.setOrgId(orgId);
					dataExtractJoinVO = this.addCompositeReferenceQuery(dataExtractJoinVO);
				}

				hieraricalDataExtractJoinVOList.add(dataExtractJoinVO);
			}

		}

		catch (BusinessException businessException) {
			throw businessException;
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "fetchAllDataExtractJoins", exception.getMessage(),
					exception);
		}
		return hieraricalDataExtractJoinVOList;
	}

	/**
	 * @param joinFromDataObjectId
	 * @param dataExtractJoinVOList
	 * @param hieraricalDataExtractJoinVOList
	 * @param orgId
	 * @return boolean
	 * @throws AppException
	 * @throws BusinessException
	 */
	public boolean frameJoinHierarchy(int joinFromDataObjectId, List<DataExtractJoinVO> dataExtractJoinVOList,
			List<DataExtractJoinVO> hieraricalDataExtractJoinVOList, int orgId)
			throws AppException, BusinessException {

		try {
			// A depth-first walk: every join whose join-to id equals the given id gets its
			// condition and is appended, and its own children follow before the next sibling.
			// Example: joins B (2 to 1), C (3 to 2) and D (4 to 1), called with 1, give [B, C, D].
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {
				if (dataExtractJoinVO.getJoinToDataObjectId() == joinFromDataObjectId) {
					// Embedded the query into the parent and child object
					if (dataExtractJoinVO.getDoColumnReferenceId() > 0) {
						dataExtractJoinVO = this.formForwardColumnMapping(dataExtractJoinVO, orgId);
					} else {
						dataExtractJoinVO.setOrgId(orgId);
						dataExtractJoinVO = this.addCompositeReferenceQuery(dataExtractJoinVO);
					}
					hieraricalDataExtractJoinVOList.add(dataExtractJoinVO);
					// The joins must form a tree. A cycle such as 1 to 2 and 2 to 1 would recurse
					// until the stack overflows.
					this.frameJoinHierarchy(dataExtractJoinVO.getJoinFromDataObjectId(), dataExtractJoinVOList,
							hieraricalDataExtractJoinVOList, orgId);
				}
			}
		}

		catch (BusinessException businessException) {
			throw businessException;
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "frameJoinHierarchy", exception.getMessage(), exception);
		}
		// Always returns true. The results are delivered only through
		// hieraricalDataExtractJoinVOList, which the caller owns and must pass in non-null.
		return true;
	}

	/**
	 * @param session
	 * @param joinFromDataObjectId
	 * @param dataExtractJoinVOList
	 * @param hieraricalDataExtractJoinVOList
	 * @return boolean
	 * @throws AppException
	 * @throws BusinessException
	 */
	public boolean frameJoinHierarchy(Session session, int joinFromDataObjectId,
			List<DataExtractJoinVO> dataExtractJoinVOList, List<DataExtractJoinVO> hieraricalDataExtractJoinVOList)
					throws AppException, BusinessException {

		try {
			// Same walk as the overload above, but composite conditions reuse the caller's
			// session. Column references are formed with organisation id 0, so their display
			// condition is the raw column condition unless one was already set.
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {
				if (dataExtractJoinVO.getJoinToDataObjectId() == joinFromDataObjectId) {
					// Embedded the query into the parent and child object
					if (dataExtractJoinVO.getDoColumnReferenceId() > 0) {
						dataExtractJoinVO = this.formForwardColumnMapping(dataExtractJoinVO, 0);
					} else {
						dataExtractJoinVO = this.addCompositeReferenceQuery(session, dataExtractJoinVO);
					}
					hieraricalDataExtractJoinVOList.add(dataExtractJoinVO);
					this.frameJoinHierarchy(session, dataExtractJoinVO.getJoinFromDataObjectId(), dataExtractJoinVOList,
							hieraricalDataExtractJoinVOList);
				}
			}
		}

		catch (BusinessException businessException) {
			throw businessException;
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "frameJoinHierarchy", exception.getMessage(), exception);
		}
		return true;
	}

	/**
	 * Fetching the primary and secondary block details
	 * 
	 * @param joinFromDataObjectId
	 * @param joinToDataObjectId
	 * @param extractId
	 * @param userId
	 * @param organizationId
	 * @return List
	 * @throws AppException
	 * @throws BusinessException
	 */
	public List<DataExtractJoinVO> formPrimaryAndSecondaryBlockDetails(int joinFromDataObjectId, int joinToDataObjectId,
			int extractId, int userId, int organizationId) throws AppException, BusinessException {

		// Integers
		int doColumnReferenceId = 0;

		// POJOS
		List<DataExtractJoinVO> dataExtractJoinVOList = null;

		try {

			// Looks for a column reference id already stored on a join between the two objects in
			// this extract.
			doColumnReferenceId = fetchDocolumnReferenceIdFromJoins(joinFromDataObjectId, joinToDataObjectId, extractId,
					organizationId);

			// Only a positive id loads the palette rows. Otherwise the method returns null rather
			// than an empty list, so callers must check for null.
			if (doColumnReferenceId > 0) {
				dataExtractJoinVOList = this.formParentAndChildBlockDetails(extractId, joinFromDataObjectId,
						joinToDataObjectId, userId, "dblClick", organizationId);
			}

		}

		catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formPrimaryAndSecondaryBlockDetails",
					exception.getMessage(), exception);
		}

		return dataExtractJoinVOList;
	}

	/**
	 * Fetch the column reference id from the dataextract join table.
	 * 
	 * @param joinFromDataObjectId
	 * @param joinToDataObjectId
	 * @param extractId
	 * @param organizationId
	 * @return int
	 * @throws AppException
	 */
	private int fetchDocolumnReferenceIdFromJoins(int joinFromDataObjectId, int joinToDataObjectId, int extractId,
			int organizationId) throws AppException {

		// Ints
		int doColumnRefereceId = 0;

		// POJOS
		DataExtractJoinDAO dataExtractJoinDAO = null;

		try {
			dataExtractJoinDAO = new DataExtractJoinDAO();
			// The DAO forms and runs its own lookup. Only unchecked failures are wrapped here; its
			// AppException is rethrown as it is.
			doColumnRefereceId = dataExtractJoinDAO.fetchDocolumnReferenceIdFromJoins(joinFromDataObjectId,
					joinToDataObjectId, extractId, organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "fetchDocolumnReferenceIdFromJoins",
					exception.getMessage(), exception);
		}

		return doColumnRefereceId;
	}

	/**
	 * @param extractId
	 * @param userId
	 * @param dataExtractJoinVOList
	 * @param organizationId
	 * @return boolean
	 * @throws AppException
	 */
	public boolean saveDataExtractJoins(int extractId, int userId, List<DataExtractJoinVO> dataExtractJoinVOList,
			int organizationId) throws AppException {

		// Booleans
		boolean isQueryAlreadyAvailable = false;

		// Strings
		String query = null, dataExtractQuery = null;

		// Pojos
		ExtractVO extractVO = null;
		DataExtractDAO dataExtractDAO = null;
		Session session = null;
		Transaction transaction = null;
		try {
			extractVO = new DataExtractVO();
			// The joins passed in must already carry formedJoinQuery and arrive root first, with
			// entries for the same pair adjacent, because frameFROMClause renders them strictly in
			// list order.
			dataExtractDAO = new DataExtractDAO();
			// Frame the FROM clause with the joins
			query = this.frameFROMClause(dataExtractJoinVOList);
			// The extract read from state supplies both the organisation used for the session and
			// the stored query text that the new FROM clause is spliced into.
			extractVO = this.getExtractVO(userId, organizationId);
			// Begin Transaction
			session = dataExtractDAO.getSession(extractVO.getOrgId());
			transaction = session.beginTransaction();
			dataExtractQuery = ((DataExtractVO) extractVO).getQuery();
			// With no stored query, the framed FROM clause alone becomes the extract query.
			// Otherwise it replaces the old FROM section of the stored query and keeps the rest.
			isQueryAlreadyAvailable = (dataExtractQuery == null) || (dataExtractQuery.equals("")) ? false : true;
			if (isQueryAlreadyAvailable) {
				query = appendFromQuery(dataExtractQuery, query);
			}
			// The new query and the 'N' compilation flag are written in this transaction. The
			// extract and join list in state are updated before the commit.
			dataExtractDAO.updateQueryInTable(session, extractId, query);
			dataExtractDAO.updateCompilationStatus(session, "N", extractVO.getExtractId());
			((DataExtractVO) extractVO).setIsCompiled("N");
			this.putDataExtractVO(userId, extractVO, organizationId);
			this.putDataExtractJoinVOList(userId, dataExtractJoinVOList, organizationId);
			this.saveDataExtractObject(session, extractId, userId, organizationId);
			// The commit follows saveDataExtractObject, and the session is closed in finally. The
			// method returns true only when nothing threw.
			transaction.commit();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataExtractJoins", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return true;

	}

	/**
	 * @param dataExtractQuery
	 * @param query
	 * @return String
	 * @throws AppException
	 */
	private String appendFromQuery(String dataExtractQuery, String query) throws AppException {

		// Ints
		int whereIndex = -1, userInputFilterIndex = -1, stagingTableIndex = -1;
		try {
			// The search is case-insensitive through toUpperCase, and the indexes found are
			// applied to the original text. Without 'FROM ' in the stored query, the stored query
			// is ignored and the framed clause is returned as it is.
			if (dataExtractQuery.toUpperCase().indexOf("FROM ") > -1) {
				whereIndex = dataExtractQuery.toUpperCase().indexOf("WHERE");
				stagingTableIndex = dataExtractQuery.toUpperCase().indexOf("##STGTBL##");
				// The replaced slice always starts at the first 'FROM '. Its end is chosen in this
				// order: ##STGTBL## if present; otherwise ##USER$INPUT$FILTER## when it comes
				// before WHERE; otherwise WHERE; otherwise ORDER BY; otherwise the end of the
				// text.
				if (whereIndex > -1) {
					userInputFilterIndex = dataExtractQuery.toUpperCase().indexOf("##USER$INPUT$FILTER##");
					stagingTableIndex = dataExtractQuery.toUpperCase().indexOf("##STGTBL##");
					if (userInputFilterIndex > -1 && userInputFilterIndex < whereIndex) {
						if (stagingTableIndex > -1) {
							query = dataExtractQuery.replace(dataExtractQuery.substring(
									dataExtractQuery.toUpperCase().indexOf("FROM "), stagingTableIndex),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						} else {
							query = dataExtractQuery.replace(
									dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM "),
											dataExtractQuery.toUpperCase().indexOf("##USER$INPUT$FILTER##")),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						}

					} else {
						if (stagingTableIndex > -1) {
							query = dataExtractQuery.replace(dataExtractQuery.substring(
									dataExtractQuery.toUpperCase().indexOf("FROM "), stagingTableIndex),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						} else {
							// Example: the stored query 'SELECT a.X FROM T1 a WHERE a.X > 1' and
							// the framed clause ' FROM T1 a INNER JOIN T2 b ON (b.Y = a.X) ' give
							// 'SELECT a.X  FROM T1 a INNER JOIN T2 b ON (b.Y = a.X)  WHERE a.X >
							// 1'.
							query = dataExtractQuery.replace(
									dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM "),
											dataExtractQuery.toUpperCase().indexOf("WHERE")),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						}

					}
				}
				else {
					if (dataExtractQuery.toUpperCase().indexOf("ORDER BY") > -1) {
						if (stagingTableIndex > -1) {
							query = dataExtractQuery.replace(dataExtractQuery.substring(
									dataExtractQuery.toUpperCase().indexOf("FROM "), stagingTableIndex),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						} else {
							query = dataExtractQuery.replace(
									dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM "),
											dataExtractQuery.toUpperCase().indexOf("ORDER BY")),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						}
					}
					else {
						if (stagingTableIndex > -1) {
							query = dataExtractQuery.replace(dataExtractQuery.substring(
									dataExtractQuery.toUpperCase().indexOf("FROM "), stagingTableIndex),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						} else {
							// With no WHERE, no ORDER BY and no markers, everything from 'FROM '
							// to the end of the text is replaced by the framed clause.
							query = dataExtractQuery.replace(
									dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM ")),
									new StringBuilder(String.valueOf(query)).append(" ").toString());
						}
					}
				}
			}
		}

		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "appendFromQuery", exception.getMessage(), exception);
		}
		return query;
	}

	/**
	 * Form the FROM clause for the select visual view
	 * 
	 * @param dataExtractJoinVOList
	 * @return String
	 * @throws AppException
	 */
	private String frameFROMClause(List<DataExtractJoinVO> dataExtractJoinVOList) throws AppException {

		// Booleans
		boolean parentNode = false, isConditionSatisfied = false;

		// Integers
		int currentObjectId = 0, currentReferenceObjectId = 0, doColumnReferenceId = 0, doCompositeReferenceId = 0;

		// StringBuffer Object
		StringBuffer formJoinQuery = null;
		try {
			formJoinQuery = new StringBuffer();
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {
				// The first entry with join-to id 0 opens the clause as ' FROM <dynamic table>
				// <from alias>' and seeds the tracking ids: currentObjectId becomes the root
				// object and currentReferenceObjectId becomes 0. Later entries with join-to id 0
				// are skipped.
				if ((dataExtractJoinVO.getJoinToDataObjectId() == 0) && !parentNode) {
					parentNode = true;
					// Parent Node
					currentObjectId = dataExtractJoinVO.getJoinFromDataObjectId();
					currentReferenceObjectId = dataExtractJoinVO.getJoinToDataObjectId();
					formJoinQuery.append(new StringBuilder(" FROM ").append(dataExtractJoinVO.getDynamicTableName())
							.toString());
					formJoinQuery
							.append(new StringBuilder(" ").append(dataExtractJoinVO.getJoinFromCustomAliasName()).toString());
					continue;
				}
				if (dataExtractJoinVO.getJoinToDataObjectId() > 0) {

					// An open ON clause is closed before a different join starts: when the parent
					// object changes, or when the parent stays the same but the child object
					// differs from the previous one. Consecutive entries for the same parent and
					// child leave it open.
					isConditionSatisfied = (dataExtractJoinVO.getJoinToDataObjectId() != currentObjectId) ? true
							: (((currentReferenceObjectId != 0)
									&& ((dataExtractJoinVO.getJoinToDataObjectId() == currentObjectId)
											&& (currentReferenceObjectId != dataExtractJoinVO.getJoinFromDataObjectId())))
													? true : false);

					// Closing first appends the previous join's object filter, when that join was
					// a column reference, and then the ')' that ends its ON condition.
					if (isConditionSatisfied) {
						formJoinQuery = appendFilterQuery(formJoinQuery, doColumnReferenceId, doCompositeReferenceId,
								currentReferenceObjectId, dataExtractJoinVO.getOrgId());
						formJoinQuery.append(") ");
					}
					// Sibling Node
					// Check's for the previously created object name
					if (dataExtractJoinVO.getJoinToDataObjectId() == currentObjectId) {

						// A new child under the same parent starts a fresh JOIN ... ON ( block.
						// The same child again adds its condition with AND inside the open
						// parentheses, so a multi-column join shares one ON clause.
						if (currentReferenceObjectId != dataExtractJoinVO.getJoinFromDataObjectId()) {
							formJoinQuery = frameJOINStatement(formJoinQuery, dataExtractJoinVO.getJoinType(),
									dataExtractJoinVO.getDynamicTableName());
							formJoinQuery.append(new StringBuilder(" ")
									.append(dataExtractJoinVO.getJoinFromCustomAliasName()).append(" ON ").toString());
							formJoinQuery.append(new StringBuilder(" (").append(dataExtractJoinVO.getFormedJoinQuery())
									.toString());
						} else {
							formJoinQuery
									.append(new StringBuilder(" AND ").append(dataExtractJoinVO.getFormedJoinQuery())
											.append(" ").toString());
						}
					} else {
						formJoinQuery = frameJOINStatement(formJoinQuery, dataExtractJoinVO.getJoinType(),
								dataExtractJoinVO.getDynamicTableName());
						formJoinQuery.append(new StringBuilder(" ")
								.append(dataExtractJoinVO.getJoinFromCustomAliasName()).append(" ON ").toString());
						formJoinQuery
								.append(new StringBuilder(" (").append(dataExtractJoinVO.getFormedJoinQuery()).toString());
					}
					// The tracking ids record the parent and child just rendered. The reference
					// ids decide whether that join's filter is appended when its clause closes.
					currentObjectId = dataExtractJoinVO.getJoinToDataObjectId();
					currentReferenceObjectId = dataExtractJoinVO.getJoinFromDataObjectId();
					doColumnReferenceId = dataExtractJoinVO.getDoColumnReferenceId();
					doCompositeReferenceId = dataExtractJoinVO.getDoCompositeReferenceId();
				}
			}

			// Append the filter
			if (dataExtractJoinVOList.size() > 1) {
				formJoinQuery = appendFilterQuery(formJoinQuery, doColumnReferenceId, doCompositeReferenceId,
						currentReferenceObjectId, dataExtractJoinVOList.get(0).getOrgId());
				formJoinQuery.append(") ");
			}
			System.out.println(formJoinQuery.toString());
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameFROMClause", exception.getMessage(), exception);
		}
		return formJoinQuery.toString();

	}

	/**
	 * Append filter to the column reference queries
	 * 
	 * @param formJoinQuery
	 * @param doColumnReferenceId
	 * @param doCompositeReferenceId
	 * @param currentReferenceObjectId
	 * @param organizationId
	 * @return StringBuffer
	 * @throws AppException
	 */
	private StringBuffer appendFilterQuery(StringBuffer formJoinQuery, int doColumnReferenceId,
			int doCompositeReferenceId, int currentReferenceObjectId, int organizationId) throws AppException {

		// Boolean
		boolean isJoinReferenceIdConditionSatisfied = false, filterQueryAvailable = false;

		// String
		String filterQuery = null;

		try {

			// Filters are added only after column-reference joins (composite id 0); composite
			// joins get none. The filter belongs to currentReferenceObjectId, the join-from object
			// of the join being closed, and is placed as ' AND <filter>' before that join's ')'.
			isJoinReferenceIdConditionSatisfied = (doColumnReferenceId > 0) && (doCompositeReferenceId == 0);

			if (isJoinReferenceIdConditionSatisfied) {
				filterQuery = this.addFilterQuery(currentReferenceObjectId, organizationId);
				filterQueryAvailable = (filterQuery == null) || filterQuery.equals("") ? false : true;
				if (filterQueryAvailable) {
					formJoinQuery.append(new StringBuilder(" AND ").append(filterQuery).toString());
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "appendFilterQuery", exception.getMessage(), exception);
		}
		return formJoinQuery;
	}

	/**
	 * Form the JOIN statement based on the type NATURAL, OUTER or FULL OUTER
	 * 
	 * @param formJoinQuery
	 * @param joinType
	 * @param dynamicTableName
	 * @return StringBuffer
	 * @throws AppException
	 */
	private StringBuffer frameJOINStatement(StringBuffer formJoinQuery, String joinType, String dynamicTableName)
			throws AppException {

		try {

			// NATURAL maps to INNER JOIN, OUTER to LEFT OUTER JOIN and FULL OUTER to FULL OUTER
			// JOIN, ignoring case. Any other value appends the table name with no join keyword,
			// and a null join type fails on equalsIgnoreCase and is reported as an AppException.
			if (joinType.equalsIgnoreCase("NATURAL")) {
				formJoinQuery.append(" INNER JOIN ");
			} else if (joinType.equalsIgnoreCase("OUTER")) {
				formJoinQuery.append(" LEFT OUTER JOIN ");
			}

			else if (joinType.equalsIgnoreCase("FULL OUTER"))
				formJoinQuery.append(" FULL OUTER JOIN ");

			formJoinQuery.append(dynamicTableName);
		}

		catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "frameJOINStatement", exception.getMessage(), exception);
		}

		return formJoinQuery;
	}

	/**
	 * Append's filter to the DOColumn Reference Id
	 * 
	 * @param joinFromDataObjectId
	 * @param organizationId
	 * @return String
	 * @throws AppException
	 */
	private String addFilterQuery(int joinFromDataObjectId, int organizationId) throws AppException {

		// POJOS
		String filterQuery = null;
		DataObjectFilterVO dataObjectFilterVO = null;
		DataObjectFilter dataObjectFilter = null;
		try {
			dataObjectFilter = new DataObjectFilter();
			// Fetches the filter defined on the object. Only an existing filter (id above 0) that
			// is active yields text; otherwise null is returned and appendFilterQuery adds
			// nothing.
			dataObjectFilterVO = (DataObjectFilterVO) dataObjectFilter.fetch(joinFromDataObjectId, organizationId);

			// Fetched the sequenced filters from the data object id
			if (dataObjectFilterVO.getDoFilterId() > 0 && dataObjectFilterVO.getIsActive().equals("Y")) {
				// The filter conditions are sorted by their natural order and then framed with the
				// alias name stored on the filter VO.
				Collections.sort(dataObjectFilterVO.getDataObjectFilterConditionList());
				filterQuery = dataObjectFilter.frameFilterQuery(dataObjectFilterVO.getDataObjectFilterConditionList(),
						dataObjectFilterVO.getAliasName());
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "addFilterQuery", exception.getMessage(), exception);
		}
		return filterQuery;
	}

	/**
	 * Update the App Connection and Data Mart
	 * 
	 * @param appConnectionName
	 * @param appConnectionId
	 * @param dataMartId
	 * @param extractId
	 * @param userId
	 * @param orgId
	 * @throws AppException
	 */
	public void updateAppConnectionIdAndDataMartId(String appConnectionName, int appConnectionId, int dataMartId,
			int extractId, int userId, int orgId) throws AppException {
		// STRINGBUFFER Instance
		StringBuffer updateQuery = null;

		// POJOS
		ExtractVO extractVO = null;
		Session session = null;
		Transaction transaction = null;
		DataExtractDAO dataExtractDAO = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		try {
			// Two single-row updates by extract id: the data mart id into XTR_DATA_EXTRACTS and
			// the app connection id into XTR_EXTRACTS. Both run through the DAO before the session
			// below is opened, so they are outside its transaction.
			updateQuery = new StringBuffer();
			dataExtractDAO = new DataExtractDAO();
			dataExtractJoinDAO = new DataExtractJoinDAO();

			// DATAMART UPDATION
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_EXTRACTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" DATA_MART_ID = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" EXTRACT_ID = ?");
			// Execute the Update Query
			dataExtractJoinDAO.executeUpdation(dataMartId, extractId, updateQuery.toString(), orgId);

			// APPCONNECTION
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_EXTRACTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" APP_CONNECTION_ID = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" EXTRACT_ID = ?");
			// Execute the Update Query
			dataExtractJoinDAO.executeUpdation(appConnectionId, extractId, updateQuery.toString(), orgId);

			// Update the datamart Id in the cached extract
			extractVO = getExtractVO(userId, orgId);
			((DataExtractVO) extractVO).setDataMartId(dataMartId);
			// The extract in state then takes the new mart id, connection id and connection name,
			// and saveDataExtractObject runs in its own short transaction afterwards.
			extractVO.setAppConnectionId(appConnectionId);
			extractVO.setAppConnectionName(appConnectionName);
			this.putDataExtractVO(userId, extractVO, orgId);
			session = dataExtractDAO.getSession(orgId);
			transaction = session.beginTransaction();
			saveDataExtractObject(session, extractId, userId, orgId);
			transaction.commit();

		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateAppConnectionIdAndDataMartId",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
	}

	/**
	 * @param dataExtractJoinVO
	 * @param organizationId
	 * @return List
	 * @throws AppException
	 * @throws BusinessException
	 */
	public List<DataExtractJoinVO> formCompositeReferenceDetails(DataExtractJoinVO dataExtractJoinVO,
			int organizationId) throws AppException, BusinessException {

		// BOOLEANS
		boolean isJoinIdsAvailable = false;

		// Ints
		int doCompositeReferenceId = 0, deJoinId = 0;

		// Strings
		String joinIdValue = null;
		String[] joinIds = null;

		// POJOS
		DataExtractJoinDAO dataExtractJoinDAO = null;
		List<DataExtractJoinVO> dataExtractVOList = null;

		try {
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractVOList = new ArrayList<DataExtractJoinVO>();

			// The DAO returns the saved join as one '#'-separated string: join id, composite
			// reference id, join type. Example: '12#5#OUTER' sets join id 12, composite id 5 and
			// join type OUTER.
			joinIdValue = dataExtractJoinDAO.fetchDoCompositeReferenceIdFromJoins(
					dataExtractJoinVO.getJoinFromDataObjectId(), dataExtractJoinVO.getJoinToDataObjectId(),
					dataExtractJoinVO.getExtractId(), organizationId);

			// Null or an empty string means there is no saved composite join for the pair in this
			// extract, and an empty list is returned.
			isJoinIdsAvailable = (joinIdValue == null) || joinIdValue.equals("") ? false : true;

			if (isJoinIdsAvailable) {
				joinIds = joinIdValue.split("#");
				deJoinId = Integer.parseInt(joinIds[0]);
				dataExtractJoinVO.setDeJoinId(deJoinId);
				// Fewer than three parts, or a non-numeric id, throws, and the failure is reported
				// as an AppException by the generic catch.
				doCompositeReferenceId = Integer.parseInt(joinIds[1]);
				dataExtractJoinVO.setJoinType(joinIds[2]);

				// Form the join query along with the column mapping
				dataExtractJoinVO = this.formDataExtractJoinVOFormedQuery(dataExtractJoinVO, doCompositeReferenceId);
				// The composite condition was built in a separate session for the VO's
				// organisation, so the VO must carry its orgId before this method is called.
				dataExtractVOList.add(dataExtractJoinVO);
			}
		}

		catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "formCompositeReferenceDetails", exception.getMessage(),
					exception);
		}

		return dataExtractVOList;
	}

	/**
	 * @param userId
	 * @param orgId
	 * @return ExtractVO
	 * @throws AppException
	 */
	public ExtractVO getExtractVO(int userId, int orgId) throws AppException {
		ExtractVO extractVO = null;
		try {
			// A plain pass-through to getDataExtractVO, returning the extract held for the user
			// and organisation.
			extractVO = getDataExtractVO(userId, orgId);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getExtractVO", exception.getMessage(), exception);
		}

		return extractVO;
	}

	/**
	 * @param extractId
	 * @param collectiveDataObjectId
	 * @param organizationId
	 * @throws AppException
	 * @throws BusinessException
	 * 
	 */
	public void doesDataObjectsExistsWithFilter(int extractId, String collectiveDataObjectId, int organizationId)
			throws AppException, BusinessException {
		// Booleans
		boolean isFilterNameExists = false;

		// Strings
		String filterName = "";
		BusinessException businessException = null;
		MessageVO messageVO = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		DataExtractSortDAO dataExtractSortDAO = null;
		List<MessageVO> messageVOList = null;
		String sortingColumnName = "";
		DataExtractUserInputFilterDAO dataExtractUserInputFilterDAO = null;
		String userInputColumnName ="";
		boolean isSortingExists = false;
		boolean isUserInputFilterExists = false;

		try {

			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractSortDAO = new DataExtractSortDAO();
			dataExtractUserInputFilterDAO = new DataExtractUserInputFilterDAO();
			messageVOList = new ArrayList<>();
			// Three lookups for the given objects in this extract: a filter name, a sort column
			// name and a user input parameter. Null or an empty string counts as absent.
			filterName = dataExtractJoinDAO.fetchFilterName(extractId, collectiveDataObjectId, organizationId);
			sortingColumnName = dataExtractSortDAO.fetch(extractId, organizationId,collectiveDataObjectId);
			userInputColumnName = dataExtractUserInputFilterDAO.fetchDEUserInputParameterId(extractId, organizationId,collectiveDataObjectId);

			isFilterNameExists = (filterName == null) || (filterName.equals("")) ? false : true;
			
			isSortingExists = (sortingColumnName == null) || (sortingColumnName.equals("")) ? false : true;
			
			isUserInputFilterExists = (userInputColumnName == null) || (userInputColumnName.equals("")) ? false : true;
			
			// If any one of the three is found, the caller is blocked with a BusinessException.
			// When none is found, the method returns normally.
			if( isFilterNameExists || isSortingExists || isUserInputFilterExists )
			{
			businessException = new BusinessException();
			messageVO = new MessageVO();
			messageVO.setMessage("key.message.Failed");
			messageVO.setType(MessageType.ERROR);
			businessException.setMessageVO(messageVO);
			
			// Absent items get the fixed text set below, so the detailed message always carries
			// three arguments, in this order: filter name, sort column, user input column.
			if(!isFilterNameExists)
			{
				filterName ="Not Avaliable";
			}
			if(!isSortingExists)
			{
				sortingColumnName ="Not Avaliable";
			}
			if(!isUserInputFilterExists)
			{
				userInputColumnName ="Not Avaliable";
			}
			messageVO = new MessageVO();
			messageVO.setArg1(filterName);
			messageVO.setCode("APP4_0062");
			messageVO.setArg2(sortingColumnName);
			messageVO.setArg3(userInputColumnName);
			messageVO.setType(MessageType.ERROR);
			messageVOList.add(messageVO);
			businessException.setMessageVOList(messageVOList);
			throw businessException;
			}
		}

		catch (BusinessException businessException1) {
			throw businessException1;
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesDataObjectsExistsWithFilter",
					exception.getMessage(), exception);
		}

	}

	/**
	 * @param session
	 * @param extractId
	 * @param collectiveDataObjectId
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException
	 */
	public void deleteDataObjectsInDataExtract(Session session, int extractId, String collectiveDataObjectId,
			int loggedUserId, int organizationId) throws AppException {

		// POJOS
		DataExtractJoinDAO dataExtractJoinDAO = null;

		try {
			// The deletes run in the caller's session and transaction, in this order: columns,
			// sorts, input parameters, user input filters. Commit and rollback belong to the
			// caller.
			dataExtractJoinDAO = new DataExtractJoinDAO();

			// Remove Columns
			dataExtractJoinDAO.deleteDataObjectFromDataExtract(session, extractId, collectiveDataObjectId,
					"XTR_DE_COLUMNS");

			// Remove Sorts
			dataExtractJoinDAO.deleteDataObjectFromDataExtract(session, extractId, collectiveDataObjectId,
					"XTR_DE_SORTS");

			// Remove the input parameter
			dataExtractJoinDAO.deleteFromInputParameterTable(session, extractId, collectiveDataObjectId);

			// remove Filter
			dataExtractJoinDAO.deleteDataObjectFromDataExtract(session, extractId, collectiveDataObjectId,
					"XTR_DE_USER_INPUT_FILTERS");

			// The user's state is trimmed only after all four deletes have returned, so a failing
			// delete leaves the state untouched.
			removeFromCache(collectiveDataObjectId, loggedUserId, organizationId);

		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "deleteDataObjectsInDataExtract", exception.getMessage(),
					exception);
		}

	}

	/**
	 * @param collectiveDataObjectId
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException
	 */
	private void removeFromCache(String collectiveDataObjectId, int loggedUserId, int organizationId)
			throws AppException {
		// Strings
		String[] dataObjectIds = null;

		// POJOS
		DataExtractColumnVO dataExtractColumnVO = null;
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		Iterator<DataExtractColumnVO> dataExtractColumnVOIterator = null;
		DataExtractSortVO dataExtractSortVO = null;
		List<DataExtractSortVO> dataExtractSortVOList = null;
		Iterator<DataExtractSortVO> dataExtractSortVOIterator = null;
		DataExtractUserInputFilterVO dataExtractUserInputFilterVO = null;
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList = null;
		Iterator<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOIterator = null;
		List<Integer> deUserInputFilterIdList = null;
		DataExtractInputParameterVO dataExtractInputParameterVO = null;
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		Iterator<DataExtractInputParameterVO> dataExtractInputParameterVOIterator = null;
		ExtractVO extractVO = null;

		try {
			deUserInputFilterIdList = new ArrayList<>();
			// Ids arrive comma-separated and are trimmed before parsing, so '4, 9' matches objects
			// 4 and 9. A non-numeric part throws and is reported as an AppException.
			dataObjectIds = collectiveDataObjectId.split(",");

			// REMOVE THE DATA OBJECT COLUMN INFORMATION FROM THE CACHE

			dataExtractColumnVOList = this.getDataExtractColumnVOList(loggedUserId, organizationId);
			dataExtractColumnVOIterator = dataExtractColumnVOList.iterator();
			while (dataExtractColumnVOIterator.hasNext()) {
				dataExtractColumnVO = dataExtractColumnVOIterator.next();
				// The ids must be distinct. After one match removes the element, a repeated id
				// would call remove again on the same element and throw IllegalStateException.
				for (int i = 0; i < dataObjectIds.length; i++) {
					if (dataExtractColumnVO.getDataObjectId() == Integer.parseInt(dataObjectIds[i].trim())) {
						dataExtractColumnVOIterator.remove();
					}
				}
			}

			// REMOVE THE DATA OBJECT SORT INFORMATION FROM THE CACHE
			dataExtractSortVOList = this.getDataExtractSortVOList(loggedUserId, organizationId);
			dataExtractSortVOIterator = dataExtractSortVOList.iterator();
			while (dataExtractSortVOIterator.hasNext()) {
				dataExtractSortVO = dataExtractSortVOIterator.next();

				for (int i = 0; i < dataObjectIds.length; i++) {
					if (dataExtractSortVO.getDataObjectId() == Integer.parseInt(dataObjectIds[i].trim())) {
						dataExtractSortVOIterator.remove();
					}
				}
			}

			// REMOVE THE DATA OBJECT USER INPUT INFORMATION FROM THE CACHE

			dataExtractUserInputFilterVOList = this.getDataExtractUserInputFilterVOList(loggedUserId, organizationId);
			dataExtractUserInputFilterVOIterator = dataExtractUserInputFilterVOList.iterator();
			while (dataExtractUserInputFilterVOIterator.hasNext()) {
				dataExtractUserInputFilterVO = dataExtractUserInputFilterVOIterator.next();
				for (int i = 0; i < dataObjectIds.length; i++) {
					if (dataExtractUserInputFilterVO.getDataObjectId() == Integer.parseInt(dataObjectIds[i].trim())) {
						// The ids of removed user input filters are kept so that the input
						// parameters tied to them can be removed below.
						deUserInputFilterIdList.add(Integer.valueOf(dataExtractUserInputFilterVO.getDeUserInputFilterId()));
						dataExtractUserInputFilterVOIterator.remove();
					}
				}
			}

			// REMOVE THE DE USER INPUT ID FROM THE CACHE

			dataExtractInputParameterVOList = this.getDataExtractInputParameterVOList(loggedUserId, organizationId);
			dataExtractInputParameterVOIterator = dataExtractInputParameterVOList.iterator();

			while (dataExtractInputParameterVOIterator.hasNext()) {
				dataExtractInputParameterVO = dataExtractInputParameterVOIterator.next();

				// Input parameters are matched by user input filter id, not by object id, and
				// break ends the scan after the first match.
				for (Integer deUserInputFilterId : deUserInputFilterIdList) {
					if (deUserInputFilterId.intValue() == dataExtractInputParameterVO.getDeUserInputFilterId()) {
						dataExtractInputParameterVOIterator.remove();
						break;
					}
				}
			}

			extractVO = new DataExtractVO();
			extractVO = this.getExtractVO(loggedUserId, organizationId);

			// The compilation flag is always reset to 'N'. Can-compile and column availability
			// follow whether any column remains in state.
			if (dataExtractColumnVOList.size() == 0) {
				((DataExtractVO) extractVO).setCanCompile("N");
				((DataExtractVO) extractVO).setIsCompiled("N");
				((DataExtractVO) extractVO).setIsColumnAvailable("N");
			} else {
				((DataExtractVO) extractVO).setCanCompile("Y");
				((DataExtractVO) extractVO).setIsCompiled("N");
				((DataExtractVO) extractVO).setIsColumnAvailable("Y");
			}

			// All five pieces of state are written back, including any whose list did not change.
			this.putDataExtractVO(loggedUserId, extractVO, organizationId);
			this.putDataExtractColumnVOList(loggedUserId, dataExtractColumnVOList, organizationId);
			this.putDataExtractSortVOList(loggedUserId, dataExtractSortVOList, organizationId);
			this.putDataExtractUserInputFilterVOList(loggedUserId, dataExtractUserInputFilterVOList, organizationId);
			this.putDataExtractInputParameterVOList(loggedUserId, dataExtractInputParameterVOList, organizationId);
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "removeFromCache", exception.getMessage(), exception);
		}

	}

	/**
	 * @param loggedUserId
	 * @param organizationId
	 * @return int
	 * @throws AppException
	 */
	public int getDataExtractJoinVOListCount(int loggedUserId, int organizationId) throws AppException {

		// HelperObjects
		int dataExtractJoinVOListCount = 0;
		List<DataExtractJoinVO> dataExtarctJoinVOList = null;

		try {

			// Counts the joins in state. A null list fails on size and is reported as an
			// AppException.
			dataExtarctJoinVOList = getDataExtractJoinVOList(loggedUserId, organizationId);
			dataExtractJoinVOListCount = dataExtarctJoinVOList.size();

		}

		catch (AppException appException) {

			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataExtractJoinVOListCount", exception.getMessage(),
					exception);
		}

		return dataExtractJoinVOListCount;
	}

	/**
	 * Fetch the data Objects details when drag-and-drop.
	 * 
	 * @return String
	 * @throws AppException
	 */
	private String getDODetailsWhenDragAndDrop() throws AppException {
		StringBuffer selectQuery = null;
		try {

			// The same column reference lookup as the palette query, but with DISTINCT, an empty
			// JOIN_TYPE, no DE_JOIN_ID and no extract condition. DISTINCT merges rows repeated by
			// several XTR_DE_JOINS matches, since no join columns are selected. There are three
			// placeholders: the TABLE_NAME object, the join-to id and the join-from id.
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(
					" DISTINCT CASE WHEN XTRDCR.DO_COLUMN_REFERENCE_ID IS NULL THEN 0 ELSE XTRDCR.DO_COLUMN_REFERENCE_ID END AS \"DO_COLUMN_REFERENCE_ID\", ");
			selectQuery.append(" XTRDC.EXTRACT_COLUMN_NAME, '' AS JOIN_TYPE, ");
			selectQuery.append(" (SELECT ALIAS_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID ) AS ALIAS_NAME, ");
			selectQuery.append(" ( SELECT EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS WHERE ");
			selectQuery.append(" DO_COLUMN_ID = XTRDCR.REFERRING_DO_COLUMN_ID ) AS REFERRING_EXTRACT_COLUMN_NAME, ");
			selectQuery.append(" (SELECT ALIAS_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID) AS REFERRING_OBJECT_ALIAS_NAME, ");
			selectQuery.append(" (SELECT OBJECT_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID) AS REFERRING_OBJECT_NAME, ");
			selectQuery.append(" (SELECT OBJECT_NAME FROM XTR_DATA_OBJECTS WHERE ");
			selectQuery.append(" DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) AS OBJECT_NAME, ");
			selectQuery.append(" (SELECT DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS WHERE  ");
			selectQuery.append(" DATA_OBJECT_ID = ?) AS TABLE_NAME, ");
			selectQuery.append(
					" (SELECT CASE WHEN DO_FILTER_ID IS NULL THEN 0 ELSE DO_FILTER_ID END FROM XTR_DO_FILTERS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(
					" DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID AND IS_ACTIVE = 'Y') AS DO_FILTER_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DO_COLUMN_REFERENCES XTRDCR ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS XTRDC ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDC.DO_COLUMN_ID = XTRDCR.DO_COLUMN_ID) ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDO.DATA_OBJECT_ID = XTRDC.DATA_OBJECT_ID) ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DE_JOINS XTRDEJ ");
			selectQuery.append(" ON ");
			selectQuery.append(
					" (XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = XTRDCR.REFERRING_DATA_OBJECT_ID ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDEJ.JOIN_TO_DATA_OBJECT_ID   = XTRDO.DATA_OBJECT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDO.DATA_OBJECT_ID ");
			selectQuery.append(" IN (?) ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDCR.REFERRING_DATA_OBJECT_ID ");
			selectQuery.append(" IN (?) ");

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDODetailsWhenDragAndDrop", exception.getMessage(),
					exception);
		}

		return selectQuery.toString();
	}

	/**
	 * @param dataObjectId
	 * @param loggedUserId
	 * @param organizationId
	 * @return String[]
	 * @throws AppException
	 */
	public String[] fetchDataExtractReferenceObjectDetails(int dataObjectId, int loggedUserId, int organizationId)
			throws AppException {

		// Pojos
		String[] referenceObjectIds = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		Set<String> dataObjectIdsSet = null;
		Connection connection = null;

		try {
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataObjectIdsSet = new HashSet<>();
			// Uses a plain JDBC connection for the organisation, closed in finally; a failure on
			// close is reported as an AppException. The DAO returns the object's reference ids as
			// strings in a set.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			dataObjectIdsSet = dataExtractJoinDAO.fetchReferenceObjectIds(connection, dataObjectId);
			// An empty set leaves a zero-length array. Otherwise the ids are copied in the set's
			// iteration order.
			referenceObjectIds = new String[dataObjectIdsSet.size()];
			if (dataObjectIdsSet != null && dataObjectIdsSet.size() > 0) {
				System.out.println(dataObjectIdsSet.toArray());
				referenceObjectIds = dataObjectIdsSet.toArray(new String[dataObjectIdsSet.size()]);
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "fetchDataExtractReferenceObjectDetails",
					exception.getMessage(), exception);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}

			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchDataExtractReferenceObjectDetails",
						exception.getMessage(), exception);
			}
		}
		return referenceObjectIds;
	}

	/**
	 * The contract's generic methods do no work: save returns its argument unchanged, the three
	 * fetch methods and fetchAll return null, and validate returns false.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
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

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}
}
