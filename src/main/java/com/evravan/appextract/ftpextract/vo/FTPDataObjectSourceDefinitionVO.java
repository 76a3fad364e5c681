/*
 * Carries a data object's FTP file source between screens and persistence. It holds the eleven
 * values stored in FTPDataObjectSourceDefinitionEO plus six working values the entity has no
 * column for. Those six are a read-from text, the bytes of a local file, a temporary table name
 * with its insert statement, the data object's columns, and the fixed-width column positions.
 */
package com.evravan.appextract.ftpextract.vo;

import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.List;

public class FTPDataObjectSourceDefinitionVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ftpDataObjectId;
	private String objectType;
	private String fileName;
	private String fileType;
	private String fileFormat;
	private String extension;
	private String subDirectoryPath;
	private String delimitedBy;
	private String enclosedBy;
	/**
	 * The int default 0 holds until the field is set.
	 */
	private int dataFromRowNo;
	/**
	 * Defaults to 'N', so a definition that never sets the footer flag still carries a value; the
	 * entity's own field has no such default.
	 */
	private char dataHasFooter = 'N';
	private String readFilesFrom;
	/**
	 * Stored and returned by reference with no copy, so edits through either side show on both.
	 * The field is not transient, so it travels with the object when it is serialized.
	 */
	private byte[] localFileDataArray;
	private String temporaryTableName;
	/**
	 * The insert text is only stored here; nothing in this class ties it to temporaryTableName.
	 */
	private String temporaryTableInsertQuery;
	/**
	 * Both lists are null until set and are kept by reference, so callers check for null before
	 * iterating.
	 */
	private List<DataObjectColumnVO> dataObjectColumnVOList;
	private List<FTPDataObjectFlatFileColumnVO> ftpDataObjectFlatFileColumnVOList;

	public int getFtpDataObjectId() {
		return ftpDataObjectId;
	}

	public void setFtpDataObjectId(int ftpDataObjectId) {
		this.ftpDataObjectId = ftpDataObjectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getSubDirectoryPath() {
		return subDirectoryPath;
	}

	public void setSubDirectoryPath(String subDirectoryPath) {
		this.subDirectoryPath = subDirectoryPath;
	}

	public String getDelimitedBy() {
		return delimitedBy;
	}

	public void setDelimitedBy(String delimitedBy) {
		this.delimitedBy = delimitedBy;
	}

	public String getEnclosedBy() {
		return enclosedBy;
	}

	public void setEnclosedBy(String enclosedBy) {
		this.enclosedBy = enclosedBy;
	}

	public int getDataFromRowNo() {
		return dataFromRowNo;
	}

	public void setDataFromRowNo(int dataFromRowNo) {
		this.dataFromRowNo = dataFromRowNo;
	}

	public char getDataHasFooter() {
		return dataHasFooter;
	}

	public void setDataHasFooter(char dataHasFooter) {
		this.dataHasFooter = dataHasFooter;
	}

	public String getReadFilesFrom() {
		return readFilesFrom;
	}

	public void setReadFilesFrom(String readFilesFrom) {
		this.readFilesFrom = readFilesFrom;
	}

	public byte[] getLocalFileDataArray() {
		return localFileDataArray;
	}

	public void setLocalFileDataArray(byte[] localFileDataArray) {
		this.localFileDataArray = localFileDataArray;
	}

	public String getTemporaryTableName() {
		return temporaryTableName;
	}

	public void setTemporaryTableName(String temporaryTableName) {
		this.temporaryTableName = temporaryTableName;
	}

	public String getTemporaryTableInsertQuery() {
		return temporaryTableInsertQuery;
	}

	public void setTemporaryTableInsertQuery(String temporaryTableInsertQuery) {
		this.temporaryTableInsertQuery = temporaryTableInsertQuery;
	}

	public List<DataObjectColumnVO> getDataObjectColumnVOList() {
		return dataObjectColumnVOList;
	}

	public void setDataObjectColumnVOList(List<DataObjectColumnVO> dataObjectColumnVOList) {
		this.dataObjectColumnVOList = dataObjectColumnVOList;
	}

	public List<FTPDataObjectFlatFileColumnVO> getFtpDataObjectFlatFileColumnVOList() {
		return ftpDataObjectFlatFileColumnVOList;
	}

	public void setFtpDataObjectFlatFileColumnVOList(List<FTPDataObjectFlatFileColumnVO> ftpDataObjectFlatFileColumnVOList) {
		this.ftpDataObjectFlatFileColumnVOList = ftpDataObjectFlatFileColumnVOList;
	}
}
