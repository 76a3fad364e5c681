/*
 * Holds one user input parameter of a data object. It carries its own id, the data object id, the
 * source parameter id, a mandatory flag, its precedence, a value set name, the object, native
 * column, parameter and display names, and the data type. Unlike the condition classes, it does
 * not implement Comparable. Ordering by precedence therefore needs an explicit comparator, such as
 * Comparator.comparingInt(DataObjectUserInputParameterVO::getPrecedence).
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataObjectUserInputParameterVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int doUserInputParameterId;
	private int dataObjectId;
	/**
	 * The source parameter id is stored apart from this parameter's own id, and 0 means it was
	 * never set.
	 */
	private int sourceParameterId;
	/**
	 * The mandatory flag is a String, not a boolean, so null, an empty string and any other text
	 * all pass through unchanged.
	 */
	private String isMandatory;
	/**
	 * An int that defaults to 0, so a parameter whose precedence was never set sorts together with
	 * any whose precedence is 0.
	 */
	private int precedence;
	private String valueSetName;
	private String objectName;
	private String dataType;
	private String parameterName;
	private String parameterDisplayName;
	private String nativeColumnName;

	public int getDoUserInputParameterId() {
		return doUserInputParameterId;
	}

	public void setDoUserInputParameterId(int doUserInputParameterId) {
		this.doUserInputParameterId = doUserInputParameterId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getSourceParameterId() {
		return sourceParameterId;
	}

	public void setSourceParameterId(int sourceParameterId) {
		this.sourceParameterId = sourceParameterId;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public String getValueSetName() {
		return valueSetName;
	}

	public void setValueSetName(String valueSetName) {
		this.valueSetName = valueSetName;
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

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterDisplayName() {
		return parameterDisplayName;
	}

	public void setParameterDisplayName(String parameterDisplayName) {
		this.parameterDisplayName = parameterDisplayName;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}
}
