/*
 * Holds one execution record of a data object. It carries the execution id, the data object id,
 * the cdcColumnValue as a Timestamp, the last execution time as text, the sync mode, and the id
 * and type of the caller. It is a plain carrier with no logic, so values are 0 or null until set.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.sql.Timestamp;

public class DataObjectExecutionVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int doExecutionId;
	private int dataObjectId;
	/**
	 * java.sql.Timestamp is mutable, and the setter keeps the instance passed in. Later changes
	 * the caller makes to that instance show up here.
	 */
	private Timestamp cdcColumnValue;
	/**
	 * Unlike cdcColumnValue, this time is kept as text, so its format is whatever the caller
	 * writes.
	 */
	private String lastExecutionTime;
	private String dataSyncMode;
	/**
	 * The caller execution id defaults to 0 when no caller is recorded, and callerObjectType then
	 * stays null.
	 */
	private int callerExecutionId;
	private String callerObjectType;

	public int getDoExecutionId() {
		return doExecutionId;
	}

	public void setDoExecutionId(int doExecutionId) {
		this.doExecutionId = doExecutionId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public Timestamp getCdcColumnValue() {
		return cdcColumnValue;
	}

	public void setCdcColumnValue(Timestamp cdcColumnValue) {
		this.cdcColumnValue = cdcColumnValue;
	}

	public String getLastExecutionTime() {
		return lastExecutionTime;
	}

	public void setLastExecutionTime(String lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public String getDataSyncMode() {
		return dataSyncMode;
	}

	public void setDataSyncMode(String dataSyncMode) {
		this.dataSyncMode = dataSyncMode;
	}

	public int getCallerExecutionId() {
		return callerExecutionId;
	}

	public void setCallerExecutionId(int callerExecutionId) {
		this.callerExecutionId = callerExecutionId;
	}

	public String getCallerObjectType() {
		return callerObjectType;
	}

	public void setCallerObjectType(String callerObjectType) {
		this.callerObjectType = callerObjectType;
	}
}
