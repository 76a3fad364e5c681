/*
 * Compiles a data extract definition into SQL by rewriting one working string, the field query,
 * through a fixed sequence of steps: the FROM clause from the join hierarchy, WHERE from active
 * filters, the SELECT list, user input filter sections behind ##...## markers, a master-detail
 * join to a staging table, an incremental CDC condition, and ORDER BY. Each step finds clauses by
 * searching the text for FROM, WHERE, ORDER BY and the markers that earlier steps left, so the
 * call order matters. compile then creates or alters the staging table, test-runs a marker-free
 * copy with parameters set to NULL, and saves the query and compiled flag.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.contract.DataExtractCompilerContract;
import com.evravan.appextract.dataextract.dao.DataExtractColumnDAO;
import com.evravan.appextract.dataextract.dao.DataExtractCompilerDAO;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.dao.DataExtractJoinDAO;
import com.evravan.appextract.dataextract.dao.MasterDetailReferenceDAO;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractJoinVO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailRefConditionVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import com.evravan.appextract.dataobject.business.DataObjectFilter;
import com.evravan.appextract.dataobject.business.DataObjectUserInputFilter;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.util.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The extract's definition (columns, filters, sorts, joins, user input filters, master-detail
 * reference) comes from inherited lookups keyed by loggedUserId and orgId, and the compiled VO is
 * written back with putDataExtractVO.
 */
public class DataExtractCompiler extends DataExtractObject implements DataExtractCompilerContract {
	/**
	 * Extract being compiled; loaded at the start of compile(Session, ...), then given the select
	 * clauses, the final query and the compiled flag, and returned to the caller.
	 */
	DataExtractVO dataExtractVO = null;
	/**
	 * Working SQL text. It starts as the extract's stored query, which can still hold markers from
	 * an earlier compile, and every frame/append helper reads and replaces it in place.
	 */
	private String query = "";
	/**
	 * Set on each compile call and used, with orgId, as the key of every inherited lookup and of
	 * putDataExtractVO.
	 */
	private int loggedUserId = 0;
	private int orgId = 0;
	/**
	 * Joined data objects read from the executor as maps with DATA_OBJECT_ID, OBJECT_NAME,
	 * ALIAS_NAME and DATA_SYNC_MODE keys; filled and read only by
	 * getDataObjectUserInputFilterQuery.
	 */
	private List<HashMap<String, Object>> joinedDataObjectMapList = null;

	/**
	 * Opens its own Hibernate session for the organisation, runs the whole compile inside one
	 * transaction and commits only after every step has returned. BusinessException and
	 * AppException pass through unchanged; any other exception is wrapped in AppException. The
	 * session is cleared and closed whenever one was opened.
	 */
	public ExtractVO compile(int userId, int organizationId) throws BusinessException, AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			// The inner compile also assigns the field; the cast narrows its ExtractVO result so
			// the field can be returned below.
			dataExtractVO = (DataExtractVO) compile(session, userId, organizationId);
			transaction.commit();
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "compile", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataExtractVO;
	}

	/**
	 * Runs the compile on a caller-owned session without committing, so the caller decides the
	 * transaction outcome. Each step below rewrites the field query, and later steps depend on
	 * text that earlier ones produced: the SELECT step cuts at FROM, the master-detail step splits
	 * at WHERE, and ORDER BY is rebuilt last, after the other steps have detached it or appended
	 * around it.
	 */
	public ExtractVO compile(Session session, int userId, int organizationId) throws AppException, BusinessException {
		boolean isSameDataMart = false;
		int masterExtractId = 0;
		int appConnectionId = 0;
		int dataMartId = 0;
		String cdcColumnName = "";
		String executableQuery = "";
		ExtractVO extractVO = null;
		DataExtractDAO dataExtractDAO = null;
		AppResultSet appResultSet = null;
		try {
			dataExtractDAO = new DataExtractDAO();

			// These fields must be set before any helper runs, because every helper reads them
			// instead of taking parameters.
			loggedUserId = userId;
			orgId = organizationId;

			extractVO = (DataExtractVO) getDataExtractVO(loggedUserId, orgId);
			dataExtractVO = (DataExtractVO) extractVO;

			// On a first compile the stored query can be empty; frameFromCaluse then starts the
			// text from the FROM clause alone.
			query = dataExtractVO.getQuery();

			// Validates CDC column
			if (dataExtractVO.getExtractionMode().equals("INCREMENTAL")) {
				// Throws BusinessException unless exactly one column is flagged as the CDC source;
				// the result is alias.column of that column and is used again after the
				// master-detail step.
				cdcColumnName = validateCDCColumn();
			}

			appConnectionId = dataExtractVO.getAppConnectionId();
			dataMartId = dataExtractVO.getDataMartId();
			// A data mart id of 0 counts as the source connection. Example: connection 5 with data
			// mart 0 or 5 gives true, and data mart 7 gives false. Only when this is true are
			// data-object filters added to join conditions and to the WHERE clause.
			isSameDataMart = (appConnectionId == dataMartId || dataMartId == 0);

			// Frame FROM clause of the query
			frameFromCaluse(session, isSameDataMart);

			// Frame WHERE clause of the query
			frameWhereClause(session, isSameDataMart);

			// Frame SELECT clause of the query
			frameSelectClause();

			// Frame User Input Filter(IF) condition and append to the query
			frameUserInputFilterWhereClause(session);

			// Frame Master Detail Reference condition and append to the query
			masterExtractId = frameMasterDetailReference(session);

			// Add CDC Condition to the query
			if (dataExtractVO.getExtractionMode().equals("INCREMENTAL")) {
				// Appended after every marker section, so it follows the last ## in the text,
				// where parseQuery's cut of the data-object section leaves it in place.
				appendIncrementalCondition(cdcColumnName);
			}

			// Frame order by clause of the query
			frameOrderByClause();

			// The VO keeps the query with its markers and bracketed parameters; only the
			// executableQuery copy is stripped and run.
			dataExtractVO.setQuery(query);
			executableQuery = query;

			// Create Staging Table
			if (dataExtractVO.getIsTemplate().equals("Y") && masterExtractId > 0) {
				// For a template with a master reference, the table is built for the master
				// extract, using that extract's columns from the database. A template without a
				// master, or any flag value other than Y or N, gets no staging table.
				createStagingTable(session, masterExtractId, dataExtractVO.getIsTemplate());
			} else if (dataExtractVO.getIsTemplate().equals("N")) {
				createStagingTable(session, dataExtractVO.getExtractId(), dataExtractVO.getIsTemplate());
			}

			// Parse the query to replace the parameters
			appResultSet = parseQuery(executableQuery, masterExtractId, dataExtractVO.getIsTemplate());

			// Update Compile flag to yes, once query is compiled
			dataExtractVO.setIsCompiled("Y");
			// The cache is updated with the compiled flag and query before the object is saved and
			// the extract row is updated.
			putDataExtractVO(loggedUserId, dataExtractVO, orgId);

			saveDataExtractObject(session, dataExtractVO.getExtractId(), loggedUserId, orgId);

			// Update 'Y' in compile flag and update query in the table.
			dataExtractDAO.updateCompilationStatus(session, "Y", dataExtractVO.getExtractId());
			// The marked-up query, not the executable copy, is written to the table.
			dataExtractDAO.updateQueryInTable(session, dataExtractVO.getExtractId(), query);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "compile", exception.getMessage(), exception);
		} finally {
			// The result set from the test run is opened only to prove that the query executes, so
			// it is closed here whether or not later steps failed.
			if (appResultSet != null) {
				appResultSet.close(orgId);
			}
		}
		return dataExtractVO;
	}

	/**
	 * Turns the marked-up query into runnable SQL and executes it once against the data mart.
	 * Bracketed parameters become NULL, optional braces are dropped, the data-object filter
	 * section is cut, the remaining markers are removed, and in incremental mode the CDC
	 * placeholder is bound to a fixed early timestamp. For templates with a master, the master's
	 * staging table is dropped after the run.
	 */
	private AppResultSet parseQuery(String executableQuery, int masterExtractId, String isTemplate)
			throws AppException, BusinessException {
		AppResultSet appResultSet = null;
		HashMap<Integer, String> inputParameterHashMap = null;
		String rawInputParameter = null;
		DataExtractExecutor dataExtractExecutor = null;
		Timestamp maxCdcColumnValue = null;
		DataExtractCompilerDAO dataExtractCompilerDAO = null;
		String masterStagingTableName = null;
		try {
			dataExtractCompilerDAO = new DataExtractCompilerDAO();
			dataExtractExecutor = new DataExtractExecutor();
			// Parameters are read from the field query, which equals executableQuery at this call.
			// Each value is the text inside one pair of brackets, such as 2:E.REGION:N.
			inputParameterHashMap = dataExtractExecutor.getInputParameters(query, "##USER$INPUT$FILTER##");
			if (inputParameterHashMap != null && inputParameterHashMap.size() > 0) {
				for (Map.Entry<Integer, String> inputParameter : inputParameterHashMap.entrySet()) {
					rawInputParameter = inputParameter.getValue();
					// [precedence:alias.column:mandatory flag] becomes NULL, so the query parses whatever the column's type.
					executableQuery = executableQuery.replace("[" + rawInputParameter + "]", "NULL");
				}
				// Only the braces that mark optional conditions are removed, so ' {AND E.REGION =
				// [2:E.REGION:N]  } ' ends up as ' AND E.REGION = NULL  '.
				executableQuery = executableQuery.replaceAll("\\{", "");
				executableQuery = executableQuery.replaceAll("\\}", "");
			}
			if (dataExtractVO.getExtractionMode().equals("INCREMENTAL")) {
				// Bound to the ? of the CDC condition so the test run compares against a fixed
				// early timestamp; in other modes it stays null.
				maxCdcColumnValue = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
			}
			// If Query contains ## characters, then it wont be executable.
			// Remove the substring from ##DO$USER$INPUT$FILTER## to the end of its last data object
			// block; a condition after it (the CDC condition) stays. Where that section opened the
			// WHERE clause, its marker and WHERE stay for parseQuery to join what follows.
			int dataObjectUserInputFilterIndex = executableQuery.indexOf("##DO$USER$INPUT$FILTER##");
			if (dataObjectUserInputFilterIndex > -1) {
				// lastIndexOf finds the final ## in the text. Example: '...
				// ##DO$USER$INPUT$FILTER## WHERE ##EMP## E.A = NULL ##EMP##  AND E.T > ?' becomes
				// '... ##DO$USER$INPUT$FILTER## WHERE  AND E.T > ?'.
				String section = executableQuery.substring(dataObjectUserInputFilterIndex,
						executableQuery.lastIndexOf("##") + 2);
				executableQuery = executableQuery.replace(section,
						section.startsWith("##DO$USER$INPUT$FILTER## WHERE") ? "##DO$USER$INPUT$FILTER## WHERE" : "");
			}
			// Rebuilds the text after the remaining marker. In the example above, the dangling '
			// WHERE  AND E.T > ?' becomes ' WHERE E.T > ?' because formExecutableQuery splits on
			// AND and drops empty pieces.
			executableQuery = parseQuery(executableQuery);
			executableQuery = executableQuery.replace("##USER$INPUT$FILTER##", "").replace("##DO$USER$INPUT$FILTER##", "");
			// Only the marker words are removed; the master-detail join between the two ##STGTBL##
			// markers stays in the executed query.
			executableQuery = executableQuery.replace("##STGTBL##", "");
			// The test run goes to the data mart connection, the same one createStagingTable used
			// to build the DE_ tables that the query may join.
			dataExtractExecutor.establishConnection(dataExtractVO.getDataMartId(), orgId);
			System.out.println("Final Query : " + executableQuery);
			appResultSet = dataExtractExecutor.executeQuery(executableQuery, maxCdcColumnValue);
			// compile created DE_<dataMartId>_<masterExtractId> for this template before the run,
			// and it is dropped afterwards; for example, data mart 3 and master 9 give DE_3_9.
			if (isTemplate.equals("Y") && masterExtractId > 0) {
				masterStagingTableName = new StringBuilder().append("DE_")
						.append(dataExtractVO.getDataMartId()).append("_")
						.append(masterExtractId).toString();
				dataExtractCompilerDAO.dropMasterExtractStagingTable(masterStagingTableName,
						dataExtractVO.getDataMartId(), orgId);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "execute", exception.getMessage(), exception);
		}
		return appResultSet;
	}

	/**
	 * Scans the cached columns for those flagged Y as CDC source, counts them and joins their
	 * object names with ', ' for the error text. Example: flags on EMP.UPD_DT and DEPT.UPD_DT give
	 * a count of 2 and 'EMP, DEPT', and validateCDCSourceColumn throws. With exactly one flag, the
	 * result is alias.column of that column. An empty list returns null without validation.
	 */
	public String validateCDCColumn() throws BusinessException, AppException {
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		String isCDCSourceColumn = null;
		int cdcSourceColumnCount = 0;
		String cdcSourceObjectName = null;
		String cdcColumnName = null;
		try {
			dataExtractColumnVOList = new ArrayList<DataExtractColumnVO>();
			dataExtractColumnVOList = getDataExtractColumnVOList(loggedUserId, orgId);
			if (dataExtractColumnVOList.size() > 0) {
				for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
					isCDCSourceColumn = dataExtractColumnVO.getIsCDCSourceColumn();
					if ((isCDCSourceColumn != null) && !isCDCSourceColumn.equals("")
							&& isCDCSourceColumn.equals("Y")) {
						cdcSourceColumnCount++;
						if (cdcSourceColumnCount == 1) {
							cdcSourceObjectName = dataExtractColumnVO.getObjectName();
						} else if (cdcSourceColumnCount > 1) {
							cdcSourceObjectName = cdcSourceObjectName + ", "
									+ dataExtractColumnVO.getObjectName();
						}
						cdcColumnName = dataExtractColumnVO.getObjectAlias() + "."
								+ dataExtractColumnVO.getColumnName();
					}
				}
				validateCDCSourceColumn(dataExtractVO.getExtractionMode(), cdcSourceColumnCount, cdcSourceObjectName);
				return cdcColumnName;
			} else {
				return cdcColumnName;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "validateCDCColumn", exception.getMessage(), exception);
		}
	}

	/**
	 * Builds the FROM text from the ordered join list and puts it into query. It is spliced over
	 * the existing FROM section when a stored query exists, or used alone when the query is empty,
	 * in which case the SELECT step later adds the column list in front.
	 */
	private void frameFromCaluse(Session session, boolean isSameDataMart) throws AppException {
		boolean isNotNull = false;
		String fromClause = "";
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		try {
			isNotNull = query != null && !query.equals("");

			dataExtractJoinVOList = getDataExtractJoinsList(session);

			fromClause = appendJoinsInQuery(session, dataExtractJoinVOList, isSameDataMart);

			if (isNotNull) {
				query = updateFromClauseInQuery(query, fromClause);
			} else {
				query = fromClause;
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameFromCaluse", exception.getMessage(), exception);
		}
	}

	/**
	 * Delegates to appendFiltersInquery, which rewrites query with the active extract filters and,
	 * for the same data mart, the primary data object's filter.
	 */
	private void frameWhereClause(Session session, boolean isSameDataMart) throws AppException {
		List<DataExtractFilterVO> dataExtractFilterVOList = null;
		try {
			dataExtractFilterVOList = new ArrayList<DataExtractFilterVO>();
			dataExtractFilterVOList = getDataExtractFilterVOList(loggedUserId, orgId);

			appendFiltersInquery(session, dataExtractFilterVOList, isSameDataMart);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameWhereClause", exception.getMessage(), exception);
		}
	}

	/**
	 * Replaces everything before FROM with the SELECT list built from the extract's columns.
	 */
	private void frameSelectClause() throws AppException {
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		try {
			dataExtractColumnVOList = new ArrayList<DataExtractColumnVO>();
			dataExtractColumnVOList = getDataExtractColumnVOList(loggedUserId, orgId);
			appendColumnsInQuery(dataExtractColumnVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameSelectClause", exception.getMessage(), exception);
		}
	}

	/**
	 * Rebuilds ORDER BY from the sort entries; with no sort entries, any existing ORDER BY is
	 * removed.
	 */
	private void frameOrderByClause() throws AppException {
		String orderClause = null;
		List<DataExtractSortVO> dataExtractSortVOList = null;
		try {
			dataExtractSortVOList = getDataExtractSortVOList(loggedUserId, orgId);
			orderClause = appendOrderByClauseInQuery(dataExtractSortVOList);
			updateOrderByClauseInQuery(orderClause);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameOrderByClause", exception.getMessage(), exception);
		}
	}

	/**
	 * Adds the extract's own user input filters first, under ##USER$INPUT$FILTER##, and then the
	 * data objects' filters under ##DO$USER$INPUT$FILTER##.
	 */
	private void frameUserInputFilterWhereClause(Session session) throws AppException {
		List<DataExtractUserInputFilterVO> deUserInputFilterVOList = null;
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		try {
			deUserInputFilterVOList = new ArrayList<DataExtractUserInputFilterVO>();
			dataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			deUserInputFilterVOList = getDataExtractUserInputFilterVOList(loggedUserId, orgId);
			dataExtractJoinVOList = getDataExtractJoinVOList(loggedUserId, orgId);
			appendUserInputFilterInQuery(deUserInputFilterVOList, dataExtractJoinVOList);
			// This test needs the two ids to be equal; unlike isSameDataMart in compile, a data
			// mart id of 0 does not qualify here.
			if (dataExtractVO.getAppConnectionId() == dataExtractVO.getDataMartId()) {
				appendDataObjectUserInputFilterQuery(session);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameUserInputFilterWhereClause", exception.getMessage(),
					exception);
		}
	}

	/**
	 * The plain key is searched for with indexOf, while splitterKey escapes each $ because
	 * String.split takes a regular expression, where $ would otherwise match the end of input.
	 * With no data-object filter text, the old marker section is removed so that no stale
	 * conditions remain.
	 */
	private void appendDataObjectUserInputFilterQuery(Session session) throws AppException {
		String key = "##DO$USER$INPUT$FILTER##";
		String splitterKey = "##DO\\$USER\\$INPUT\\$FILTER##";
		String framedDataObjectUserInputFilterQuery = "";

		try {
			framedDataObjectUserInputFilterQuery = getDataObjectUserInputFilterQuery(session);
			if ((framedDataObjectUserInputFilterQuery != null) && !framedDataObjectUserInputFilterQuery.equals("")) {
				appendUserInputFilterQuery(framedDataObjectUserInputFilterQuery, key, splitterKey);
			} else {
				removeUserInputFilterFromQuery(key, splitterKey);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameUserInputFilterWhereClause", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Returns the master extract id whether or not the reference is active, because compile also
	 * uses it to pick the staging table. The join text is rebuilt only when the id is positive.
	 */
	private int frameMasterDetailReference(Session session) throws AppException {
		MasterDetailReferenceVO masterDetailReferenceVO = null;
		int masterExtractId = 0;
		try {
			masterDetailReferenceVO = getMasterDetailReferenceVO(loggedUserId, orgId);
			if (masterDetailReferenceVO.getMasterExtractId() > 0) {
				appendReferenceConditionInQuery(session, masterDetailReferenceVO);
			}
			masterExtractId = masterDetailReferenceVO.getMasterExtractId();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameMasterDetailReference", exception.getMessage(),
					exception);
		}
		return masterExtractId;
	}

	/**
	 * Creates or alters the staging table DE_<dataMartId>_<extractId> on the data mart so its
	 * columns match the given column list; for example, data mart 3 and extract 45 give DE_3_45.
	 * Templates take the columns stored for extractId (the master extract), and others take the
	 * cached columns of the current extract. Any failure other than AppException becomes a
	 * BusinessException with message code APP4_0043 and the exception text as its argument.
	 */
	private void createStagingTable(Session session, int extractId, String isTemplate)
			throws AppException, BusinessException {
		boolean doesTableAlreadyExists = false;
		DataExtractCompilerDAO dataExtractCompilationDAO = null;
		DataExtractVO dataExtractVO = null;
		String tableName = null;
		String endPointName = null;
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		DataExtractColumnDAO dataExtractColumnDAO = null;
		try {
			// This local VO shadows the field and is read from the cache only for its data mart
			// id.
			dataExtractVO = (DataExtractVO) getDataExtractVO(loggedUserId, orgId);
			dataExtractColumnDAO = new DataExtractColumnDAO();
			if (isTemplate.equals("Y")) {
				dataExtractColumnVOList = dataExtractColumnDAO.fetchColumns(session, extractId);
			} else {
				dataExtractColumnVOList = getDataExtractColumnVOList(loggedUserId, orgId);
			}
			dataExtractCompilationDAO = new DataExtractCompilerDAO();
			tableName = new StringBuilder().append("DE_")
					.append(dataExtractVO.getDataMartId()).append("_").append(extractId).toString();
			endPointName = dataExtractCompilationDAO.getEndPointName(dataExtractVO.getDataMartId(), orgId);

			// The connection is opened before the existence check, which runs against the data
			// mart under the looked-up end point name.
			dataExtractCompilationDAO.establishConnection(dataExtractVO.getDataMartId(), orgId);
			doesTableAlreadyExists = dataExtractCompilationDAO.doesTableAlreadyExists(tableName, endPointName);
			if (!doesTableAlreadyExists) {
				dataExtractCompilationDAO.createTable(session, tableName, dataExtractColumnVOList, endPointName, orgId);
			} else {
				dataExtractCompilationDAO.alterTable(session, tableName, endPointName, dataExtractColumnVOList, orgId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0043");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
	}

	/**
	 * Loads the extract's joins, converts them to DataExtractJoinVO and orders them for
	 * appendJoinsInQuery. Each root row (joinTo id 0) is added first, then frameJoinHierarchy adds
	 * the rows below it to the same list, so the root leads. A true result from frameJoinHierarchy
	 * stops the scan for further roots.
	 */
	private List<DataExtractJoinVO> getDataExtractJoinsList(Session session) throws AppException {
		boolean breakFlag = false;
		DataExtractJoin dataExtractJoin = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		List<?> dataExtractJoinEntityObjectList = null;
		List<?> dataExtractJoinValueObjectList = null;
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		List<DataExtractJoinVO> hieraricalDataExtractJoinVOList = null;
		try {
			dataExtractJoin = new DataExtractJoin();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataExtractJoinValueObjectList = new ArrayList<DataExtractJoinVO>();
			hieraricalDataExtractJoinVOList = new ArrayList<DataExtractJoinVO>();
			dataExtractJoinEntityObjectList = dataExtractJoinDAO.fetchAllJoins(session, dataExtractVO.getExtractId());
			dataExtractJoinValueObjectList = new SpringBeanUtils().populateEOListToVOList(
					dataExtractJoinEntityObjectList, dataExtractJoinValueObjectList, new DataExtractJoinVO());
			dataExtractJoinVOList = (List<DataExtractJoinVO>) dataExtractJoinValueObjectList;
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {
				if (dataExtractJoinVO.getJoinToDataObjectId() == 0) {
					hieraricalDataExtractJoinVOList.add(dataExtractJoinVO);
					breakFlag = dataExtractJoin.frameJoinHierarchy(session, dataExtractJoinVO.getJoinFromDataObjectId(),
							dataExtractJoinVOList, hieraricalDataExtractJoinVOList);
					if (breakFlag) {
						break;
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "getDataExtractJoinsList", exception.getMessage(),
					exception);
		}
		return hieraricalDataExtractJoinVOList;
	}

	/**
	 * Turns the ordered joins into FROM text. The first root row writes ' FROM table alias'. Each
	 * later row compares its joinTo and joinFrom ids with the previous row's: the same pair adds '
	 * AND condition' to the open ON parenthesis, while any other pair closes it, optionally with a
	 * data-object filter, and opens ' <JOIN> table alias ON  (condition'. After the loop, the last
	 * parenthesis is closed when there is more than one row.
	 */
	private String appendJoinsInQuery(Session session, List<DataExtractJoinVO> dataExtractJoinVOList,
			boolean isSameDataMart) throws AppException {
		boolean parentNode = false;
		boolean isConditionSatisfied = false;
		int currentObjectId = 0;
		int currentReferenceObjectId = 0;
		int doColumnReferenceId = 0;
		int doCompositeReferenceId = 0;
		StringBuffer formJoinQuery = null;
		try {
			formJoinQuery = new StringBuffer();
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {
				// parentNode lets only the first root row write FROM; a later root row falls
				// through and, since its joinTo is not positive, adds nothing.
				if (dataExtractJoinVO.getJoinToDataObjectId() == 0 && !parentNode) {
					parentNode = true;
					currentObjectId = dataExtractJoinVO.getJoinFromDataObjectId();
					currentReferenceObjectId = dataExtractJoinVO.getJoinToDataObjectId();
					formJoinQuery.append(
							new StringBuilder(" FROM ")
									.append(dataExtractJoinVO.getDynamicTableName()).toString());
					formJoinQuery.append(
							new StringBuilder(" ").append(dataExtractJoinVO.getJoinFromCustomAliasName())
									.toString());
				} else {
					if (dataExtractJoinVO.getJoinToDataObjectId() > 0) {
						// True when this row starts a new join while one is open. Trace with
						// NATURAL joins, root A (id 1), two conditions c1 and c2 of B (2 joins 1),
						// and C (3 joins 1): B's first row gives false and opens '(c1', B's second
						// row gives false and adds ' AND c2 ', and C gives true and closes B.
						// Spacing aside, the result is ' FROM TA a INNER JOIN TB b ON (c1 AND c2 )
						// INNER JOIN TC c ON (c3) '.
						isConditionSatisfied = ((dataExtractJoinVO.getJoinToDataObjectId() != currentObjectId)
								|| ((currentReferenceObjectId != 0)
										&& (dataExtractJoinVO.getJoinToDataObjectId() == currentObjectId)
										&& (currentReferenceObjectId != dataExtractJoinVO.getJoinFromDataObjectId())));
						if (isConditionSatisfied) {
							// The filter text goes into the join being closed, so it uses the ids
							// saved from the previous row, not this row's.
							formJoinQuery = appendDataObjectFilterInQuery(session, formJoinQuery, doColumnReferenceId,
									doCompositeReferenceId, currentReferenceObjectId, isSameDataMart);
							formJoinQuery.append(") ");
						}
						if (dataExtractJoinVO.getJoinToDataObjectId() == currentObjectId) {
							if (currentReferenceObjectId != dataExtractJoinVO.getJoinFromDataObjectId()) {
								formJoinQuery = getJoinType(formJoinQuery, dataExtractJoinVO.getJoinType(),
										dataExtractJoinVO.getDynamicTableName());
								formJoinQuery
										.append(new StringBuilder(" ")
												.append(dataExtractJoinVO.getJoinFromCustomAliasName())
												.append(" ON ").toString());
								formJoinQuery.append(
										new StringBuilder(" (")
												.append(dataExtractJoinVO.getFormedJoinQuery()).toString());
							} else {
								// The same from and to objects as the previous row mean another
								// condition of the join that is still open.
								formJoinQuery.append(new StringBuilder(" AND ")
										.append(dataExtractJoinVO.getFormedJoinQuery()).append(" ")
										.toString());
							}
						} else {
							formJoinQuery = getJoinType(formJoinQuery, dataExtractJoinVO.getJoinType(),
									dataExtractJoinVO.getDynamicTableName());
							formJoinQuery.append(
									new StringBuilder(" ").append(dataExtractJoinVO.getJoinFromCustomAliasName())
											.append(" ON ").toString());
							formJoinQuery.append(
									new StringBuilder(" (").append(dataExtractJoinVO.getFormedJoinQuery())
											.toString());
						}
						// Remember this row's ids for the next comparison and for the filter added
						// when its join closes.
						currentObjectId = dataExtractJoinVO.getJoinToDataObjectId();
						currentReferenceObjectId = dataExtractJoinVO.getJoinFromDataObjectId();
						doColumnReferenceId = dataExtractJoinVO.getDoColumnReferenceId();
						doCompositeReferenceId = dataExtractJoinVO.getDoCompositeReferenceId();
					}
				}
			}
			// A single root row opens no ON parenthesis, so nothing needs closing for it.
			if (dataExtractJoinVOList.size() > 1) {
				formJoinQuery = appendDataObjectFilterInQuery(session, formJoinQuery, doColumnReferenceId,
						doCompositeReferenceId, currentReferenceObjectId, isSameDataMart);
				formJoinQuery.append(") ");
			}
			System.out.println(formJoinQuery.toString());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendJoinsInQuery", exception.getMessage(), exception);
		}
		return formJoinQuery.toString();
	}

	/**
	 * Rebuilds the WHERE section. Any ORDER BY is detached first because later appends go to the
	 * end of the text; then the old WHERE conditions are removed, each active filter's sorted
	 * conditions are appended, and the primary data object filter is added for the same data mart.
	 * ORDER BY is put back last.
	 */
	private void appendFiltersInquery(Session session, List<DataExtractFilterVO> dataExtractFilterVOList,
			boolean isSameDataMart) throws AppException {
		String orderByClause = null;
		String whereClause = "";
		DataExtractFilter dataExtractFilter = null;
		try {
			dataExtractFilter = new DataExtractFilter();

			// Check order by clause, is included in the query or not.
			if (query.indexOf("ORDER BY") > 0) {
				// Copy ORDER BY clause to local variable
				orderByClause = query.substring(query.indexOf("ORDER BY"));
				// Remove order by clause from query to get WHERE clause.
				query = query.substring(0, query.indexOf("ORDER BY"));
			}
			// This must run after ORDER BY is detached, because without a user input marker it
			// removes everything from WHERE to the end.
			query = removeWhereClauseFromQuery();
			for (DataExtractFilterVO dataExtractFilterVO : dataExtractFilterVOList) {
				if (dataExtractFilterVO.getIsActive().equals("Y")) {
					// Conditions are sorted by their natural order before framing, which fixes
					// their order in the text.
					Collections.sort(dataExtractFilterVO.getDataExtractFilterConditionList());
					whereClause = dataExtractFilter
							.frameWhereClause(dataExtractFilterVO.getDataExtractFilterConditionList());
					query = appendFilterInWhereClause(whereClause);
				}
			}
			if (isSameDataMart) {
				query = addPrimaryDataObjectFilterQuery(session);
			}
			if (orderByClause != null) {
				query = query + orderByClause;
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendFiltersInquery", exception.getMessage(), exception);
		}
	}

	/**
	 * Replaces everything before the FROM keyword with 'SELECT ' or 'SELECT DISTINCT ' plus the
	 * column list. The cut starts one character before 'FROM ' to keep its leading space, so '
	 * FROM T t' stays whole and 'SELECT x FROM T t' keeps ' FROM T t'. 'FROM ' must be present and
	 * not at position 0, otherwise substring throws and the error is wrapped.
	 */
	private void appendColumnsInQuery(List<DataExtractColumnVO> dataExtractColumnVOList) throws AppException {
		boolean isDistinct = false;
		String columnName = null;
		String selectClause = null;
		String fromClause = null;
		String distinctValue = null;
		List<DataExtractColumnVO> dataExtractColumnList = null;
		try {
			dataExtractColumnList = getDataExtractColumnVOList(loggedUserId, orgId);
			columnName = frameSelectClause(dataExtractColumnList);
			fromClause = query.substring(query.toUpperCase().indexOf("FROM ") - 1,
					query.toUpperCase().length());
			// Only the exact value Y turns on DISTINCT; null, empty or any other value gives a
			// plain SELECT.
			distinctValue = dataExtractVO.getApplyDistinct();
			isDistinct = ((distinctValue != null) && !distinctValue.equals("") && distinctValue.equals("Y"));
			if (isDistinct) {
				selectClause = new StringBuilder("SELECT DISTINCT ").append(columnName).toString();
			} else {
				selectClause = new StringBuilder("SELECT ").append(columnName).toString();
			}
			query = new StringBuilder(selectClause).append(fromClause).toString();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendColumnsInQuery", exception.getMessage(), exception);
		}
	}

	/**
	 * Builds the text after ORDER BY from the sort entries in their natural order, each as the
	 * quoted column name followed by its sort order. Example: NAME ASC then ID DESC give '"NAME"
	 * ASC , "ID" DESC '. An empty list returns null, which updateOrderByClauseInQuery takes as no
	 * ordering. Sorting comes before the emptiness check, so the list must not be null.
	 */
	private String appendOrderByClauseInQuery(List<DataExtractSortVO> dataExtractSortList) throws AppException {
		boolean isDataExtractSortListAvailable = false;
		int count = 0;
		StringBuffer sortQuery = null;
		String orderClause = null;
		String columnName = null;
		try {
			sortQuery = new StringBuffer();
			isDataExtractSortListAvailable = ((dataExtractSortList != null) && (dataExtractSortList.size() > 0));
			Collections.sort(dataExtractSortList);
			if (isDataExtractSortListAvailable) {
				for (DataExtractSortVO dataExtractSortVO : dataExtractSortList) {
					columnName = dataExtractSortVO.getColumnName();
					orderClause = "\"" + columnName + "\"" + " "
							+ dataExtractSortVO.getSortOrder();
					if (orderClause != null) {
						if (count == 0) {
							sortQuery.append(orderClause + " ");
						} else {
							sortQuery.append(new StringBuilder(", ").append(orderClause)
									.append(" ").toString());
						}
						orderClause = null;
						count++;
					}
				}
				orderClause = sortQuery.toString();
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendOrderByClauseInQuery", exception.getMessage(),
					exception);
		}
		return orderClause;
	}

	/**
	 * For each user input filter, finds the first join whose from or to data object is the
	 * filter's object and forms alias.column with that side's alias; filters with no such join are
	 * left out. Mandatory filters become ' AND col = [precedence:col:Y]', while others are wrapped
	 * as ' {AND col = [precedence:col:N]  } ' so that parseQuery can drop the braces and keep the
	 * condition. The result goes after ##USER$INPUT$FILTER##; with no filters, the marker section
	 * is removed.
	 */
	private void appendUserInputFilterInQuery(List<DataExtractUserInputFilterVO> deUserInputFilterVOList,
			List<DataExtractJoinVO> dataExtractJoinVOList) throws AppException {
		boolean isIsMandatoryNotNullAndYes = false;
		String formedQuery = null;
		StringBuffer userInputFilterQuery = null;
		try {
			if ((deUserInputFilterVOList != null) && (deUserInputFilterVOList.size() > 0)) {
				userInputFilterQuery = new StringBuffer();
				for (DataExtractUserInputFilterVO dataExtractUserInputFilterVO : deUserInputFilterVOList) {
					for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {
						if (dataExtractJoinVO.getJoinFromDataObjectId() == dataExtractUserInputFilterVO
								.getDataObjectId()) {
							formedQuery = dataExtractJoinVO.getJoinFromCustomAliasName() + "."
									+ dataExtractUserInputFilterVO.getColumnName();
						} else if (dataExtractJoinVO.getJoinToDataObjectId() == dataExtractUserInputFilterVO
								.getDataObjectId()) {
							formedQuery = dataExtractJoinVO.getJoinToCustomAliasName() + "."
									+ dataExtractUserInputFilterVO.getColumnName();
						}
						if (formedQuery != null) {
							break;
						}
					}
					// Filters whose data object is not part of any join are skipped
					if (formedQuery == null) {
						continue;
					}
					isIsMandatoryNotNullAndYes = (dataExtractUserInputFilterVO.getIsMandatory() != null)
							&& !dataExtractUserInputFilterVO.getIsMandatory().equals("")
							&& dataExtractUserInputFilterVO.getIsMandatory().equals("Y");
					if (isIsMandatoryNotNullAndYes) {
						userInputFilterQuery
								.append(new StringBuilder(" AND ").append(formedQuery)
										.append(" = [")
										.append(dataExtractUserInputFilterVO.getPrecedence()).append(":").append(formedQuery)
										.append(":Y]  ").toString());
					} else {
						userInputFilterQuery.append(
								new StringBuilder(" {AND ")
										.append(formedQuery).append(" = [")
										.append(dataExtractUserInputFilterVO.getPrecedence())
										.append(":").append(formedQuery)
										.append(":N]  } ").toString());
					}
					// Reset so that the next filter's search starts from null; the break and skip
					// tests above rely on it.
					formedQuery = null;
				}
				// If every filter was skipped, the text is empty and appendUserInputFilterQuery
				// leaves query as it is.
				appendUserInputFilterQuery(userInputFilterQuery.toString(), "##USER$INPUT$FILTER##",
						"##USER\\$INPUT\\$FILTER##");
			} else {
				removeUserInputFilterFromQuery("##USER$INPUT$FILTER##", "##USER\\$INPUT\\$FILTER##");
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendUserInputFilterInQuery", exception.getMessage(),
					exception);
		}
	}

	/**
	 * For each joined data object in FULL REFRESH mode, asks DataObjectUserInputFilter for its
	 * parameter condition under the object's alias and wraps it between two ##OBJECT_NAME##
	 * markers, joining objects with AND. Example: EMP giving 'E.A = [..]' and DEPT giving 'D.B =
	 * [..]' yield ' ##EMP## E.A = [..] ##EMP##  AND ##DEPT## D.B = [..] ##DEPT## '. Objects in
	 * other modes or without a condition add nothing. The closing markers are what parseQuery uses
	 * to find the end of this section.
	 */
	private String getDataObjectUserInputFilterQuery(Session session) throws AppException {
		int count = 0;
		int dataObjectId = 0;
		String objectName = "";
		String aliasName = "";
		String dataSyncMode = "";
		String framedDataObjectUserInputFilterQuery = "";
		String appendableDataObjectUserInputFilterQuery = "";
		DataExtractExecutor dataExtractExecutor = null;
		DataObjectUserInputFilter dataObjectUserInputFilter = null;
		try {
			dataExtractExecutor = new DataExtractExecutor();
			dataObjectUserInputFilter = new DataObjectUserInputFilter();
			joinedDataObjectMapList = dataExtractExecutor.getJoinedDataObjectDetails(dataExtractVO.getExtractId(),
					session);
			for (HashMap<String, Object> joinedDataObjectDetails : joinedDataObjectMapList) {
				// Map values are read with toString, so each of the four keys must be present and
				// non-null.
				dataObjectId = Integer.parseInt(joinedDataObjectDetails.get("DATA_OBJECT_ID").toString());
				objectName = joinedDataObjectDetails.get("OBJECT_NAME").toString();
				aliasName = joinedDataObjectDetails.get("ALIAS_NAME").toString();
				dataSyncMode = joinedDataObjectDetails.get("DATA_SYNC_MODE").toString();
				if ("FULL REFRESH".equals(dataSyncMode)) {
					framedDataObjectUserInputFilterQuery = dataObjectUserInputFilter
							.getUserInputParameterQuery(dataObjectId, aliasName, session);
					if ((framedDataObjectUserInputFilterQuery != null) && !framedDataObjectUserInputFilterQuery.equals("")) {
						if (count == 0) {
							appendableDataObjectUserInputFilterQuery = appendableDataObjectUserInputFilterQuery
									+ " ##" + objectName + "## "
									+ framedDataObjectUserInputFilterQuery
									+ " ##" + objectName + "## ";
						} else {
							appendableDataObjectUserInputFilterQuery = appendableDataObjectUserInputFilterQuery
									+ " AND ##" + objectName + "## "
									+ framedDataObjectUserInputFilterQuery
									+ " ##" + objectName + "## ";
						}
						count++;
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataObjectUserInputFilterQuery",
					exception.getMessage(), exception);
		}
		return appendableDataObjectUserInputFilterQuery;
	}

	/**
	 * Rebuilds query as a SELECT part, a FROM part and a tail. The tail starts at the first WHERE
	 * or at ##USER$INPUT$FILTER##, whichever comes first, and is empty when there is no WHERE. A
	 * previous master-detail join between ##STGTBL## markers is cut off the FROM part, and the
	 * join from frameFromClause is appended when the reference is active, so an inactive reference
	 * removes the old join. compile ignores the return value; the field carries the result.
	 */
	private String appendReferenceConditionInQuery(Session session, MasterDetailReferenceVO masterDetailReferenceVO)
			throws AppException {
		int whereIndex = 0;
		int userInputFilterIndex = 0;
		String fromClause = null;
		String selectClause = null;
		String whereClause = null;
		try {
			// Both positions come from the case-sensitive text, so only the upper-case WHERE and
			// marker words count.
			userInputFilterIndex = query.indexOf("##USER$INPUT$FILTER##");
			whereIndex = query.indexOf("WHERE");

			// Check is it containing where clause or not
			if (query.indexOf("WHERE") > -1) {

				// Check is it containing input filter or not
				if (userInputFilterIndex > -1) {

					// If input filter contains in between where and order by
					// clause
					if (whereIndex < userInputFilterIndex) {
						// Get FROM clause
						fromClause = query.substring(query.indexOf("FROM "), whereIndex);
						// Get WHERE clause
						whereClause = query.substring(whereIndex);
					} else {
						// Get FROM clause
						fromClause = query.substring(query.indexOf("FROM "), userInputFilterIndex);
						// Get WHERE clause
						whereClause = query.substring(userInputFilterIndex);
					}

				} else if (whereIndex > -1) {
					// Get FROM clause
					fromClause = query.substring(query.indexOf("FROM "), whereIndex);
					// Get WHERE clause
					whereClause = query.substring(whereIndex);
				}
			} else {
				// if it does not contain where clause
				fromClause = query.substring(query.indexOf("FROM "));
				whereClause = "";
			}

			// If From Clause is containing ##STGTBL## like below
			// FROM ... ##STGTBL## INNER JOIN DE_1_23 DE_1_23 ON (...) ##STGTBL##
			if (fromClause.indexOf("##STGTBL##") > -1) {
				// If FROM Clause is containing ##STGTBL##,
				// Then remove extra table reference from it
				fromClause = fromClause.substring(fromClause.indexOf("FROM "),
						fromClause.indexOf("##STGTBL##"));
				if (masterDetailReferenceVO.getIsActive().equals("Y")) {
					fromClause = fromClause + frameFromClause(session, masterDetailReferenceVO);
				}
			} else {
				// Check Master Detail Reference is applied or not
				if (masterDetailReferenceVO.getIsActive().equals("Y")) {
					fromClause = fromClause + frameFromClause(session, masterDetailReferenceVO);
				}
			}

			// Taken before query is reassigned, from the text that still holds the SELECT list.
			selectClause = query.substring(0, query.indexOf("FROM "));

			query = null;
			query = new StringBuilder(selectClause).append(" ").append(fromClause)
					.append(" ").append(whereClause).toString();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendReferenceConditionInQuery", exception.getMessage(),
					exception);
		}
		return query;
	}

	/**
	 * Adds the filter of data object currentReferenceObjectId inside the open ON parenthesis, but
	 * only when the join is a plain column reference (column reference id positive, composite
	 * reference id 0) and the source and data mart are the same.
	 */
	private StringBuffer appendDataObjectFilterInQuery(Session session, StringBuffer formJoinQuery,
			int doColumnReferenceId, int doCompositeReferenceId, int currentReferenceObjectId, boolean isSameDataMart)
			throws AppException {
		boolean isJoinReferenceIdConditionSatisfied = false;
		boolean filterQueryAvailable = false;
		String filterQuery = "";
		try {
			isJoinReferenceIdConditionSatisfied = ((doColumnReferenceId > 0) && (doCompositeReferenceId == 0));
			if (isJoinReferenceIdConditionSatisfied && isSameDataMart) {
				filterQuery = getDataObjectFilterQuery(session, currentReferenceObjectId);
				filterQueryAvailable = ((filterQuery != null) && !filterQuery.equals(""));
				if (filterQueryAvailable) {
					formJoinQuery.append(
							new StringBuilder(" AND ").append(filterQuery).toString());
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendDataObjectFilterInQuery", exception.getMessage(),
					exception);
		}
		return formJoinQuery;
	}

	/**
	 * Maps NATURAL to INNER JOIN, OUTER to LEFT OUTER JOIN and FULL OUTER to FULL OUTER JOIN,
	 * ignoring case; any other value adds no keyword before the table name.
	 */
	private StringBuffer getJoinType(StringBuffer formJoinQuery, String joinType, String dynamicTableName)
			throws AppException {
		try {
			if (joinType.equalsIgnoreCase("NATURAL")) {
				formJoinQuery.append(" INNER JOIN ");
			} else if (joinType.equalsIgnoreCase("OUTER")) {
				formJoinQuery.append(" LEFT OUTER JOIN ");
			} else if (joinType.equalsIgnoreCase("FULL OUTER")) {
				formJoinQuery.append(" FULL OUTER JOIN ");
			}
			formJoinQuery.append(dynamicTableName);
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "getJoinType", exception.getMessage(), exception);
		}
		return formJoinQuery;
	}

	/**
	 * Returns the framed filter of the data object under the filter's own alias name, or null when
	 * the object has no filter (filter id 0).
	 */
	private String getDataObjectFilterQuery(Session session, int joinFromDataObjectId) throws AppException {
		String filterQuery = null;
		DataObjectFilterVO dataObjectFilterVO = null;
		DataObjectFilter dataObjectFilter = null;
		try {
			dataObjectFilter = new DataObjectFilter();
			dataObjectFilterVO = dataObjectFilter.fetchDataObjectFilter(session, joinFromDataObjectId);
			if (dataObjectFilterVO.getDoFilterId() > 0) {
				Collections.sort(dataObjectFilterVO.getDataObjectFilterConditionList());
				filterQuery = dataObjectFilter.frameFilterQuery(dataObjectFilterVO.getDataObjectFilterConditionList(),
						dataObjectFilterVO.getAliasName());
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "getDataObjectFilterQuery", exception.getMessage(), exception);
		}
		return filterQuery;
	}

	/**
	 * Replaces the FROM section of dataExtractQuery with the new join text, which arrives in the
	 * parameter query (shadowing the field) and gets a trailing space. The section runs from 'FROM
	 * ' to ##STGTBL## when present; otherwise to ##USER$INPUT$FILTER## or WHERE, whichever comes
	 * first; otherwise to ORDER BY; otherwise to the end. Positions come from an upper-cased copy
	 * and are used to cut the original text.
	 */
	private String updateFromClauseInQuery(String dataExtractQuery, String query) throws AppException {
		int whereIndex = -1;
		int userInputFilterIndex = -1;
		int stagingTableIndex = -1;
		try {
			// Get FROM clause from the Data Extract Query and
			// replace it with the newly framed join query.
			if (dataExtractQuery.toUpperCase().indexOf("FROM ") > -1) {
				whereIndex = dataExtractQuery.toUpperCase().indexOf("WHERE");
				stagingTableIndex = dataExtractQuery.toUpperCase().indexOf("##STGTBL##");
				if (whereIndex > -1) {
					userInputFilterIndex = dataExtractQuery.toUpperCase().indexOf("##USER$INPUT$FILTER##");
					stagingTableIndex = dataExtractQuery.toUpperCase().indexOf("##STGTBL##");
					// When WHERE is present but the user input marker is not, no branch assigns,
					// so only the new join text is returned; the later WHERE, SELECT and ORDER BY
					// steps rebuild the rest on it.
					if (userInputFilterIndex > -1) {
						if (userInputFilterIndex < whereIndex) {
							if (stagingTableIndex > -1) {
								query = dataExtractQuery.replace(dataExtractQuery.substring(
										dataExtractQuery.toUpperCase().indexOf("FROM "), stagingTableIndex),
										query + " ");
							} else {
								query = dataExtractQuery.replace(dataExtractQuery.substring(
										dataExtractQuery.toUpperCase().indexOf("FROM "),
										dataExtractQuery.toUpperCase().indexOf("##USER$INPUT$FILTER##")),
										query + " ");
							}
						} else {
							if (stagingTableIndex > -1) {
								query = dataExtractQuery.replace(dataExtractQuery.substring(
										dataExtractQuery.toUpperCase().indexOf("FROM "), stagingTableIndex),
										query + " ");
							} else {
								query = dataExtractQuery.replace(dataExtractQuery.substring(
										dataExtractQuery.toUpperCase().indexOf("FROM "),
										dataExtractQuery.toUpperCase().indexOf("WHERE")),
										query + " ");
							}
						}
					}
				} else {
					if (dataExtractQuery.toUpperCase().indexOf("ORDER BY") > -1) {
						if (stagingTableIndex > -1) {
							query = dataExtractQuery.replace(
									dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM "),
											stagingTableIndex),
									query + " ");
						} else {
							query = dataExtractQuery.replace(
									dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM "),
											dataExtractQuery.toUpperCase().indexOf("ORDER BY")),
									query + " ");
						}
					} else {
						if (stagingTableIndex > -1) {
							query = dataExtractQuery.replace(
									dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM "),
											stagingTableIndex),
									query + " ");
						} else {
							query = dataExtractQuery
									.replace(dataExtractQuery.substring(dataExtractQuery.toUpperCase().indexOf("FROM ")),
											query + " ");
						}
					}
				}
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "updateFromClauseInQuery", exception.getMessage(), exception);
		}
		return query;
	}

	/**
	 * Removes the static WHERE conditions while keeping the user input section. With the marker
	 * before WHERE, the WHERE after the marker becomes AND, so ' FROM T t ##USER$INPUT$FILTER##
	 * WHERE  AND x = [..]' turns into ' FROM T t  ##USER$INPUT$FILTER##   AND x = [..]', ready for
	 * appendFilterInWhereClause to insert WHERE before the marker. With WHERE before the marker,
	 * the text between them is removed. With no marker, everything from WHERE onward is removed.
	 */
	private String removeWhereClauseFromQuery() throws AppException {
		int whereIndex = -1;
		int userInputFilterIndex = -1;
		String[] splittedQueries = null;
		try {
			if ((query.toUpperCase().indexOf("WHERE") > -1)) {
				whereIndex = query.toUpperCase().indexOf("WHERE");
				// check query contains user input filter clause
				if ((query.toUpperCase().indexOf("##USER$INPUT$FILTER##") > -1)) {
					userInputFilterIndex = query.toUpperCase().indexOf("##USER$INPUT$FILTER##");

					// If user Input filter found first and then where clause
					if (userInputFilterIndex < whereIndex) {
						// Only the first two pieces are used, so the query is expected to hold a
						// single marker.
						splittedQueries = query.split("##USER\\$INPUT\\$FILTER##");
						splittedQueries[1] = splittedQueries[1].replace("WHERE", "AND");
						query = splittedQueries[0] + " ##USER$INPUT$FILTER## " + splittedQueries[1];
					}
					// If where clause found first and then user input filter
					else if (whereIndex < userInputFilterIndex) {
						query = query.replace(query.substring(whereIndex, userInputFilterIndex), "");
					}
				} else
					query = query.replace(query.substring(whereIndex, query.length()), "");
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "removeWhereClauseFromQuery", exception.getMessage(),
					exception);
		}
		return query;
	}

	/**
	 * Adds one condition group: ' WHERE filter' when there is no WHERE yet, otherwise ' AND
	 * filter', placed just before ##USER$INPUT$FILTER## when that marker exists so that user input
	 * conditions stay last. Example: ' FROM T t ##USER$INPUT$FILTER## ...' with filter 'a = 1'
	 * becomes ' FROM T t  WHERE a = 1 ##USER$INPUT$FILTER## ...'.
	 */
	private String appendFilterInWhereClause(String filterQuery) throws AppException {
		String[] splittedQueries = null;
		try {
			if (query.toUpperCase().indexOf("WHERE") == -1) {
				if (query.toUpperCase().indexOf("##USER$INPUT$FILTER##") > -1) {
					splittedQueries = query.split("##USER\\$INPUT\\$FILTER##");
					query = splittedQueries[0] + " WHERE " + filterQuery
							+ " ##USER$INPUT$FILTER## " + splittedQueries[1];
				} else {
					query = query + " WHERE " + filterQuery;
				}
			} else {
				if (query.toUpperCase().indexOf("##USER$INPUT$FILTER##") > -1) {
					splittedQueries = query.split("##USER\\$INPUT\\$FILTER##");
					query = splittedQueries[0] + " AND "
							+ filterQuery + " ##USER$INPUT$FILTER## "
							+ splittedQueries[1];
				} else {
					query = query + " AND " + filterQuery;
				}
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendFilterInWhereClause", exception.getMessage(),
					exception);
		}
		return query;
	}

	/**
	 * Looks up the extract's primary data object as text in the form 'id##alias', so '12##E' gives
	 * object 12 with alias E. It appends that object's filter through appendFilterInWhereClause
	 * when the filter exists (id not 0) and is active. The filter conditions are framed in the
	 * order returned, without sorting. Text without ## leaves the second element missing, and the
	 * failure surfaces as AppException.
	 */
	private String addPrimaryDataObjectFilterQuery(Session session) throws AppException {
		boolean isFilterQueryAvailable = false;
		boolean isAliasNameAndPrimaryIdAvailable = false;
		boolean isDataObjectDetailAvailable = false;
		int primaryDataObjectId = 0;
		String filterQuery = null;
		String dataObjectDetail = null;
		String[] primaryDataObjectIdAndAliasName = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		DataObjectFilterVO dataObjectFilterVO = null;
		DataObjectFilter dataObjectFilter = null;
		try {
			primaryDataObjectIdAndAliasName = new String[2];
			dataExtractJoinDAO = new DataExtractJoinDAO();
			dataObjectFilterVO = new DataObjectFilterVO();
			dataObjectFilter = new DataObjectFilter();
			dataObjectDetail = dataExtractJoinDAO.fetchDataObjectId(session, dataExtractVO.getExtractId());
			isDataObjectDetailAvailable = ((dataObjectDetail != null) && !dataObjectDetail.equals(""));
			if (isDataObjectDetailAvailable) {
				primaryDataObjectIdAndAliasName = dataObjectDetail.split("##");
				isAliasNameAndPrimaryIdAvailable = (primaryDataObjectIdAndAliasName[1] != null)
						&& !primaryDataObjectIdAndAliasName[1].equals("");
				if (isAliasNameAndPrimaryIdAvailable) {
					primaryDataObjectId = Integer.parseInt(primaryDataObjectIdAndAliasName[0]);
					dataObjectFilterVO = dataObjectFilter.fetchDataObjectFilter(session, primaryDataObjectId);
					if (dataObjectFilterVO.getDoFilterId() != 0 && dataObjectFilterVO.getIsActive().equals("Y")) {
						filterQuery = dataObjectFilter.frameFilterQuery(dataObjectFilterVO.getDataObjectFilterConditionList(),
								primaryDataObjectIdAndAliasName[1]);
					}
					isFilterQueryAvailable = ((filterQuery != null) && !filterQuery.equals(""));
					if (isFilterQueryAvailable) {
						query = appendFilterInWhereClause(filterQuery);
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "addPrimaryDataObjectFilterQuery", exception.getMessage(),
					exception);
		}
		return query;
	}

	/**
	 * Builds three comma-separated lists from the columns in their natural order: the returned
	 * query list 'alias.column AS "staging"', the VO's select clause 'staging AS "display name"',
	 * and 'staging AS "staging"'. Example: column NAME of alias E, with staging alias C1 and
	 * display name Employee, gives 'E.NAME AS "C1"', 'C1 AS "Employee"' and 'C1 AS "C1"'. The last
	 * two lists are stored on dataExtractVO.
	 */
	private String frameSelectClause(List<DataExtractColumnVO> dataExtractColumnList) throws AppException {
		int count = 0;
		String columnName = null;
		String selectClauseColumns = null;
		String dataObjectAlias = null;
		String dataExtractColumnAlias = null;
		String dataExtractColumnName = null;
		String stagingColumnName = null;
		String stagingColumnNameForSelectClause = null;
		try {
			Collections.sort(dataExtractColumnList);
			for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnList) {
				dataObjectAlias = dataExtractColumnVO.getObjectAlias();
				dataExtractColumnAlias = dataExtractColumnVO.getDisplayName();
				dataExtractColumnName = dataExtractColumnVO.getColumnName();
				stagingColumnName = dataExtractColumnVO.getAlias();
				if (count == 0) {
					columnName = new StringBuilder(String.valueOf(dataObjectAlias)).append(".")
							.append(dataExtractColumnName).append(" AS ").append('"')
							.append(stagingColumnName).append('"').toString();
					selectClauseColumns = new StringBuilder(String.valueOf(stagingColumnName)).append(" AS ")
							.append('"').append(dataExtractColumnAlias).append('"')
							.toString();
					stagingColumnNameForSelectClause = new StringBuilder(String.valueOf(stagingColumnName)).append(" AS ")
							.append('"').append(stagingColumnName).append('"')
							.toString();
				} else {
					columnName = new StringBuilder(String.valueOf(columnName)).append(", ")
							.append(dataObjectAlias).append(".").append(dataExtractColumnName)
							.append(" AS ").append('"').append(stagingColumnName)
							.append('"').toString();
					selectClauseColumns = new StringBuilder(String.valueOf(selectClauseColumns)).append(", ")
							.append(stagingColumnName).append(" AS ")
							.append('"').append(dataExtractColumnAlias).append('"')
							.toString();
					stagingColumnNameForSelectClause = new StringBuilder(String.valueOf(stagingColumnNameForSelectClause))
							.append(", ").append(stagingColumnName)
							.append(" AS ").append('"').append(stagingColumnName)
							.append('"').toString();
				}
				count++;
			}
			dataExtractVO.setSelectClause(selectClauseColumns);
			dataExtractVO.setStagingColumnNameForSelectClause(stagingColumnNameForSelectClause);
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameSelectClause", exception.getMessage(), exception);
		}
		return columnName;
	}

	/**
	 * With a non-empty clause, replaces everything from ORDER BY to the end, or appends ' ORDER BY
	 * clause'. With null or empty, cuts the query at the first ORDER BY, which leaves a query
	 * without one unchanged.
	 */
	private void updateOrderByClauseInQuery(String orderClause) throws AppException {
		boolean isOrderClauseAvailable = false;
		String[] splittedQuery = null;
		try {
			isOrderClauseAvailable = ((orderClause != null) && !orderClause.equals(""));
			if (isOrderClauseAvailable) {
				if (query.toUpperCase().indexOf("ORDER BY") > -1) {
					query = query.replace(query.substring(query.toUpperCase().indexOf("ORDER BY"), query.length()),
							new StringBuilder(" ORDER BY ").append(orderClause)
									.toString());
				} else {
					query = query + " ORDER BY " + orderClause;
				}
			} else {
				splittedQuery = query.split("ORDER BY");
				query = splittedQuery[0];
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "updateOrderByClauseInQuery", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Places the given condition text after key, in four cases by whether WHERE and key occur.
	 * WHERE without key appends ' key text'. Key without WHERE drops the old key section and adds
	 * ' key WHERE text'. Both drop the old section and add ' key text' when WHERE comes first,
	 * otherwise ' key WHERE text'. Neither adds ' key WHERE text'. Any ORDER BY is split off first
	 * and put back after. Null or empty text changes nothing.
	 */
	private void appendUserInputFilterQuery(String userInputFilterQuery, String key, String splitterKey)
			throws AppException {
		String[] splitWhereAndOrderByClauses = null;
		String inputFilterQuery = null;
		try {
			if ((userInputFilterQuery != null) && !userInputFilterQuery.toString().equals("")) {
				inputFilterQuery = userInputFilterQuery.toString();
				if ((query.toUpperCase().indexOf("WHERE") > -1)
						&& (query.toUpperCase().indexOf(key) == -1)) {
					if (query.toUpperCase().indexOf("ORDER BY") > -1) {
						splitWhereAndOrderByClauses = query.split("ORDER BY");
						query = splitWhereAndOrderByClauses[0] + " " + key + " "
								+ inputFilterQuery + " ORDER BY " + splitWhereAndOrderByClauses[1];
					} else {
						query = query + " " + key + " " + inputFilterQuery;
					}
				} else if ((query.toUpperCase().indexOf("WHERE") == -1)
						&& (query.toUpperCase().indexOf(key) > -1)) {
					if (query.toUpperCase().indexOf("ORDER BY") > -1) {
						splitWhereAndOrderByClauses = query.split("ORDER BY");
						// Cuts the old section from key up to ORDER BY so that a recompile does
						// not keep the earlier conditions.
						splitWhereAndOrderByClauses[0] = splitWhereAndOrderByClauses[0]
								.substring(0, splitWhereAndOrderByClauses[0].indexOf(key));
						// User input text begins with ' AND' or ' {AND', so this produces ' key
						// WHERE  AND ...'; formExecutableQuery later drops the empty piece before
						// the first AND.
						query = splitWhereAndOrderByClauses[0] + " " + key
								+ " WHERE " + inputFilterQuery + " ORDER BY "
								+ splitWhereAndOrderByClauses[1];
					} else {
						query = query.substring(0, query.indexOf(key));
						query = query + " " + key + " WHERE "
								+ inputFilterQuery;
					}
				} else if ((query.toUpperCase().indexOf("WHERE") > -1)
						&& (query.toUpperCase().indexOf(key) > -1)) {

					if (query.toUpperCase().indexOf("ORDER BY") > -1) {
						splitWhereAndOrderByClauses = query.split("ORDER BY");
						splitWhereAndOrderByClauses[0] = splitWhereAndOrderByClauses[0]
								.substring(0, splitWhereAndOrderByClauses[0].indexOf(key));
						// WHERE before the key means the section continues an existing WHERE, so
						// no second WHERE is written.
						if (query.indexOf("WHERE") < query.indexOf(key)) {
							query = splitWhereAndOrderByClauses[0] + " " + key + " "
									+ inputFilterQuery + " ORDER BY " + splitWhereAndOrderByClauses[1];
						} else {
							query = splitWhereAndOrderByClauses[0] + " " + key
									+ " WHERE " + inputFilterQuery + " ORDER BY "
									+ splitWhereAndOrderByClauses[1];
						}
					} else {
						splitWhereAndOrderByClauses = query.split(splitterKey);
						if (query.indexOf("WHERE") < query.indexOf(key)) {
							query = splitWhereAndOrderByClauses[0] + " " + key + " "
									+ inputFilterQuery;
						} else {
							query = splitWhereAndOrderByClauses[0] + " " + key
									+ " WHERE " + inputFilterQuery;
						}
					}
				} else {
					if (query.toUpperCase().indexOf("ORDER BY") > -1) {
						splitWhereAndOrderByClauses = query.split("ORDER BY");
						query = splitWhereAndOrderByClauses[0] + " " + key
								+ " WHERE " + inputFilterQuery + " ORDER BY "
								+ splitWhereAndOrderByClauses[1];
					} else {
						query = query + " " + key + " WHERE "
								+ inputFilterQuery;
					}
				}
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendUserInputFilterQuery", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Cuts the marker section from key up to ORDER BY, or to the end, while keeping any ORDER BY.
	 * Example: ' FROM T t ##USER$INPUT$FILTER## WHERE ... ORDER BY x' becomes ' FROM T t  ORDER BY
	 * x'. A query without the key is left unchanged.
	 */
	private void removeUserInputFilterFromQuery(String key, String splitterKey) throws AppException {
		String[] splitWhereAndOrderByClauses = null;
		try {

			if (query.toUpperCase().indexOf(key) > -1) {
				if (query.toUpperCase().indexOf("ORDER BY") > -1) {
					splitWhereAndOrderByClauses = query.split("ORDER BY");
					splitWhereAndOrderByClauses[0] = splitWhereAndOrderByClauses[0].split(splitterKey)[0];
					query = splitWhereAndOrderByClauses[0] + " ORDER BY " + splitWhereAndOrderByClauses[1];
				} else {
					query = query.split(splitterKey)[0];
				}
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "removeUserInputFilterFromQuery", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Builds the master-detail join against the master's staging table, using the table name as
	 * its alias and wrapping the join in ##STGTBL## markers so that a later compile can find and
	 * replace it. Each condition compares a detail column, prefixed with the alias looked up for
	 * its column id, with either a staging column (alias preferred over name) or a constant.
	 * Example: data mart 1, master 9, and E.DEPT_ID '=' master alias C3 give ' ##STGTBL## INNER
	 * JOIN DE_1_9 DE_1_9 ON  (E.DEPT_ID=DE_1_9.C3)  ##STGTBL## '.
	 */
	private String frameFromClause(Session session, MasterDetailReferenceVO masterDetailReferenceVO)
			throws AppException {
		String tableName = null;
		MasterDetailReferenceDAO masterDetailReferenceDAO = null;
		String alias = null;
		int count = 0;
		String fromClause = "";
		try {
			masterDetailReferenceDAO = new MasterDetailReferenceDAO();
			tableName = new StringBuilder().append("DE_")
					.append(dataExtractVO.getDataMartId()).append("_")
					.append(masterDetailReferenceVO.getMasterExtractId()).toString();
			fromClause = new StringBuilder(" ##STGTBL## INNER JOIN ").append(tableName).append(" ").append(tableName)
					.append(" ON ").toString();
			for (MasterDetailRefConditionVO deDetailExtConditionVO : masterDetailReferenceVO
					.getMasterDetailRefConditionList()) {
				// The alias is looked up per condition by its detail column id, so different
				// conditions can use columns from different aliases.
				alias = masterDetailReferenceDAO.getAlias(session, deDetailExtConditionVO.getDetailDeColumnId());
				if (count == 0) {
					fromClause = new StringBuilder(fromClause).append(" (").append(alias)
							.append(".").toString();
					fromClause = new StringBuilder(fromClause).append(deDetailExtConditionVO.getDetailColumnName()).toString();
					count++;
				} else {
					fromClause = new StringBuilder(fromClause).append(" AND  (").append(alias)
							.append(".").toString();
					fromClause = new StringBuilder(fromClause).append(deDetailExtConditionVO.getDetailColumnName()).toString();
				}
				// The operator is appended without surrounding spaces, so any spacing comes only
				// from the operator text itself.
				fromClause = new StringBuilder(fromClause).append(deDetailExtConditionVO.getOperator()).toString();
				if (deDetailExtConditionVO.getMasterDeColumnId() > 0) {
					fromClause = new StringBuilder(fromClause).append(tableName).append(".")
							.toString();
					if (deDetailExtConditionVO.getMasterColumnAlias() != null) {
						fromClause = new StringBuilder(fromClause).append(deDetailExtConditionVO.getMasterColumnAlias())
								.append(") ").toString();
					} else {
						fromClause = new StringBuilder(fromClause).append(deDetailExtConditionVO.getMasterColumnName())
								.append(") ").toString();
					}
				} else {
					// Numeric detail types, or a missing type, take the constant as written. Other
					// types are quoted unless already quoted (per commons-exec
					// StringUtils.isQuoted), with single quotes inside doubled, so O'Brien becomes
					// 'O''Brien'.
					if ((deDetailExtConditionVO.getDetailDataType() == null)
							|| deDetailExtConditionVO.getDetailDataType().equals("long")
							|| deDetailExtConditionVO.getDetailDataType().equals("java.math.BigDecimal")) {
						fromClause = new StringBuilder(fromClause).append(deDetailExtConditionVO.getTargetConstant())
								.append(") ").toString();
					} else {
						if (StringUtils.isQuoted(deDetailExtConditionVO.getTargetConstant())) {
							fromClause = new StringBuilder(fromClause).append(deDetailExtConditionVO.getTargetConstant())
									.append(") ").toString();
						} else {
							fromClause = new StringBuilder(fromClause).append(" '")
									.append(deDetailExtConditionVO.getTargetConstant().replace("'", "''"))
									.append("') ").toString();
						}
					}
				}
			}
			// The closing marker pairs with the opening one; on the next compile
			// appendReferenceConditionInQuery cuts the FROM text at the first of them.
			fromClause = new StringBuilder(fromClause).append(" ##STGTBL## ").toString();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "frameFromClause", exception.getMessage(), exception);
		}
		return fromClause;
	}

	/**
	 * Throws BusinessException only in INCREMENTAL mode, with code APP4_0011 when there is no CDC
	 * column, or code APP4_0021 and the object names as argument when there is more than one.
	 * Exactly one column, or any other mode, returns normally.
	 */
	private void validateCDCSourceColumn(String dataRefreshMode, int cdcSourceColumnCount, String cdcSourceObjectName)
			throws AppException, BusinessException {
		boolean isCDCColumnConditionSatisfied = false;
		MessageVO messageVO = null;
		try {
			BusinessException businessException = null;
			isCDCColumnConditionSatisfied = dataRefreshMode.equals("INCREMENTAL")
					&& ((cdcSourceColumnCount == 0) || (cdcSourceColumnCount > 1));
			if (isCDCColumnConditionSatisfied) {
				messageVO = new MessageVO();
				businessException = new BusinessException();
				if (cdcSourceColumnCount == 0) {
					messageVO.setCode("APP4_0011");
				} else if (cdcSourceColumnCount > 1) {
					messageVO.setCode("APP4_0021");
					messageVO.setArg1(cdcSourceObjectName);
				}
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "validateCDCSourceColumn", exception.getMessage(), exception);
		}
	}

	/**
	 * Remove input parameter notation from the query
	 */
	public String parseQuery(String query) throws AppException {
		int userInputFilterIndex = 0;
		int dataObjectUserInputFilterIndex = 0;
		String executableQuery = "";
		String key = "";
		try {
			userInputFilterIndex = query.indexOf("##USER$INPUT$FILTER##");
			dataObjectUserInputFilterIndex = query.indexOf("##DO$USER$INPUT$FILTER##");
			// Only one marker kind may be present. With exactly one, formExecutableQuery tidies
			// the text after it; with neither, the query is returned as is; with both, no branch
			// runs and the empty string is returned.
			if ((userInputFilterIndex > -1) || (dataObjectUserInputFilterIndex > -1)) {
				if ((userInputFilterIndex > -1) && (dataObjectUserInputFilterIndex == -1)) {
					key = "##USER$INPUT$FILTER##";
					executableQuery = formExecutableQuery(key, userInputFilterIndex, query);

				} else if ((userInputFilterIndex == -1) && (dataObjectUserInputFilterIndex > -1)) {
					key = "##DO$USER$INPUT$FILTER##";
					executableQuery = formExecutableQuery(key, dataObjectUserInputFilterIndex, query);
				}

			} else {
				executableQuery = query;
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "parseQuery", exception.getMessage(), exception);
		}
		return executableQuery;
	}

	/**
	 * Form an executable query for user input filter or data object filter.
	 */
	public String formExecutableQuery(String key, int userInputFilterIndex, String query) throws AppException {
		int length = 0;
		int count = 0;
		int whereIndex = 0;
		String executableQuery = "";
		String orderByClause = "";
		String userInputFilter = "";
		String beforeOrderBy = "";
		String beforeUserInputFilter = "";
		String decidedClause = "";
		String modifiedUserInputFilter = "";
		String[] split = null;
		try {
			// ORDER BY is detached so that the marker section is the trimmed tail of
			// beforeOrderBy.
			if (query.indexOf("ORDER BY") > -1) {
				orderByClause = query.substring(query.indexOf("ORDER BY"));
				beforeOrderBy = query.substring(0, query.indexOf("ORDER BY")).trim();
			} else {
				beforeOrderBy = query.trim();
			}
			length = beforeOrderBy.length();
			whereIndex = beforeOrderBy.indexOf("WHERE");
			// A query ending in a bare WHERE, such as '... FROM T t WHERE' (WHERE at length minus
			// 5), is cut before that WHERE.
			if (((length - 5) == whereIndex)) {
				executableQuery = beforeOrderBy.substring(0, whereIndex);
			} else {
				// The passed index is recomputed on the trimmed, ORDER-BY-free text, because
				// trimming shifts positions.
				userInputFilterIndex = beforeOrderBy.indexOf(key);
				// WHERE before the key (or no WHERE, index -1) means the conditions after the key
				// extend a WHERE and get ' AND '. WHERE after the key means the key section opened
				// the WHERE, so the text after it gets ' WHERE '. Either word is left out when
				// nothing follows.
				if (whereIndex < userInputFilterIndex) {
					userInputFilter = beforeOrderBy.substring(userInputFilterIndex + key.length());
					if (!userInputFilter.equals(""))
						decidedClause = " AND ";
				} else if (whereIndex > userInputFilterIndex) {
					userInputFilter = beforeOrderBy.substring(whereIndex + 5);
					if (!userInputFilter.equals(""))
						decidedClause = " WHERE ";
				}
				if (userInputFilterIndex > -1) {
					beforeUserInputFilter = beforeOrderBy.substring(0, userInputFilterIndex);
					// Splitting on the whole word AND, trimming and skipping empty pieces removes
					// leading, trailing and doubled ANDs, while word boundaries keep names such as
					// BRAND intact. Example: '##USER$INPUT$FILTER## WHERE  AND E.R = NULL   AND
					// E.S = NULL' becomes '##USER$INPUT$FILTER##  WHERE E.R = NULL AND E.S =
					// NULL'.
					split = userInputFilter.trim().split("\\bAND\\b");
					for (String string : split) {
						string = string.trim();
						if (!string.equals("")) {
							if (count == 0) {
								modifiedUserInputFilter = string;
							} else {
								modifiedUserInputFilter = modifiedUserInputFilter + " AND " + string;
							}
							count++;
						}
					}
					executableQuery = beforeUserInputFilter + " " + key + " "
							+ decidedClause + modifiedUserInputFilter;
					if (query.indexOf("ORDER BY") > -1) {
						executableQuery = executableQuery + " " + orderByClause;
					}
				} else {
					executableQuery = query;
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formExecutableQuery", exception.getMessage(), exception);
		}

		return executableQuery;
	}

	/**
	 * Appends the CDC condition 'COLUMN > ?' with the column name upper-cased, placed before ORDER
	 * BY when there is one. For example, e.upd_dt gives ' AND E.UPD_DT > ?' when a WHERE exists
	 * and ' WHERE E.UPD_DT > ?' otherwise. The ? is bound when the query is executed; the test run
	 * in parseQuery uses a fixed early timestamp.
	 */
	private void appendIncrementalCondition(String cdcColumnName) throws AppException {
		String clause = null;
		String[] splittedQueries = null;
		try {
			System.out.println(query);
			// Any earlier TO_TIMESTAMP form of the condition is removed first.
			query = removeIncrementalCondition(cdcColumnName);
			if ((query.indexOf("WHERE") > -1) && (query.indexOf("ORDER BY") == -1)) {
				query = query + " AND " + cdcColumnName.toUpperCase() + " > ?";
			} else if (query.indexOf("ORDER BY") > -1) {
				splittedQueries = query.split("ORDER BY");
				if (query.indexOf("WHERE") == -1) {
					clause = " WHERE ";
				} else if (query.indexOf("WHERE") > -1) {
					clause = " AND ";
				}
				query = splittedQueries[0] + clause + cdcColumnName.toUpperCase() + " > ? "
						+ " ORDER BY " + splittedQueries[1];
			} else {
				query = query + " WHERE " + cdcColumnName.toUpperCase() + " > ?";
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "appendIncrementalCondition", exception.getMessage(),
					exception);
		}
	}

	/**
	 * If Incremental Condition is found, then remove it from the query.
	 */
	private String removeIncrementalCondition(String cdcColumnName) throws AppException {
		// Acts only when the WHERE text contains both the CDC column as given and TO_TIMESTAMP.
		// The WHERE text is split on 'column > TO_TIMESTAMP(?)', read as a regular expression, and
		// only the part before the first match is kept, minus a trailing AND. If just WHERE
		// remains, it is dropped, and the SELECT/FROM text and ORDER BY are rejoined around the
		// result.
		String orderByClause = "";
		String whereClause = "";
		String selectClause = "";
		String toTimeStamp = null;
		String[] split = null;
		try {
			if (query.indexOf("WHERE") > -1) {
				selectClause = query.substring(0, query.indexOf("WHERE"));
				if (query.indexOf("ORDER BY") > -1) {
					orderByClause = query.substring(query.indexOf("ORDER BY"));
					whereClause = query.substring(query.indexOf("WHERE"),
							query.indexOf("ORDER BY"));
				} else {
					whereClause = query.substring(query.indexOf("WHERE"));
				}
				if ((whereClause.indexOf(cdcColumnName) > -1)
						&& (whereClause.indexOf("TO_TIMESTAMP") > -1)) {

					toTimeStamp = cdcColumnName + " > TO_TIMESTAMP(?)";
					split = whereClause.split(toTimeStamp);
					for (String string : split) {
						whereClause = "";
						whereClause = string.trim();
						// The last three characters are checked so that a trailing AND left before
						// the removed condition is cut.
						if (whereClause.substring(whereClause.length() - 3).trim().equals("AND")) {
							whereClause = whereClause.substring(0, whereClause.length() - 3);
						}
						break;
					}
					if (whereClause.trim().equals("WHERE")) {
						query = selectClause + orderByClause;
					} else {
						query = selectClause + whereClause + orderByClause;
					}
				}

			}
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "removeIncrementalCondition", exception.getMessage(),
					exception);
		}
		return query;
	}
}
