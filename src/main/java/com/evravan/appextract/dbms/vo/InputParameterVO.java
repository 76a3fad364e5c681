/*
 * Holds one input parameter of an extract: its position, name, types, value and source text, plus
 * the argument it binds to and an in/out marker. Parameters sort by position but are equal by name
 * and source, so a sorted list follows parameter order while a hash set keeps one entry per name
 * per source.
 */
package com.evravan.appextract.dbms.vo;

import java.io.Serializable;
import java.util.Objects;

public class InputParameterVO implements Serializable, Comparable<InputParameterVO> {

	private static final long serialVersionUID = 1L;

	private int inputParameterId;
	private int extractId;
	private int parameterIndex;
	private String parameterName;
	private String dataType;
	private String isMandatory;
	private String parameterValue;
	private String inputParameterSource;
	private String argumentName;
	private String argumentDataType;
	private String inOut;

	public int getInputParameterId() {
		return inputParameterId;
	}

	public void setInputParameterId(int inputParameterId) {
		this.inputParameterId = inputParameterId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public int getParameterIndex() {
		return parameterIndex;
	}

	public void setParameterIndex(int parameterIndex) {
		this.parameterIndex = parameterIndex;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	public String getInputParameterSource() {
		return inputParameterSource;
	}

	public void setInputParameterSource(String inputParameterSource) {
		this.inputParameterSource = inputParameterSource;
	}

	public String getArgumentName() {
		return argumentName;
	}

	public void setArgumentName(String argumentName) {
		this.argumentName = argumentName;
	}

	public String getArgumentDataType() {
		return argumentDataType;
	}

	public void setArgumentDataType(String argumentDataType) {
		this.argumentDataType = argumentDataType;
	}

	public String getInOut() {
		return inOut;
	}

	public void setInOut(String inOut) {
		this.inOut = inOut;
	}

	/**
	 * Orders parameters by their index in the query.
	 */
	@Override
	public int compareTo(InputParameterVO inputParameterVO) {
		// Integer.compare avoids the overflow that subtraction could hit. For example, index 2
		// against 5 gives a negative value, so 2 sorts first. Equal indexes compare as 0 even when
		// the names differ, so a sorted set keeps one parameter per index.
		return Integer.compare(parameterIndex, inputParameterVO.getParameterIndex());
	}

	/**
	 * A parameter is known by its name within the text it was read from.
	 */
	@Override
	public boolean equals(Object object) {
		// instanceof is false for null, so equals(null) returns false without a separate check,
		// and subclass instances also pass.
		if (!(object instanceof InputParameterVO)) {
			return false;
		}
		InputParameterVO inputParameterVO = (InputParameterVO) object;
		// Objects.equals lets two null names or two null sources match each other. The other nine
		// fields, index and value included, play no part.
		return Objects.equals(parameterName, inputParameterVO.getParameterName())
				&& Objects.equals(inputParameterSource, inputParameterVO.getInputParameterSource());
	}

	/**
	 * Hashes the same two fields that equals compares, so equal parameters share a hash. Changing
	 * the name or source while the object sits in a HashSet or is a map key leaves it unreachable
	 * there.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(parameterName, inputParameterSource);
	}
}
