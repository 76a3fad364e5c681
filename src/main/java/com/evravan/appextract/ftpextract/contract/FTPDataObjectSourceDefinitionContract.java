/*
 * Declares three FTP-specific operations on top of the data object CRUD contract. One works out a
 * read-from text from an FTP connection and a definition, one merges the FTP definition into a
 * general source definition and returns the result, and one saves the FTP definition for a data
 * object.
 */
package com.evravan.appextract.ftpextract.contract;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

/**
 * The file source of a data object over FTP or SFTP.
 */
public interface FTPDataObjectSourceDefinitionContract extends DataObjectCrudContract {

	public String setReadFilesFrom(FTPConnectionVO ftpConnectionVO,
			FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO) throws AppException;

	public DataObjectSourceDefinitionVO formDataObjectSourceDefinitionVO(
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO) throws AppException;

	/**
	 * Reports its outcome as a boolean and may also throw BusinessException besides AppException.
	 */
	public boolean ftpDataObjectSourceDefinitionSave(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO,
			DataObjectVO dataObjectVO) throws AppException, BusinessException;
}
