/*
 * Carries one column of a data extract: its own id, the extract, data object and data-object
 * column ids, several names and aliases, data types and string-valued markers. Natural order is by
 * deColumnId, so sorting a list of these arranges columns by id.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataExtractColumnVO extends AppVO implements Serializable, Comparable<DataExtractColumnVO> {

	/**
	 * The class's own fields are all ints or Strings; changing this value makes earlier serialized
	 * forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Int ids default to 0, so an unset id cannot be told apart from an id of 0.
	 */
	private int deColumnId;
	private int extractId;
	private int doColumnId;
	private String alias;
	private int dataObjectId;
	/**
	 * This marker, addToExtract and isMandatory are Strings, not booleans, so compare them by
	 * value.
	 */
	private String isCDCSourceColumn;
	private String columnName;
	private String objectName;
	private String displayName;
	private String nativeColumnName;
	private String dataObjectName;
	private String columnDisplayName;
	private String addToExtract;
	private String dataType;
	private String objectAlias;
	private int count;
	private String isMandatory;
	private String nativeDataType;

	public int getDeColumnId() {
		return deColumnId;
	}

	public void setDeColumnId(int deColumnId) {
		this.deColumnId = deColumnId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getIsCDCSourceColumn() {
		return isCDCSourceColumn;
	}

	public void setIsCDCSourceColumn(String isCDCSourceColumn) {
		this.isCDCSourceColumn = isCDCSourceColumn;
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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}

	public String getDataObjectName() {
		return dataObjectName;
	}

	public void setDataObjectName(String dataObjectName) {
		this.dataObjectName = dataObjectName;
	}

	public String getColumnDisplayName() {
		return columnDisplayName;
	}

	public void setColumnDisplayName(String columnDisplayName) {
		this.columnDisplayName = columnDisplayName;
	}

	public String getAddToExtract() {
		return addToExtract;
	}

	public void setAddToExtract(String addToExtract) {
		this.addToExtract = addToExtract;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getObjectAlias() {
		return objectAlias;
	}

	public void setObjectAlias(String objectAlias) {
		this.objectAlias = objectAlias;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getNativeDataType() {
		return nativeDataType;
	}

	public void setNativeDataType(String nativeDataType) {
		this.nativeDataType = nativeDataType;
	}

	@Override
	public int compareTo(DataExtractColumnVO other) {
		// Integer.compare avoids the overflow that subtracting ids could cause. For ids 5 and 12
		// it returns a negative number, so 5 sorts first, and columns still at the default 0 come
		// ahead of saved ones. Because equals is not overridden, a TreeSet keeps only one of two
		// distinct columns sharing a deColumnId.
		return Integer.compare(deColumnId, other.deColumnId);
	}
}
