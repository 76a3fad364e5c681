/*
 * Reads and writes the extraction bookkeeping for a data object: its CDC (change data capture)
 * column, the CDC value stored by its latest execution, the sync status and record counts, plus
 * scheduler execution status and user input parameters. Methods given an organization id open
 * their own JDBC connection or Hibernate session and close it in a finally block. Methods given a
 * Session only run statements on it and leave commit and close to the caller, so several updates
 * can share one transaction. The read methods can supply a run's inputs (CDC column name, last CDC
 * value, source row count and maximum), and the update methods store its outcome. Failures inside
 * the work are rethrown as AppException carrying the class and method name.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataobject.entity.DataObjectExecutionEO;
import com.evravan.appextract.dataobject.entity.DataObjectUserInputParameterEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.contract.AppConnectionContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

public class DataObjectExecutorDAO
{
	/*
	 * This method is used to check the previously extracted data are present or
	 * not if already extracted fetch it last CDC column value else it will be
	 * null
	 */
	public Timestamp fetchIncrementalExtractedDate(int dataObjectId, int organizationId) throws AppException
	{
		Timestamp countTimeStamp = null;
		int indexValue = 0;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement selectStatement = null;
		ResultSet resultSet = null;

		try
		{
			connection = DatabaseUtilities.getDBConnection(organizationId);
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" CDC_COLUMN_VALUE, DO_EXECUTION_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DO_EXECUTIONS DOEXE ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DOEXE.DATA_OBJECT_ID = ? ");
			selectQuery.append(" AND ");
			// The correlated subquery keeps only the row with the highest DO_EXECUTION_ID for the
			// same data object. For example, executions 7, 9 and 12 yield the value stored on 12.
			selectQuery.append(" DO_EXECUTION_ID = (SELECT ");
			selectQuery.append(" MAX(DO_EXECUTION_ID) ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DO_EXECUTIONS DOEXE1");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DOEXE1.DATA_OBJECT_ID = DOEXE.DATA_OBJECT_ID) ");

			selectStatement = connection.prepareStatement(selectQuery.toString());
			// JDBC parameters are 1-based, so the index is bumped to 1 before the first bind.
			indexValue++;
			selectStatement.setInt(indexValue, dataObjectId);
			resultSet = selectStatement.executeQuery();
			if (resultSet.next())
			{
				countTimeStamp = resultSet.getTimestamp("CDC_COLUMN_VALUE");
			}
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "fetchIncrementalExtractedDate", exception.getMessage(),
					exception);
		}
		finally
		{
			try
			{
				DatabaseUtilities.close(connection, selectStatement, resultSet);
			}
			catch (Exception exception)
			{
				throw new AppException(getClass().getName(), "fetchIncrementalExtractedDate", exception.getMessage(),
						exception);
			}
		}
		return countTimeStamp;
	}

	/**
	 * Merges the execution into a new session and commits. The returned object is the instance
	 * merge hands back, not the argument, so any generated id is read from the result.
	 */
	public DataObjectExecutionEO save(DataObjectExecutionEO dataObjectExecutionEO, int orgId) throws AppException
	{
		Session session = null;
		Transaction transaction = null;

		try
		{
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			dataObjectExecutionEO = (DataObjectExecutionEO) session.merge(dataObjectExecutionEO);
			// The flush runs the pending insert or update before the commit.
			session.flush();
			transaction.commit();
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		}
		finally
		{
			try
			{
				if (session != null)
					session.close();
			}
			catch (Exception exception)
			{
				throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
			}
		}
		return dataObjectExecutionEO;
	}

	/**
	 * Runs on the caller's session and neither commits nor closes it, so the change becomes
	 * visible only when the caller's transaction commits.
	 */
	public void updateDataObjectTable(Session session, int dataObjectId, String dataSyncStatus, int numberOfRecords)
			throws AppException,
			BusinessException
	{
		StringBuffer updateQuery = null;
		Query query = null;

		try
		{
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_OBJECTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" DATA_SYNC_STATUS = ?, ");
			updateQuery.append(" NUMBER_OF_RECORDS = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" DATA_OBJECT_ID = ? ");
			query = session.createSQLQuery(updateQuery.toString());
			// Hibernate positional parameters are 0-based, unlike the JDBC binds in this class
			// that start at 1.
			query.setParameter(0, dataSyncStatus);
			query.setParameter(1, numberOfRecords);
			query.setParameter(2, dataObjectId);
			query.executeUpdate();
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "updateDataObjectTable", exception.getMessage(), exception);
		}
	}

	/**
	 * Sets only DATA_SYNC_STATUS and leaves NUMBER_OF_RECORDS as it was. Like the overload above,
	 * it relies on the caller's transaction.
	 */
	public void updateDataObjectTable(Session session, int dataObjectId, String dataSyncStatus) throws AppException
	{
		StringBuffer updateQuery = null;
		Query query = null;

		try
		{
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_OBJECTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" DATA_SYNC_STATUS = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" DATA_OBJECT_ID = ? ");
			query = session.createSQLQuery(updateQuery.toString());
			query.setParameter(0, dataSyncStatus);
			query.setParameter(1, dataObjectId);
			query.executeUpdate();
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "updateDataObjectTable", exception.getMessage(), exception);
		}

	}

	/**
	 * Returns the NATIVE_COLUMN_NAME of the column flagged IS_CDC_SOURCE_COLUMN = 'Y', or an empty
	 * string when none is flagged. If several are flagged, only the first row the database returns
	 * is used.
	 */
	public String fetchCDCColumnName(int dataObjectId, int organizationId) throws AppException
	{
		String cdcColumnName = "";
		int indexValue = 0;
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Connection connection = null;

		try
		{
			connection = DatabaseUtilities.getDBConnection(organizationId);
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" NATIVE_COLUMN_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DO_COLUMNS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" IS_CDC_SOURCE_COLUMN = 'Y' ");
			selectQuery.append(" AND ");
			selectQuery.append(" DATA_OBJECT_ID = ? ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			indexValue++;
			preparedStatement.setInt(indexValue, dataObjectId);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
			{
				cdcColumnName = resultSet.getString("NATIVE_COLUMN_NAME");
			}
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "fetchCDCColumnName", exception.getMessage(), exception);
		}
		finally
		{
			try
			{
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			}
			catch (Exception exception)
			{
				throw new AppException(getClass().getName(), "fetchCDCColumnName", exception.getMessage(), exception);
			}
		}
		return cdcColumnName;
	}

	/**
	 * Stores the outcome of a sync on the data object row in the caller's session: status, total
	 * count (countOfAllRecords goes to NUMBER_OF_RECORDS), count of the last sync, new CDC value,
	 * definition flag and executed query text.
	 */
	public void updateLastSyncDetail(Session session, int dataObjectId, int countOfAllRecords, int numberOfRecords,
			Timestamp cdcColumnValue, String dataSyncStatus, String isDefinitionModified,
			Timestamp previousMaximumCdcColumnValue, String ExecutableQuery) throws AppException
	{
		int indexValue = 0;
		StringBuffer updateQuery = null;
		Query query = null;

		try
		{
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_OBJECTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" DATA_SYNC_STATUS = ?, ");
			updateQuery.append(" NUMBER_OF_RECORDS = ?,  ");
			updateQuery.append(" NUMBER_OF_LAST_SYNCED_RECORDS = ?, ");
			updateQuery.append(" CDC_COLUMN_VALUE = ?, ");
			updateQuery.append(" IS_DEFINITION_MODIFIED =  ? ");
			// PREVIOUS_CDC_COLUMN_VALUE is only written when a non-null value is given, so a null
			// leaves the stored previous value unchanged.
			if (previousMaximumCdcColumnValue != null && !previousMaximumCdcColumnValue.equals(""))
			{
				updateQuery.append(" , PREVIOUS_CDC_COLUMN_VALUE =  ? ");
			}
			updateQuery.append(" , EXECUTED_QUERY =  ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" DATA_OBJECT_ID = ? ");
			query = session.createSQLQuery(updateQuery.toString());
			// Binding starts at 0 because this is a Hibernate query, and the index is moved on
			// after each bind.
			query.setString(indexValue, dataSyncStatus);
			indexValue++;
			query.setInteger(indexValue, countOfAllRecords);
			indexValue++;
			query.setInteger(indexValue, numberOfRecords);
			indexValue++;
			query.setTimestamp(indexValue, cdcColumnValue);
			indexValue++;
			query.setParameter(indexValue, isDefinitionModified);
			// This second check must match the earlier one exactly. The optional placeholder
			// shifts the later indexes: with it, EXECUTED_QUERY is at 6 and DATA_OBJECT_ID at 7;
			// without it, at 5 and 6.
			if (previousMaximumCdcColumnValue != null && !previousMaximumCdcColumnValue.equals(""))
			{
				indexValue++;
				query.setParameter(indexValue, previousMaximumCdcColumnValue);
			}
			indexValue++;
			query.setParameter(indexValue, ExecutableQuery);
			indexValue++;
			query.setInteger(indexValue, dataObjectId);
			query.executeUpdate();
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "updateLastSyncDetail", exception.getMessage(), exception);
		}
	}

	/**
	 * Writes the synced record count and reached CDC value onto one execution row. The caller's
	 * session carries the transaction.
	 */
	public void updateExecutionDetail(Session session, int doExecutionId, Timestamp cdcColumnValue, int numberOfRecords)
			throws AppException
	{
		StringBuffer updateQuery = null;
		Query query = null;

		try
		{
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DO_EXECUTIONS ");
			updateQuery.append(" SET ");
			updateQuery.append(" NUMBER_OF_LAST_SYNCED_RECORDS = ?, ");
			updateQuery.append(" CDC_COLUMN_VALUE = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" DO_EXECUTION_ID = ? ");
			query = session.createSQLQuery(updateQuery.toString());
			query.setParameter(0, numberOfRecords);
			query.setTimestamp(1, cdcColumnValue);
			query.setParameter(2, doExecutionId);
			query.executeUpdate();
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "updateExecutionDetail", exception.getMessage(), exception);
		}
	}

	/**
	 * Wraps the source query in SELECT COUNT(1) [, MAX(cdcColumn)] FROM (query) SOURCE_TABLE and
	 * runs it on the application connection. It returns a two-element array: [0] the row count as
	 * Integer, [1] the maximum CDC Timestamp. [1] is null when no CDC column name is given, and
	 * both slots stay null if no row comes back.
	 */
	public Object[] fetchNumberOfRecords(int appConnectionId, String selectFullRefreshOrIncrementalQuery,
			Timestamp maxCdcColumnValue, int organizationId, HashMap<Integer, Object> inputParameterHashMapData,
			String cdcColumnName) throws AppException
	{
		int indexValue = 0;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppConnectionContract appConnectionContract = null;
		Object[] recordCountAndMaxCDCColumnValue = null;
		try
		{
			selectQuery = new StringBuffer();
			recordCountAndMaxCDCColumnValue = new Object[2];
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);
			// The ##DO_FILTER## and ##USER$INPUT$FILTER## markers are removed before the query is
			// wrapped. The second uses replace, which is literal, so the dollar signs in that
			// marker are not read as regex syntax.
			selectFullRefreshOrIncrementalQuery = selectFullRefreshOrIncrementalQuery.replaceAll("##DO_FILTER##", "");
			selectFullRefreshOrIncrementalQuery = selectFullRefreshOrIncrementalQuery.replace("##USER$INPUT$FILTER##",
					"");

			selectQuery.append(" SELECT ");
			selectQuery.append(" COUNT(1) AS RECORD_COUNT");
			if (cdcColumnName != null && !cdcColumnName.equals(""))
			{
				// The column name is spliced into the SQL both as the MAX argument and as the
				// alias, and the alias is later used to read the value back.
				selectQuery.append(" , MAX(" + cdcColumnName + ") ");
				selectQuery.append(" AS " + cdcColumnName);
			}
			selectQuery.append(" FROM ");
			selectQuery.append(" ( ");
			selectQuery.append(selectFullRefreshOrIncrementalQuery);
			selectQuery.append(" ) SOURCE_TABLE");
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId, organizationId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			// Input parameters are bound first, in the map's key iteration order, starting at JDBC
			// index 1. The CDC value, when present, takes the next index. With two inputs and a
			// CDC value, the binds are 1, 2 and 3.
			if (inputParameterHashMapData != null && inputParameterHashMapData.size() > 0)
			{
				for (Integer inputParameterIndex : inputParameterHashMapData.keySet())
				{
					indexValue++;
					preparedStatement.setObject(indexValue, inputParameterHashMapData.get(inputParameterIndex));
				}
			}
			if (maxCdcColumnValue != null)
			{
				indexValue++;
				preparedStatement.setTimestamp(indexValue, maxCdcColumnValue);
			}
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
			{
				recordCountAndMaxCDCColumnValue[0] = resultSet.getInt("RECORD_COUNT");
				if (cdcColumnName != null && !cdcColumnName.equals(""))
				{
					recordCountAndMaxCDCColumnValue[1] = resultSet.getTimestamp(cdcColumnName);
				}

			}
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "fetchNumberOfRecords", exception.getMessage(), exception);
		}
		finally
		{
			try
			{
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			}
			catch (Exception exception)
			{
				throw new AppException(getClass().getName(), "fetchNumberOfRecords", exception.getMessage(), exception);
			}
		}
		return recordCountAndMaxCDCColumnValue;
	}

	/**
	 * Counts the rows of the named staging table on the connection that dataMartId resolves to.
	 * Returns 0 when the count query gives no row.
	 */
	public int fetchNumberOfRecordsFromStagingTable(int dataMartId, String stagingTableName, int organizationId)
			throws AppException
	{
		int recordCount = 0;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppConnectionContract appConnectionContract = null;
		try
		{
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataMartId, organizationId);
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" COUNT(1) AS RECORD_COUNT");
			selectQuery.append(" FROM ");
			// The table name is concatenated into the SQL, since a table name cannot be a bind
			// parameter.
			selectQuery.append(stagingTableName + " STG_TBL");
			connection = (Connection) appConnectionContract.establishConnection(dataMartId, organizationId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
			{
				recordCount = resultSet.getInt("RECORD_COUNT");
			}
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "fetchNumberOfRecordsFromStagingTable",
					exception.getMessage(), exception);
		}
		finally
		{
			try
			{
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			}
			catch (Exception exception)
			{
				throw new AppException(getClass().getName(), "fetchNumberOfRecordsFromStagingTable",
						exception.getMessage(), exception);
			}
		}
		return recordCount;
	}

	/**
	 * Sets the status of one scheduler execution. Returns true when at least one row was updated
	 * and false when no row matches the id.
	 */
	public boolean updateStatus(int schedulerExecutionId, int orgId, String jobProgressStatus) throws AppException
	{
		Connection con = null;
		PreparedStatement pst = null;
		String query = "";
		try
		{
			con = DatabaseUtilities.getDBConnection(orgId);
			query = "UPDATE SCH_SCHEDULER_EXECUTIONS SET STATUS = ? "
					+ "WHERE SCHEDULER_EXECUTION_ID = ?";
			pst = con.prepareStatement(query);
			pst.setString(1, jobProgressStatus);
			pst.setInt(2, schedulerExecutionId);
			int result = pst.executeUpdate();
			if (result > 0)
			{
				return true;
			}
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "updateStatus", exception.getMessage(), exception);
		}
		finally
		{
			try
			{
				DatabaseUtilities.close(con, pst, null);
			}
			catch (Exception excepiton)
			{
				throw new AppException(getClass().getName(), "updateStatus", excepiton.getMessage(), excepiton);
			}
		}
		return false;
	}

	/**
	 * Loads all user input parameter entities for a data object. The distinct-root transformer
	 * drops duplicate root instances that joined rows could produce. The session is closed before
	 * return, so the listed entities are detached.
	 */
	@SuppressWarnings("unchecked")
	public List<?> fetchDataObjectUserInputList(int dataObjectId, int orgId) throws AppException
	{
		Criteria criteria = null;
		Session session = null;
		List<DataObjectUserInputParameterEO> dataObjectUserInputParameterEOList = null;
		try
		{
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(DataObjectUserInputParameterEO.class);
			criteria.add(Restrictions.eq("dataObjectId", dataObjectId));
			criteria.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
			dataObjectUserInputParameterEOList = criteria.list();
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "fetchDataObjectUserInputList", exception.getMessage(),
					exception);
		}
		finally
		{
			if (session != null)
			{
				session.close();
			}
		}
		return dataObjectUserInputParameterEOList;
	}
}
