/*
 * Maps XTR_DO_USER_INPUT_PARAMS, where each row attaches one source parameter to a data object as
 * a user input. Each row holds the parameter's name, display name, data type, mandatory flag,
 * precedence and optional value set. Unlike the filter entity, names and type are stored columns
 * here, and only objectName is computed at load time from XTR_DATA_OBJECTS by dataObjectId.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DO_USER_INPUT_PARAMS")
public class DataObjectUserInputParameterEO extends AppDataEO implements NonObfuscator {
	/**
	 * The field is named doUserInputParameterId but maps to DO_USER_INPUT_PARAM_ID, filled on
	 * persist from DO_USER_INPUT_PARAM_ID_SEQ.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_USER_INPUT_PARAM_ID_SEQ")
	@Column(name = "DO_USER_INPUT_PARAM_ID")
	private int doUserInputParameterId;
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;
	/**
	 * sourceParameterId is a primitive int, so an unset value is stored as 0 rather than NULL.
	 */
	@Column(name = "SOURCE_PARAMETER_ID")
	private int sourceParameterId;
	@Column(name = "IS_MANDATORY")
	private String isMandatory;
	@Column(name = "PRECEDENCE")
	private int precedence;
	@Column(name = "VALUE_SET_NAME")
	private String valueSetName;
	/**
	 * A read-only subquery that returns the data object's display name, or null when no
	 * XTR_DATA_OBJECTS row has this dataObjectId. It is not written on save.
	 */
	@Formula(value = "(SELECT XTRDO.DISPLAY_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String objectName;
	@Column(name = "DATA_TYPE")
	private String dataType;

	@Column(name = "PARAMETER_NAME")
	private String parameterName;

	@Column(name = "PARAMETER_DISPLAY_NAME")
	private String parameterDisplayName;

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

	/**
	 * Changes only the in-memory copy, and the formula is recomputed on the next load.
	 */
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

}
