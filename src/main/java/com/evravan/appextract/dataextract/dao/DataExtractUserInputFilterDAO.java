package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractUserInputFilterEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.Session;

/**
 * The class <code>DataExtractUserInputFilterDAO</code> handles the
 * persistence of the DEUserInputFilters.
 * <p>
 * The methods of the class performs operations such as saving, deleting DEUserInputFilters
 * </p>
 * 
 * @see com.evravan.appextract.dataextract.entity.DataExtractUserInputFilterEO
 */

public class DataExtractUserInputFilterDAO  {

	/**
	 * This method saves the dataExtractUserInputFilterEO object to the database and if 
	 * id is specified then the updated object is returned.
	 * 
	 * @param dataExtractUserInputFilterEO is used by the method to store information of DETable.
	 * 
	 * @return dataExtractUserInputFilterEO which is being fetched from db.
	 * 
	 * @throws AppException
	 */
	
	public DataExtractUserInputFilterEO save(Session session,
			DataExtractUserInputFilterEO dataExtractUserInputFilterEO)
			throws AppException {
		try {
			dataExtractUserInputFilterEO = (DataExtractUserInputFilterEO) session
					.merge(dataExtractUserInputFilterEO);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"save", exception.getMessage(), exception);
		}
		return dataExtractUserInputFilterEO;
	}

	/**
	 * This method is to delete the UserInputFilters associated with the DEUserInputFilterId 
	 * 
	 * @param deUserInputFilterId is used by the method to delete the detail of the userInputFilterId associated with the extract
	 * 
	 * @return true if the entities are successfully deleted
	 * 
	 * @throws AppException
	 */
	
	public boolean deleteUserInputFilters(int deUserInputFilterId,
			int organizationId) throws AppException {
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		StringBuffer deleteQuery = null;
		int parameterIndex = 0;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DE_USER_INPUT_FILTERS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DE_USER_INPUT_FILTER_ID = ? ");
			preparedStatement = connection.prepareStatement(deleteQuery
					.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, deUserInputFilterId);
			preparedStatement.executeUpdate();
			// The statement is closed here because the same connection is reused for the child
			// delete below.
			DatabaseUtilities.close(null, preparedStatement, null);
			// Deletes the input parameter rows keyed by the same filter id. That method closes the
			// connection, so nothing may use it afterwards in this method.
			deleteUserInputParameterValue(connection, deUserInputFilterId);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"deleteUserInputFilters", exception.getMessage(), exception);
		} finally {
			try {
				// The connection and statement may already be closed by the calls above; closing
				// again relies on DatabaseUtilities tolerating repeated close.
				if (connection != null) {
					DatabaseUtilities.close(connection, null, null);
				}
				if (preparedStatement != null) {
					DatabaseUtilities.close(null, preparedStatement, null);
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"deleteUserInputFilters", exception.getMessage(),
						exception);
			}
		}
		// Returns true whenever no exception was thrown, regardless of how many rows were removed.
		return true;
	}

	/**
	 * This method is for delete user input parameter value
	 * 
	 * @param connection
	 *            the database connection used for the delete; it is closed
	 *            by this method
	 * @param deUserInputFilterId
	 *            method is going to delete the entries based on that database
	 *            key
	 */
	
	private void deleteUserInputParameterValue(Connection connection,
			int deUserInputFilterId) throws AppException {
		PreparedStatement preparedStatement = null;
		StringBuffer deleteQuery = null;
		int parameterIndex = 0;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DE_INPUT_PARAMETERS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DE_USER_INPUT_FILTER_ID = ? ");
			preparedStatement = connection.prepareStatement(deleteQuery
					.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, deUserInputFilterId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"deleteUserInputParameterValue", exception.getMessage(),
					exception);
		} finally {
			try {
				// Closes the caller's connection as well as its own statement, so this must be the
				// last use of that connection.
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"deleteUserInputParameterValue", exception.getMessage(),
						exception);
			}
		}
	}
	
	/**
	 * This method fetches the user input column names for the Data extract query generation.
	 * 
	 * @param  extractId and organizationID where the data being stored.
	 * 
	 * @return userinputcolumnNames used for Extract query generation.
	 * 
	 * @throws AppException
	 */
	
	public String fetchDEUserInputParameterId(int extractId, int orgId,
			String collectiveDataObjectId) throws AppException {
		ResultSet resultSet = null;
		Connection connection = null;
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		String questionMarks = "";
		String[] dataObjectIds = null;
		String userInputColumnName="";
		int count=0;

		DataExtractJoinDAO dataExtractJoinDAO = null;
		try {
			query = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(orgId);

			// Same comma-separated id format as the sort lookup: each piece is trimmed and parsed
			// as an int, and one placeholder is generated per piece.
			dataObjectIds = collectiveDataObjectId.split(",");
			dataExtractJoinDAO = new DataExtractJoinDAO();

			query.append(" SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DE_USER_INPUT_FILTERS DEUSR ");

			query.append(" INNER JOIN ");
			query.append(" XTR_DATA_OBJECTS DOBJ ");
			query.append(" ON DOBJ.DATA_OBJECT_ID=DEUSR.DATA_OBJECT_ID ");
			query.append(" LEFT JOIN ");
			query.append(" XTR_DO_COLUMNS DOCOLS ");
			query.append(" ON DEUSR.DATA_OBJECT_ID=DOCOLS.DATA_OBJECT_ID ");
			query.append(" AND DEUSR.DO_COLUMN_ID=DOCOLS.DO_COLUMN_ID ");
			query.append(" WHERE EXTRACT_ID = ? ");
			query.append(" AND DOBJ.DATA_OBJECT_ID IN ( ");
			questionMarks = dataExtractJoinDAO
					.initiateQuestionMark(dataObjectIds);
			query.append(questionMarks + " ) ");

			// There is no ORDER BY, so the order of the joined column names follows whatever order
			// the database returns.
			preparedStatement = connection.prepareStatement(query.toString());
			parameterIndex++;
			// Index 1 binds the extract id; the data object ids take indexes 2 onward.
			preparedStatement.setInt(parameterIndex, extractId);
			for (int i = 0; i < dataObjectIds.length; i++) {
				parameterIndex++;
				preparedStatement.setInt(parameterIndex,
						Integer.parseInt(dataObjectIds[i].trim()));
			}

			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// Joins the names with ", "; with no rows the result is the empty string, and an
				// unmatched left join adds "null".
				if(count==0)
				{
					userInputColumnName=resultSet.getString("EXTRACT_COLUMN_NAME");
				}
				else
				{
					userInputColumnName=userInputColumnName + ", "+resultSet.getString("EXTRACT_COLUMN_NAME");
				}
				count ++;	
			}
		} catch (Exception exception) {
			// Errors are reported under the name fetchDOColumnId rather than this method's name.
			throw new AppException(getClass().getName(), "fetchDOColumnId",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement,
						resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchDOColumnId",
						exception.getMessage(), exception);
			}
		}
		return userInputColumnName;
	}

}
