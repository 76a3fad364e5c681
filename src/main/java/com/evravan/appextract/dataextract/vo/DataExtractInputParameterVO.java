/*
 * Describes one input parameter of a data extract: its own, extract, user-input filter, data
 * object and data-object column ids, its names, data type, mandatory marker, display order and the
 * value supplied. Natural order follows displayOrder.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataExtractInputParameterVO extends AppVO implements Serializable, Comparable<DataExtractInputParameterVO> {

	private static final long serialVersionUID = 1L;

	private int deInputParameterId;
	private int extractId;
	private int deUserInputFilterId;
	/**
	 * The value is kept as a String whatever dataType says, so a numeric parameter arrives as text
	 * such as 10.
	 */
	private String parameterValue;
	private int dataObjectId;
	private String dataObjectName;
	private String dataType;
	/**
	 * This is the sole sort key; ints default to 0, so parameters never given an order sort first
	 * unless others are negative.
	 */
	private int displayOrder;
	private int doColumnId;
	/**
	 * The mandatory marker is a String, not a boolean.
	 */
	private String isMandatory;
	private String parameterDisplayName;
	private String parameterName;

	public int getDeInputParameterId() {
		return deInputParameterId;
	}

	public void setDeInputParameterId(int deInputParameterId) {
		this.deInputParameterId = deInputParameterId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public int getDeUserInputFilterId() {
		return deUserInputFilterId;
	}

	public void setDeUserInputFilterId(int deUserInputFilterId) {
		this.deUserInputFilterId = deUserInputFilterId;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getDataObjectName() {
		return dataObjectName;
	}

	public void setDataObjectName(String dataObjectName) {
		this.dataObjectName = dataObjectName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getParameterDisplayName() {
		return parameterDisplayName;
	}

	public void setParameterDisplayName(String parameterDisplayName) {
		this.parameterDisplayName = parameterDisplayName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	@Override
	public int compareTo(DataExtractInputParameterVO other) {
		// Integer.compare avoids subtraction overflow, so orders 2, 0, 1 sort to 0, 1, 2.
		// Parameters with equal order keep their list order under a stable sort such as List.sort.
		return Integer.compare(displayOrder, other.displayOrder);
	}
}
