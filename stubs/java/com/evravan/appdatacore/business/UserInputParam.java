/*
 * Stand-in for the platform's UserInputParam: keeps the parameter values of a run in the repository
 * table COR_USER_INPUT_PARAMS and reads back the latest values saved for an object and user.
 */
package com.evravan.appdatacore.business;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;

public class UserInputParam {

	/** Saves the values given to one execution (objectId 0 when the caller does not name it); values are kept as text. */
	public void inputParamExecutionSave(int objectId, int organizationId, int executionId, int userId,
			int userInputExecutionId, int callerExecutionId, LinkedHashMap<String, ParameterVO> parameterVOMap)
			throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement("INSERT INTO COR_USER_INPUT_PARAMS (OBJECT_ID, ORG_ID, "
					+ " EXECUTION_ID, USER_ID, USER_INPUT_EXECUTION_ID, CALLER_EXECUTION_ID, PARAMETER_KEY, "
					+ "PARAMETER_NAME, PARAMETER_DISPLAY_NAME, DISPLAY_STRUCTURE, DATA_TYPE, IS_MANDATORY, PARAMETER_INDEX, "
					+ "PARAMETER_VALUE, PARAMETER_VALUE_LABEL, VALUE_SET_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			for (Map.Entry<String, ParameterVO> entry : parameterVOMap.entrySet()) {
				ParameterVO parameterVO = entry.getValue();
				int index = 0;
				preparedStatement.setInt(++index, objectId);
				preparedStatement.setInt(++index, organizationId);
				preparedStatement.setInt(++index, executionId);
				preparedStatement.setInt(++index, userId);
				preparedStatement.setInt(++index, userInputExecutionId);
				preparedStatement.setInt(++index, callerExecutionId);
				preparedStatement.setString(++index, entry.getKey());
				preparedStatement.setString(++index, parameterVO.getParameterName());
				preparedStatement.setString(++index, parameterVO.getParameterDisplayName());
				preparedStatement.setString(++index, parameterVO.getDisplayStructure());
				preparedStatement.setString(++index, parameterVO.getDataType() == null ? null : parameterVO.getDataType().toString());
				preparedStatement.setString(++index, parameterVO.getIsMandatory());
				preparedStatement.setInt(++index, parameterVO.getParameterIndex());
				preparedStatement.setString(++index,
						parameterVO.getParameterValue() == null ? null : parameterVO.getParameterValue().toString());
				preparedStatement.setString(++index, parameterVO.getParameterValueLabel());
				preparedStatement.setString(++index, parameterVO.getValueSetName());
				preparedStatement.addBatch();
			}
			preparedStatement.executeBatch();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "inputParamExecutionSave", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "inputParamExecutionSave", exception.getMessage(), exception);
			}
		}
	}

	/**
	 * The values of the latest save for the object (its id and table name, e.g. XTR_DATA_OBJECTS) and
	 * user, keyed as they were saved; empty when none was saved.
	 */
	public LinkedHashMap<String, ParameterVO> fetchAllParams(int objectId, String objectName, int userId,
			int organizationId) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		LinkedHashMap<String, ParameterVO> parameterVOMap = new LinkedHashMap<>();
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement("SELECT * FROM COR_USER_INPUT_PARAMS WHERE OBJECT_ID = ? "
					+ "AND OBJECT_NAME = ? AND USER_ID = ? AND ORG_ID = ? AND USER_INPUT_EXECUTION_ID = (SELECT "
					+ "MAX(USER_INPUT_EXECUTION_ID) FROM COR_USER_INPUT_PARAMS WHERE OBJECT_ID = ? AND OBJECT_NAME = ? "
					+ "AND USER_ID = ? AND ORG_ID = ?) ORDER BY USER_INPUT_PARAM_ID");
			for (int offset = 0; offset <= 4; offset += 4) {
				preparedStatement.setInt(offset + 1, objectId);
				preparedStatement.setString(offset + 2, objectName);
				preparedStatement.setInt(offset + 3, userId);
				preparedStatement.setInt(offset + 4, organizationId);
			}
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				ParameterVO parameterVO = new ParameterVO();
				parameterVO.setParameterName(resultSet.getString("PARAMETER_NAME"));
				parameterVO.setParameterDisplayName(resultSet.getString("PARAMETER_DISPLAY_NAME"));
				parameterVO.setDisplayStructure(resultSet.getString("DISPLAY_STRUCTURE"));
				String dataType = resultSet.getString("DATA_TYPE");
				parameterVO.setDataType(dataType == null ? null : DataTypeEnum.valueOf(dataType));
				parameterVO.setIsMandatory(resultSet.getString("IS_MANDATORY"));
				parameterVO.setParameterIndex(resultSet.getInt("PARAMETER_INDEX"));
				parameterVO.setParameterValue(resultSet.getString("PARAMETER_VALUE"));
				parameterVO.setParameterValueLabel(resultSet.getString("PARAMETER_VALUE_LABEL"));
				parameterVO.setValueSetName(resultSet.getString("VALUE_SET_NAME"));
				parameterVOMap.put(resultSet.getString("PARAMETER_KEY"), parameterVO);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAllParams", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchAllParams", exception.getMessage(), exception);
			}
		}
		return parameterVOMap;
	}
}
