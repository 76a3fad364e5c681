/*
 * Carries one fixed-width column definition between layers: the six values of a
 * FTPDataObjectFlatFileColumnEO row under the same names, plus the base AppVO fields. The FTP
 * source definition VO holds a list of these.
 */
package com.evravan.appextract.ftpextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class FTPDataObjectFlatFileColumnVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int flatFileColumnId;
	private int ftpDataObjectId;
	private String columnName;
	/**
	 * Plain ints with no check here that start is at most end or that the length agrees with the
	 * positions.
	 */
	private int startPosition;
	private int endPosition;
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
