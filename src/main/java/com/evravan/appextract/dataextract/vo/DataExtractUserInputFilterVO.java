/*
 * Holds one user-input filter entry: ids for its extract, data object and column, a precedence, a
 * mandatory flag, and names and a data type for the column. Each accessor reads or writes its
 * field directly, so values are neither checked nor converted. Unlike DataExtractSortVO it has no
 * compareTo, so callers order entries by precedence themselves.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataExtractUserInputFilterVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids are ints, so one never set reads 0, and this class cannot tell that apart from a stored
	 * 0.
	 */
	private int deUserInputFilterId;
	private int extractId;
	private int dataObjectId;
	private int doColumnId;
	private int precedence;
	/**
	 * Kept as a String with no default, so it is null until set; nothing here limits it to
	 * particular values.
	 */
	private String isMandatory;
	private String valueSetName;
	private String displayName;
	private String columnName;
	private String objectName;
	/**
	 * Free text held as given; nothing ties it to the type of the column named by doColumnId.
	 */
	private String dataType;
	private String dataObjectName;
	private String nativeColumnName;

	public int getDeUserInputFilterId() {
		return deUserInputFilterId;
	}

	public void setDeUserInputFilterId(int deUserInputFilterId) {
		this.deUserInputFilterId = deUserInputFilterId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getValueSetName() {
		return valueSetName;
	}

	public void setValueSetName(String valueSetName) {
		this.valueSetName = valueSetName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataObjectName() {
		return dataObjectName;
	}

	public void setDataObjectName(String dataObjectName) {
		this.dataObjectName = dataObjectName;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}
}
