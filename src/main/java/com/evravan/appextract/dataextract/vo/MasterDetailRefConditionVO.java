/*
 * Holds one condition of a master-detail reference: column ids and names for a master side and a
 * detail side, an operator, a target constant and a precedence. It is a bare serialisable bean
 * that, unlike the other value objects here, does not extend AppVO. Every accessor reads or writes
 * its field directly.
 */
package com.evravan.appextract.dataextract.vo;

import java.io.Serializable;

/**
 * Neither equals nor hashCode is overridden, so Object's identity versions apply. Two instances
 * with identical fields are still different entries in a HashSet, such as the one
 * MasterDetailReferenceVO.getMasterDetailRefConditionSet builds.
 */
public class MasterDetailRefConditionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids are ints and read 0 until set.
	 */
	private int masterDetailRefConditionId;
	private int detailExtractId;
	private int masterDeColumnId;
	/**
	 * Held as raw text; nothing here checks it against any set of operators.
	 */
	private String operator;
	/**
	 * Only stored: no compareTo or comparator here uses it, so sorting conditions by it is up to
	 * callers.
	 */
	private int precedence;
	/**
	 * Stored independently of masterDeColumnId; both may be set at once, and this class does not
	 * choose between them.
	 */
	private String targetConstant;
	private int detailDeColumnId;
	/**
	 * The master and detail name fields from here down are each set separately; nothing keeps them
	 * consistent with the column ids above.
	 */
	private String masterColumnDisplayName;
	private String masterColumnName;
	private String detailColumnName;
	private String detailColumnDisplayName;
	/**
	 * Only the detail side has a data type field, and it is kept as free text.
	 */
	private String detailDataType;
	private String detailColumnAlias;
	private String masterColumnAlias;
	private String detailExtractDOName;
	private String detailDONativeColumnName;
	private String masterExtractName;
	private String masterExtractDOName;
	private String masterDONativeColumnName;

	public int getMasterDetailRefConditionId() {
		return masterDetailRefConditionId;
	}

	public void setMasterDetailRefConditionId(int masterDetailRefConditionId) {
		this.masterDetailRefConditionId = masterDetailRefConditionId;
	}

	public int getDetailExtractId() {
		return detailExtractId;
	}

	public void setDetailExtractId(int detailExtractId) {
		this.detailExtractId = detailExtractId;
	}

	public int getMasterDeColumnId() {
		return masterDeColumnId;
	}

	public void setMasterDeColumnId(int masterDeColumnId) {
		this.masterDeColumnId = masterDeColumnId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public String getTargetConstant() {
		return targetConstant;
	}

	public void setTargetConstant(String targetConstant) {
		this.targetConstant = targetConstant;
	}

	public int getDetailDeColumnId() {
		return detailDeColumnId;
	}

	public void setDetailDeColumnId(int detailDeColumnId) {
		this.detailDeColumnId = detailDeColumnId;
	}

	public String getMasterColumnDisplayName() {
		return masterColumnDisplayName;
	}

	public void setMasterColumnDisplayName(String masterColumnDisplayName) {
		this.masterColumnDisplayName = masterColumnDisplayName;
	}

	public String getMasterColumnName() {
		return masterColumnName;
	}

	public void setMasterColumnName(String masterColumnName) {
		this.masterColumnName = masterColumnName;
	}

	public String getDetailColumnName() {
		return detailColumnName;
	}

	public void setDetailColumnName(String detailColumnName) {
		this.detailColumnName = detailColumnName;
	}

	public String getDetailColumnDisplayName() {
		return detailColumnDisplayName;
	}

	public void setDetailColumnDisplayName(String detailColumnDisplayName) {
		this.detailColumnDisplayName = detailColumnDisplayName;
	}

	public String getDetailDataType() {
		return detailDataType;
	}

	public void setDetailDataType(String detailDataType) {
		this.detailDataType = detailDataType;
	}

	public String getDetailColumnAlias() {
		return detailColumnAlias;
	}

	public void setDetailColumnAlias(String detailColumnAlias) {
		this.detailColumnAlias = detailColumnAlias;
	}

	public String getMasterColumnAlias() {
		return masterColumnAlias;
	}

	public void setMasterColumnAlias(String masterColumnAlias) {
		this.masterColumnAlias = masterColumnAlias;
	}

	public String getDetailExtractDOName() {
		return detailExtractDOName;
	}

	public void setDetailExtractDOName(String detailExtractDOName) {
		this.detailExtractDOName = detailExtractDOName;
	}

	public String getDetailDONativeColumnName() {
		return detailDONativeColumnName;
	}

	public void setDetailDONativeColumnName(String detailDONativeColumnName) {
		this.detailDONativeColumnName = detailDONativeColumnName;
	}

	public String getMasterExtractName() {
		return masterExtractName;
	}

	public void setMasterExtractName(String masterExtractName) {
		this.masterExtractName = masterExtractName;
	}

	public String getMasterExtractDOName() {
		return masterExtractDOName;
	}

	public void setMasterExtractDOName(String masterExtractDOName) {
		this.masterExtractDOName = masterExtractDOName;
	}

	public String getMasterDONativeColumnName() {
		return masterDONativeColumnName;
	}

	public void setMasterDONativeColumnName(String masterDONativeColumnName) {
		this.masterDONativeColumnName = masterDONativeColumnName;
	}
}
