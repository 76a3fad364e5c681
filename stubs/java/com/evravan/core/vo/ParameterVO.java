/* Stand-in for the platform's ParameterVO: one input or output parameter of an executable (name, type, value). */
package com.evravan.core.vo;

import java.io.Serializable;

import com.evravan.core.enumeration.DataTypeEnum;

public class ParameterVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parameterName;
	private String parameterDisplayName;
	private String displayStructure;
	private DataTypeEnum dataType;
	private String isMandatory;
	private int parameterIndex;
	private Object parameterValue;
	private String parameterValueLabel;
	private String valueSetName;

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

	public String getDisplayStructure() {
		return displayStructure;
	}

	public void setDisplayStructure(String displayStructure) {
		this.displayStructure = displayStructure;
	}

	public DataTypeEnum getDataType() {
		return dataType;
	}

	public void setDataType(DataTypeEnum dataType) {
		this.dataType = dataType;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public int getParameterIndex() {
		return parameterIndex;
	}

	public void setParameterIndex(int parameterIndex) {
		this.parameterIndex = parameterIndex;
	}

	public Object getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(Object parameterValue) {
		this.parameterValue = parameterValue;
	}

	public String getParameterValueLabel() {
		return parameterValueLabel;
	}

	public void setParameterValueLabel(String parameterValueLabel) {
		this.parameterValueLabel = parameterValueLabel;
	}

	public String getValueSetName() {
		return valueSetName;
	}

	public void setValueSetName(String valueSetName) {
		this.valueSetName = valueSetName;
	}
}
