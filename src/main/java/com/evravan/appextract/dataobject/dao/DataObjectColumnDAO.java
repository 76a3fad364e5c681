/*
 * Answers "where is this column still used" questions for data object columns and manages the
 * database sequences that number new columns. The lookup methods run native SQL through a caller's
 * Hibernate Session, bind the trimmed column id, parsed as an int, to every placeholder, and turn
 * the matching rows into readable lines joined by "<br/>", a single line, or a set of object
 * names. fetchColumnDisplayName, getNextVal, createSequenceIfNotExists and
 * getJavaDataTypeMapForDataObject each open their own JDBC connection for an organization id and
 * close it in finally. createSequenceIfNotExists hands its one connection to
 * getMaximumSequenceNumber and createSequence, which close only their own statements, so the
 * catalog check, the max-suffix query and the CREATE SEQUENCE all run on that connection. Any
 * failure is rethrown as AppException with the class name and method name.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appextract.dataobject.entity.DataObjectColumnEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.util.DataTypeConversion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class DataObjectColumnDAO 
{
	/**
	 * Lists the data object filters whose conditions use the column as their source column, as
	 * "Object Name : X, Filter Name : F - Display Name : D". Each pass of the loop replaces the
	 * text rather than appending to it, so the result describes the last row in list order, or is
	 * null when no row matches.
	 */
	public String isColumnExistInDataObjectFilter(Session session, String collectedColumnId)
			throws AppException 
	{
		boolean isDataObjectFilterListAvailable = false;
		
		int parameterIndex = 0;
		
		String dataObjectFilterName = null;
		
		StringBuffer dataObjectFilterQuery = null;
		
		SQLQuery sqlQuery = null;
		
		List<Object[]> dataObjectFilterList = null;
		
		Object[] dataObjectFilterObjectArray = null;
		
		try 
		{
			dataObjectFilterQuery = new StringBuffer();
			dataObjectFilterQuery.append(" SELECT ");
			dataObjectFilterQuery.append(" DISTINCT XTRDO.OBJECT_NAME, DOF.FILTER_NAME, DOCOL.DISPLAY_NAME ");			
			dataObjectFilterQuery.append(" FROM ");
			dataObjectFilterQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			dataObjectFilterQuery.append(" INNER JOIN ");
			dataObjectFilterQuery.append(" XTR_DO_FILTERS DOF ");
			dataObjectFilterQuery.append(" ON (DOF.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) ");
			dataObjectFilterQuery.append(" INNER JOIN ");
			dataObjectFilterQuery.append(" XTR_DO_FILTER_CONDITIONS DOFC ");
			dataObjectFilterQuery.append(" ON (DOFC.DO_FILTER_ID = DOF.DO_FILTER_ID ");
			dataObjectFilterQuery.append(" AND ");
			// The first placeholder ties the filter condition to the column, and the second at the
			// DOCOL join picks that same column's display name from the filter's own data object.
			dataObjectFilterQuery.append(" DOFC.SOURCE_DO_COLUMN_ID = ?) ");
			dataObjectFilterQuery.append(" INNER JOIN ");
			dataObjectFilterQuery.append(" XTR_DO_COLUMNS DOCOL ");
			dataObjectFilterQuery.append(" ON (DOCOL.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID ");
			dataObjectFilterQuery.append(" AND DOCOL.DO_COLUMN_ID = ?) ");
			
			sqlQuery = session.createSQLQuery(dataObjectFilterQuery.toString());
			// Hibernate positional parameters here start at 0, so the two binds go to indexes 0
			// and 1. A non-numeric or null id fails in parseInt or trim and ends up as an
			// AppException.
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			dataObjectFilterList = sqlQuery.list();
			isDataObjectFilterListAvailable = (dataObjectFilterList != null && dataObjectFilterList.size() > 0) ? true : false;
			if(isDataObjectFilterListAvailable)
			{
				for(int i = 0; i < dataObjectFilterList.size(); i++)
				{
					dataObjectFilterObjectArray = dataObjectFilterList.get(i);
					dataObjectFilterName = new StringBuilder("Object Name : ")
					.append(dataObjectFilterObjectArray[0].toString())
					.append(", Filter Name : ")
					.append(dataObjectFilterObjectArray[1].toString())
					.append(" - Display Name : ")
					.append(dataObjectFilterObjectArray[2].toString())
					.toString();
				}
				return dataObjectFilterName;
			}
			else
			{
				return dataObjectFilterName;
			}
		}
		catch (Exception exception) 
		{						
			throw new AppException(getClass().getName(), "isColumnExistInDataObjectFilter", exception.getMessage(), exception);
		}	
	}
	
	/**
	 * Builds a numbered list of the data extract filters that use the column on either side of a
	 * condition. Two matching rows give "1. Data Extract Name : A, Filter Name : F - Display Name
	 * : D<br/>2. ...<br/>". The result is null when nothing matches.
	 */
	public String isColumnExistsInDataExtractFilter(Session session, String collectedColumnId) 
			throws AppException
	{
		boolean isDataExtractFilterListAvailable = false;
		
		int slNo = 0;
		
		int parameterIndex = 0;
		
		String dataExtractFilterName = null;
		
		StringBuffer dataExtractFilterQuery = null;
		
		SQLQuery sqlQuery = null;
		
		List<Object[]> dataExtractFilterList = null;
		
		Object[] dataExtractFilterObjectArray = null;
		
		try 
		{
			dataExtractFilterQuery = new StringBuffer();
			dataExtractFilterQuery.append(" SELECT ");
			dataExtractFilterQuery.append(" DISTINCT EXT.DISPLAY_NAME AS \"EXTRACT_DISPLAY_NAME\", DEF.FILTER_NAME, DOCOL.DISPLAY_NAME ");
			dataExtractFilterQuery.append(" FROM ");
			dataExtractFilterQuery.append(" XTR_EXTRACTS EXT ");
			dataExtractFilterQuery.append(" INNER JOIN  ");
			dataExtractFilterQuery.append(" XTR_DE_FILTERS DEF ");
			dataExtractFilterQuery.append(" ON (EXT.EXTRACT_ID = DEF.EXTRACT_ID) ");
			dataExtractFilterQuery.append(" INNER JOIN ");
			dataExtractFilterQuery.append(" XTR_DE_FILTER_CONDITIONS DEFC ");
			dataExtractFilterQuery.append(" ON (DEFC.DE_FILTER_ID = DEF.DE_FILTER_ID ");
			dataExtractFilterQuery.append(" AND ");
			dataExtractFilterQuery.append(" (DEFC.SOURCE_DO_COLUMN_ID = ? ");
			dataExtractFilterQuery.append(" OR ");
			// The OR means a condition counts whether the column is its source or its target, so
			// both placeholders receive the same id.
			dataExtractFilterQuery.append(" DEFC.TARGET_DO_COLUMN_ID = ?))");
			dataExtractFilterQuery.append(" INNER JOIN ");
			dataExtractFilterQuery.append(" XTR_DO_COLUMNS DOCOL ");
			// This join is tied only to the column id and not to the extract, so every row carries
			// the display name of the column being checked.
			dataExtractFilterQuery.append(" ON (DOCOL.DO_COLUMN_ID = ?) ");
			
			sqlQuery = session.createSQLQuery(dataExtractFilterQuery.toString());
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			dataExtractFilterList = sqlQuery.list();
			isDataExtractFilterListAvailable = (dataExtractFilterList != null && dataExtractFilterList.size() > 0) ? true : false;
			if(isDataExtractFilterListAvailable)
			{
				for(int i = 0; i < dataExtractFilterList.size(); i++)
				{
					dataExtractFilterObjectArray = dataExtractFilterList.get(i);
					// The previous text seeds the builder, with "" on the first pass, and slNo is
					// pre-incremented, so numbering starts at 1 and each row adds one
					// "<br/>"-terminated line.
					dataExtractFilterName = new StringBuilder(dataExtractFilterName != null ? dataExtractFilterName : "")
					.append(++slNo)
					.append(". Data Extract Name : ")
					.append(dataExtractFilterObjectArray[0].toString())
					.append(", Filter Name : ")
					.append(dataExtractFilterObjectArray[1].toString())
					.append(" - Display Name : ")
					.append(dataExtractFilterObjectArray[2].toString())
					.append("<br/>")
					.toString();					
				}
				return dataExtractFilterName;
			}
			else
			{
				return dataExtractFilterName;
			}			
		}
		catch (Exception exception) 
		{						
			throw new AppException(getClass().getName(), "isColumnExistsInDataExtractFilter", exception.getMessage(), exception);
		}		
	}
	
	/**
	 * Reports column references in both directions, numbering each line with the caller's slNo
	 * followed by a local counter. With slNo 3 and two rows the text is "3. 1. ...<br/>3. 2.
	 * ...<br/>". It starts as "", so no match returns an empty string rather than null.
	 */
	public String isColumnExistsInDataObjectColumnReference(int slNo, Session session, String collectedColumnId) 
			throws AppException
	{
		boolean isDataObjectColumnReferenceListAvailable = false, isMappedWithObjectNameAvailable = false;
		
		int subSlNo = 0;
		
		int parameterIndex = 0;
		
		String mappedWithObjectName = null, referredDataObjectNameOfColumnReference = ""; 
		
		StringBuffer dataObjectColumnReferenceQuery = null;
		
		SQLQuery sqlQuery = null;
		
		List<Object[]> dataObjectColumnReferenceList = null;
		
		Object[] dataObjectColumnReferenceObjectArray = null;
		
		try
		{
			dataObjectColumnReferenceQuery = new StringBuffer();
			dataObjectColumnReferenceQuery.append(" SELECT ");
			// The first UNION branch covers data objects that refer to this column. Its first
			// column is a blank literal, and the referring object's name goes in the third column.
			dataObjectColumnReferenceQuery.append(" '' AS OBJECT_NAME, DOCOL.DISPLAY_NAME, ");
			dataObjectColumnReferenceQuery.append(" XTRDO.OBJECT_NAME AS MAPPED_WITH_OBJECT_NAME ");
			dataObjectColumnReferenceQuery.append(" FROM ");
			dataObjectColumnReferenceQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			dataObjectColumnReferenceQuery.append(" INNER JOIN ");
			dataObjectColumnReferenceQuery.append(" XTR_DO_COLUMNS DOCOL ");
			dataObjectColumnReferenceQuery.append(" ON (XTRDO.DATA_OBJECT_ID IN ");
			dataObjectColumnReferenceQuery.append(" (SELECT REFERRING_DATA_OBJECT_ID ");
			dataObjectColumnReferenceQuery.append(" FROM XTR_DO_COLUMN_REFERENCES ");
			dataObjectColumnReferenceQuery.append(" WHERE DO_COLUMN_ID = ?)) ");
			dataObjectColumnReferenceQuery.append(" WHERE ");
			dataObjectColumnReferenceQuery.append(" DOCOL.DO_COLUMN_ID = ? ");
			// UNION drops duplicate rows that appear in both branches. The four placeholders are
			// bound in the order they appear: branch one's subquery and WHERE, then branch two's
			// subquery and WHERE.
			dataObjectColumnReferenceQuery.append(" UNION ");
			dataObjectColumnReferenceQuery.append(" SELECT ");
			// The second branch covers data objects holding the column this column refers to. Here
			// the object name fills the first column and the checked column's extract column name
			// fills the second.
			dataObjectColumnReferenceQuery.append(" XTRDO.OBJECT_NAME, DOCOL.EXTRACT_COLUMN_NAME, '' AS MAPPED_WITH_OBJECT_NAME");
			dataObjectColumnReferenceQuery.append(" FROM ");
			dataObjectColumnReferenceQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			dataObjectColumnReferenceQuery.append(" INNER JOIN ");
			dataObjectColumnReferenceQuery.append(" XTR_DO_COLUMNS DOCOL ");
			dataObjectColumnReferenceQuery.append(" ON (XTRDO.DATA_OBJECT_ID IN ");
			dataObjectColumnReferenceQuery.append(" (SELECT DATA_OBJECT_ID ");
			dataObjectColumnReferenceQuery.append(" FROM XTR_DO_COLUMN_REFERENCES ");
			dataObjectColumnReferenceQuery.append(" WHERE REFERRING_DO_COLUMN_ID = ?)) ");
			dataObjectColumnReferenceQuery.append(" WHERE ");
			dataObjectColumnReferenceQuery.append(" DOCOL.DO_COLUMN_ID = ? ");
			
			sqlQuery = session.createSQLQuery(dataObjectColumnReferenceQuery.toString());
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			dataObjectColumnReferenceList = sqlQuery.list();
			isDataObjectColumnReferenceListAvailable = (dataObjectColumnReferenceList != null && dataObjectColumnReferenceList.size() > 0) ? true : false;
			if(isDataObjectColumnReferenceListAvailable)
			{
				for(int i = 0; i < dataObjectColumnReferenceList.size(); i++)
				{
					dataObjectColumnReferenceObjectArray = dataObjectColumnReferenceList.get(i);
					// A non-blank first value marks a row from the second UNION branch and a blank
					// one a row from the first. The null check also catches a database that
					// returns the blank literal as null.
					mappedWithObjectName = (dataObjectColumnReferenceObjectArray[0] != null) ? dataObjectColumnReferenceObjectArray[0].toString() : "";
					isMappedWithObjectNameAvailable = (mappedWithObjectName != null && !mappedWithObjectName.equals("")) ? true : false;
					if(isMappedWithObjectNameAvailable)
					{
						// A second-branch row reads "Object Name : referenced object - Mapped With
						// Display Name : extract column name".
						referredDataObjectNameOfColumnReference = new StringBuilder(String.valueOf(referredDataObjectNameOfColumnReference))
						.append(slNo)
						.append(". ")
						.append(++subSlNo)
						.append(". Object Name : ")
						.append(dataObjectColumnReferenceObjectArray[0].toString())
						.append(" - Mapped With Display Name : ")
						.append(dataObjectColumnReferenceObjectArray[1].toString())
						.append("<br/>")
						.toString();
					}
					else
					{
						// A first-branch row reads "Display Name : this column's display name -
						// Mapped With Display Name : referring object name", taken from the third
						// column.
						referredDataObjectNameOfColumnReference = new StringBuilder(String.valueOf(referredDataObjectNameOfColumnReference))
						.append(slNo)
						.append(". ")
						.append(++subSlNo)
						.append(". Display Name : ")
						.append(dataObjectColumnReferenceObjectArray[1].toString())
						.append(" - Mapped With Display Name : ")
						.append(dataObjectColumnReferenceObjectArray[2].toString())
						.append("<br/>")
						.toString();
					}					
				}
				return referredDataObjectNameOfColumnReference;
			}
			else
			{
				return referredDataObjectNameOfColumnReference;
			}
		}
		catch (Exception exception) 
		{						
			throw new AppException(getClass().getName(), "isColumnExistsInDataObjectColumnReference", exception.getMessage(), exception);
		}		
	}
	
	/**
	 * Adds to the caller's map the name of each data object that has a composite reference with a
	 * condition using the column as source or target. The map is changed in place and returned,
	 * and keys and values are the same name, so an object matched by several references appears
	 * once. The selected DATA_OBJECT_ID is not read.
	 */
	public Map<String, String> isColumnExistsInDataObjectCompositeReference(Session session, String collectedColumnId, 
			Map<String, String> objectNameMap)
			throws AppException
	{
		boolean isDoCompositeReferenceListAvailable = false;
		
		int parameterIndex = 0;
		
		String objectName = null;			
		
		StringBuffer doCompositeReferenceQuery = null;
		
		SQLQuery sqlQuery = null;
		
		List<Object[]> doCompositeReferenceList = null;
		
		Object[] doCompositeReferenceListObjectArray = null;
		
		try 
		{
			doCompositeReferenceQuery = new StringBuffer();
			doCompositeReferenceQuery.append(" SELECT ");
			doCompositeReferenceQuery.append(" XTRDO.OBJECT_NAME, XTRDO.DATA_OBJECT_ID ");
			doCompositeReferenceQuery.append(" FROM ");
			doCompositeReferenceQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			doCompositeReferenceQuery.append(" INNER JOIN ");
			doCompositeReferenceQuery.append(" XTR_DO_COMPOSITE_REFERENCES DOCOMR ");
			doCompositeReferenceQuery.append(" ON (XTRDO.DATA_OBJECT_ID = DOCOMR.DATA_OBJECT_ID ");
			// The DISTINCT subquery gathers the reference ids first, so a reference with several
			// matching conditions still joins its data object only once.
			doCompositeReferenceQuery.append(" AND DOCOMR.DO_COMPOSITE_REFERENCE_ID IN ");
			doCompositeReferenceQuery.append(" (SELECT DISTINCT DO_COMPOSITE_REFERENCE_ID ");
			doCompositeReferenceQuery.append(" FROM XTR_DO_COMPOSITE_REF_CONDNS ");
			doCompositeReferenceQuery.append(" WHERE SOURCE_DO_COLUMN_ID = ? ");
			doCompositeReferenceQuery.append(" OR TARGET_DO_COLUMN_ID    = ?)) ");
			
			sqlQuery = session.createSQLQuery(doCompositeReferenceQuery.toString());
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			doCompositeReferenceList = sqlQuery.list();
			isDoCompositeReferenceListAvailable = (doCompositeReferenceList != null && doCompositeReferenceList.size() > 0) ? true : false;
			if(isDoCompositeReferenceListAvailable)
			{
				for(int i = 0; i < doCompositeReferenceList.size(); i++)
				{
					doCompositeReferenceListObjectArray = doCompositeReferenceList.get(i);
					objectName = doCompositeReferenceListObjectArray[0].toString();
					objectNameMap.put(objectName, objectName);
				}
				return objectNameMap;
			}
			else
			{
				return objectNameMap;
			}
		}
		catch (Exception exception) 
		{						
			throw new AppException(getClass().getName(), "isColumnExistsInDataObjectCompositeReference", exception.getMessage(), exception);
		}	
	}
	
	/**
	 * Builds a numbered "<br/>"-terminated list of the data extracts that include the column, each
	 * line as "n. Data Extract Name : E - Display Name : D". It returns null when the column is in
	 * no extract.
	 */
	public String isColumnExistsInDataExtractColumn(Session session, String collectedColumnId) 
			throws AppException
	{
		boolean isDataExtractColumnListAvailable = false;
		
		int slNo = 0;
		
		int parameterIndex = 0;
		
		String dataExtractNameForColumn = null;
		
		StringBuffer dataExtractColumnQuery = null;
		
		SQLQuery sqlQuery = null;
		
		List<Object[]> dataExtractColumnList = null;
		
		Object[] dataExtractColumnListObjectArray = null;
		
		try
		{
			dataExtractColumnQuery = new StringBuffer();			
			dataExtractColumnQuery.append(" SELECT ");
			dataExtractColumnQuery.append(" DISTINCT EXT.DISPLAY_NAME AS \"EXTRACT_DISPLAY_NAME\", DOCOL.DISPLAY_NAME ");
			dataExtractColumnQuery.append(" FROM ");
			dataExtractColumnQuery.append(" XTR_EXTRACTS EXT ");
			dataExtractColumnQuery.append(" INNER JOIN ");
			dataExtractColumnQuery.append(" XTR_DE_COLUMNS DECOL ");
			dataExtractColumnQuery.append(" ON (DECOL.EXTRACT_ID = EXT.EXTRACT_ID) ");
			dataExtractColumnQuery.append(" INNER JOIN ");
			dataExtractColumnQuery.append(" XTR_DO_COLUMNS DOCOL ");
			dataExtractColumnQuery.append(" ON (DOCOL.DO_COLUMN_ID = DECOL.DO_COLUMN_ID ");
			// Only one placeholder exists, so only index 0 is bound. The first join condition
			// fetches the column's display name and the second limits the rows to the given
			// column.
			dataExtractColumnQuery.append(" AND DECOL.DO_COLUMN_ID = ?) ");									
			sqlQuery = session.createSQLQuery(dataExtractColumnQuery.toString());
			sqlQuery.setParameter(parameterIndex, Integer.parseInt(collectedColumnId.trim()));
			dataExtractColumnList = sqlQuery.list();
			isDataExtractColumnListAvailable = (dataExtractColumnList != null && dataExtractColumnList.size() > 0) ? true : false;
			if(isDataExtractColumnListAvailable)
			{
				for(int i = 0; i < dataExtractColumnList.size(); i++)
				{
					dataExtractColumnListObjectArray = dataExtractColumnList.get(i);
					dataExtractNameForColumn = new StringBuilder(dataExtractNameForColumn != null ? dataExtractNameForColumn : "")
					.append(++slNo)
					.append(". Data Extract Name : ")
					.append(dataExtractColumnListObjectArray[0].toString())
					.append(" - Display Name : ")
					.append(dataExtractColumnListObjectArray[1].toString())
					.append("<br/>")
					.toString();
				}	
				return dataExtractNameForColumn;
			}						
			else
			{
				return dataExtractNameForColumn;
			}
		}
		catch (Exception exception) 
		{						
			throw new AppException(getClass().getName(), "isColumnExistsInDataExtractColumn", exception.getMessage(), exception);
		}		
	}	
	
	/**
	 * Runs a caller-supplied native query that must have exactly two positional placeholders, and
	 * binds the data object id to both. uniqueResult gives the single value as a string, and the
	 * result stays "N" when the query returns no row or a null value. More than one row makes
	 * Hibernate throw, which surfaces as AppException.
	 */
	public String isAttachedInDataExtract(Session session, int dataObjectId, String selectQuery) throws AppException 
	{
		int parameterIndex = 0;
		
		String isAttachedInDataExtract = "N";
		
		SQLQuery sqlQuery = null;
		
		Object object = null;
		
		try 
		{
			sqlQuery = session.createSQLQuery(selectQuery);
			sqlQuery.setParameter(parameterIndex, dataObjectId);
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, dataObjectId);
			object = sqlQuery.uniqueResult();
			if (object != null) {
				isAttachedInDataExtract = object.toString();
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "isAttachedInDataExtract", exception.getMessage(),
					exception);
		}		
		return isAttachedInDataExtract;
	}

	/**
	 * Loads the column entities whose dataObjectId property equals the given id through a
	 * Hibernate Criteria, sorted ascending by nativeColumnName. An id with no columns gives an
	 * empty list.
	 */
	public List<DataObjectColumnEO> fetchDOColumns(Session session, int dataObjectId) throws AppException 
	{
		List<DataObjectColumnEO> dataObjectColumnEOList = null;
		
		Criteria criteria = null;
		
		try 
		{
			criteria = session.createCriteria(DataObjectColumnEO.class);
			criteria.add(Restrictions.eq("dataObjectId", dataObjectId));
			criteria.addOrder(Order.asc("nativeColumnName"));
			dataObjectColumnEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDoColumns", exception.getMessage(), exception);
		}
		return dataObjectColumnEOList;
	}
	
	/**
	 * Looks up one column's display name over a fresh connection for the organization. A
	 * dataObjectId of 0 or less drops the data object filter and searches by column id alone. It
	 * returns the first row's value, or "" when no row matches.
	 */
	public String fetchColumnDisplayName(int dataObjectId, int doColumnId, int organizationId) throws AppException {
		int parameterIndex = 0;

		String displayName = "";

		StringBuffer query = null;
		
		Connection connection = null;
		
		PreparedStatement preparedStatement = null;
		
		ResultSet resultSet = null;

		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			query = new StringBuffer();
			query.append(" SELECT ");
			query.append(" DISPLAY_NAME ");
			query.append(" FROM ");
			query.append(" XTR_DO_COLUMNS ");
			query.append(" WHERE ");
			// The same dataObjectId test decides both the SQL text and the binding below, so the
			// placeholder count and the bound values always match.
			if (dataObjectId > 0) {
				query.append(" DATA_OBJECT_ID = ? ");
				query.append(" AND ");
			}
			query.append(" DO_COLUMN_ID = ? ");
			preparedStatement = connection.prepareStatement(query.toString());
			// JDBC indexes start at 1, so the counter is raised before each set. With dataObjectId
			// 5 the binds are 1 = 5 and 2 = doColumnId, and with 0 the only bind is 1 =
			// doColumnId.
			if (dataObjectId > 0) {
				parameterIndex++;
				preparedStatement.setInt(parameterIndex, dataObjectId);
			}
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, doColumnId);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				displayName = resultSet.getString("DISPLAY_NAME");
			}
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "fetchColumnDisplayName", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				throw new AppException(getClass().getName(), "fetchColumnDisplayName", e.getMessage(), e);
			}
		}
		return displayName;
	}
	
	/**
	 * Draws the next value of the named sequence on a fresh connection, using the syntax for
	 * whichever database type DatabaseUtilities reports. The name is put into the SQL text
	 * directly, so it must be a valid sequence identifier. The result is 0 if no row comes back.
	 */
	public int getNextVal(String sequenceName, int orgId) throws AppException 
	{		
		int columnId = 0;
		String dbType = null;
		String query = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try 
		{
			connection = DatabaseUtilities.getDBConnection(orgId);
			dbType = DatabaseUtilities.getDBType();
			// Oracle reads a sequence through the pseudo-column NEXTVAL on DUAL, while PostgreSQL
			// uses the nextval function with the name as a text literal.
			if (dbType.equals("ORACLE")) {
				query = new StringBuilder(" SELECT ").append(sequenceName).append(".NEXTVAL FROM DUAL").toString();
			} else if (dbType.equals("POSTGRES")) {
				query = new StringBuilder(" SELECT NEXTVAL('").append(sequenceName).append("')").toString();
			}
			preparedStatement = connection.prepareStatement(query);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) 
			{
				columnId = resultSet.getInt(1);				
				// The commit follows a successful read, before the connection is closed in
				// finally.
				connection.commit();
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getNextVal", exception.getMessage(), exception);
		} finally {		
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getNextVal", exception.getMessage(), exception);
			}
		}
		return columnId;
	}

	/**
	 * Creates the named sequence only when the database catalog shows no object of that name. The
	 * new sequence starts just above the highest numeric suffix already used in tableName's
	 * generated names for objectId. All of this runs on one connection, which is closed in
	 * finally.
	 */
	public void createSequenceIfNotExists(String sequenceName, int orgId, int objectId, String tableName)
			throws AppException {
		int count = 0;
		int maxSequenceNumber = 0;
		String dbType = "";
		String query = "";
		String sequenceNameParameter = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			dbType = DatabaseUtilities.getDBType();
			// Oracle's USER_SEQUENCES lists the current schema's sequences. PostgreSQL has no such
			// view, so the name is matched against PG_CLASS.RELNAME instead.
			if (dbType.equals("ORACLE")) {
				query = " SELECT COUNT(*) FROM USER_SEQUENCES WHERE SEQUENCE_NAME = ? ";
				sequenceNameParameter = sequenceName;
			} else if (dbType.equals("POSTGRES")) {
				query = " SELECT COUNT(*) FROM PG_CLASS WHERE RELNAME = ? ";
				// PostgreSQL stores unquoted identifiers in lower case, so the lookup lowercases
				// the name to match how CREATE SEQUENCE will store it.
				sequenceNameParameter = sequenceName.toLowerCase();
			}
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setString(1, sequenceNameParameter);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				count = resultSet.getInt(1);
			}
			// Only the statement and result set are closed here. The connection stays open for the
			// max-suffix query and the CREATE SEQUENCE, and finally closes everything again.
			DatabaseUtilities.close(null, preparedStatement, resultSet);
			// A count above zero means the object already exists, so nothing is created and any
			// existing sequence keeps its current value.
			if (count == 0) {
				maxSequenceNumber = getMaximumSequenceNumber(connection, objectId, tableName);
				createSequence(sequenceName, connection, maxSequenceNumber);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "createSequenceIfNotExists", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "createSequenceIfNotExists", exception.getMessage(),
						exception);
			}
		}
	}

	/**
	 * Finds the largest numeric suffix in the generated names of a table's rows for one parent id.
	 * XTR_DO_COLUMNS checks EXTRACT_COLUMN_NAME values like DO_COLUMN_n under a DATA_OBJECT_ID,
	 * and XTR_DE_COLUMNS checks ALIAS values like DE_COLUMN_n under an EXTRACT_ID. It uses the
	 * caller's connection and does not close it.
	 */
	private int getMaximumSequenceNumber(Connection connection, int objectId, String tableName) throws AppException {
		int maximumSequenceNumber = 0;
		int parameterIndex = 0;

		String primaryColumnNameOfMasterTable = "";
		String columnName = "";
		String columnNameFormat = "";
		StringBuffer maxSequenceNumberSelectQuery = null;

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			maxSequenceNumberSelectQuery = new StringBuffer();
			// Both prefixes, "DO_COLUMN_" and "DE_COLUMN_", are ten characters long, which is why
			// the SUBSTR below starts at position 11. For example, "DO_COLUMN_42" yields 42.
			if (tableName.equalsIgnoreCase("XTR_DO_COLUMNS")) {
				primaryColumnNameOfMasterTable = "DATA_OBJECT_ID";
				columnName = "EXTRACT_COLUMN_NAME";
				columnNameFormat = "DO_COLUMN_%";
			} else if (tableName.equalsIgnoreCase("XTR_DE_COLUMNS")) {
				primaryColumnNameOfMasterTable = "EXTRACT_ID";
				columnName = "ALIAS";
				columnNameFormat = "DE_COLUMN_%";
			}
			maxSequenceNumberSelectQuery.append(" SELECT ");
			// numeric suffix that follows the 10-character column name prefix
			maxSequenceNumberSelectQuery.append(new StringBuilder(" MAX(CAST(SUBSTR(").append(columnName)
					.append(", 11, LENGTH(").append(columnName).append(")) AS NUMERIC)) AS \"MAX_SEQ_ID\" ")
					.toString());
			maxSequenceNumberSelectQuery.append(" FROM ");
			maxSequenceNumberSelectQuery.append(tableName);
			maxSequenceNumberSelectQuery.append(" WHERE ");
			maxSequenceNumberSelectQuery.append(new StringBuilder(String.valueOf(columnName)).append(" LIKE '")
					.append(columnNameFormat).append("'").toString());
			maxSequenceNumberSelectQuery.append(" AND ");
			maxSequenceNumberSelectQuery.append(new StringBuilder(String.valueOf(primaryColumnNameOfMasterTable))
					.append(" = ? ").toString());
			preparedStatement = connection.prepareStatement(maxSequenceNumberSelectQuery.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, objectId);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// With no matching rows MAX gives SQL NULL, which getInt reads as 0, so the
				// sequence later starts at 1. With suffixes 7 and 42 the result is 42.
				maximumSequenceNumber = resultSet.getInt("MAX_SEQ_ID");
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getMaximumSequenceNumber", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getMaximumSequenceNumber", exception.getMessage(),
						exception);
			}
		}
		return maximumSequenceNumber;
	}
	
	/**
	 * Issues CREATE SEQUENCE on the caller's connection, with MINVALUE and START WITH both one
	 * above maxSequenceNumber. A maximum of 42 gives a sequence starting at 43 that counts by 1 up
	 * to 999999999. Only the statement is closed, and the connection stays with the caller.
	 */
	public void createSequence(String sequenceName, Connection connection, int maxSequenceNumber) throws AppException {

		String dbType = "";

		StringBuffer createSequenceQuery = null;

		PreparedStatement preparedStatement = null;

		try {
			createSequenceQuery = new StringBuffer();
			dbType = DatabaseUtilities.getDBType();
			createSequenceQuery.append(" CREATE SEQUENCE ");
			createSequenceQuery.append(sequenceName);
			// MINVALUE is set to the start value so the sequence cannot be set or restarted below
			// numbers already in use.
			createSequenceQuery.append(new StringBuilder(" MINVALUE ").append(maxSequenceNumber + 1).toString());
			createSequenceQuery.append(" MAXVALUE 999999999 ");
			createSequenceQuery.append(new StringBuilder(" START WITH ").append(maxSequenceNumber + 1).toString());
			createSequenceQuery.append(" INCREMENT BY 1 ");
			// The cycle clause is spelled NOCYCLE in Oracle and NO CYCLE in PostgreSQL. Only
			// Oracle also gets NOCACHE, and for any other database type the clause is left out.
			if (dbType.equals("ORACLE")) {
				createSequenceQuery.append(" NOCACHE NOCYCLE ");
			} else if (dbType.equals("POSTGRES")) {
				createSequenceQuery.append(" NO CYCLE ");
			}

			preparedStatement = connection.prepareStatement(createSequenceQuery.toString());
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "createSequence", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "createSequence", exception.getMessage(), exception);
			}
		}
	}
	
	/**
	 * Maps each native data type of the data object's source columns to the DataTypeEnum that
	 * DataTypeConversion gives for its DATA_TYPE. A data object with no source columns yields an
	 * empty map, not null.
	 */
	public HashMap<String, DataTypeEnum> getJavaDataTypeMapForDataObject(
			int dataObjectId, int orgId) throws AppException 
	{
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = null;
		HashMap<String, DataTypeEnum> javaDataTypeMap = null;
		DataTypeConversion dataTypeConversion = null;
		DataTypeEnum javaDataTypeEnum = null;
		try 
		{
			dataTypeConversion = new DataTypeConversion();
			connection = DatabaseUtilities.getDBConnection(orgId);
			javaDataTypeMap = new HashMap<String, DataTypeEnum>();
			query = "SELECT NATIVE_DATA_TYPE, DATA_TYPE FROM XTR_DO_SRC_COLUMNS WHERE DATA_OBJECT_ID  = ? ";
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setInt(1, dataObjectId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				javaDataTypeEnum = dataTypeConversion.getDataTypeEnum(
						resultSet.getString("DATA_TYPE"));
				// The key is the native type name, so several columns of the same native type
				// share one entry, and the last row read decides its value.
				javaDataTypeMap
						.put(resultSet.getString("NATIVE_DATA_TYPE"), javaDataTypeEnum);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getJavaDataTypeMapForDataObject",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getJavaDataTypeMapForDataObject",
						exception.getMessage(), exception);
			}
		}
		return javaDataTypeMap;
	}
}
