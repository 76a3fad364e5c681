/*
 * Maps the FTP file source of one data object onto XTR_DO_FTP_SRC_DEFNS through JPA. The key
 * DATA_OBJECT_ID is set by the caller to the data object's id, and the same id links the
 * fixed-width column rows. The file's shape is described by its name, type, format, extension,
 * subdirectory, delimiter and enclosure texts, the row where data begins and a footer flag.
 */
package com.evravan.appextract.ftpextract.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The file source of an FTP data object: one row per data object, keyed by its id.
 */
@Entity
@Table(name = "XTR_DO_FTP_SRC_DEFNS")
public class FTPDataObjectSourceDefinitionEO extends AppDataEO implements NonObfuscator {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "DATA_OBJECT_ID")
	private int ftpDataObjectId;

	@Column(name = "OBJECT_TYPE")
	private String objectType;

	@Column(name = "FILE_NAME")
	private String fileName;

	@Column(name = "FILE_TYPE")
	private String fileType;

	@Column(name = "FILE_FORMAT")
	private String fileFormat;

	@Column(name = "EXTENSION")
	private String extension;

	@Column(name = "SUB_DIRECTORY_PATH")
	private String subDirectoryPath;

	@Column(name = "DELIMITED_BY")
	private String delimitedBy;

	@Column(name = "ENCLOSED_BY")
	private String enclosedBy;

	/**
	 * A primitive int, so an unset value is written as 0 rather than NULL.
	 */
	@Column(name = "DATA_FROM_ROW_NO")
	private int dataFromRowNo;

	/**
	 * Unlike the VO, which starts at 'N', this field starts at the char default of code 0, so it
	 * should be set explicitly when an entity is built.
	 */
	@Column(name = "DATA_HAS_FOOTER")
	private char dataHasFooter;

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
}
