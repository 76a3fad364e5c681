/* Stand-in for the platform's DataTypeConversion: the parameter type (DataTypeEnum) of a Java type name. */
package com.evravan.core.util;

import com.evravan.core.enumeration.DataTypeEnum;

public class DataTypeConversion {

	/**
	 * Accepts a class name (java.math.BigDecimal), a simple or primitive name (int) or an enum name;
	 * null when the type has no parameter type.
	 */
	public DataTypeEnum getDataTypeEnum(String javaDataType) {
		if (javaDataType == null) {
			return null;
		}
		switch (javaDataType.substring(javaDataType.lastIndexOf('.') + 1)) {
		case "String":
		case "Character":
		case "char":
			return DataTypeEnum.String;
		case "Integer":
		case "int":
		case "Long":
		case "long":
		case "Short":
		case "short":
		case "Byte":
		case "byte":
		case "BigInteger":
			return DataTypeEnum.Integer;
		case "Double":
		case "double":
		case "Float":
		case "float":
		case "BigDecimal":
			return DataTypeEnum.Double;
		case "Date":
			return DataTypeEnum.Date;
		case "Timestamp":
			return DataTypeEnum.Timestamp;
		case "AppIterator":
			return DataTypeEnum.AppIterator;
		default:
			return null;
		}
	}
}
