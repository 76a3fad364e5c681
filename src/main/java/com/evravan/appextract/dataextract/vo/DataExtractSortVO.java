/*
 * Holds one sort entry: ids for an extract, a data object and a column, several names for that
 * column, a sort-order string and a precedence. Instances order among themselves by precedence
 * alone through compareTo. No field is checked or defaulted here, so ints read 0 and strings null
 * until set.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataExtractSortVO extends AppVO implements Serializable, Comparable<DataExtractSortVO> {

	private static final long serialVersionUID = 1L;

	private int deSortId;
	private int extractId;
	private int dataObjectId;
	private int doColumnId;
	/**
	 * The only field compareTo reads; a lower value sorts earlier.
	 */
	private int precedence;
	private String sortOrder;
	private String columnName;
	private String displayName;
	private String dataObjectName;
	private String nativeColumnName;
	private String objectName;

	public int getDeSortId() {
		return deSortId;
	}

	public void setDeSortId(int deSortId) {
		this.deSortId = deSortId;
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

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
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

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * Integer.compare gives the sign without subtracting, and subtraction could wrap:
	 * Integer.MIN_VALUE - 1 overflows to a positive number. Entries with precedence 3, 1, 2 sort
	 * to 1, 2, 3. Equal precedences compare as 0, so a stable sort such as Collections.sort keeps
	 * them in their input order.
	 */
	@Override
	public int compareTo(DataExtractSortVO other) {
		return Integer.compare(precedence, other.precedence);
	}
}
