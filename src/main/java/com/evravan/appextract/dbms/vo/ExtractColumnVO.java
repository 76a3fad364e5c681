/*
 * Describes one result column of an extract: its name, a display name, and its type in two forms,
 * an int code and a Java type name. It is serializable and carries no logic.
 */
package com.evravan.appextract.dbms.vo;

import java.io.Serializable;

/**
 * Does not override equals or hashCode, so sets built from these objects, such as the one
 * ExtractVO rebuilds from its column list, count only the same instance as a duplicate.
 */
public class ExtractColumnVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int extractColumnId;
	private int extractId;
	private String columnName;
	/**
	 * Nothing here keeps this int code in step with javaDataType, so callers set each one.
	 */
	private int dataType;
	private String columnDisplayName;
	private String javaDataType;

	public int getExtractColumnId() {
		return extractColumnId;
	}

	public void setExtractColumnId(int extractColumnId) {
		this.extractColumnId = extractColumnId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getColumnDisplayName() {
		return columnDisplayName;
	}

	public void setColumnDisplayName(String columnDisplayName) {
		this.columnDisplayName = columnDisplayName;
	}

	public String getJavaDataType() {
		return javaDataType;
	}

	public void setJavaDataType(String javaDataType) {
		this.javaDataType = javaDataType;
	}
}
