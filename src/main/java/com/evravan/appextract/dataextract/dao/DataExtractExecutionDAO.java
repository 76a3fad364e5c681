package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractInputParameterEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.db.SpringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Data access for running an extract: its input parameters, data mart id and data objects. Every
 * failure is rethrown as AppException carrying this class name and the method name.
 */
@SuppressWarnings("unchecked")
public class DataExtractExecutionDAO {
	/**
	 * This method returns an List of data which contains table name and column
	 * name associated with the extract id
	 * @param selectQuery
	 * @param extractId
	 * @return dataExtractInputParameterVOList
	 * @throws AppException 
	 */
	public List<Map<String, Object>> fetchAllInputParameters(Session session, int extractId, String selectQuery, int organizationId)
			throws AppException {
		List<Map<String, Object>> dataExtractInputParameterVOList = null;
		Query sqlQuery = null;
		try {
			// selectQuery must have exactly one positional placeholder, which is bound to the
			// extract id. ALIAS_TO_ENTITY_MAP turns each row into a map keyed by column alias, and
			// no rows gives an empty list.
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(0, extractId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			dataExtractInputParameterVOList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAllInputParameters", exception.getMessage(), exception);
		}
		return dataExtractInputParameterVOList;
	}

	/**
	 * This method is used to delete all the input parameters associated with
	 * particular extract id
	 * 
	 * @param extractId
	 * @return isDeleted
	 * @throws AppException 
	 */
	public boolean deleteAllInputParameters(Session session, int extractId, int organizationId)
			throws AppException {
		boolean isDeleted = false;
		int parameterIndex = 0;
		StringBuffer deleteQuery = null;
		SQLQuery sqlQuery = null;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DE_INPUT_PARAMETERS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" EXTRACT_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(parameterIndex, extractId);
			// Returns true whenever the statement runs, even when the extract had no parameters
			// and zero rows were deleted.
			sqlQuery.executeUpdate();
			isDeleted = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteAllInputParameters", exception.getMessage(), exception);
		}
		return isDeleted;
	}

	/**
	 * This method returns the session of current organization
	 * 
	 * @return session
	 * @throws AppException
	 */
	public Session getSession(int organizationId) throws AppException {
		Session session = null;
		try {
			// The caller owns the returned session and must close it, since nothing here closes
			// it.
			session = HibernateUtils.getHibernateSession(organizationId);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getSession", exception.getMessage(), exception);
		}
		return session;
	}

	/**
	 * This method is used to save the input parameter details into the database
	 * 
	 * @param dataExtractInputParameterEO
	 * @return
	 * @throws AppException
	 */
	public DataExtractInputParameterEO save(Session session, DataExtractInputParameterEO dataExtractInputParameterEO)
			throws AppException {
		try {
			// merge returns the managed copy, and that copy is what gets returned. flush sends the
			// SQL now, so constraint errors surface inside this try as AppException.
			dataExtractInputParameterEO = (DataExtractInputParameterEO) session.merge(dataExtractInputParameterEO);
			session.flush();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		}
		return dataExtractInputParameterEO;
	}

	/**
	 * This method returns Data Mart Id associated with extract
	 * 
	 * @param extractId
	 * @return dataMartId
	 * @throws AppException
	 */
	public int getDataMartId(int extractId, int organizationId) throws AppException {
		int dataMartId = 0;
		int parameterIndex = 0;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(organizationId);
			selectQuery.append(" SELECT ");
			selectQuery.append(" DATA_MART_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DATA_EXTRACTS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" EXTRACT_ID = ? ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			// JDBC parameters are 1-based, so the pre-increment binds index 1, unlike the 0-based
			// Hibernate indexes used above.
			preparedStatement.setInt(++parameterIndex, extractId);
			resultSet = preparedStatement.executeQuery();
			// No matching extract leaves 0, and a NULL DATA_MART_ID also reads as 0 through
			// getInt, so 0 means no data mart.
			if (resultSet.next()) {
				dataMartId = resultSet.getInt(1);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getDataMartId", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getDataMartId", exception.getMessage(), exception);
			}
		}
		return dataMartId;
	}

	/**
	 * This method return list of data objects id available in the extract
	 * 
	 * @param query
	 * @param extractId
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> getAllDataobjects(String query, int extractId, int organizationId) throws AppException {
		SpringUtils springUtils = null;
		List<Map<String, Object>> dataObjectIdList = null;
		try {
			springUtils = new SpringUtils(organizationId);
			// query must have one placeholder, which is bound to the extract id.
			dataObjectIdList = springUtils.queryForList(query, new Object[] { Integer.valueOf(extractId) });
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getAllDataobjects", exception.getMessage(), exception);
		}
		return dataObjectIdList;
	}
}
