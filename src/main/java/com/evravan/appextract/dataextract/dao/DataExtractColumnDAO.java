/*
 * Reads, saves and deletes the column selections of a data extract and the rows that hang off them
 * (sort entries, user input filters and their parameters, master-detail conditions).
 * fetchColumnCount, fetchAll and fetch open their own JDBC connection for an organization and
 * close it before returning. Every other method runs on a Connection or Hibernate Session passed
 * in by the caller and never closes it. fetch returns every eligible data-object column of an
 * extract, with selected and unselected columns flagged apart.
 * validateSelectClauseColumnDuplication and renameColumns first read database metadata, then build
 * SQL for Oracle or PostgreSQL or quote identifiers the way the database expects.
 */
package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractColumnEO;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appplatform.entity.AppEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.ReturningWork;

/**
 * Has no fields, so each call depends only on its arguments and on the connection or session it is
 * given.
 */
public class DataExtractColumnDAO {

	/**
	 * Returns how many column rows in XTR_DE_COLUMNS belong to the extract, using a connection
	 * opened for orgId.
	 */
	public int fetchColumnCount(int extractId, int orgId) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer selectQuery = null;
		int index = 0;
		int columnCount = 0;

		try {
			// This connection belongs to this method alone; the finally block closes it with the
			// statement and result set.
			connection = DatabaseUtilities.getDBConnection(orgId);
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT COUNT(*) AS COUNT FROM ");
			selectQuery.append(" XTR_DE_COLUMNS ");
			selectQuery.append(" WHERE EXTRACT_ID= ? ");
			preparedStatement = connection.prepareStatement(selectQuery
					.toString());
			preparedStatement.setInt(++index, extractId);
			resultSet = preparedStatement.executeQuery();

			// COUNT(*) always yields one row, so the loop runs once; columnCount stays 0 only if
			// that row is never read.
			while (resultSet.next()) {
				columnCount = resultSet.getInt("COUNT");
			}

		} catch (Exception exception) {
			throw new AppException(
					"DataExtractColumnDAO", "fetchColumnCount", exception.getMessage(),
					exception);
		} finally {
			// If closing fails, this AppException replaces any exception already on its way out of
			// the try block.
			try {
				DatabaseUtilities
						.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(
						"DataExtractColumnDAO", "fetchColumnCount",
						exception.getMessage(), exception);
			}

		}
		return columnCount;
	}

	/**
	 * THIS METHOD IS USED TO FETCH Object Name
	 * 
	 * @param extractId
	 * @param organizationId
	 * @return giving List
	 * @throws AppException
	 */

	public List<DataExtractColumnVO> fetchAll(int extractId, int organizationId)
			throws AppException {
		Connection connection = null;
		StringBuffer selectQuery = null;
		ResultSet resultSet = null;
		DataExtractColumnVO dataExtractColumnVO = null;
		int index = 0;
		List<DataExtractColumnVO> datatExtractColumnVOs = null;
		PreparedStatement preparedStatement = null;

		try {
			// Opens a connection for the organization; it is closed in the finally block whatever
			// the outcome.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			selectQuery = new StringBuffer();
			datatExtractColumnVOs = new ArrayList<DataExtractColumnVO>();

			// DISTINCT collapses repeated rows when several joins of the extract start from the
			// same data object, so each object appears once.
			selectQuery.append(" SELECT DISTINCT ");
			selectQuery
					.append(" DOBJ.DISPLAY_NAME, DOBJ.DATA_OBJECT_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_JOINS XTRDEJ ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS DOBJ ");
			// Only the join-from side is read, so a data object that appears only as a join target
			// is not listed.
			selectQuery
					.append(" ON (XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID)  ");
			selectQuery
					.append(" WHERE XTRDEJ.EXTRACT_ID = ? ");
			selectQuery
					.append(" ORDER BY DOBJ.DISPLAY_NAME ");

			preparedStatement = connection.prepareStatement(selectQuery
					.toString());
			preparedStatement.setInt(++index, extractId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// Uses the narrow framer, which reads only the two columns this query selects.
				dataExtractColumnVO = frameDataExtractColumnVo(resultSet, extractId);
				datatExtractColumnVOs.add(dataExtractColumnVO);
			}
		} catch (AppException appException) {
			// An AppException from the framer is rethrown as is so it is not wrapped a second
			// time.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(
					"DataExtractColumnDAO", "fetchAll",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities
						.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(
						"DataExtractColumnDAO", "fetchAll",
						exception.getMessage(), exception);
			}
		}
		return datatExtractColumnVOs;
	}

	/**
	 * This Method frames the data extract colum VO
	 * 
	 * @param resultSet
	 * @param extractId
	 * @return DataExtractColumnVO
	 * @throws AppException
	 */
	private DataExtractColumnVO frameDataExtractColumnVo(ResultSet resultSet,
			int extractId) throws AppException {

		DataExtractColumnVO dataExtractColumnVO = null;
		try {
			// Fills only the data object id, its display name and the extract id;
			// frameDataExtractColumnVO, whose name differs only in case, expects the wider column
			// set from fetch.
			dataExtractColumnVO = new DataExtractColumnVO(); 
			dataExtractColumnVO.setDataObjectId(resultSet.getInt("DATA_OBJECT_ID"));
			dataExtractColumnVO.setObjectName(resultSet.getString("DISPLAY_NAME"));
			dataExtractColumnVO.setExtractId(extractId);
		} catch (Exception exception) {
			throw new AppException(
					"DataExtractColumnDAO",
					"frameDataExtractColumnVo", exception.getMessage(),
					exception);
		}
		return dataExtractColumnVO;
	}

	/**
	 * To get all the column details present for the particular data object and
	 * extract
	 * 
	 * @param dataObjectID
	 * @param extractId
	 * @return
	 * @throws AppException
	 */
	public List<AppVO> fetch(int dataObjectID, int extractId,
			int organizationId) throws AppException {
		Connection connection = null;
		StringBuffer selectQuery = null;
		ResultSet resultSet = null;
		DataExtractColumnVO dataExtractColumnVO = null;
		// JDBC parameter indexes start at 1, so count begins there and is moved forward after each
		// bind.
		int count = 1;
		List<AppVO> datatExtractColumnVOs = null;

		PreparedStatement preparedStatement = null;

		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			selectQuery = new StringBuffer();
			datatExtractColumnVOs = new ArrayList<AppVO>();
			selectQuery.append(" SELECT DISTINCT ");
			selectQuery
					.append(" DOBJ.DISPLAY_NAME AS OBJ_DISPLAY_NAME,DOBJ.DATA_OBJECT_ID,DOBJ.ALIAS_NAME, ");
			selectQuery
					.append(" DOCOLS.EXTRACT_COLUMN_NAME,DOCOLS.DISPLAY_NAME AS COLUMN_DISPLAY_NAME,DOCOLS.NATIVE_DATA_TYPE,DOCOLS.IS_NULLABLE,DOCOLS.DO_COLUMN_ID, ");
			// Uses the display name saved for the extract when there is one and falls back to the
			// data object column's own display name; the result is the DISPLAY_NAME the framer
			// reads.
			selectQuery
					.append(" CASE WHEN (DECOLS.DISPLAY_NAME IS NOT NULL) THEN DECOLS.DISPLAY_NAME ");
			selectQuery.append(" ELSE DOCOLS.DISPLAY_NAME END DISPLAY_NAME, DECOLS.ALIAS, ");
			selectQuery.append(" DECOLS.DE_COLUMN_ID, DECOLS.IS_CDC_SOURCE_COLUMN, DOCOLS.DATA_TYPE, DOBJ.OBJECT_NAME, DOCOLS.NATIVE_COLUMN_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_JOINS XTRDEJ ");
			selectQuery.append(" LEFT JOIN XTR_DATA_OBJECTS DOBJ ");
			selectQuery
					.append(" ON (XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID) ");
			selectQuery.append(" INNER JOIN XTR_DO_COLUMNS DOCOLS ");
			selectQuery
					.append(" ON (DOBJ.DATA_OBJECT_ID=DOCOLS.DATA_OBJECT_ID ) ");
			// A LEFT JOIN keeps columns not yet chosen for the extract; for them every DECOLS
			// value is NULL, so DE_COLUMN_ID reads back as 0.
			selectQuery.append(" LEFT JOIN XTR_DE_COLUMNS DECOLS ");
			selectQuery
					.append(" ON (DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID AND DECOLS.EXTRACT_ID=XTRDEJ.EXTRACT_ID) ");
			selectQuery.append(" WHERE XTRDEJ.EXTRACT_ID=?  ");

			// Objects in FULL REFRESH mode show only columns whose IS_SYSTEM_GENERATED is 'N';
			// objects in INCREMENTAL mode show any column with a non-null flag; objects in any
			// other sync mode yield no rows.
			selectQuery.append(" AND((DOBJ.DATA_SYNC_MODE='FULL REFRESH' AND DOCOLS.IS_SYSTEM_GENERATED='N') OR ");
			selectQuery.append(" (DOBJ.DATA_SYNC_MODE='INCREMENTAL' AND DOCOLS.IS_SYSTEM_GENERATED IS NOT NULL)) ");

			// A positive dataObjectID limits the list to one data object; zero or a negative value
			// returns the columns of every object joined into the extract.
			if (dataObjectID > 0) {
				selectQuery.append(" AND DOBJ.DATA_OBJECT_ID=?  ");
				selectQuery.append(" ORDER BY DISPLAY_NAME ");

				preparedStatement = connection.prepareStatement(selectQuery
						.toString());

				// The binds follow the placeholder order: the extract id first in the WHERE
				// clause, then the data object id appended after it.
				preparedStatement.setInt(count++, extractId);
				preparedStatement.setInt(count++, dataObjectID);
			} else {
				// With all objects, rows are grouped by object display name and then sorted by
				// column display name within each object.
				selectQuery.append(" ORDER BY DOBJ.DISPLAY_NAME ASC, DISPLAY_NAME ASC ");
				preparedStatement = connection.prepareStatement(selectQuery
						.toString());
				preparedStatement.setInt(count++, extractId);
			}
			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {
				dataExtractColumnVO = frameDataExtractColumnVO(resultSet, extractId);
				datatExtractColumnVOs.add(dataExtractColumnVO);
			}
			// The first statement and result set are closed here because the variables are reused
			// below, and the finally block closes only the last ones assigned.
			selectQuery = new StringBuffer();
			preparedStatement.close();
			resultSet.close();
			// count restarts at 1 so the second query's placeholders are bound from the first
			// index again.
			count = 1;
			
			if (dataObjectID > 0) {
				selectQuery.append(" SELECT COUNT(*) AS COUNT FROM XTR_DE_COLUMNS WHERE DATA_OBJECT_ID = ? ");
				selectQuery.append(" AND EXTRACT_ID = ? ");

				preparedStatement = connection.prepareStatement(selectQuery
						.toString());

				// For example, with dataObjectID 5 the data object id goes to index 1 and count
				// becomes 2, so the extract id below goes to index 2; without a data object count
				// stays 1.
				preparedStatement.setInt(count++, dataObjectID);
			} else {
				selectQuery.append(" SELECT COUNT(*) AS COUNT FROM XTR_DE_COLUMNS WHERE EXTRACT_ID = ? ");
				preparedStatement = connection.prepareStatement(selectQuery
						.toString());
			}
			preparedStatement.setInt(count, extractId);
			resultSet = preparedStatement.executeQuery();
			// The count of selected columns is carried on the first entry
			while (resultSet.next()) {
				// An empty list means the extract has no eligible columns, and there is no entry
				// to carry the count.
				if (!datatExtractColumnVOs.isEmpty()) {
					((DataExtractColumnVO) datatExtractColumnVOs.get(0)).setCount(resultSet.getInt("COUNT"));
				}
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(
					"DataExtractColumnDAO", "fetch", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities
						.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(
						"DataExtractColumnDAO", "fetch", exception.getMessage(),
						exception);
			}
		}
		return datatExtractColumnVOs;
	}

	/**
	 * Maps one row of the query in fetch to a value object; the column labels must match the
	 * aliases that query selects.
	 */
	public DataExtractColumnVO frameDataExtractColumnVO(ResultSet resultSet,
			int extractId) throws AppException {

		DataExtractColumnVO dataExtractColumnVO = null;
		String isCDCSourceColumn = null, dataType = null;
		boolean isCDCPack = false;
		try {

			dataExtractColumnVO = new DataExtractColumnVO();
			dataExtractColumnVO.setAlias(resultSet.getString("ALIAS"));
			dataExtractColumnVO.setColumnName(resultSet.getString("EXTRACT_COLUMN_NAME"));

			dataExtractColumnVO.setColumnDisplayName(resultSet.getString("COLUMN_DISPLAY_NAME"));
			dataExtractColumnVO.setDataObjectId(resultSet.getInt("DATA_OBJECT_ID"));
			dataExtractColumnVO.setDataType(resultSet.getString("DATA_TYPE"));
			dataExtractColumnVO.setNativeDataType(resultSet.getString("NATIVE_DATA_TYPE"));
			dataExtractColumnVO.setDeColumnId(resultSet.getInt("DE_COLUMN_ID"));
			dataExtractColumnVO.setDoColumnId(resultSet.getInt("DO_COLUMN_ID"));
			dataExtractColumnVO.setObjectName(resultSet.getString("OBJ_DISPLAY_NAME"));
			dataExtractColumnVO.setObjectAlias(resultSet.getString("ALIAS_NAME"));
			dataExtractColumnVO.setIsCDCSourceColumn(resultSet.getString("IS_CDC_SOURCE_COLUMN"));
			dataExtractColumnVO.setDataObjectName(resultSet.getString("OBJECT_NAME"));
			dataExtractColumnVO.setNativeColumnName(resultSet.getString("NATIVE_COLUMN_NAME"));
			// Captures the raw flag before the type check below, which may overwrite it.
			isCDCSourceColumn = dataExtractColumnVO.getIsCDCSourceColumn();
			
			// Only an explicit 'Y' marks a column optional; 'N', any other value or NULL makes it
			// mandatory, so 'N' gives isMandatory "Y" and 'Y' gives "N".
			if (resultSet.getString("IS_NULLABLE") == null || !resultSet.getString("IS_NULLABLE").equals("Y")) {
				dataExtractColumnVO.setIsMandatory("Y");
			} else {
				dataExtractColumnVO.setIsMandatory("N");
			}

			// JDBC getInt returns 0 for SQL NULL, so a column with no XTR_DE_COLUMNS row gets
			// addToExtract "N", while one with DE_COLUMN_ID 42 gets "Y".
			if (resultSet.getInt("DE_COLUMN_ID") > 0) {
				dataExtractColumnVO.setAddToExtract("Y");
			} else {
				dataExtractColumnVO.setAddToExtract("N");
			}

			dataType = dataExtractColumnVO.getDataType();
			// Only columns whose Java type is java.sql.Timestamp or java.sql.Date can be
			// change-capture source columns.
			isCDCPack = ("java.sql.Timestamp".equals(dataType) || "java.sql.Date".equals(dataType)) ? true
							: false;
			// For date and time columns the flag becomes "Y" or "N": null, empty or anything but
			// "Y" gives "N"; other types keep the raw value, which may be null.
			if (isCDCPack) {
				if (isCDCSourceColumn == null || isCDCSourceColumn.equals("")
						|| !isCDCSourceColumn.equals("Y")) {
					dataExtractColumnVO.setIsCDCSourceColumn("N");
				} else {
					dataExtractColumnVO.setIsCDCSourceColumn(isCDCSourceColumn);
				}
			}
			dataExtractColumnVO.setExtractId(extractId);
			// DISPLAY_NAME is the CASE result, so it holds the extract's own name when set and the
			// column's name otherwise.
			dataExtractColumnVO.setDisplayName(resultSet.getString("DISPLAY_NAME"));
		} catch (Exception exception) {
			throw new AppException(
					"DataExtractColumnDAO",
					"frameDataExtractColumnVO", exception.getMessage(),
					exception);
		}
		return dataExtractColumnVO;
	}

	/**
	 * Merges the data extract column and flushes the session
	 * 
	 * @param session
	 * @param dataExtractColumnEO
	 * @return the merged DataExtractColumnEO
	 * @throws AppException
	 */
	public DataExtractColumnEO save(Session session,
			DataExtractColumnEO dataExtractColumnEO) throws AppException {
		try {
			// merge returns a managed copy, so the caller must use the returned instance and not
			// the argument it passed in; the flush sends the SQL now, so database errors show up
			// here as an AppException.
			dataExtractColumnEO = (DataExtractColumnEO) session.merge(dataExtractColumnEO);
			session.flush();
			return dataExtractColumnEO;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO","save",exception.getMessage(),exception);
		}
	}

	/**
	 * Marks each entity in the list for deletion on the caller's session; an empty list does
	 * nothing, and the DELETE statements run when the session flushes.
	 */
	public void delete(List<AppEO> extractColumnEODeleteList, Session session)
			throws AppException {
		try {
			for (AppEO eo : extractColumnEODeleteList) {
				session.delete(eo);
			}
		} catch (Exception exception) {
			throw new AppException(
					"DataExtractColumnDAO", "delete", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Lists only the columns already chosen for the extract, using the caller's session, ordered
	 * by the display name saved for the extract.
	 */
	public List<DataExtractColumnVO> fetchColumns(Session session, int extractId)
			throws AppException {
		StringBuffer selectQuery = null;
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		DataExtractColumnVO dataExtractColumnVO = null;
		SQLQuery sqlQuery = null;
		List<Object[]> resultSet = null;

		try {
			selectQuery = new StringBuffer();
			dataExtractColumnVOList = new ArrayList<DataExtractColumnVO>();

			selectQuery.append(" SELECT DOCOLS.EXTRACT_COLUMN_NAME,DOBJ.DISPLAY_NAME,DECOLS.ALIAS, DOBJ.ALIAS_NAME, ");
			selectQuery.append(" DECOLS.DO_COLUMN_ID,DECOLS.DE_COLUMN_ID, DECOLS.DATA_OBJECT_ID, DECOLS.IS_CDC_SOURCE_COLUMN, ");
			selectQuery.append(" DOBJ.OBJECT_NAME, DOCOLS.NATIVE_COLUMN_NAME, DOCOLS.DATA_TYPE, DECOLS.DISPLAY_NAME AS \"DE_DISPLAY_NAME\" ");
			selectQuery.append(" FROM ");
			// The query starts from XTR_DE_COLUMNS, so columns not chosen for the extract never
			// appear, unlike in fetch.
			selectQuery.append(" XTR_DE_COLUMNS DECOLS ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS DOCOLS ");
			selectQuery.append(" ON DECOLS.DO_COLUMN_ID=DOCOLS.DO_COLUMN_ID ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS DOBJ ");
			selectQuery.append(" ON DECOLS.DATA_OBJECT_ID=DOBJ.DATA_OBJECT_ID ");
			selectQuery.append(" WHERE DECOLS.EXTRACT_ID=?  ");
			selectQuery.append(" ORDER BY DECOLS.DISPLAY_NAME ");

			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(0, extractId);// the only parameter, so its index is zero.
			resultSet = sqlQuery.list();
			// With no matching rows the method returns an empty list, not null.
			if (resultSet != null && resultSet.size() > 0) {
				for (int i = 0; i < resultSet.size(); i++) {
					dataExtractColumnVO = frameExtractColumnVO(resultSet.get(i), extractId);
					dataExtractColumnVOList.add(dataExtractColumnVO);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(
					"DataExtractColumnDAO", "fetchColumns",
					exception.getMessage(), exception);
		}
		return dataExtractColumnVOList;

	}
	
	/**
	 * Reads the row by position; indexes 0 to 11 follow the order of the SELECT list in
	 * fetchColumns, so changing that list means changing these indexes too.
	 */
	private DataExtractColumnVO frameExtractColumnVO(Object[] resultSet, int extractId) throws AppException {
		Object deDisplayName = null;
		DataExtractColumnVO dataExtractColumnVO = null;
		try {
			dataExtractColumnVO = new DataExtractColumnVO();

			// Calling toString on a NULL value in positions 0 to 10 raises a NullPointerException,
			// which the catch wraps in an AppException.
			dataExtractColumnVO.setColumnName(resultSet[0].toString());
			dataExtractColumnVO.setObjectName(resultSet[1].toString());
			dataExtractColumnVO.setAlias(resultSet[2].toString());
			dataExtractColumnVO.setObjectAlias(resultSet[3].toString());
			dataExtractColumnVO.setDoColumnId(Integer.parseInt(resultSet[4].toString()));
			dataExtractColumnVO.setDeColumnId(Integer.parseInt(resultSet[5].toString()));
			dataExtractColumnVO.setDataObjectId(Integer.parseInt(resultSet[6].toString()));
			dataExtractColumnVO.setIsCDCSourceColumn(resultSet[7].toString());
			dataExtractColumnVO.setDataObjectName(resultSet[8].toString());
			dataExtractColumnVO.setNativeColumnName(resultSet[9].toString());
			dataExtractColumnVO.setDataType(resultSet[10].toString());
			// Only the saved display name may be NULL here; it becomes an empty string, not null.
			deDisplayName = resultSet[11];
			if (deDisplayName != null) {
				dataExtractColumnVO.setDisplayName(deDisplayName.toString());
			} else {
				dataExtractColumnVO.setDisplayName("");
			}

		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO", "frameExtractColumnVO",
					exception.getMessage(), exception);
		}
		return dataExtractColumnVO;

	}

	/**
	 * Returns "objectName - columnName" for another column of the same extract that already uses
	 * the alias, or null when the alias is free.
	 */
	public String doesAliasAlreadyExists(String alias, int extractId,
			int deColumnId, Session session) throws AppException {

		Criteria criteria = null;
		DataExtractColumnEO dataExtractColumnEO = null;
		String duplicateAliasDetailsMsg = null;
		String objectName = null, columnName = null;
		try {
			criteria = session.createCriteria(DataExtractColumnEO.class);
			// ignoreCase makes the match case-insensitive, so "Total" clashes with "TOTAL".
			criteria.add(Restrictions.eq("alias", alias).ignoreCase());
			criteria.add(Restrictions.eq("extractId", extractId));
			// When editing an existing column (deColumnId above 0) its own row is left out, so
			// keeping its current alias is not reported as a clash; for a new column every row
			// counts.
			if (deColumnId > 0) {

				criteria.add(Restrictions.ne("deColumnId", deColumnId));
			}
			// uniqueResult fails if more than one row matches, and that failure is rethrown as an
			// AppException.
			dataExtractColumnEO = (DataExtractColumnEO) criteria.uniqueResult();
			if (dataExtractColumnEO != null) {
				objectName = dataExtractColumnEO.getObjectName();
				columnName = dataExtractColumnEO.getColumnName();
				duplicateAliasDetailsMsg = objectName + " - " + columnName;
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO","doesAliasAlreadyExists",exception.getMessage(),exception);
		}
		return duplicateAliasDetailsMsg;
	}

	/**
	 * Returns an HTML fragment with one numbered line per display name used more than once in the
	 * extract; it is empty when there are no duplicates.
	 */
	public StringBuffer validateSelectClauseColumnDuplication(int extractId, Session session)
			throws AppException {

		StringBuffer selectQuery = null;
		String databaseProductName = null;
		String query = null;
		int countSno = 0;
		SQLQuery sqlQuery = null;
		List<Object[]> resultSet;
		StringBuffer duplicateDisplayNames = null;
		
		try {
			duplicateDisplayNames = new StringBuffer();
			try {
				// The product name decides which SQL dialect getQuery builds, so it must be read
				// before the query is created.
				databaseProductName = getDatabaseProductName(session);
			} catch (Exception exception) {
				throw new AppException("DataExtractColumnDAO", "getDatabaseProductName",exception.getMessage(), exception);
			}
			// getQuery returns an empty string for any product other than Oracle or PostgreSQL.
			query = getQuery(databaseProductName);
			sqlQuery = session.createSQLQuery(query);
			sqlQuery.setParameter(0, extractId);
			
			// The Oracle query binds the extract id a second time
			if (databaseProductName.equalsIgnoreCase("Oracle")) {
				sqlQuery.setParameter(1,extractId);	
			} 
			resultSet = sqlQuery.list();
			
			for (Object[] list : resultSet) {
				countSno++;
				selectQuery = new StringBuffer();
				// Each row gives the duplicated name and the list of data objects using it; for
				// example, two rows give "<br/>1.AMOUNT - Orders, Invoices<br/>2.ID - A, B".
				selectQuery.append("<br/>").append(countSno).append(".").append(list[0]).append(" - ").append(list[1]);
				duplicateDisplayNames.append(selectQuery);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO", "validateSelectClauseColumnDuplication",
					exception.getMessage(), exception);

		}
		return duplicateDisplayNames;
	}

	/**
	 * This method is used to get database product name
	 * 
	 * @param session
	 * @return
	 */
	private String getDatabaseProductName(Session session) {
		// doReturningWork runs the callback on the session's own JDBC connection, so no connection
		// is opened or closed here.
		return session.doReturningWork(new ReturningWork<String>() {
			@Override
			public String execute(Connection connection) throws SQLException {
				DatabaseMetaData databaseMetaData = connection.getMetaData();
				String databaseProductName = databaseMetaData.getDatabaseProductName();
				return databaseProductName;
			}
		});
	}

	/**
	 * This method is used to get the query that finds display names used more
	 * than once in the select clause
	 * 
	 * @param databaseProductName
	 * @return
	 * @throws AppException
	 */
	public String getQuery(String databaseProductName)
			throws AppException {

		// Builds a query returning each duplicated extract display name with a comma-separated
		// list of data object display names, written for the given database product.
		StringBuffer selectQuery = null;
		try {
			selectQuery = new StringBuffer();
			if (databaseProductName
					.equalsIgnoreCase("Oracle")) {
				selectQuery.append(" SELECT ");
				selectQuery.append(" DECOLS.DISPLAY_NAME, ");
				// XMLAGG joins the object names with ", " and RTRIM strips commas from the right
				// end of the joined text.
				selectQuery
						.append(" RTRIM(XMLAGG(XMLELEMENT(X,DOBJ.DISPLAY_NAME || ', ')).EXTRACT('//text()'),',') DO_DISPLAY_NAME ");
				selectQuery.append(" FROM XTR_DATA_OBJECTS DOBJ ");
				selectQuery
						.append(" INNER JOIN XTR_DO_COLUMNS DOCOLS ");
				selectQuery
						.append(" ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID ");
				selectQuery
						.append(" INNER JOIN XTR_DE_COLUMNS DECOLS ");
				selectQuery
						.append(" ON DOCOLS.DO_COLUMN_ID = DECOLS.DO_COLUMN_ID ");
				// The subquery finds the names used more than once in the extract; the outer query
				// then lists the objects for each, and both need the extract id bound.
				selectQuery
						.append(" WHERE DECOLS.DISPLAY_NAME IN ");
				selectQuery
						.append(" (SELECT DECOLS.DISPLAY_NAME ");
				selectQuery.append(" FROM XTR_DATA_OBJECTS DOBJ ");
				selectQuery
						.append(" INNER JOIN XTR_DE_COLUMNS DECOLS ");
				selectQuery
						.append(" ON DOBJ.DATA_OBJECT_ID=DECOLS.DATA_OBJECT_ID ");
				selectQuery
						.append(" INNER JOIN XTR_DO_COLUMNS DOCOLS ");
				selectQuery
						.append(" ON DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID ");
				selectQuery
						.append(" WHERE DECOLS.EXTRACT_ID = ? ");
				selectQuery
						.append(" GROUP BY DECOLS.DISPLAY_NAME ");
				selectQuery
						.append(" HAVING COUNT(*) > 1) ");
				selectQuery
						.append(" AND DECOLS.EXTRACT_ID = ? ");
				selectQuery.append(" GROUP BY DECOLS.DISPLAY_NAME  ");
			} else if (databaseProductName
					.equalsIgnoreCase("PostgreSQL")) {
				// STRING_AGG does grouping and concatenation in one pass, with names sorted
				// alphabetically, so only one parameter is needed.
				selectQuery.append(" SELECT DECOLS.DISPLAY_NAME, ");
				selectQuery
						.append(" STRING_AGG(DOBJ.DISPLAY_NAME, ',' ORDER BY DOBJ.DISPLAY_NAME) AS DO_DISPLAY_NAME ");
				selectQuery.append(" FROM XTR_DATA_OBJECTS DOBJ ");
				selectQuery
						.append(" INNER JOIN XTR_DE_COLUMNS DECOLS ");
				selectQuery
						.append(" ON DOBJ.DATA_OBJECT_ID = DECOLS.DATA_OBJECT_ID ");
				selectQuery
						.append(" INNER JOIN XTR_DO_COLUMNS DOCOLS ");
				selectQuery
						.append(" ON DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID ");
				selectQuery.append(" WHERE DECOLS.EXTRACT_ID = ? ");
				selectQuery.append(" GROUP BY DECOLS.DISPLAY_NAME ");
				selectQuery.append(" HAVING COUNT(*) > 1 ");
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO", "getQuery",
					exception.getMessage(), exception);
		}
		// For any other product no branch runs and an empty string is returned.
		return selectQuery.toString();
	}

	/**
	 * Removes the sort entries of one data object column from the extract and returns how many
	 * rows were deleted, which is 0 when none existed.
	 */
	public int deleteColumnsFromSorting(int dataObjectId, int doColumnId,
			int extractId, Session session) throws AppException {

		StringBuffer deleteQuery = null;
		PreparedStatement preparedStatement = null;
		int index = 0, deletedCount = 0;
		SQLQuery sqlQuery = null;
		try {
			deleteQuery = new StringBuffer();
			
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM XTR_DE_SORTS ");
			deleteQuery.append(" WHERE DATA_OBJECT_ID = ? AND DO_COLUMN_ID = ? ");
			deleteQuery.append(" AND EXTRACT_ID = ? ");

			// Runs on the caller's session, so the delete takes part in whatever unit of work the
			// caller has open.
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(index, dataObjectId);
			sqlQuery.setParameter(++index, doColumnId);
			sqlQuery.setParameter(++index, extractId);
			deletedCount = sqlQuery.executeUpdate();

		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO", "deleteColumnsFromSorting",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException("DataExtractColumnDAO", "deleteColumnsFromSorting",
						exception.getMessage(), exception);
			}
		}
		return deletedCount;

	}

	/**
	 * Looks up the user input filter for one column of the extract and, if one exists, deletes its
	 * input parameters and then the filter; returns the filter id, or 0 when there was none.
	 */
	public int deleteColumnsFromUserInputFilter(int dataObjectId,
			int doColumnId, int extractId, Session session)
			throws AppException {

		StringBuffer deleteQuery = null;
		int index = 0, deUserInputFilterId = 0;
		SQLQuery sqlQuery = null;
		Object deUserInputFilterIdInObject;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" SELECT ");
			deleteQuery.append(" DE_USER_INPUT_FILTER_ID ");
			deleteQuery.append(" FROM XTR_DE_USER_INPUT_FILTERS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DATA_OBJECT_ID = ? AND DO_COLUMN_ID = ? ");
			deleteQuery.append(" AND EXTRACT_ID = ? ");

			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(index, dataObjectId);
			sqlQuery.setParameter(++index, doColumnId);
			sqlQuery.setParameter(++index, extractId);
			// uniqueResult expects at most one filter per column of an extract; more than one
			// matching row ends in an AppException.
			deUserInputFilterIdInObject = sqlQuery.uniqueResult();
			if (deUserInputFilterIdInObject != null) {
				deUserInputFilterId = Integer.parseInt(deUserInputFilterIdInObject.toString());

				// Parameters keyed by the filter id are removed before the filter row itself,
				// while that id is still known.
				deleteFromDataExtractInputParam(deUserInputFilterId, extractId,session);
				deleteFromDataExtractUserInputFilter(session, dataObjectId,
						doColumnId, extractId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO", "deleteColumnsFromUserInputFilter",
					exception.getMessage(), exception);
		}
		return deUserInputFilterId;
	}

	/**
	 * Deletes every user input filter row of the given data object column in the extract.
	 */
	private void deleteFromDataExtractUserInputFilter(Session session,
			int dataObjectId, int doColumnId, int extractId)
			throws AppException {
		SQLQuery sqlQuery = null;
		StringBuffer deleteQuery = null;
		int index = 0;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM XTR_DE_USER_INPUT_FILTERS ");
			deleteQuery.append(" WHERE DATA_OBJECT_ID = ? AND DO_COLUMN_ID = ? ");
			deleteQuery.append(" AND EXTRACT_ID = ? ");

			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(index, dataObjectId);
			sqlQuery.setParameter(++index, doColumnId);
			sqlQuery.setParameter(++index, extractId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"deleteFromDataExtractUserInputFilter", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Deletes the input parameters tied to one user input filter, limited to the given extract.
	 */
	private void deleteFromDataExtractInputParam(int deUserInputFilterId,
			int extractId, Session session) throws AppException {
		StringBuffer deleteQuery = null;
		int index = 0;
		SQLQuery sqlQuery = null;

		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM XTR_DE_INPUT_PARAMETERS ");
			deleteQuery.append(" WHERE DE_USER_INPUT_FILTER_ID = ? ");
			deleteQuery.append(" AND EXTRACT_ID = ? ");

			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(index, deUserInputFilterId);
			sqlQuery.setParameter(++index, extractId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO", "deleteFromDataExtractInputParam"
					, exception.getMessage(), exception);
		}
	}

	/**
	 * Deletes the master-detail reference conditions pointing at a detail extract column and
	 * returns the number of rows removed.
	 */
	public int deleteMasterDetailReference(int detailExtractId,
			int detailDeColumnId, Session session) throws AppException {
		StringBuffer deleteQuery = null;
		int index = 0, deleteCount = 0;
		SQLQuery sqlQuery = null;

		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM XTR_DE_MASTER_DET_REF_CONDNS ");
			deleteQuery.append(" WHERE DETAIL_DE_COLUMN_ID = ? ");
			deleteQuery.append(" AND DETAIL_EXTRACT_ID = ? ");

			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(index, detailDeColumnId);
			sqlQuery.setParameter(++index, detailExtractId);
			deleteCount = sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException("DataExtractColumnDAO", "deleteFromDataExtractInputParam",
					exception.getMessage(), exception);
		}
		return deleteCount;
	}

	/**
	 * For every extract that joins the data object on either side and contains the given column,
	 * returns the staging table name and that column's alias.
	 */
	public List<Object[]> getStagingTableList(int dataObjectId, Session session, int doColumnId) throws AppException {
		StringBuffer selectQuery = null;
		List<Object[]> stagingTableList = null;
		SQLQuery sqlQuery = null;
		try {
			selectQuery = new StringBuffer();
			stagingTableList = new ArrayList<Object[]>();
			selectQuery.append(" SELECT ");
			// The staging table name is built as DE_<data mart id>_<extract id>, so data mart 3
			// and extract 17 give DE_3_17.
			selectQuery.append(" 'DE' || '_' || DE.DATA_MART_ID || '_' || DE.EXTRACT_ID AS STG_TABLE, ");
			selectQuery.append(" DECOLS.ALIAS ");
			selectQuery.append(" FROM XTR_DATA_EXTRACTS DE");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DE_COLUMNS DECOLS ON");
			selectQuery.append(" (DE.EXTRACT_ID = DECOLS.EXTRACT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DE.EXTRACT_ID IN ( ");
			selectQuery.append(" SELECT ");
			selectQuery.append(" EXTRACT_ID  ");
			selectQuery.append(" FROM XTR_DE_JOINS XTRDEJ ");
			selectQuery.append(" WHERE ");
			// A named parameter can appear more than once and is bound once by name, so
			// :dataObjectId covers both sides of the join.
			selectQuery.append(" XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = :dataObjectId ");
			selectQuery.append(" OR XTRDEJ.JOIN_TO_DATA_OBJECT_ID = :dataObjectId )");
			// The OR sits inside the IN subquery's parentheses, so this column condition applies
			// to every returned row.
			selectQuery.append(" AND DECOLS.DO_COLUMN_ID = :doColumnId ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter("dataObjectId", dataObjectId);
			sqlQuery.setParameter("doColumnId", doColumnId);
			stagingTableList = sqlQuery.list();			
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getStagingTableList",
					exception.getMessage(), exception);
		}
		return stagingTableList;
	}
	
	/**
	 * Renames one column of a staging table on the caller's connection, which stays open; it
	 * returns true once the statement runs, and any failure is thrown as an AppException instead
	 * of returning false.
	 */
	public boolean renameColumns(Connection connection, String stagingTableName, String oldcolumnName, String newColumnNane)
			throws AppException {
		String query = "";
		PreparedStatement preparedStatement = null;
		boolean rename = false;
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			// Each name goes through quoteIdentifier so its case and quoting match what this
			// database expects.
			query = "ALTER TABLE " + quoteIdentifier(metaData, stagingTableName) + " RENAME COLUMN "
					+ quoteIdentifier(metaData, oldcolumnName) + " TO " + quoteIdentifier(metaData, newColumnNane);
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.execute();
			rename = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "renameColumns",exception.getMessage(), exception);
		} finally {
			try {
				// Only the statement is closed here; the connection belongs to the caller.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "renameColumns",exception.getMessage(), exception);
			}
		}
		return rename;
	}

	/**
	 * Wraps an identifier in the database's quote string after folding it to the case the database
	 * uses for unquoted names, because quoted names are compared case-sensitively.
	 */
	private String quoteIdentifier(DatabaseMetaData metaData, String identifier) throws SQLException {
		String quote = metaData.getIdentifierQuoteString();
		// JDBC returns a single space when the database does not support quoting, so a blank value
		// falls back to the double quote.
		if (quote == null || quote.trim().isEmpty()) {
			quote = "\"";
		}
		String name = identifier;
		// On a database that stores upper-case identifiers, de_3_17 becomes DE_3_17, so the quoted
		// name matches the stored one.
		if (metaData.storesUpperCaseIdentifiers()) {
			name = name.toUpperCase(Locale.ROOT);
		} else if (metaData.storesLowerCaseIdentifiers()) {
			name = name.toLowerCase(Locale.ROOT);
		}
		// Any quote already inside the name is doubled, so a"b becomes "a""b".
		return quote + name.replace(quote, quote + quote) + quote;
	}
}
