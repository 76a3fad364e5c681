/*
 * Holds the record of one extract run: which extract it was, the caller that started it, the
 * extraction mode, the last execution time and the cdc timestamps. It is a serializable value
 * object with no logic.
 */
package com.evravan.appextract.dbms.vo;

import java.io.Serializable;
import java.sql.Timestamp;

public class ExtractExecutionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int executionId;
	private int extractId;
	/**
	 * Kept as text, unlike the two cdc fields, which are Timestamps.
	 */
	private String lastExecutionTime;
	/**
	 * Both cdc Timestamps start as null until set, since object fields default to null.
	 */
	private Timestamp cdcColumnValue;
	private String extractionMode;
	private String callerObjectType;
	/**
	 * Primitive, so a run with no caller recorded reads as 0, not null.
	 */
	private int callerExecutionId;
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
