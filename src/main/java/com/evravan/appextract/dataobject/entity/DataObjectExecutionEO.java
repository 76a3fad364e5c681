/*
 * A Hibernate entity for XTR_DO_EXECUTIONS that records one execution of a data object: the CDC
 * timestamp used, the last execution time as text, the sync mode, and the execution and object
 * type of its caller. The links to the data object and to the caller are plain int columns, so no
 * related entity is loaded.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "XTR_DO_EXECUTIONS")
@Inheritance(strategy = InheritanceType.JOINED)
public class DataObjectExecutionEO extends AppDataEO implements NonObfuscator {
	/**
	 * The key is drawn from DO_EXECUTION_ID_SEQ and reads 0 until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_EXECUTION_ID_SEQ")
	@Column(name = "DO_EXECUTION_ID")
	private int doExecutionId;	
	
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;
	
	@Column(name = "CDC_COLUMN_VALUE")
	private Timestamp cdcColumnValue;
	
	/**
	 * Held as a String rather than a timestamp, so no date format is enforced here; callers must
	 * agree on one.
	 */
	@Column(name = "LAST_EXECUTION_TIME")
	private String lastExecutionTime;
	
	@Column(name = "DATA_SYNC_MODE")
	private String dataSyncMode;

	/**
	 * A primitive int, so an instance with no caller set writes 0, and a NULL in this column
	 * cannot be loaded.
	 */
	@Column(name = "CALLER_EXECUTION_ID")
	private int callerExecutionId;
	
	@Column(name = "CALLER_OBJECT_TYPE")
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
