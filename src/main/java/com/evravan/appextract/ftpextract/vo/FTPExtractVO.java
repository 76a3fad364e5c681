/*
 * Adds the FTP extract's file name to the base extract value, matching FILE_NAME in FTPExtractEO.
 */
package com.evravan.appextract.ftpextract.vo;

import com.evravan.appextract.dbms.vo.ExtractVO;

import java.io.Serializable;

public class FTPExtractVO extends ExtractVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
