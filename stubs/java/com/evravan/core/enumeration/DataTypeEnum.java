/* Stand-in for the platform's DataTypeEnum: the value types a parameter can carry. */
package com.evravan.core.enumeration;

public enum DataTypeEnum {
	String, Integer, Double, Date, Timestamp, AppIterator
}
