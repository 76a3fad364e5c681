/*
 * Maps the FTP-specific part of an extract. XTR_FTP_EXTRACTS holds only the file name, and its row
 * shares EXTRACT_ID with the base extract's row through the primary-key join.
 */
package com.evravan.appextract.ftpextract.entity;

import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * An extract that reads one file from the connection's FTP or SFTP directory.
 */
@Entity
@Table(name = "XTR_FTP_EXTRACTS")
@PrimaryKeyJoinColumn(name = "EXTRACT_ID")
public class FTPExtractEO extends ExtractEO implements NonObfuscator {

	@Column(name = "FILE_NAME")
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
