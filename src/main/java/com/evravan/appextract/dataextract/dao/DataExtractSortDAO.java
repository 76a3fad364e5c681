package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractSortEO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.Session;

/**
 * The class <code>DataExtractSortDAO</code> handles the persistence of the
 * DE Sorts.
 * <p>
 * The methods of the class performs operations such as saving, fetching and
 * deleting of the DE Sorts.
 * </p>
 * 
 * @see  com.evravan.appextract.dataextract.entity.DataExtractSortEO
 * 
 * @see  com.evravan.appextract.dataextract.vo.DataExtractSortVO
 * 
 */

public class DataExtractSortDAO  {

	/**
	 * This method saves the dataExtractSortEO object to the database and id
	 * is specified then the updated object is returned.
	 * 
	 * @param  dataExtractSortEO is used by the method to store information of DETable.
	 * 
	 * @return dataExtractSortEO which is being fetched from db.
	 * 
	 * @throws AppException
	 */
	
	public DataExtractSortEO save(Session session,
			DataExtractSortEO dataExtractSortEO) throws AppException {
		try {
			// Hibernate merge copies the state onto a managed instance and returns that instance;
			// the argument stays detached, so callers must use the returned object.
			dataExtractSortEO =  (DataExtractSortEO) session.merge(dataExtractSortEO);
		} catch (Exception exception) {
			// Any failure, including a constraint or mapping error from merge, is wrapped so
			// callers only ever see AppException.
			throw new AppException(DataExtractSortDAO.class.getSimpleName(),
					"save", exception.getMessage(),
					exception);
		}
		return dataExtractSortEO;
	}

	/**
	 * This method fetches the sorting column names for the Data extract query generation.
	 * 
	 * @param  extractId and organizationID where the data being stored.
	 * 
	 * @return sortingColumnNames used for Extract query generation.
	 * 
	 * @throws AppException
	 */
	
	public String fetch(int extractId, int organizationId,
			String collectiveDataObjectId) throws AppException {
		StringBuffer selectQuery = null;
		Connection connection = null;
		ResultSet resultSet = null;
		int parameterIndex = 0;
		PreparedStatement preparedStatement = null;
		String questionMarks = "";
		String[] dataObjectIds = null;
		String sortingColumnName="";
		int count=0;

		DataExtractJoinDAO dataExtractJoinDAO = null;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			// The ids arrive as one comma-separated string, for example "12, 15" gives two ids;
			// each piece is trimmed before parsing, so spaces around commas are allowed.
			dataObjectIds = collectiveDataObjectId.split(",");
			selectQuery = new StringBuffer();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			selectQuery.append(" SELECT ");
			selectQuery
					.append(" DESORT.DATA_OBJECT_ID ,DESORT.DO_COLUMN_ID, ");
			selectQuery
					.append(" DOBJ.DISPLAY_NAME AS OBJ_DISPLAY_NAME,DOCOLS.EXTRACT_COLUMN_NAME,DOCOLS.DISPLAY_NAME,DESORT.DE_SORT_ID,");
			selectQuery.append(" DESORT.PRECEDENCE,DESORT.SORT_ORDER ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_SORTS DESORT ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS DOBJ ");
			selectQuery.append(" ON DOBJ.DATA_OBJECT_ID=DESORT.DATA_OBJECT_ID ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS DOCOLS ");
			selectQuery
					.append(" ON DESORT.DATA_OBJECT_ID=DOCOLS.DATA_OBJECT_ID ");
			selectQuery
					.append(" AND DESORT.DO_COLUMN_ID=DOCOLS.DO_COLUMN_ID ");
			selectQuery.append(" WHERE EXTRACT_ID = ? ");

			selectQuery.append(" AND ");
			selectQuery.append(" DOBJ.DATA_OBJECT_ID IN ( ");
			// One placeholder per id keeps the IN list bound rather than concatenated; the
			// placeholder count must equal dataObjectIds.length or binding fails.
			questionMarks = dataExtractJoinDAO
					.initiateQuestionMark(dataObjectIds);
			selectQuery.append(questionMarks + " ) ");

			// Ordering by precedence fixes the order of the returned column names, which becomes
			// the sort key order in the generated extract query.
			selectQuery.append(" ORDER BY DESORT.PRECEDENCE ");
			preparedStatement = connection
					.prepareStatement(selectQuery.toString());
			// Parameter 1 is the extract id; the data object ids follow from index 2 in the same
			// order they appear in the input string.
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, extractId);
			for (int i = 0; i < dataObjectIds.length; i++) {
				parameterIndex++;
				preparedStatement.setInt(parameterIndex,
						Integer.parseInt(dataObjectIds[i].trim()));
			}
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// Builds a comma-separated list, for example NAME and CODE give "NAME, CODE". With
				// no rows the result stays the empty string. Because of the left join a missing
				// column row yields the text "null" in the list.
				if(count==0)
				{
					sortingColumnName=resultSet.getString("EXTRACT_COLUMN_NAME");
				}
				else
				{
					sortingColumnName=sortingColumnName + ", "+resultSet.getString("EXTRACT_COLUMN_NAME");
				}
				count ++;	
			}
		} catch (AppException appException) {
			// Rethrown unchanged so an AppException from the connection or placeholder helper is
			// not wrapped twice.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(DataExtractSortDAO.class.getSimpleName(),
					"fetch", exception.getMessage(),
					exception);
		} finally {
			try {
				// Closing runs on every path; a failure here throws from finally and replaces any
				// exception already in flight.
				DatabaseUtilities.close(connection, preparedStatement,
						resultSet);
			} catch (Exception exception) {
				throw new AppException(DataExtractSortDAO.class
						.getSimpleName(), "fetch",
						exception.getMessage(), exception);

			}
		}
		return sortingColumnName;
	}

	/**
	 * This method frames the required DataExtractSortVO for the GET service call.
	 * 
	 * @param  resultSet is the resultSet in the fetch method where the data obtained.
	 * 
	 * @return dataExtractSortVO which is being framed from the resultSet.
	 * 
	 * @throws AppException
	 */
	
	public DataExtractSortVO frameDataExtractSortVO(ResultSet resultSet,
			int extractId) throws AppException {
		DataExtractSortVO dataExtractSortVO = null;
		try {
			dataExtractSortVO = new DataExtractSortVO();
			dataExtractSortVO.setObjectName(resultSet
					.getString("OBJ_DISPLAY_NAME"));
			dataExtractSortVO.setDataObjectId(resultSet
					.getInt("DATA_OBJECT_ID"));
			dataExtractSortVO.setColumnName(resultSet
					.getString("EXTRACT_COLUMN_NAME"));
			dataExtractSortVO.setDisplayName(resultSet
					.getString("DISPLAY_NAME"));
			dataExtractSortVO.setDeSortId(resultSet.getInt("DE_SORT_ID"));
			dataExtractSortVO.setDoColumnId(resultSet.getInt("DO_COLUMN_ID"));

			dataExtractSortVO.setSortOrder(resultSet.getString("SORT_ORDER"));
			dataExtractSortVO.setPrecedence(resultSet.getInt("PRECEDENCE"));
			// The extract id is taken from the argument, not from the row, since the row does not
			// select it.
			dataExtractSortVO.setExtractId(extractId);

		} catch (Exception exception) {
			throw new AppException(DataExtractSortDAO.class.getSimpleName(),
					"frameDataExtractSortVO", exception.getMessage(),
					exception);
		}
		return dataExtractSortVO;
	}

	/**
	 * This method is to delete the sorts associated with the extract 
	 * 
	 * @param extractId is used by the method to delete the detail of the sorts associated with the extract
	 * 
	 * @return true if the entities are successfully deleted
	 * 
	 * @throws AppException
	 */
	
	public boolean deleteAllSorts(int extractId, int organizationId)
			throws AppException {
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		StringBuffer deleteQuery = null;
		int parameterIndex = 0;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DE_SORTS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" EXTRACT_ID = ? ");
			preparedStatement = connection.prepareStatement(deleteQuery
					.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, extractId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			// The reported method name is deleteUserInputFilters, so error logs from this method
			// carry that name.
			throw new AppException(getClass().getName(),
					"deleteUserInputFilters", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"deleteUserInputFilters", exception.getMessage(),
						exception);
			}
		}
		// Returns true whenever no exception was thrown, even if no rows matched the extract id.
		return true;
	}
}
