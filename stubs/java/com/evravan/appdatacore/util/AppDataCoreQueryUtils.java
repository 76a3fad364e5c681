/* Stand-in for the platform's AppDataCoreQueryUtils: lookups on the type maps of the repository. */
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

public class AppDataCoreQueryUtils {

	/**
	 * Parameter type of each Java type that the type maps name (java.math.BigDecimal, ...), and of
	 * each parameter type's own name (String, Integer, ...).
	 */
	public Map<String, Object> getDataTypeEnumForJavaDataType() throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Object> dataTypeEnumMap = new HashMap<>();
		DataTypeConversion dataTypeConversion = new DataTypeConversion();
		try {
			for (DataTypeEnum dataTypeEnum : DataTypeEnum.values()) {
				dataTypeEnumMap.put(dataTypeEnum.toString(), dataTypeEnum);
			}
			connection = DatabaseUtilities.getDBConnection(0);
			preparedStatement = connection.prepareStatement("SELECT DISTINCT TARGET_DATA_TYPE FROM COR_DATA_TYPE_MAPS "
					+ "WHERE TARGET_TYPE_SYSTEM = ?");
			preparedStatement.setString(1, "JAVA");
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				DataTypeEnum dataTypeEnum = dataTypeConversion.getDataTypeEnum(resultSet.getString(1));
				if (dataTypeEnum != null) {
					dataTypeEnumMap.put(resultSet.getString(1), dataTypeEnum);
				}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getDataTypeEnumForJavaDataType", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getDataTypeEnumForJavaDataType", exception.getMessage(), exception);
			}
		}
		return dataTypeEnumMap;
	}

	/** Java type of each java.sql.Types code, from the JDBC type map. */
	public Map<Integer, String> getJavaDataTypeFromOracleJavaDataType() throws AppException {
		Map<Integer, String> javaDataTypeMap = new HashMap<>();
		for (Map.Entry<String, String> entry : new DataTypeUtil().fetchDataType("JDBC", "JAVA", 0).entrySet()) {
			javaDataTypeMap.put(Integer.valueOf(entry.getKey()), entry.getValue());
		}
		return javaDataTypeMap;
	}

	/**
	 * Parameter type of a stored Java type name (java.lang.String, int, double, ...), or of the database
	 * type name a data extract stores for one (VARCHAR2, NUMBER, DATE, TIMESTAMP).
	 */
	public DataTypeEnum getJavaDataType(String javaDataType) {
		switch (String.valueOf(javaDataType)) {
		case "VARCHAR2":
		case "CLOB":
			return DataTypeEnum.String;
		case "NUMBER":
			return DataTypeEnum.Double;
		case "DATE":
			return DataTypeEnum.Date;
		case "TIMESTAMP":
			return DataTypeEnum.Timestamp;
		default:
			return new DataTypeConversion().getDataTypeEnum(javaDataType);
		}
	}
}
