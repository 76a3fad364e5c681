/*
 * Maps one row of XTR_INPUT_PARAMETERS through JPA annotations and holds no logic. Because @Id
 * sits on a field, the persistence provider reads and writes the private fields directly, and the
 * getters and setters serve the application's own code.
 */
package com.evravan.appextract.dbms.entity;

import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One runtime parameter of an extract, written as [index:name:TYPE:Y|N] in its query, or an
 * argument of its procedure. Rows are owned through ExtractEO's inputParameterSet.
 */
@Entity
@Table(name="XTR_INPUT_PARAMETERS")
public class InputParameterEO implements NonObfuscator {
	/**
	 * Keys come from the database sequence INPUT_PARAMETER_ID_SEQ through the generator named
	 * here; as a primitive int, a new object holds 0 until the generator assigns a value on
	 * persist.
	 */
	@SequenceGenerator(name="generator", sequenceName="INPUT_PARAMETER_ID_SEQ")
	@Id
	@Column(name="INPUT_PARAMETER_ID")
	@GeneratedValue(strategy=GenerationType.AUTO, generator="generator")
	private int inputParameterId;

	/**
	 * Held as a plain int column rather than a mapped relation, so it is set as a value and is not
	 * filled in from an ExtractEO object.
	 */
	@Column(name="EXTRACT_ID")
	private int extractId;

	/**
	 * Primitive, so a parameter whose index was never set reads as 0.
	 */
	@Column(name="PARAMETER_INDEX")
	private int parameterIndex;

	@Column(name="PARAMETER_NAME")
	private String parameterName;

	@Column(name="DATA_TYPE")
	private String dataType;

	/**
	 * Kept as text rather than a boolean, so readers compare against the stored string.
	 */
	@Column(name="IS_MANDATORY")
	private String isMandatory;

	@Column(name="PARAMETER_VALUE")
	private String parameterValue;

	// SQL, ANONYMOUS or PLSQL (InputParameterSourceEnum): the text the parameter was read from.
	@Column(name="INPUT_PARAMETER_SOURCE")
	private String inputParameterSource;

	/**
	 * The argument columns and inOut sit beside the query-marker columns in the same row, each
	 * kept as text.
	 */
	@Column(name="ARGUMENT_NAME")
	private String argumentName;

	@Column(name="ARGUMENT_DATA_TYPE")
	private String argumentDataType;

	@Column(name="IN_OUT")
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
}
