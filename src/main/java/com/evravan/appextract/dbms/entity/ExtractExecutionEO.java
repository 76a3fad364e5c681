/*
 * Records one run of an extract in XTR_EXECUTIONS, with its mode, the object type and execution id
 * of its caller, and two timestamps holding change-data-capture column values. It does not extend
 * AppDataEO, so it carries none of that base class's mapped fields.
 */
package com.evravan.appextract.dbms.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity	
@Table (name="XTR_EXECUTIONS")
public class ExtractExecutionEO {
	// Generated from XTR_EXECUTION_ID_SEQ when the row is persisted; before that it reads 0.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator="generator")
	@SequenceGenerator(name="generator",sequenceName="XTR_EXECUTION_ID_SEQ")
	@Column(name="EXECUTION_ID")
	private int executionId;
    
	// A plain int column rather than an association, so nothing on the Java side checks that a
	// matching XTR_EXTRACTS row exists.
	@Column(name="EXTRACT_ID")
	private int extractId;
	
	@Column(name="LAST_EXECUTION_TIME")
	private String lastExecutionTime;
	
	// Timestamp keeps the column's date-time with fractional seconds, unlike the String
	// lastExecutionTime.
	@Column(name="CDC_COLUMN_VALUE")
	private Timestamp cdcColumnValue;
	
	@Column(name="EXTRACTION_MODE")
	private String extractionMode;
	
	@Column(name="CALLER_OBJECT_TYPE")
	private String callerObjectType;
	
	// As a primitive int, a run whose caller was never set stores 0, and a NULL in this column
	// can't be loaded into it.
	@Column(name="CALLER_EXECUTION_ID")
	private int callerExecutionId;
	
	@Column(name="TEMP_MAX_CDC_COLUMN_VALUE")
	private Timestamp tempMaxCdcColumnValue;

	public int getExecutionId() {
		return executionId;
	}
	public void setExecutionId(int executionId) {
		this.executionId = executionId;
	}
	public int getExtractId() {
		return extractId;
	}
	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}
	
	public String getLastExecutionTime() {
		return lastExecutionTime;
	}
	public void setLastExecutionTime(String lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}
	
	public Timestamp getCdcColumnValue() {
		return cdcColumnValue;
	}
	public void setCdcColumnValue(Timestamp cdcColumnValue) {
		this.cdcColumnValue = cdcColumnValue;
	}
	
	public String getExtractionMode() {
		return extractionMode;
	}
	public void setExtractionMode(String extractionMode) {
		this.extractionMode = extractionMode;
	}
	public String getCallerObjectType() {
		return callerObjectType;
	}
	public void setCallerObjectType(String callerObjectType) {
		this.callerObjectType = callerObjectType;
	}
	public int getCallerExecutionId() {
		return callerExecutionId;
	}
	public void setCallerExecutionId(int callerExecutionId) {
		this.callerExecutionId = callerExecutionId;
	}
	public Timestamp getTempMaxCdcColumnValue() {
		return tempMaxCdcColumnValue;
	}
	public void setTempMaxCdcColumnValue(Timestamp tempMaxCdcColumnValue) {
		this.tempMaxCdcColumnValue = tempMaxCdcColumnValue;
	}
	
}
