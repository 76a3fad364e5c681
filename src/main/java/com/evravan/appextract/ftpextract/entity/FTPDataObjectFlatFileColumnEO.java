/*
 * Maps rows of XTR_DO_FTP_FLAT_FILE_COLUMNS through JPA, one row per column. Each row is tied to
 * its data object by DATA_OBJECT_ID and draws its own id from FTP_FLAT_FILE_COLUMN_ID_SEQ.
 * FTPDataObjectFlatFileColumnVO has the same six fields under the same names.
 */
package com.evravan.appextract.ftpextract.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One column of a fixed-width file: its name and its start and end positions on the line.
 */
@Entity
@Table(name = "XTR_DO_FTP_FLAT_FILE_COLUMNS")
public class FTPDataObjectFlatFileColumnEO extends AppDataEO implements NonObfuscator {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is assigned from FTP_FLAT_FILE_COLUMN_ID_SEQ through the named generator when the row
	 * is persisted, so a new entity leaves it unset.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "FTP_FLAT_FILE_COLUMN_ID_SEQ")
	@Column(name = "FLAT_FILE_COLUMN_ID")
	private int flatFileColumnId;

	/**
	 * The Java name says ftpDataObjectId, but the column is DATA_OBJECT_ID, which is also the key
	 * of the FTP source definition row, so a definition and its columns join on it.
	 */
	@Column(name = "DATA_OBJECT_ID")
	private int ftpDataObjectId;

	@Column(name = "COLUMN_NAME")
	private String columnName;

	@Column(name = "START_POSITION")
	private int startPosition;

	@Column(name = "END_POSITION")
	private int endPosition;

	/**
	 * The length is stored as its own column and nothing here derives it from the positions. With
	 * start 1 and end 10 it could be 10 or 9 depending on the writer, so read it as stored.
	 */
	@Column(name = "COLUMN_LENGTH")
	private int columnLength;

	public int getFlatFileColumnId() {
		return flatFileColumnId;
	}

	public void setFlatFileColumnId(int flatFileColumnId) {
		this.flatFileColumnId = flatFileColumnId;
	}

	public int getFtpDataObjectId() {
		return ftpDataObjectId;
	}

	public void setFtpDataObjectId(int ftpDataObjectId) {
		this.ftpDataObjectId = ftpDataObjectId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public int getColumnLength() {
		return columnLength;
	}

	public void setColumnLength(int columnLength) {
		this.columnLength = columnLength;
	}
}
