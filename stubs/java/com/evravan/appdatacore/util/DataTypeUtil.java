/*
 * Stand-in for the platform's DataTypeUtil: type maps between type systems (an endpoint's native types,
 * JAVA class names, an endpoint's DDL types), kept in the repository table COR_DATA_TYPE_MAPS.
 */
package com.evravan.appdatacore.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.util.DataTypeConversion;

public class DataTypeUtil {

	/** Source type to target type, e.g. ("POSTGRESQL", "JAVA"): int4 to java.lang.Integer. */
	public HashMap<String, String> fetchDataType(String sourceTypeSystem, String targetTypeSystem, int organizationId)
			throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		HashMap<String, String> dataTypeMap = new HashMap<>();
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement("SELECT SOURCE_DATA_TYPE, TARGET_DATA_TYPE FROM COR_DATA_TYPE_MAPS "
					+ "WHERE SOURCE_TYPE_SYSTEM = ? AND TARGET_TYPE_SYSTEM = ?");
			preparedStatement.setString(1, sourceTypeSystem);
			preparedStatement.setString(2, targetTypeSystem);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				dataTypeMap.put(resultSet.getString(1), resultSet.getString(2));
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataType", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchDataType", exception.getMessage(), exception);
			}
		}
		return dataTypeMap;
	}

	/** An endpoint's native type to the parameter type of its Java type. */
	public HashMap<String, DataTypeEnum> fetchJavaDataTypeEnumMap(String endpointName, String javaTypeSystem,
			int organizationId) throws AppException {
		DataTypeConversion dataTypeConversion = new DataTypeConversion();
		HashMap<String, DataTypeEnum> javaDataTypeEnumMap = new HashMap<>();
		for (Map.Entry<String, String> entry : fetchDataType(endpointName, javaTypeSystem, organizationId).entrySet()) {
			javaDataTypeEnumMap.put(entry.getKey(), dataTypeConversion.getDataTypeEnum(entry.getValue()));
		}
		return javaDataTypeEnumMap;
	}
}
