/*
 * Describes one output column of an extract as a row of XTR_EXTRACT_COLUMNS; ExtractEO loads,
 * saves and deletes these through its extractColumnSet, which is keyed by this row's EXTRACT_ID.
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

@Entity
@Table (name="XTR_EXTRACT_COLUMNS")
public class ExtractColumnEO implements NonObfuscator {
	@SequenceGenerator(name="generator", sequenceName="EXTRACT_COLUMN_ID_SEQ")
	@Id
	@Column(name="EXTRACT_COLUMN_ID")
	@GeneratedValue(strategy=GenerationType.AUTO, generator="generator")
	private int extractColumnId;
	
	// EXTRACT_ID is also the join column of ExtractEO's extractColumnSet, so this field and that
	// association write the same column; keep it equal to the owning extract's id.
	@Column(name="EXTRACT_ID")
	private int extractId;
	
	@Column(name="COLUMN_NAME")
	private String columnName;
	
	// Held as a primitive int code, so a NULL in this column can't be loaded into it.
	@Column(name="DATA_TYPE")
	private int dataType;
	
	
	public int getExtractColumnId() {
		return extractColumnId;
	}
	public void setExtractColumnId(int extractColumnId) {
		this.extractColumnId = extractColumnId;
	}
	public int getExtractId() {
		return extractId;
	}
	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	
}
