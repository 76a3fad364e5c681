/*
 * Reads and deletes data-extract records through a Hibernate session that the caller passes in. It
 * also checks for and drops staging tables through a JDBC connection that the caller passes in. No
 * method here opens, commits or closes the session, so the caller owns the transaction and when it
 * ends. The JDBC methods close only the result set or statement they create and leave the
 * connection open. Deleting filter conditions finds its rows through XTR_DE_FILTERS, so it has to
 * run while the extract's filter rows still exist. Every failure is rethrown as an AppException
 * naming this class and the method.
 */
package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractEO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class DataExtractPortationDAO {
	
	/**
	 * This method is used to fetch the required data of the target extract
	 * @param session 
	 * @param objectDataName 
	 * @return dataExtract
	 * @throws AppException
	 */
	public Object[] fetch(Session session, String objectDataName) throws AppException {
		
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		Object[] dataExtract = null;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ");
			// Joins extract to data extract to app connection through DATA_MART_ID. The returned
			// row holds, in order: extract id, GUID, extract name, display name, connection name
			// and connection id.
			queryStringBuffer.append(" EXT.EXTRACT_ID,EXT.GUID,EXT.EXTRACT_NAME,EXT.DISPLAY_NAME,APPC.APP_CONNECTION_NAME,APPC.APP_CONNECTION_ID ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" XTR_EXTRACTS EXT ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" XTR_DATA_EXTRACTS DATAE ");
			queryStringBuffer.append(" ON(EXT.EXTRACT_ID = DATAE.EXTRACT_ID) ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_APP_CONNECTIONS APPC ");
			queryStringBuffer.append(" ON(DATAE.DATA_MART_ID  = APPC.APP_CONNECTION_ID) ");
			queryStringBuffer.append(" WHERE ");
			// EXTRACT_NAME has no alias, so this match relies on the column name being unique
			// across the joined tables.
			queryStringBuffer.append(" EXTRACT_NAME = :objectDataName ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter("objectDataName", objectDataName);
			// uniqueResult gives null when no extract has this name. If more rows match, it
			// throws, and that is rethrown as an AppException.
			dataExtract = (Object[]) query.uniqueResult();
		} catch(Exception exception) {
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		return dataExtract;
	}
	
	/**
	 * This method is used to delete the child tables based on the extract id
	 * @param session 
	 * @param extractId 
	 * @param tableName
	 * @return
	 * @throws AppException
	 */
	public boolean deleteDataExtractChilds(Session session, int extractId, String tableName) throws AppException {
		
		boolean isDeleted = false;
		// Hibernate numbers positional SQL parameters from 0, while JDBC setInt numbers them from
		// 1.
		int parametereIndex = 0;
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" DELETE ");
			queryStringBuffer.append(" FROM ");
			// A table name cannot be bound as a parameter, so tableName goes into the SQL text as
			// given. The named table must have an EXTRACT_ID column.
			queryStringBuffer.append(tableName);
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" EXTRACT_ID = ? ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(parametereIndex, extractId);
			query.executeUpdate();
			// Returns true once the statement runs, even if no rows matched. Any failure throws
			// instead of returning false.
			isDeleted = true;
		} catch(Exception exception) {
			throw new AppException(getClass().getName(), "deleteDataExtractChilds", exception.getMessage(), exception);
		}
		return isDeleted;
	}
	
	/**
	 * This method is used to delete the Filter conditions of the filters of the extract
	 * @param session 
	 * @param extractId 
	 * @return
	 * @throws AppException
	 */
	public boolean deleteDataExtractFilterConditions(Session session, int extractId) throws AppException {
		
		boolean isDeleted = false;
		int parametereIndex = 0;
		StringBuffer queryStringBuffer = null;
		SQLQuery sqlQuery = null;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" DELETE ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" XTR_DE_FILTER_CONDITIONS ");
			queryStringBuffer.append(" WHERE ");
			// Conditions have no extract id of their own, so they are found through their filters.
			// Once the XTR_DE_FILTERS rows are deleted, this subquery matches nothing and those
			// conditions would stay behind.
			queryStringBuffer.append(" DE_FILTER_ID IN ( ");
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" DE_FILTER_ID ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" XTR_DE_FILTERS ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" EXTRACT_ID = ? ) ");
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			sqlQuery.setParameter(parametereIndex, extractId);
			sqlQuery.executeUpdate();
			isDeleted = true;
		} catch(Exception exception) {
			throw new AppException(getClass().getName(), "deleteDataExtractFilterConditions",
					exception.getMessage(), exception);
		}
		return isDeleted;
	}
	
	/**
	 * This method is used to delete the data extract from master tables
	 * @param session 
	 * @param extractId 
	 * @param tableName
	 * @return
	 * @throws AppException
	 */
	public boolean deleteDataExtractFromMasterTables(Session session, int extractId, String tableName) throws AppException {
		
		boolean isDeleted = false;
		int parametereIndex = 0;
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" DELETE ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(tableName);
			queryStringBuffer.append(" WHERE ");
			// In these tables the extract is referenced through DETAIL_EXTRACT_ID rather than
			// EXTRACT_ID, so only rows where it is the detail side are removed.
			queryStringBuffer.append(" DETAIL_EXTRACT_ID = ? ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(parametereIndex, extractId);
			query.executeUpdate();
			isDeleted = true;
		} catch(Exception exception) {
			throw new AppException(getClass().getName(), "deleteDataExtractFromMasterTables",
					exception.getMessage(), exception);
		}
		return isDeleted;
	}
	
	/**
	 * This method is used to find out whether data extract is exist or not based on filter condition
	 * @param session 
	 * @param extractName 
	 * @param sprintName 
	 * @return
	 * @throws AppException
	 */
	public ExtractEO fetchDataExtractDetails(Session session, String extractName, String sprintName) 
			throws AppException {
		
		ExtractEO extractEO = null;
		Criteria criteria = null;
		try {
			criteria = session.createCriteria(ExtractEO.class);
			// All three matches ignore case, so "Sales" and "SALES" find the same extract. Only
			// DATA_EXTRACT rows qualify.
			criteria.add(Restrictions.eq("extractName", extractName).ignoreCase());
			criteria.add(Restrictions.eq("sprintName", sprintName).ignoreCase());
			criteria.add(Restrictions.eq("extractType", "DATA_EXTRACT").ignoreCase());
			// Returns null when nothing matches. The found entity is cast to DataExtractEO, and a
			// ClassCastException there is wrapped like any other failure.
			extractEO = (DataExtractEO) criteria.uniqueResult();
		} catch(Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataExtractDetails", exception.getMessage(), exception);
		}
		return extractEO;
	}
	
	/**
	 * This method is used to fetch the data object available in the current extract
	 * @param session 
	 * @param dataObjectId 
	 * @param nativeColumnName 
	 * @return
	 * @throws AppException
	 */
	public Object[] fetchDataObjectDetailWithColumns(Session session, int dataObjectId, String nativeColumnName)	throws AppException {
		
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		Object[] objectArray = null;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ");
			// The row holds, in order: object alias, object display name, extract column name,
			// column display name and column id. The AS alias keeps the two DISPLAY_NAME columns
			// apart.
			queryStringBuffer.append(" XTRDO.ALIAS_NAME, XTRDO.DISPLAY_NAME AS OBJECT_DISPLAY_NAME, XTRDOC.EXTRACT_COLUMN_NAME, XTRDOC.DISPLAY_NAME, XTRDOC.DO_COLUMN_ID ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" XTR_DATA_OBJECTS XTRDO ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" XTR_DO_COLUMNS XTRDOC ");
			queryStringBuffer.append(" ON (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" XTRDO.DATA_OBJECT_ID = :dataObjectId ");
			queryStringBuffer.append(" AND ");
			queryStringBuffer.append(" XTRDOC.NATIVE_COLUMN_NAME = :nativeColumnName ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter("dataObjectId", dataObjectId);
			query.setParameter("nativeColumnName", nativeColumnName);
			// Returns null when the object has no column with this native name. If more than one
			// column matches, it throws.
			objectArray = (Object[]) query.uniqueResult();
		} catch(Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataObjectDetailWithColumns", exception.getMessage(), exception);
		}
		return objectArray;
	}
	
	/**
	 * This method is used to check whether the table name is available or not
	 * @param dataMartConnection
	 * @param extractStagingTableName
	 * @param dataMartEndpointName
	 * @return
	 * @throws AppException
	 */
	public boolean isTableAvailable(Connection dataMartConnection, String extractStagingTableName,  String dataMartEndpointName)throws AppException {
		
		boolean isTableNameAvailable = false;
		boolean doesTableAlreadyExists = false;
		String tableName = null;
		DatabaseMetaData databaseMetaData = null;
		ResultSet resultSet = null;
		try {
			databaseMetaData = dataMartConnection.getMetaData();
			// PostgreSQL keeps unquoted identifiers in lower case, so STAGE_A is looked up as
			// stage_a. Other endpoint names keep the case they were given. dataMartEndpointName
			// must not be null, since equals is called on it.
			if(dataMartEndpointName.equals("POSTGRESQL")){
				extractStagingTableName = extractStagingTableName.toLowerCase();
			}
			// The lookup is limited to the connection's current catalog and schema, and to objects
			// of type TABLE. The name argument is a pattern, so "_" and "%" act as wildcards. That
			// is why each returned name is compared again below.
			resultSet = databaseMetaData.getTables(dataMartConnection.getCatalog(), dataMartConnection.getSchema(),
					extractStagingTableName, new String[] { "TABLE" });
			while (resultSet.next()) {
				// Column 3 of a getTables result is TABLE_NAME. The exact comparison ignores case,
				// so a wildcard match such as STAGEXA for STAGE_A is rejected.
				tableName = resultSet.getString(3);
				isTableNameAvailable = tableName != null && !tableName.equals("") && 
						extractStagingTableName.equalsIgnoreCase(tableName);
				if (isTableNameAvailable) {
					// The first exact match is enough to answer, so the loop stops there. When no
					// row matches, the result stays false.
					doesTableAlreadyExists = true;
					break;
				}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "isTableAvailable", exception.getMessage(), exception);
		}finally {
			try {
				// Only the result set is closed. The connection belongs to the caller and stays
				// open for more work.
				DatabaseUtilities.close(null, null, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "isTableAvailable", exception.getMessage(), exception);
			}
		}
		return doesTableAlreadyExists;
	}
	
	/**
	 * This method is used to drop the current table
	 * @param dataMartConnection
	 * @param extractStagingTableName
	 * @throws AppException
	 */
	public void dropExtractStagingTable(Connection dataMartConnection, String extractStagingTableName) throws AppException {
		
		StringBuffer stringBuffer = null;
		PreparedStatement preparedStatement = null;
		try {
			stringBuffer = new StringBuffer();
			stringBuffer.append(" DROP ");
			stringBuffer.append(" TABLE ");
			// The name is placed in the statement as given, so it must already be in a form the
			// data mart accepts. It is not lowered here the way isTableAvailable lowers it for
			// PostgreSQL.
			stringBuffer.append(extractStagingTableName);
			preparedStatement = dataMartConnection.prepareStatement(stringBuffer.toString());	
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "dropExtractStagingTable", exception.getMessage(), exception);
		}finally {
			try {
				// Only the statement is closed; the caller's connection stays open. If closing
				// fails, the AppException thrown here replaces any exception from the drop itself.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "dropExtractStagingTable", exception.getMessage(), exception);
			}
		}
	}
}
