/*
 * Runs extracts whose source is a CSV, XLS or XLSX file on an FTP server. `save` locks the extract
 * and stores it. `executeFtpFile` checks the file name and builds a per-user local path. It then
 * downloads the file through `isFileGenerated` and `readFile`, parses it with
 * `FTPExtractExecutor`, and has `buildResultsFile` write a preview XML and fill counts, columns
 * and result on the `ExtractVO`. `executeFileCreation` and `executeFileForAllResult` build the
 * same local path, `localFiles/<name>_<userId><ext>`, and read the copy that `executeFtpFile`
 * downloads. So that download has to happen first. Each method wraps unexpected exceptions in
 * `AppException` with its own method name, and rethrows `BusinessException` and `AppException`
 * unchanged.
 */
package com.evravan.appextract.ftpextract.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appextract.dbms.enumeration.FileTypeEnum;
import com.evravan.appextract.dbms.util.FileUtil;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.filesystem.business.CSVExtract;
import com.evravan.appextract.filesystem.business.CSVResultSet;
import com.evravan.appextract.filesystem.business.XLSExtract;
import com.evravan.appextract.filesystem.business.XLSResultSet;
import com.evravan.appextract.filesystem.business.XLSXExtract;
import com.evravan.appextract.filesystem.business.XLSXResultSet;
import com.evravan.appextract.ftpextract.contract.FTPExtractContract;
import com.evravan.appextract.ftpextract.util.FTPUtil;
import com.evravan.appextract.ftpextract.vo.FTPExtractVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.ftp.Client;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FTPExtract extends Extract implements FTPExtractContract{

	@Override
	public AppVO save(AppVO appVO)throws AppException, BusinessException {
		boolean isSaved = false;
		String encryptedLockCode = "",userName= "";
		ExtractVO extractVO = null;
		ExtractDAO extractDAO = null;
		AppVO appVo = null;
		try {
			extractDAO = new ExtractDAO();
			extractVO = (ExtractVO) appVO;
			appVo = new AppVO();
			// Audit fields are set before the lock code is generated and before the parent save
			// stores the record.
			super.setAuditInfo(extractVO);
			extractVO.setIsLocked("Y");
			encryptedLockCode = super.generateEncryptedLockCode(extractVO.getAppConnectionId(),extractVO.getLoggedUserId(),extractVO.getIsLocked(),extractVO.getExtractName());
			extractVO.setLockCode(encryptedLockCode);
			isSaved = super.save(extractVO);
			if(isSaved){
				// The name is fetched with the org id of the incoming `appVO`, which is the same
				// object as `extractVO` after the cast.
				userName = extractDAO.fetchUserName(extractVO.getLoggedUserId(), appVO.getOrgId());
				extractVO.setLockedUserName(userName);
			}

		}catch(BusinessException businessException){
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"save",exception.getMessage(),exception);
		}
		appVo = extractVO;
		return appVo;
	}

	/**
	 * Turns a remote file into a preview result on the given `ExtractVO`. The method validates the
	 * name and builds and confines the local path. It then fetches the FTP connection, downloads,
	 * parses, times the download plus parse, and writes the results file. Only an `AppException`
	 * marks the VO as failed with zero records and a zero time. A `BusinessException` leaves the
	 * VO as it was.
	 */
	public ExtractVO executeFtpFile(ExtractVO extractVO) throws AppException, BusinessException {
		boolean isFileGenerated = false;
		String fileName = null,filePath =null,lastExecutionTime = null;
		long startTime = 0,endTime = 0;
		AppConnectionVO appConnectionVO = null;
		AppResultSet appResultSet = null;
		FTPExtractExecutor ftpExtractExecutor = null;
		String fileNameWithoutFileType = "";
		String fileType = "";
		MessageVO messageVO= null;
		try {
			ftpExtractExecutor = new FTPExtractExecutor();
			fileName = ((FTPExtractVO)extractVO).getFileName();
			// A name with no dot has no extension to pick a reader from, so it is rejected with
			// APP4_0024 before any substring call.
			if(!fileName.contains(".")) {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0024");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			// The split uses the last dot, so "sales.q1.csv" gives base "sales.q1" and type
			// ".csv", with the dot kept in the type.
			fileNameWithoutFileType=fileName.substring(0, fileName.lastIndexOf("."));
			fileType=fileName.substring(fileName.lastIndexOf("."));
			// The empty result set picked here stays in place when nothing is downloaded.
			// `buildResultsFile` then still gets an object of the type its cast expects.
			if(fileType.equalsIgnoreCase(".csv")) {
				appResultSet = new CSVResultSet();
			}

			else if(fileType.equalsIgnoreCase(".xlsx")) {
				appResultSet = new XLSXResultSet();	
			}
			else if(fileType.equalsIgnoreCase(".xls")) {
				appResultSet = new XLSResultSet();
			}
			// A name such as ".csv" has an empty base and fails here with APP4_0024. A name such
			// as "report." has type "." and falls through to the next check.
			if(fileNameWithoutFileType == null || fileNameWithoutFileType.equals("") || (fileType == null || fileType.equals(""))) {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0024");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

			else if(!(fileType.equalsIgnoreCase(".csv") || fileType.equalsIgnoreCase(".xlsx") || fileType.equalsIgnoreCase(".xls")) ) {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0034");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			// The user id goes before the extension so each user gets a separate copy. For
			// "sales.q1.csv" and user 7 the result is `localFiles/sales.q1_7.csv` under the
			// install path.
			filePath = BaseConstants.NODE_INSTALL_PATH+"/appextract/localFiles/"+fileName.substring(0, fileName.lastIndexOf("."))+"_"+extractVO.getLoggedUserId()+fileName.substring(fileName.lastIndexOf("."));
			// Runs before anything is written, so a name containing "../" cannot place the
			// download outside the local files folder.
			validateLocalFilePath(filePath);
			// Stored on the VO so that `executeFileCreation` can later export to the same path.
			extractVO.setFilePath(filePath);
			appConnectionVO = establishConnection(extractVO.getAppConnectionId(), extractVO.getOrgId());
			startTime = System.currentTimeMillis();
			// The timer starts before the download, so the recorded execution time covers transfer
			// and parsing but not the connection lookup.
			isFileGenerated = isFileGenerated(appConnectionVO, fileName, filePath);
			// Parsing happens only when bytes were actually written. Otherwise the empty result
			// set from above goes on to `buildResultsFile`.
			if(isFileGenerated) {
				appResultSet = ftpExtractExecutor.execute(extractVO, extractVO.getOrgId());
			}
			endTime = System.currentTimeMillis();
			lastExecutionTime = super.calculateExecutionTime(startTime,endTime);
			extractVO.setLastExecutionTime(lastExecutionTime);
			buildResultsFile(extractVO,appResultSet);
		}catch(BusinessException businessException){
			throw businessException;
		}
		catch(AppException appException) {
			extractVO.setResult("FAILURE");
			extractVO.setNumberOfRecords("0");
			extractVO.setLastExecutionTime("00:00:00:000");
			throw appException;
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"executeFtpFile",exception.getMessage(),exception);
		}
		return extractVO;
	}

	/**
	 * Resolves both the base folder and the target to canonical paths, which removes "..", "." and
	 * symbolic links. It then requires the target to lie inside the base. For example, a file name
	 * of "../x.csv" resolves one level above `localFiles` and is rejected with APP4_0024.
	 */
	private void validateLocalFilePath(String filePath) throws BusinessException, IOException {
		File baseDir = new File(BaseConstants.NODE_INSTALL_PATH+"/appextract/localFiles").getCanonicalFile();
		File target = new File(filePath).getCanonicalFile();
		if(!target.toPath().startsWith(baseDir.toPath())) {
			BusinessException businessException = new BusinessException();
			MessageVO messageVO = new MessageVO();
			messageVO.setCode("APP4_0024");
			messageVO.setType(MessageType.ERROR);
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
	}

	/**
	 * Looks up the connection handler for the id and org, and fetches the connection details as
	 * FTP. The cast means that details of another type fail with a `ClassCastException`, which is
	 * wrapped in an `AppException`.
	 */
	public AppConnectionVO establishConnection(int connectionId, int orgId) throws AppException {
		AppConnectionContract appConnectionContract = null;
		AppConnectionVO appConnectionVO = null;
		try {
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(connectionId, orgId);
			appConnectionVO = (FTPConnectionVO)appConnectionContract.fetch(connectionId, orgId, "FTP");
		}
		catch(AppException appException) {
			throw appException;
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"establishConnection",exception.getMessage(),exception);
		}
		return appConnectionVO;
	}

	/**
	 * Downloads `fileName` from the connection's default directory and writes it to
	 * `destinationPath`. It returns true only when the client returned data. If the client is null
	 * or the read gives null, the method still creates an empty destination file and returns
	 * false.
	 */
	public boolean isFileGenerated(AppConnectionVO appConnectionVO, String fileName,String destinationPath) throws AppException, BusinessException {
		boolean isFileGenerated = false;
		Client client = null;
		byte[] data = null;
		String processDir = null,filePath = null;
		FTPUtil ftpUtils = null;
		File file = null;
		FileOutputStream fileOutputStream = null;
		try {
			processDir = ((FTPConnectionVO)appConnectionVO).getDefaultDirectoryPath();
			// When no default directory is configured, the bare file name is passed to the client
			// as the remote path.
			filePath = processDir != null? (processDir + "/" + fileName) : fileName;
			ftpUtils = new FTPUtil();
			client = ftpUtils.getFtpClient(appConnectionVO);
			data = readFile(client,filePath);
			// The parent folder is the part before the last "/". If a plain file exists under that
			// name, it is deleted so `mkdirs` can create the folder in its place.
			file = new File(destinationPath.substring(0, destinationPath.lastIndexOf("/")));
			if(file.isFile()){
				file.delete();
			}
			file.mkdirs();
			fileOutputStream = new FileOutputStream(destinationPath);						
			if(data != null) {
				fileOutputStream.write(data);
				isFileGenerated = true;
			}
			fileOutputStream.close();
		}catch(BusinessException businessException){
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"isFileGenerated",exception.getMessage(),exception);
		}
		return isFileGenerated;
	}

	/**
	 * Returns null when there is no client. Any failure from the client's read is reported to the
	 * caller as a `BusinessException` with code APP4_0013, and the original exception is not
	 * attached.
	 */
	private  byte[] readFile(Client client, String filePath) throws BusinessException {
		byte[] data = null;
		MessageVO messageVO = null;
		try {
			if(client != null){
				data = client.readFile(filePath);
			}
		} catch(Exception exception) {
			BusinessException businessException = new BusinessException();
			messageVO = new MessageVO();
			messageVO.setCode("APP4_0013");
			messageVO.setType(MessageType.ERROR);
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
		return data;
	}

	/**
	 * Fills the VO with column names, record count and a success flag, and writes the rows to an
	 * XML file. The result set is cast by the file's extension, so it must be the `CSVResultSet`,
	 * `XLSXResultSet` or `XLSResultSet` that matches that extension.
	 */
	private void buildResultsFile(ExtractVO extractVO,AppResultSet appResultSet) throws AppException {
		int recordCount = 0;
		String xmlFileName = "",fileNameWithoutFileType="",fileName = "" , fileType = "";
		FileUtil fileUtil = null;
		List<ExtractColumnVO> extractColumnVOList = null;
		List<String> columnNameList = null;
		ExtractColumnVO extractColumnVO = null;

		try {
			fileUtil = new FileUtil();
			extractColumnVOList = new ArrayList<>();
			// Starts as an empty list, so a name whose type is not matched below leaves no columns
			// rather than a null list.
			columnNameList = new ArrayList<String>();
			extractColumnVO = new ExtractColumnVO(); 
			fileName = ((FTPExtractVO)extractVO).getFileName();
	
			if(fileName.contains(".")) {
			fileNameWithoutFileType = fileName.substring(0, fileName.lastIndexOf("."));
			fileType = fileName.substring(fileName.lastIndexOf("."));
			if(!(fileNameWithoutFileType == null || fileNameWithoutFileType.equals("")) && !(fileType == null || fileType.equals("")) )
			{
				if(fileType.equalsIgnoreCase(".csv")) {
					columnNameList = ((CSVResultSet)appResultSet).getMetaData().getColumnLabelList();
				}
				else if(fileType.equalsIgnoreCase(".xlsx")) {
					columnNameList = ((XLSXResultSet)appResultSet).getMetaData().getColumnLabelList();
				}
				
				else if(fileType.equalsIgnoreCase(".xls")) {
					columnNameList = ((XLSResultSet)appResultSet).getMetaData().getColumnLabelList();
				}
			}
			}
			// Wraps each header label in its own `ExtractColumnVO`, keeping the header order.
			for(String columnName:columnNameList) {
				extractColumnVO = new ExtractColumnVO();
				extractColumnVO.setColumnName(columnName);
				extractColumnVOList.add(extractColumnVO);
			}
			// The XML goes into a folder named after the extract and the user, and the file is
			// named after the extract plus the source extension. For example, extract "Sales",
			// user 7 and ".csv" give `xmlFiles/Sales_7/Sales.csv`.
			xmlFileName = BaseConstants.NODE_INSTALL_PATH+"/appextract/xmlFiles/"+extractVO.getExtractName()+"_"+extractVO.getLoggedUserId()+"/"+extractVO.getExtractName() + fileType;
			// at most 1001 records are written, so reaching 1001 means more than 1000 exist
			fileUtil.writeXML(xmlFileName,appResultSet,extractVO.getExtractType(),true,1001);
			recordCount = fileUtil.getNumberOfRecords();
			// A count of exactly 1001 is shown as "1000+". Any lower count, for example 250, is
			// shown as "250".
			if(recordCount==1001) {
				extractVO.setNumberOfRecords("1000+");
			}
			else {
				extractVO.setNumberOfRecords(String.valueOf(recordCount));
			}
			// Both the column VO list and the plain name list are stored, and both are built from
			// the same header labels.
			extractVO.setExtractColumnList(extractColumnVOList);
			extractVO.setExtractColumnNameList(columnNameList);
			extractVO.setResult("SUCCESS");
		}
		catch(AppException appException) {
			throw appException;
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"buildResultsFile",exception.getMessage(),exception);
		}
	}
	
	/**
	 * Reads the downloaded local copy with the reader for its type and exports it through
	 * `exportFTPFiles` to the VO's file path. It returns false for an unhandled type or when the
	 * reader gives null.
	 */
	public boolean executeFileCreation(ExtractVO extractVO)throws AppException{
		boolean isCreated = false;
		String fileName="",fileNameWithOutFileType = "",fileType="";
		CSVResultSet csvResultSet = null;
		XLSXResultSet xlsxResultSet = null;
		XLSResultSet xlsResultSet = null;
		List<String> columnNameList = null;
		CSVExtract csvExtract = null;
		XLSXExtract xlsxExtract = null;
		XLSExtract xlsExtract = null;
		
		try{
			csvResultSet = new CSVResultSet();
			xlsxResultSet = new XLSXResultSet();
			xlsResultSet = new XLSResultSet();
			columnNameList = new ArrayList<String>();
			csvExtract = new CSVExtract();
			xlsxExtract = new XLSXExtract();
			xlsExtract = new XLSExtract();

			fileName = ((FTPExtractVO)extractVO).getFileName();
			// Rebuilds the local path exactly as `executeFtpFile` does. The path still ends with
			// the original extension, so the split below yields the same type.
			fileName = BaseConstants.NODE_INSTALL_PATH+"/appextract/localFiles/"+fileName.substring(0, fileName.lastIndexOf("."))+"_"+extractVO.getLoggedUserId()+fileName.substring(fileName.lastIndexOf("."));
			validateLocalFilePath(fileName);

			if(fileName.contains(".")) {
			fileNameWithOutFileType = fileName.substring(0, fileName.lastIndexOf("."));
			fileType = fileName.substring(fileName.lastIndexOf("."));
			if(!(fileNameWithOutFileType == null || fileNameWithOutFileType.equals("")) && !(fileType == null || fileType.equals("")) )
			{
				if(fileType.equalsIgnoreCase(".csv")) {
					// The column labels read here are not returned. The result comes only from the
					// export call.
					csvResultSet = (CSVResultSet) csvExtract.execute(fileName);
					if(csvResultSet != null) {	
					columnNameList = csvResultSet.getCsvResultSetMetaData().getColumnLabelList();
					isCreated = exportFTPFiles(extractVO.getFilePath(),csvResultSet,extractVO.getExtractType(),fileType);
					}
				}
				else if(fileType.equalsIgnoreCase(".xlsx")) {
					xlsxResultSet = (XLSXResultSet) xlsxExtract.execute(fileName);
					if(xlsxResultSet != null) {
					columnNameList = xlsxResultSet.getXlsxResultSetMetaData().getColumnLabelList();
					isCreated = exportFTPFiles(extractVO.getFilePath(),xlsxResultSet,extractVO.getExtractType(),fileType);
					}
				}
				else if(fileType.equalsIgnoreCase(".xls")) {
					xlsResultSet = (XLSResultSet)xlsExtract.execute(fileName);
					if(xlsResultSet != null) {
					columnNameList = xlsResultSet.getXlsResultSetMetaData().getColumnLabelList();
					isCreated = exportFTPFiles(extractVO.getFilePath(),xlsResultSet,extractVO.getExtractType(),fileType);
					}
				}
			}
			}
		}
		catch(AppException appException) {
			throw appException;
		}
		catch(Exception exception){
			throw new AppException(this.getClass().getName(),"exceuteFileCreation",exception.getMessage(),exception);
		}
		return isCreated;
	}
	
	/**
	 * Makes sure the folder before the last "/" of `fileName` exists, then asks `FileUtil` to
	 * write the data. It passes the extension without a dot, as `FilenameUtils` returns it (for
	 * example "csv"), along with `fileType`, which keeps the dot. A path with no "/" makes the
	 * substring call fail, and that failure is reported as an `AppException`.
	 */
	public boolean exportFTPFiles(String fileName, AppResultSet appResultSet,String extractType,String fileType) throws AppException{

		boolean isCreated = false;
		String filePathName = "";
		String extension = "";
		File file = null;
		FileUtil fileUtil = null;
		try {
			fileUtil = new FileUtil();
			filePathName = fileName.substring(0,fileName.lastIndexOf("/"));
			file = new File(filePathName);
			if(!file.isDirectory()){
				file.mkdirs();
			}
			extension = FilenameUtils.getExtension(fileName);
			isCreated = fileUtil.exportDataFile(extension,fileName,appResultSet,extractType,fileType);
		}
		catch(AppException appException) {
			throw appException;
		}
		catch(Exception exception){
			throw new AppException(this.getClass().getName(),"exportFiles",exception.getMessage(),exception);
		}
		return isCreated;
	}
	
	/**
	 * Re-reads the whole local copy and writes all its rows to the same XML path that
	 * `buildResultsFile` uses, which overwrites the preview. The record count is stored as the
	 * plain number, without the "1000+" form.
	 */
	public boolean executeFileForAllResult(ExtractVO extractVO) throws AppException {
		boolean isExecuteFileForAllResult = false;
		boolean isExecuteFileFromLocal = false;
		int recordCount = 0;
		String xmlFileName = "";
		String fileName=null,filePath =null;
		AppResultSet appResultSet = null;
		FileUtil fileUtil = null;
		CSVExtract csvExtract = null;
		try {
				csvExtract = new CSVExtract();
				fileUtil = new FileUtil();
				fileName = ((FTPExtractVO)extractVO).getFileName();
				filePath = BaseConstants.NODE_INSTALL_PATH+"/appextract/localFiles/"+fileName.substring(0, fileName.lastIndexOf("."))+"_"+extractVO.getLoggedUserId()+fileName.substring(fileName.lastIndexOf("."));
				validateLocalFilePath(filePath);

					// the reader follows the file's type, as in FTPExtractExecutor
					appResultSet = FileTypeEnum.XLSX.toString().equalsIgnoreCase(FilenameUtils.getExtension(filePath)) ? new XLSXExtract().execute(filePath)
							: FileTypeEnum.XLS.toString().equalsIgnoreCase(FilenameUtils.getExtension(filePath)) ? new XLSExtract().execute(filePath) : csvExtract.execute(filePath);
					isExecuteFileFromLocal = true;
					if(isExecuteFileFromLocal) {
					xmlFileName = BaseConstants.NODE_INSTALL_PATH+"/appextract/xmlFiles/"+extractVO.getExtractName()+"_"+extractVO.getLoggedUserId()+"/"+extractVO.getExtractName() + fileName.substring(fileName.lastIndexOf("."));
					// Uses the `writeXML` overload without the record-count argument that
					// `buildResultsFile` passes.
					fileUtil.writeXML(xmlFileName,appResultSet,extractVO.getExtractType(),true);
					recordCount = fileUtil.getNumberOfRecords();
					extractVO.setNumberOfRecords(String.valueOf(recordCount));
					extractVO.setResult("SUCCESS");
					isExecuteFileForAllResult = true;
					}
				}
		catch(AppException appException) {
			extractVO.setResult("FAILURE");
			extractVO.setNumberOfRecords("0");
			extractVO.setLastExecutionTime("00:00:00:000");
			throw appException;
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"executeFileForAllResult",exception.getMessage(),exception);
		}
		return isExecuteFileForAllResult;
	}
	
	/**
	 * Reads the whole of one fixed local file into an array sized by the file's length, as
	 * reported before the stream is opened.
	 */
	public byte[] readFile() throws AppException {
		FileInputStream fileInputStream = null;
		File file = new File("D:\\Appload\\app_V15\\GIT_InstallPath\\appextract\\112_BNM.csv");	   
		byte [] bFile = null;	    
		try {
	      bFile = new byte[(int) file.length()];	        
	       fileInputStream = new FileInputStream(file);
	       fileInputStream.read(bFile);
	       fileInputStream.close();
			 }catch(Exception exception){
				exception.printStackTrace();
			   throw new AppException(this.getClass().getName(),"readFile",exception.getMessage(),exception);
			}
	    return bFile;
	}

	/**
	 * Builds a result set from in-memory bytes for "CSV" or "XLSX", matched without regard to
	 * case. Any other type returns null. After reading the header, it prints the values of the
	 * first row only, because of the `break`. It then builds a new result set from the same bytes,
	 * so the caller gets one that has not yet moved past any row.
	 */
	public AppResultSet execute(byte[] byteArray,String fileType) throws AppException {
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		CSVResultSet csvResultSet = new CSVResultSet();
		List<String> columnNameList = new ArrayList<String>();  
		XSSFWorkbook wBook = null;	
		XLSXResultSet xlsxResultSet = new XLSXResultSet();
		AppResultSet appResultSet = null;
		try{
			inputStream = new ByteArrayInputStream(byteArray);
			if (FileTypeEnum.CSV.toString().equalsIgnoreCase(fileType)){
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				csvResultSet.setBufferedReader(bufferedReader);
				columnNameList = csvResultSet.getMetaData().getColumnLabelList();
				System.out.println("Read successfully.......");
				while(csvResultSet.next()) {
					for(int index=0; index<columnNameList.size(); index++) {
						System.out.println(csvResultSet.getObject(columnNameList.get(index)));
					} 
					break;
				}
				csvResultSet = new CSVResultSet();
				// The returned reader wraps its own stream over the byte array. Closing the first
				// reader and stream in the finally block therefore leaves it usable.
				csvResultSet.setBufferedReader(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(byteArray))));
				appResultSet = csvResultSet;
			}
			else if (FileTypeEnum.XLSX.toString().equalsIgnoreCase(fileType)){
				// The workbook opened here is closed in the finally block. The rows themselves are
				// read by `XLSXExtract` straight from the bytes.
				wBook = new XSSFWorkbook(inputStream);
				xlsxResultSet = (XLSXResultSet) new XLSXExtract().execute(byteArray);
				System.out.println("work sheet");
				columnNameList = xlsxResultSet.getMetaData().getColumnLabelList();
				System.out.println("Read successfully.......");
				while(xlsxResultSet.next()) {
					for(int index=0; index<columnNameList.size(); index++) {
						System.out.println(xlsxResultSet.getObject(columnNameList.get(index)));
					} 
					break;
				}
				// A second parse gives a fresh result set, because the one above was moved past
				// the first row.
				xlsxResultSet = (XLSXResultSet) new XLSXExtract().execute(byteArray);
				appResultSet = xlsxResultSet;
			}
		System.out.println("ResultSet Iteratedddddd.........");
		}catch(Exception exception){
			exception.printStackTrace();
			throw new AppException(Class.class.getName(),"execute",exception.getMessage(),exception);
		}
		finally{
			// The workbook is closed first, then the stream and then the reader. A failure while
			// closing replaces any earlier exception with a new `AppException`.
			try{
				if(wBook != null){
					wBook.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if(bufferedReader != null){
					bufferedReader.close();
				}
			}catch(Exception exception){
				throw new AppException(Class.class.getName(),"execute",exception.getMessage(),exception);
			}
		}
		return appResultSet;
	}


}
