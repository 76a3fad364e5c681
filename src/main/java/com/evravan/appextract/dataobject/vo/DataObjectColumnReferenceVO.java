/*
 * Holds one column-to-column reference: ids and names for a column of one data object and for the
 * column of another data object that it refers to, each side's data type and native name, and a
 * master-reference flag. Each accessor reads or writes its field directly. Ids read 0 until set,
 * and every String except isMasterReference reads null.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataObjectColumnReferenceVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int doColumnReferenceId;
	/**
	 * doColumnId and referringDOColumnId are plain ints; nothing here checks that either column
	 * belongs to its data object id.
	 */
	private int doColumnId;
	private int dataObjectId;
	private int referringDataObjectId;
	private int referringDOColumnId;
	/**
	 * Starts as "N" rather than null, so getIsMasterReference returns "N" on a fresh instance. The
	 * setter takes any String, null included, and overwrites the default.
	 */
	private String isMasterReference = "N";
	private String displayName;
	private String referringDataObjectDisplayName;
	private String referringObjectName;
	private String referringDOColumnName;
	/**
	 * dataType and referringColumnDataType are stored separately; nothing here checks that the two
	 * sides match.
	 */
	private String dataType;
	private String referringColumnDataType;
	/**
	 * Likewise, nativeColumnName and referringDONativeColumnName are independent; setting one
	 * leaves the other unchanged.
	 */
	private String nativeColumnName;
	private String referringDONativeColumnName;

	public int getDoColumnReferenceId() {
		return doColumnReferenceId;
	}

	public void setDoColumnReferenceId(int doColumnReferenceId) {
		this.doColumnReferenceId = doColumnReferenceId;
	}

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getReferringDataObjectId() {
		return referringDataObjectId;
	}

	public void setReferringDataObjectId(int referringDataObjectId) {
		this.referringDataObjectId = referringDataObjectId;
	}

	public int getReferringDOColumnId() {
		return referringDOColumnId;
	}

	public void setReferringDOColumnId(int referringDOColumnId) {
		this.referringDOColumnId = referringDOColumnId;
	}

	public String getIsMasterReference() {
		return isMasterReference;
	}

	public void setIsMasterReference(String isMasterReference) {
		this.isMasterReference = isMasterReference;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getReferringDataObjectDisplayName() {
		return referringDataObjectDisplayName;
	}

	public void setReferringDataObjectDisplayName(String referringDataObjectDisplayName) {
		this.referringDataObjectDisplayName = referringDataObjectDisplayName;
	}

	public String getReferringObjectName() {
		return referringObjectName;
	}

	public void setReferringObjectName(String referringObjectName) {
		this.referringObjectName = referringObjectName;
	}

	public String getReferringDOColumnName() {
		return referringDOColumnName;
	}

	public void setReferringDOColumnName(String referringDOColumnName) {
		this.referringDOColumnName = referringDOColumnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getReferringColumnDataType() {
		return referringColumnDataType;
	}

	public void setReferringColumnDataType(String referringColumnDataType) {
		this.referringColumnDataType = referringColumnDataType;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}

	public String getReferringDONativeColumnName() {
		return referringDONativeColumnName;
	}

	public void setReferringDONativeColumnName(String referringDONativeColumnName) {
		this.referringDONativeColumnName = referringDONativeColumnName;
	}
}
