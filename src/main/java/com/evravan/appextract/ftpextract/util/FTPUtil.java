package com.evravan.appextract.ftpextract.util;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.filesystem.business.FTPResultSet;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.ftp.Client;
import com.evravan.base.ftp.FileProtocol;
import com.evravan.base.ftp.FtpManager;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Helpers for one FTP/SFTP extract run: build a client, read files, move each read file to a
 * processed or unprocessed folder and wrap the bytes in an FTPResultSet.
 */
public final class FTPUtil {

	/**
	 * Method to create a Client for the given appConnectionVO
	 * @param appConnectionVO-ftp connection details
	 * @return FTP client
	 * @throws AppException
	 */
	public Client getFtpClient(final AppConnectionVO appConnectionVO) throws AppException {
		// Stays null when the protocol is neither FTP nor SFTP, so the setHostName call below
		// throws and surfaces as an AppException.
		Client client = null;
		FTPConnectionVO ftpConnectionVO = null;
		try {
			ftpConnectionVO = (FTPConnectionVO) appConnectionVO;
			// The stored password is encrypted; it is decrypted and trimmed before use.
			String dbPassword = StringEncrypter.decrypt(ftpConnectionVO
					.getPassword());
			if (dbPassword != null) {
				dbPassword = dbPassword.trim();
			}
			if (ftpConnectionVO.getFileProtocol().equals(
					FileProtocol.FTP.toString())) {
				client = FtpManager.getClient(FileProtocol.FTP);
			} else if (ftpConnectionVO.getFileProtocol().equals(
					FileProtocol.SFTP.toString())) {
				client = FtpManager.getClient(FileProtocol.SFTP);
			}
			client.setHostName(ftpConnectionVO.getHost());
			client.setUserName(ftpConnectionVO.getUsername());
			// An empty or missing password is never set on the client, leaving whatever default
			// the client holds.
			if (dbPassword != null && !dbPassword.equals("")) {
				client.setPassword(dbPassword);
			}
			client.setPort(ftpConnectionVO.getPort());
		} catch (Exception e) {
			throw new AppException("FTPUtil", "getFtpClient", e.getMessage(), e);
		}
		return client;
	}

	/**
	 * 
	 * @param endPointName-Name of the endPoint
	 * @param connectionId-connectionId
	 * @param orgId-organizationId
	 * @return appConnectionVO object
	 * @throws AppException
	 */
	public AppConnectionVO getFtpConnectionDetail(
			final int connectionId, final int orgId, String endPointName) throws AppException {
		
		AppConnectionContract appConnectionContract = null;
		AppConnectionVO appConnectionVO = null;

		try {
		 appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(connectionId, orgId);
		 // The cast means a contract that returns anything other than an FTPConnectionVO fails
		 // here as a wrapped AppException.
		 appConnectionVO = (FTPConnectionVO)appConnectionContract.fetch(connectionId, orgId, endPointName);
		} catch (AppException appException) {
			// Rethrown as is so an AppException from the factory or fetch is not wrapped a second
			// time.
			throw appException;
		} catch (Exception ex) {
			throw new AppException("FTPUtil", "getFtpConnectionDetail",
					ex.getMessage(), ex);
		}
		return appConnectionVO;
	}

	/**
	 * To read the file using Client object
	 * 
	 * @param client
	 *            -Client object
	 * @param readFilesFrom -path of the file to read
	 * @return -byte[] of the file
	 * @throws BusinessException
	 * @throws AppException
	 */
	public byte[] readFile(Client client,
			final String readFilesFrom) throws BusinessException,
			AppException {

		byte[] fileDataByte = null;
		MessageVO messageVO = null;
		try {
			// Any read failure becomes a BusinessException with code APP4_0013; the outer catch
			// passes it through unwrapped.
			try {
				fileDataByte = client.readFile(readFilesFrom);
			} catch (Exception ex) {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0013");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception appException) {
			throw new AppException("FTPUtil", "readFile", appException.getMessage(),
					appException);
		}
		return fileDataByte;
	}

	/**
	 * Method to get the datamart connection object
	 * 
	 * @param appConnectionId-datamart connection Id
	 * @param dataMartId-dataMart ID
	 * @param orgId-organization ID
	 * @return connection object for the datamart
	 * @throws AppException
	 */
	public Connection getDataMartConnection(
			final int appConnectionId, final int dataMartId, final int orgId)
			throws AppException {

		Connection dataMartConnection = null;
		AppConnectionContract appConnectionContract = null;
		try {
			appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(appConnectionId, orgId);
			dataMartConnection = (Connection) appConnectionContract
					.establishConnection(dataMartId, orgId);
			// Auto-commit is turned off, so the caller must commit or roll back on the returned
			// connection.
			dataMartConnection.setAutoCommit(false);
		} catch (Exception e) {
			throw new AppException("FTPUtil", "getDataMartConnection",
					e.getMessage(), e);
		}
		return dataMartConnection;
	}

	/**
	 * To check whether folder is available or not
	 * @param client-Client
	 * @param readFilesFrom-folder path 
	 * @return boolean
	 * @throws BusinessException
	 * @throws AppException
	 */

	public boolean isFolderAvailable(Client client,
			final String readFilesFrom) throws BusinessException,
			AppException {
		boolean isFolderAvailable = false;
		MessageVO messageVO = null;
		String[] fileNames = null;
		try {
			try {
				// A null listing means the folder is not available; an exception becomes a
				// BusinessException with code APP4_0079.
				fileNames = client.listFiles(readFilesFrom);
				if (fileNames != null) {
					isFolderAvailable = true;
				}
			} catch (Exception ex) {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0079");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception appException) {
			throw new AppException("FTPUtil", "isFolderAvailable",
					appException.getMessage(), appException);
		}
		return isFolderAvailable;
	}

	/**
	 * Method to get the ftp Resultset interface
	 * 
	 * @param fileData
	 * @param fileType
	 * @param delimitedBy
	 * @param enclosedBy
	 * @param dataObjectColumnMap
	 * @param flatFileDataMap
	 * @param readDataFromRowNo
	 * @param hasFooter
	 * @return
	 * @throws AppException
	 */
	public AppResultSet setAppResultSet(byte[] fileData, String fileType,
			String delimitedBy, String enclosedBy,HashMap<String, String> dataObjectColumnMap, LinkedHashMap<String, String> flatFileDataMap,
			int readDataFromRowNo, boolean hasFooter) throws AppException {
		FTPResultSet ftpResultSet = null;
		try {
			ftpResultSet = new FTPResultSet();
			ftpResultSet.setHasFooter(hasFooter);
			ftpResultSet.setDelimitedBy(delimitedBy);
			ftpResultSet.setEnclosedBy(enclosedBy);
			ftpResultSet.setFileDataByteArray(fileData);
			ftpResultSet.setFileType(fileType);
			ftpResultSet.setReadDataFromRowNo(readDataFromRowNo);
			ftpResultSet.setFlatFileDataMap(flatFileDataMap);
			ftpResultSet.setDataObjectColumnMap(dataObjectColumnMap);
			
		} catch (Exception e) {
			throw new AppException("FTPUtil", "setAppResultSet",
					e.getMessage(), e);
		}

		return ftpResultSet;
	}

	/**
	 * Method to form multiple file appResultSet
	 * @param byteArrayList
	 * @param fileType
	 * @param delimitedBy
	 * @param enclosedBy
	 * @param orgId
	 * @param dataObjectColumnMap
	 * @param flatFileDataMap
	 * @param readDataFromRowNo
	 * @param hasFooter
	 * @return
	 * @throws AppException
	 */
	public AppResultSet setMultipleFileAppResultSet(List<byte[]> byteArrayList,
			String fileType, String delimitedBy, String enclosedBy, int orgId ,HashMap<String, String> dataObjectColumnMap,
			LinkedHashMap<String, String> flatFileDataMap, int readDataFromRowNo, boolean hasFooter) throws AppException {
		FTPResultSet ftpResultSet = null;
		try {
			ftpResultSet = new FTPResultSet();
			// Marks the result set as multi-file, so it reads from the byte array list instead of
			// a single byte array.
			ftpResultSet.setMultipleFile(true);
			ftpResultSet.setHasFooter(hasFooter);
			ftpResultSet.setByteArrayList(byteArrayList);
			ftpResultSet.setFileType(fileType);
			ftpResultSet.setDelimitedBy(delimitedBy);
			ftpResultSet.setEnclosedBy(enclosedBy);
			ftpResultSet.setOrgId(orgId);
			ftpResultSet.setReadDataFromRowNo(readDataFromRowNo);
			ftpResultSet.setFlatFileDataMap(flatFileDataMap);
			ftpResultSet.setDataObjectColumnMap(dataObjectColumnMap);
		} catch (Exception e) {
			throw new AppException("FTPUtil", "setMultipleFileAppResultSet",
					e.getMessage(), e);
		}

		return ftpResultSet;
	}

	/**
	 * Method to get Resultset interface
	 * @param fileNameList
	 * @param fileType
	 * @param delimitedBy
	 * @param enclosedBy
	 * @param filePath
	 * @param orgId
	 * @param processedDirectoryPath
	 * @param UnprocessedDirectoryPath
	 * @param client
	 * @param dataObjectColumnMap
	 * @param flatFileDataMap
	 * @param readDataFromRowNo
	 * @param hasFooter
	 * @return
	 * @throws AppException
	 * @throws BusinessException
	 */
	public AppResultSet getAppResultSet(List<String> fileNameList,
			String fileType, String delimitedBy, String enclosedBy,
			String filePath, int orgId, String processedDirectoryPath,
			String UnprocessedDirectoryPath, Client client,
			HashMap<String, String> dataObjectColumnMap, LinkedHashMap<String, String> flatFileDataMap,
			int readDataFromRowNo, boolean hasFooter) throws AppException,
			BusinessException {
		byte[] fileDataByte = null;
		AppResultSet appResultSet = null;
		List<byte[]> byteArrayList = null;
		try {
			// Any size other than one takes the multi-file path, including an empty list, which
			// yields a result set with no files.
			if (fileNameList.size() != 1) {
				byteArrayList = new ArrayList<byte[]>();
				for (int primaryListSize = 0; primaryListSize < fileNameList
						.size(); primaryListSize++) {
					fileDataByte = getByteArrayFromFile(
							fileNameList.get(primaryListSize), filePath,
							fileType, processedDirectoryPath,
							UnprocessedDirectoryPath, client);
					// Empty or null file contents are left out of the list, but the file is still
					// moved by getByteArrayFromFile.
					if (fileDataByte != null && fileDataByte.length > 0) {
						byteArrayList.add(fileDataByte);
					}
				}
				appResultSet = setMultipleFileAppResultSet(byteArrayList,
						fileType, delimitedBy, enclosedBy, orgId,dataObjectColumnMap, flatFileDataMap,
						readDataFromRowNo, hasFooter);

			} else {
				// A single file is passed on even when its bytes are empty or null.
				fileDataByte = getByteArrayFromFile(fileNameList.get(0),
						filePath, fileType, processedDirectoryPath,
						UnprocessedDirectoryPath, client);
				appResultSet = setAppResultSet(fileDataByte, fileType,
						delimitedBy, enclosedBy, dataObjectColumnMap, flatFileDataMap,
						readDataFromRowNo, hasFooter);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception e) {
			throw new AppException("FTPUtil", "getAppResultSet",
					e.getMessage(), e);
		}
		return appResultSet;
	}

	/**
	 * To check whether a wildcard pattern matches with file name
	 * 
	 * @param text
	 *            -the file name
	 * @param pattern
	 *            -wildcard pattern the file name should match
	 * @return matches true when found.otherwise False.
	 */
	public boolean wildCardMatch(String text, String pattern) {
		// Create the cards by splitting using a RegEx. If more speed
		// is desired, a simpler character based splitting can be done.
		String[] cards = null;
		// A leading '*' gives an empty first piece, which indexOf finds at 0, so it always passes.
		cards = pattern.split("\\*");
		// Without a '*' the whole name must match; otherwise the first and last cards are anchored
		// unless the pattern starts or ends with '*'.
		if (pattern.indexOf('*') == -1) {
			return text.equals(pattern);
		}
		if (cards.length > 0 && !pattern.startsWith("*") && !text.startsWith(cards[0])) {
			return false;
		}
		if (cards.length > 0 && !pattern.endsWith("*") && !text.endsWith(cards[cards.length - 1])) {
			return false;
		}
		// Iterate over the cards.
		for (String card : cards) {
			int idx = text.indexOf(card);
			// Card not detected in the text.
			if (idx == -1) {
				return false;
			}
			// Move ahead, towards the right of the text.
			text = text.substring(idx + card.length());
		}
		return true;
	}
 
	/**
	 * Method to get the byte array from the file and move the file to the
	 * processed or unprocessed directory
	 * 
	 * @param fileName
	 * @param filePath
	 * @param extension
	 * @param processedDirectoryPath
	 * @param unprocessedDirectoryPath
	 * @param client
	 * @return byteArrayOfFile- byte[]
	 * @throws AppException
	 * @throws BusinessException
	 */
	public byte[] getByteArrayFromFile(String fileName,
			final String filePath, final String extension,
			final String processedDirectoryPath, final String unprocessedDirectoryPath,
			final Client client) throws AppException, BusinessException {
		byte[] fileDataByte = null;
		String writeFileTo = "";
		String readFileFromFilePath = "";
		try {
			// The file is read before the move; a read failure throws before any move, leaving the
			// file in place.
			fileDataByte = getByteArrayFromFile(fileName,
					filePath, client);
			readFileFromFilePath = filePath + "/" + fileName;
			// The extension is cut off here and added back after the timestamp, e.g. "data.csv"
			// becomes "data_<UTC time>.csv". A name without a '.' makes lastIndexOf return -1 and
			// substring throw.
			if(extension != null && !"".equals(extension)){
				fileName = fileName.substring(0,fileName.lastIndexOf('.'));
			}
			// Files with content go to the processed folder and empty ones to the unprocessed
			// folder.
			if (fileDataByte != null && fileDataByte.length > 0) { // Move to Success Folder.
				writeFileTo = processedDirectoryPath + "/" + fileName + "_"
						+ DateUtilities.getCurrentTimeAsUTC();
			} else {
				// Move to Failure Folder.
				writeFileTo = unprocessedDirectoryPath + "/" + fileName + "_"
						+ DateUtilities.getCurrentTimeAsUTC();
			}
			if(extension != null && !"".equals(extension)){
				writeFileTo += "." + extension;
			}
			client.moveFile(readFileFromFilePath, writeFileTo);

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception ex) {
			throw new AppException("FTPUtil", "getEachFileNameFromList",
					ex.getMessage(), ex);
		}
		return fileDataByte;
	}

	/**
	 * Method to get the byte array from the file
	 * 
	 * @param fileName
	 * @param filePath
	 * @param client
	 * @return byteArrayOfFile- byte[]
	 * @throws AppException
	 * @throws BusinessException
	 */
	public byte[] getByteArrayFromFile(String fileName,
			final String filePath, final Client client) throws AppException,
			BusinessException {
		byte[] fileDataByte = null;
		String readFileFromFilePath = "";
		try {
			// The path is never null or empty after the concatenation, so this check always
			// passes.
			readFileFromFilePath = filePath + "/" + fileName;
			if (readFileFromFilePath != null && !readFileFromFilePath.equals("")) {
				fileDataByte = readFile(client,
						readFileFromFilePath);

			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception ex) {
			throw new AppException("FTPUtil", "getEachFileNameFromList",
					ex.getMessage(), ex);
		}
		return fileDataByte;
	}
}
