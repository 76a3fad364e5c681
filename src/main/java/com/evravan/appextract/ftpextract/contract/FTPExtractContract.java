package com.evravan.appextract.ftpextract.contract;

import com.evravan.appextract.dbms.contract.ExtractContract;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

/**
 * An extract of one file on the connection's FTP or SFTP server: read it, show its first rows,
 * export it, and write all its rows.
 */
public interface FTPExtractContract extends ExtractContract {

	/**
	 * This is the only call here that may also throw a BusinessException. The other two report
	 * success as a boolean.
	 */
	public ExtractVO executeFtpFile(ExtractVO extractVO) throws AppException, BusinessException;

	public boolean executeFileCreation(ExtractVO extractVO) throws AppException;

	public boolean executeFileForAllResult(ExtractVO extractVO) throws AppException;
}
