/*
 * Builds and saves the source definition of a data object whose rows come from files, either
 * uploaded as bytes or fetched from an FTP or SFTP server. fetchFTPFieldDetails reads the column
 * headers. For remote files it builds the read path, resolves the file name pattern through
 * getSourceFromFileProtocol and getFileName, downloads the first match and parses its header row,
 * and each header becomes a string column VO. ftpDataObjectSourceDefinitionSave normalises those
 * columns, or builds them from fixed-width definitions, then runs every write in one Hibernate
 * session and transaction. Per-user state keyed by logged user id and org id is read and written
 * through the get and put methods called without a receiver.
 */
package com.evravan.appextract.ftpextract.business;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appextract.dataobject.business.DataObjectBinary;
import com.evravan.appextract.dataobject.business.DataObjectColumn;
import com.evravan.appextract.dataobject.business.DataObjectSourceDefinition;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.enumeration.FileTypeEnum;
import com.evravan.appextract.ftpextract.cache.FTPDataObjectCacheVO;
import com.evravan.appextract.ftpextract.contract.FTPDataObjectSourceDefinitionContract;
import com.evravan.appextract.ftpextract.dao.FTPDataObjectSourceDefinitionDAO;
import com.evravan.appextract.ftpextract.entity.FTPDataObjectFlatFileColumnEO;
import com.evravan.appextract.ftpextract.entity.FTPDataObjectSourceDefinitionEO;
import com.evravan.appextract.ftpextract.util.FTPUtil;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectFlatFileColumnVO;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import com.evravan.appload.file.vo.FileDefinitionColumnVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.ftp.Client;
import com.evravan.base.ftp.FileProtocol;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * Holds no fields of its own. Every per-user value it reads or writes goes through the cache
 * methods of FTPDataObjectCacheVO, keyed by logged user id and org id, so methods that run one
 * after another for the same user share state only through that cache.
 */
public final class FTPDataObjectSourceDefinition extends FTPDataObjectCacheVO implements FTPDataObjectSourceDefinitionContract {
	

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int orgId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int orgId, String key) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetchAll(int orgId) throws AppException {
		return null;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	
	/**
	 * Fills the VO's column list and returns the same VO it was given, changed in place. An
	 * uploaded byte array takes priority, and no connection is opened for it. Otherwise the
	 * connection details come from the data object's connection id, org and endpoint. Headers are
	 * read only for FTP or SFTP connections whose format is not fixedWidth. Fixed-width columns
	 * are built later from the flat-file column list during save.
	 */
	public  FTPDataObjectSourceDefinitionVO fetchFTPFieldDetails(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO,DataObjectVO dataObjectVO) throws AppException, BusinessException {
		
		String fileProtocolType="";String filePath="";
		MessageVO messageVO = null;
		FTPUtil ftpUtil = null;
		Client client = null;
		FTPConnectionVO ftpConnectionVO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		
		try {
			  
			// A null or zero-length upload array falls through to the remote path, so an empty
			// upload never reaches the byte parser.
			if (ftpDataObjectSourceDefinitionVO.getLocalFileDataArray() != null && ftpDataObjectSourceDefinitionVO.getLocalFileDataArray().length > 0) {
				if (FileTypeEnum.XLS.toString().equalsIgnoreCase(ftpDataObjectSourceDefinitionVO.getFileType())  || FileTypeEnum.XLSX.toString().equalsIgnoreCase(ftpDataObjectSourceDefinitionVO.getFileType()) ) {

					dataObjectColumnVOList = getDOColumnListOfHeader(ftpDataObjectSourceDefinitionVO, ftpDataObjectSourceDefinitionVO.getFileType());
				} else {
					
					
					// For non-Excel uploads the extension is used as the type key, for example
					// csv. The parser matches it case-insensitively against the XLS, CSV and XLSX
					// enum strings and returns null for anything else. getDOColumnListOfHeader
					// then turns that null into error APP4_0080.
					dataObjectColumnVOList = getDOColumnListOfHeader(ftpDataObjectSourceDefinitionVO, ftpDataObjectSourceDefinitionVO.getExtension());
				}
							
			} else {
				ftpUtil = new FTPUtil();
				ftpConnectionVO = (FTPConnectionVO) ftpUtil.getFtpConnectionDetail(dataObjectVO.getAppConnectionId(), dataObjectVO.getOrgId(), dataObjectVO.getEndpointName());
				client =  ftpUtil.getFtpClient(ftpConnectionVO);
				// The read path must be stored on the VO before the header read, because
				// getSourceFromFileProtocol and getFileName read it back from the VO rather than
				// taking it as an argument.
				filePath =setReadFilesFrom(ftpConnectionVO,ftpDataObjectSourceDefinitionVO);
				ftpDataObjectSourceDefinitionVO.setReadFilesFrom(filePath);
				fileProtocolType =  ftpConnectionVO.getFileProtocol();
				// For any other protocol value the column list stays null and no error is raised,
				// so the VO comes back with only readFilesFrom changed.
				if (FileProtocol.FTP.toString().equalsIgnoreCase(fileProtocolType) || FileProtocol.SFTP.toString().equalsIgnoreCase(fileProtocolType)) {
				    
					// fixedWidth is compared case-insensitively, so FIXEDWIDTH also skips the
					// header read and the empty-header check.
					if(!"fixedWidth".equalsIgnoreCase(ftpDataObjectSourceDefinitionVO.getFileFormat())) {
					dataObjectColumnVOList = getColumnHeaderListFromFileProtocol(ftpDataObjectSourceDefinitionVO, client);
					if (dataObjectColumnVOList == null || dataObjectColumnVOList.size() <= 0) {
						
						BusinessException businessException = new BusinessException();
						messageVO = new MessageVO();
						messageVO.setCode("APP4_0080");
						messageVO.setType(MessageType.ERROR);
						businessException.setMessageVO(messageVO);
						
					    throw businessException;
					}
				}
				}
			}

			// The VO's existing column list is kept when nothing was read, for example in the
			// fixedWidth case.
			if (dataObjectColumnVOList != null && dataObjectColumnVOList.size() > 0) {
				ftpDataObjectSourceDefinitionVO.setDataObjectColumnVOList(dataObjectColumnVOList);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "fetchFTPFieldDetails", exception.getMessage(),exception);
		}
		return ftpDataObjectSourceDefinitionVO;

	}
	
	
	@Override
	public String setReadFilesFrom(FTPConnectionVO ftpConnectionVO, FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO) throws AppException {
		
		String filePath = "";
		

		try {
			filePath += ftpConnectionVO.getDefaultDirectoryPath();

			if (ftpDataObjectSourceDefinitionVO.getSubDirectoryPath() != null && !ftpDataObjectSourceDefinitionVO.getSubDirectoryPath().equals("")) {
				filePath += "/" + ftpDataObjectSourceDefinitionVO.getSubDirectoryPath();
			}
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "setReadFilesFrom", exception.getMessage(),exception);
		}
		return filePath;
	}

	// common method to get the header columns list of the local file data.
	private List<DataObjectColumnVO> getDOColumnListOfHeader(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO, String fileType) throws AppException, BusinessException {
		// Passes the VO's delimiter and quote settings to the byte parser. A null or empty result
		// becomes a business error with code APP4_0080, so callers of this path never receive an
		// empty list.
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		try {
			
			
			dataObjectColumnVOList = getHeaderListFromByteArray(ftpDataObjectSourceDefinitionVO.getLocalFileDataArray(), fileType, ftpDataObjectSourceDefinitionVO.getDelimitedBy(), ftpDataObjectSourceDefinitionVO.getEnclosedBy());
		
			
			if (dataObjectColumnVOList == null || dataObjectColumnVOList.size() <= 0) {
                 
				BusinessException businessException = new BusinessException();
				MessageVO messageVO = new MessageVO();
				messageVO.setCode("APP4_0080");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "getDOColumnListOfHeader", exception.getMessage(),exception);
		}
		return dataObjectColumnVOList;
	}

	
	/**
	 * The three type blocks are independent ifs, compared case-insensitively, so at most one
	 * matches. A type outside XLS, CSV and XLSX returns null. A null fileType or null byte array
	 * fails inside the try and comes back as AppException. Only the header row is read: row index
	 * 0 of the first sheet for Excel, or the first record for CSV. Every header is uppercased and
	 * passed through setDataObjectColumnValues.
	 */
	private List<DataObjectColumnVO> getHeaderListFromByteArray(byte[] fileDataArray, String fileType, String delimitedBy, String enclosedBy) throws AppException {
		// Record counter for the CSV block. The loop breaks on the first record, so the header is
		// always the first record readNext returns.
		int cnt = 1;
		String columnName = "";
		String xlsHeaderValue = "";
		String xlsxHeaderValue = "";
		String[] data = null;
		CSVReader csvReader = null;
		DataObjectColumnVO dataObjectColumnVO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null; 
		
		
		HSSFWorkbook hssfWorkbook = null;
		HSSFSheet hssfSheet = null;
		HSSFRow hssfRow = null;
		HSSFCell hssfCell = null;
		XSSFWorkbook xssfWorkbook = null;
		XSSFSheet xssfSheet = null;
		XSSFCell xssfCell = null;
		XSSFRow xssfRow = null;
		
		
		Iterator<Row> excelRows = null;
		Iterator<Cell> excelCells = null;
		
		try {
			  // XLS uses the HSSF classes and only the first sheet of the workbook.
			  if (fileType.equalsIgnoreCase(FileTypeEnum.XLS.toString())) {
               	
					hssfWorkbook = new HSSFWorkbook(new ByteArrayInputStream(fileDataArray));
					hssfSheet = hssfWorkbook.getSheetAt(0);
			
					excelRows = hssfSheet.rowIterator();
				outerloop: while (excelRows.hasNext()) {
					hssfRow = (HSSFRow) excelRows.next();
					// rowIterator yields only rows that physically exist. If row 0 is absent, for
					// example the sheet starts with a blank row, nothing matches and the method
					// returns null.
					if (hssfRow.getRowNum() == 0) {
						dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();

						excelCells = hssfRow.cellIterator();
					while (excelCells.hasNext()) {
	
							hssfCell = (HSSFCell) excelCells.next();
							// Non-string cells are dropped. Header cells "Id", 42, "Name" give
							// only the columns ID and NAME, so the column count can be smaller
							// than the sheet's width.
							if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {

								if (hssfRow.getRowNum() == 0) {
									xlsHeaderValue = hssfCell.getStringCellValue().toUpperCase();
									dataObjectColumnVO = setDataObjectColumnValues(xlsHeaderValue);
									dataObjectColumnVOList.add(dataObjectColumnVO);
								}
							}

						}
						// Leaves the row loop right after row 0, so data rows are never scanned.
						break outerloop;

					}

				}

			}

			// The separator and quote are the first character of the setting after Java
			// unescaping. For example "\\t" becomes a tab, and "||" uses only '|'. A null or empty
			// setting falls back to a comma and a double quote. The reader decodes the bytes with
			// the platform default charset.
			if (fileType.equalsIgnoreCase(FileTypeEnum.CSV.toString())) {
				// The header is split with the delimiters the data is read with.
				csvReader = new CSVReaderBuilder(new InputStreamReader(new ByteArrayInputStream(fileDataArray))).withCSVParser(new CSVParserBuilder()
						.withSeparator(delimitedBy != null && !delimitedBy.equals("") ? StringEscapeUtils.unescapeJava(delimitedBy).charAt(0) : ',')
						.withQuoteChar(enclosedBy != null && !enclosedBy.equals("") ? StringEscapeUtils.unescapeJava(enclosedBy).charAt(0) : '"').build()).build();

				// An empty file makes readNext return null at once, so the list stays null.
				outerloop1: while ((data = csvReader.readNext()) != null) {
					if (cnt == 1) {
						dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();

						for (int i = 0; i < data.length; i++) {
							// Every field becomes a column, including empty ones. The record
							// "id,,name" gives ID, an empty name, and NAME.
							columnName = data[i].toString().toUpperCase();
							dataObjectColumnVO = setDataObjectColumnValues(columnName);

							dataObjectColumnVOList.add(dataObjectColumnVO);

						}
						break outerloop1;
					}

					cnt++;
				}
			}
			
			// XLSX mirrors the XLS branch with the XSSF classes, with the same row 0 and
			// string-cell rules.
			if (fileType.equalsIgnoreCase(FileTypeEnum.XLSX.toString())) {
             	
				xssfWorkbook = new XSSFWorkbook(new ByteArrayInputStream(fileDataArray));
				xssfSheet = xssfWorkbook.getSheetAt(0);
		
				excelRows = xssfSheet.rowIterator();
			outerloop: while (excelRows.hasNext()) {
				xssfRow = (XSSFRow) excelRows.next();
				if (xssfRow.getRowNum() == 0) {
					dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();

					excelCells = xssfRow.cellIterator();
				while (excelCells.hasNext()) {

						xssfCell = (XSSFCell) excelCells.next();
						if (xssfCell.getCellType() == XSSFCell.CELL_TYPE_STRING) {

							if (xssfRow.getRowNum() == 0) {
								xlsxHeaderValue = xssfCell.getStringCellValue().toUpperCase();
								dataObjectColumnVO = setDataObjectColumnValues(xlsxHeaderValue);
								dataObjectColumnVOList.add(dataObjectColumnVO);
							}
						}

					}
					break outerloop;

				}

			}

		}

	} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "getHeaderListFromByteArray", exception.getMessage(),exception);
	           
		} finally {
			// Closes whichever reader or workbook was opened. An exception thrown here replaces
			// any exception already leaving the try block.
			try {
				if (csvReader != null) {
					csvReader.close();
				}
				if (hssfWorkbook != null) {
					hssfWorkbook.close();
				}
				if (xssfWorkbook != null) {
					xssfWorkbook.close();
				}
			} catch (Exception exception) {
				throw new AppException("FTPDataObjectSourceDefinition", "getHeaderListFromByteArray", exception.getMessage(),exception);
			}

		}
		// Stays null when the type is unrecognised, the file is empty, or the sheet has no row 0.
		return dataObjectColumnVOList;
	}

	/**
	 * Every header column gets the same text as its native, extract and display name, native type
	 * "STRING", Java type java.lang.String, and data length 4000 stored as the text "4000".
	 * compareColumnsAndAddToList matches native types case-insensitively, so this "STRING" still
	 * matches a cached "String".
	 */
	public DataObjectColumnVO setDataObjectColumnValues(String columnValue)throws AppException {
		
		DataObjectColumnVO dataObjectColumnVO = null;

		try {
			
			dataObjectColumnVO = new DataObjectColumnVO();
			dataObjectColumnVO.setNativeColumnName(columnValue);
			dataObjectColumnVO.setExtractColumnName(columnValue);
			dataObjectColumnVO.setDisplayName(columnValue);
			dataObjectColumnVO.setNativeDataType("STRING");
			dataObjectColumnVO.setDataType("java.lang.String");
			dataObjectColumnVO.setDataLength(String.valueOf(4000));

		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "setDataObjectColumnValues", exception.getMessage(),exception);
		}

	
		return dataObjectColumnVO;
		
	}
	
	
	/**
	 * Resolves the candidate file names and downloads only the first one. Its bytes are parsed
	 * using the extension when it is set, otherwise the file type. When the folder is missing the
	 * name list is null and the byte array stays null. Parsing then fails for the three known
	 * types and surfaces as AppException.
	 */
	private List<DataObjectColumnVO> getColumnHeaderListFromFileProtocol(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO, Client client) throws AppException, BusinessException {

		byte[] fileDataByte = null;
		List<String> fileNameList = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		FTPUtil ftpUtil = null;

		try {
			fileNameList = new ArrayList<>();
			fileNameList = getSourceFromFileProtocol(ftpDataObjectSourceDefinitionVO, client);
			if (fileNameList != null && fileNameList.size() > 0) {
				ftpUtil = new FTPUtil();
				// Uses the first entry only. For a wildcard pattern that is the first match in the
				// order client.listFiles returned.
				fileDataByte = ftpUtil.getByteArrayFromFile(fileNameList.get(0), ftpDataObjectSourceDefinitionVO.getReadFilesFrom(), client);

			}

			if (ftpDataObjectSourceDefinitionVO.getExtension() != null  && !"".equals(ftpDataObjectSourceDefinitionVO.getExtension())) {

				dataObjectColumnVOList = getHeaderListFromByteArray(fileDataByte, ftpDataObjectSourceDefinitionVO.getExtension(), ftpDataObjectSourceDefinitionVO.getDelimitedBy(), ftpDataObjectSourceDefinitionVO.getEnclosedBy());
			} else {

				dataObjectColumnVOList = getHeaderListFromByteArray(fileDataByte, ftpDataObjectSourceDefinitionVO.getFileType(), ftpDataObjectSourceDefinitionVO.getDelimitedBy(), ftpDataObjectSourceDefinitionVO.getEnclosedBy());
			}
		} catch (BusinessException businessException) {
			throw businessException;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "getColumnHeaderListFromFileProtocol", exception.getMessage(),exception);
		}

		return dataObjectColumnVOList;
	}

	
    /**
     * Copies the FTP object id, logged user and object type onto the generic definition and clears
     * its type-change flag. It then replaces that definition's column list with new VOs for
     * columns whose isSelected is exactly "Y". Selected flags Y, N and null keep only the first
     * column. Copied columns always get native type "String" and Java type java.lang.String, while
     * the other fields are taken over as they are.
     */
    @Override
	public DataObjectSourceDefinitionVO formDataObjectSourceDefinitionVO(DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO) throws AppException {
    	
		DataObjectColumnVO dataObjectColumnVO = null;
		List<DataObjectColumnVO> dataObjectColumnList = null;
	
		try {
			dataObjectColumnList = new ArrayList<DataObjectColumnVO>();
			dataObjectSourceDefinitionVO.setDataObjectId(ftpDataObjectSourceDefinitionVO.getFtpDataObjectId());
			dataObjectSourceDefinitionVO.setLoggedUserId(ftpDataObjectSourceDefinitionVO.getLoggedUserId());
			dataObjectSourceDefinitionVO.setObjectType(ftpDataObjectSourceDefinitionVO.getObjectType());
			dataObjectSourceDefinitionVO.setObjectTypeChangeFlag(false);

			if (ftpDataObjectSourceDefinitionVO != null && ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList() != null && ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList().size() > 0) {
				for (DataObjectColumnVO ftpDataObjectColumnVO : ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList()) {
					if ("Y".equals(ftpDataObjectColumnVO.getIsSelected())) {
						dataObjectColumnVO = new DataObjectColumnVO();
						dataObjectColumnVO.setDataObjectId(ftpDataObjectSourceDefinitionVO.getFtpDataObjectId());
						dataObjectColumnVO.setFieldId(ftpDataObjectColumnVO.getFieldId());
						dataObjectColumnVO.setNativeColumnName(ftpDataObjectColumnVO.getNativeColumnName());
						dataObjectColumnVO.setExtractColumnName(ftpDataObjectColumnVO.getExtractColumnName());
						dataObjectColumnVO.setDisplayName(ftpDataObjectColumnVO.getDisplayName());
						dataObjectColumnVO.setNativeDataType("String");
						dataObjectColumnVO.setDataType("java.lang.String");
						dataObjectColumnVO.setDataLength(ftpDataObjectColumnVO.getDataLength());
						dataObjectColumnVO.setIsNullable(ftpDataObjectColumnVO.getIsNullable());
						dataObjectColumnVO.setIsSelected(ftpDataObjectColumnVO.getIsSelected());
						dataObjectColumnList.add(dataObjectColumnVO);
					}
				}
			}
			dataObjectSourceDefinitionVO.setDataObjectColumnList(dataObjectColumnList);
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "formDataObjectSourceDefinitionVO", exception.getMessage(),exception);

		}

		return dataObjectSourceDefinitionVO;
		
	}
		
	
	/**
	 * For fixedWidth the columns are built from the flat-file column definitions, which also
	 * stamps those definitions for saving. For other formats the header columns already on the VO
	 * are used. Each column is then normalised, added to a new generic definition for the data
	 * object's org and handed to saveFTPDataObjectSourceDefinition. The column objects are the
	 * same instances held by the VO, so the VO's own list also sees these changes.
	 */
	@Override
	public boolean ftpDataObjectSourceDefinitionSave(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO,DataObjectVO dataObjectVO) throws AppException, BusinessException {
		
		boolean saveFlag = false;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		List<DataObjectColumnVO> dataObjectColumnList = null;

		try {
               dataObjectSourceDefinitionVO = new DataObjectSourceDefinitionVO();
               dataObjectColumnList = new ArrayList<DataObjectColumnVO>();
               dataObjectSourceDefinitionVO.setDataObjectColumnList(new ArrayList<DataObjectColumnVO>());
               dataObjectSourceDefinitionVO.setOrgId(dataObjectVO.getOrgId());
             
               if("fixedWidth".equalsIgnoreCase(ftpDataObjectSourceDefinitionVO.getFileFormat()))
               {
            	  // Must run before the save, because it stamps id and audit fields onto the
            	  // flat-file VOs that saveFlatFileColumnVO later converts to entities.
            	  dataObjectColumnList = getFtpDoColumnVOList(ftpDataObjectSourceDefinitionVO, dataObjectVO.getDataObjectId());
               }
           	   else
           	    {
           		   // A null or empty header list leaves the column list empty, and the save still
           		   // runs with no columns.
           		   if(ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList() != null && ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList().size() > 0) 
           		   dataObjectColumnList.addAll(ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList());
           		}
               
               
			if (dataObjectColumnList != null && dataObjectColumnList.size() > 0) {
				for (DataObjectColumnVO dataObjectColumnVO: dataObjectColumnList ) {

					dataObjectColumnVO.setDataObjectId(dataObjectVO.getDataObjectId());
					// The comparison is case-sensitive, so null, "N" and even "y" all become "N".
					if (!"Y".equals(dataObjectColumnVO.getIsNullable())) {
						dataObjectColumnVO.setIsNullable("N");
					}
					// addToDOColumn mirrors isSelected exactly. saveFTPDataObjectSourceDefinition
					// later merges only the "Y" columns.
					if ("Y".equals(dataObjectColumnVO.getIsSelected())) {
						dataObjectColumnVO.setAddToDOColumn("Y");
					} else {
						dataObjectColumnVO.setAddToDOColumn("N");
					}
					dataObjectSourceDefinitionVO.getDataObjectColumnList().add(dataObjectColumnVO);
				}
			}
			saveFlag = saveFTPDataObjectSourceDefinition(ftpDataObjectSourceDefinitionVO, dataObjectVO, dataObjectSourceDefinitionVO);
		} catch (AppException appException) {
			throw appException;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "ftpDataObjectSourceDefinitionSave", exception.getMessage(),exception);
		}
		return saveFlag;
	}

	
    /**
     * Each fixed-width definition becomes a column named by its column name, with its length as
     * text (10 becomes "10") and nullable, selected and addToDOColumn all "Y". The definition
     * itself is changed too: it gets the data object id and created and modified audit values. A
     * null definition list fails in the loop and comes back as AppException.
     */
    public List<DataObjectColumnVO> getFtpDoColumnVOList(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO,int dataObjectId) throws AppException {
    	DataObjectColumnVO dataObjectColumnVO = null;
		List<DataObjectColumnVO> dataObjectColumnList = null;
		try {
			dataObjectColumnList = new ArrayList<DataObjectColumnVO>();
			for (FTPDataObjectFlatFileColumnVO ftpDataObjectFlatFileColumnVO : ftpDataObjectSourceDefinitionVO.getFtpDataObjectFlatFileColumnVOList())
				 {
				dataObjectColumnVO = new DataObjectColumnVO();
				dataObjectColumnVO.setExtractColumnName(ftpDataObjectFlatFileColumnVO.getColumnName());
				dataObjectColumnVO.setNativeColumnName(ftpDataObjectFlatFileColumnVO.getColumnName());
				dataObjectColumnVO.setDisplayName(ftpDataObjectFlatFileColumnVO.getColumnName());
				dataObjectColumnVO.setDataType("java.lang.String");
				dataObjectColumnVO.setDataLength(String.valueOf(ftpDataObjectFlatFileColumnVO.getColumnLength()));
				dataObjectColumnVO.setIsNullable("Y");
				dataObjectColumnVO.setIsSelected("Y");
				dataObjectColumnVO.setAddToDOColumn("Y");
				//form and add ftpDataObjectFlatFileColumnVO
				ftpDataObjectFlatFileColumnVO.setFtpDataObjectId(dataObjectId);
				ftpDataObjectFlatFileColumnVO.setCreatedBy(ftpDataObjectSourceDefinitionVO.getLoggedUserId());
				// Created and modified times come from two separate clock reads, so they can
				// differ slightly.
				ftpDataObjectFlatFileColumnVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
				ftpDataObjectFlatFileColumnVO.setLastModifiedBy(ftpDataObjectSourceDefinitionVO.getLoggedUserId());
				ftpDataObjectFlatFileColumnVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
				dataObjectColumnList.add(dataObjectColumnVO);
				
			}
		}catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "getFtpDoColumnVOList", exception.getMessage(),exception);

		}
		return dataObjectColumnList;
    	

    }
    
	/**
	 * Every database write goes through one org-specific session and transaction, and the commit
	 * is the last step. Any exception before it rolls back, is rethrown or wrapped, and the
	 * session is then cleared and closed. The steps run in order: lock, audit stamp, entity
	 * mapping, fixed-width columns, definition, staging table, cache puts, column merge, source
	 * columns, binary, commit. The returned flag is whatever saveDataObjectSourceColumns reports.
	 */
	private boolean saveFTPDataObjectSourceDefinition(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO, DataObjectVO dataObjectVO,DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO)throws AppException, BusinessException {
		
		boolean saveFlag = false;
		SpringBeanUtils springBeanUtils = null;
		Session session = null;
		Transaction transaction = null;
		ObjectDataLocking objectDataLocking = null;
		DataObjectBinary dataObjectBinary = null;
		DataObjectSourceDefinition dataObjectSourceDefinition = null;
		DataObjectColumn dataObjectColumn = null;
		FTPDataObjectSourceDefinitionEO ftpDataObjectSourceDefinitionEO = null;
		FTPDataObjectSourceDefinitionDAO ftpDataObjectSourceDefinitionDAO = null;
		List<DataObjectColumnVO> cacheDataObjectColumnVOList = null;
		List<DataObjectColumnVO> currentDataObjectColumnVOList = null;

		try {
			
			currentDataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
			dataObjectColumn = new DataObjectColumn();
			dataObjectBinary = new DataObjectBinary();
			objectDataLocking = new ObjectDataLocking();
			// The session is opened per org, and the transaction starts before the lock and any
			// write, so all of them share it.
			session = HibernateUtils.getHibernateSession(dataObjectVO.getOrgId());
			transaction = session.beginTransaction();
			ftpDataObjectSourceDefinitionEO = new FTPDataObjectSourceDefinitionEO();
			ftpDataObjectSourceDefinitionDAO = new FTPDataObjectSourceDefinitionDAO();
			dataObjectSourceDefinition = new DataObjectSourceDefinition();
			springBeanUtils = new SpringBeanUtils();
			// The FTP id is set before populateVOToEO, so the entity is saved under the data
			// object's id.
			ftpDataObjectSourceDefinitionVO.setFtpDataObjectId(dataObjectVO.getDataObjectId());
			// The lock on XTR_DATA_OBJECTS is taken only when the data object has a GUID. Without
			// one the save goes ahead unlocked.
			if (dataObjectVO != null && dataObjectVO.getGUID() != null) {
				objectDataLocking.lock(session, "XTR_DATA_OBJECTS", dataObjectVO.getGUID(), dataObjectVO.getLoggedUserId(), dataObjectVO.getOrgId());
			}
			// The audit fields must be on the VO before the next line copies it into the entity,
			// or the entity would lack them.
			setSourceDefinitionAuditInfo(ftpDataObjectSourceDefinitionVO);
			ftpDataObjectSourceDefinitionEO = (FTPDataObjectSourceDefinitionEO) springBeanUtils.populateVOToEO(ftpDataObjectSourceDefinitionVO,ftpDataObjectSourceDefinitionEO);

			// save the fixed width flat file columns
			saveFlatFileColumnVO(ftpDataObjectSourceDefinitionVO, dataObjectVO.getOrgId(), session);

			// The DAO returns the saved entity, which replaces the local reference.
			ftpDataObjectSourceDefinitionEO = ftpDataObjectSourceDefinitionDAO.saveFTPDataObjectSourceDefinition(ftpDataObjectSourceDefinitionEO,session);

			// Passes the session so the staging table name is written inside this same
			// transaction.
			updateDynamicStagingTableInDataObject(ftpDataObjectSourceDefinitionVO, dataObjectVO.getAppConnectionId(),dataObjectVO.getDataObjectId(), session);
			putFTPDataObjectSourceDefinitionVO(ftpDataObjectSourceDefinitionVO,ftpDataObjectSourceDefinitionVO.getLoggedUserId(),dataObjectVO.getOrgId());

			// The generic definition is always stored as type "FTP", whatever the VO's object type
			// is.
			dataObjectSourceDefinitionVO.setObjectType("FTP");
			dataObjectSourceDefinitionVO.setObjectTypeChangeFlag(false);
			
			// Only columns marked addToDOColumn "Y" go into the merge, while the full list stays
			// on dataObjectSourceDefinitionVO for the source column save.
			for (Iterator<DataObjectColumnVO> iterator = dataObjectSourceDefinitionVO.getDataObjectColumnList().iterator(); iterator.hasNext();) {
				DataObjectColumnVO dataObjectColumnVO = (DataObjectColumnVO) iterator.next();
				if ("Y".equals(dataObjectColumnVO.getAddToDOColumn())) {
					currentDataObjectColumnVOList.add(dataObjectColumnVO);
				}
			}
			
			//Get the Do Column VO list from cache if exist
			cacheDataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectColumnList(ftpDataObjectSourceDefinitionVO.getLoggedUserId(), dataObjectVO.getOrgId());
			
            // Merges the selected columns with the data object columns read from the cache for
            // this user and org.
            dataObjectColumn.compareAndMergeDataObjectColumnList( currentDataObjectColumnVOList, ftpDataObjectSourceDefinitionVO.getLoggedUserId(), dataObjectVO.getOrgId(),cacheDataObjectColumnVOList);
            // The save result becomes this method's return value. It is set only when the later
            // steps also succeed, because any exception after it skips the return.
            saveFlag =dataObjectSourceDefinition.saveDataObjectSourceColumns( session,dataObjectSourceDefinitionVO, dataObjectVO.getLoggedUserId(), dataObjectVO.getOrgId());
            putDataObjectSourceDefintion(ftpDataObjectSourceDefinitionVO.getLoggedUserId(), dataObjectSourceDefinitionVO, ftpDataObjectSourceDefinitionVO.getOrgId());
            dataObjectBinary.saveDataObject(session, dataObjectVO.getDataObjectId(), ftpDataObjectSourceDefinitionVO.getLoggedUserId(), ftpDataObjectSourceDefinitionVO.getOrgId());
            // The commit runs only after every earlier step succeeded.
            transaction.commit();

		} catch (BusinessException businessException) {
			// Business errors are rolled back, printed to standard output and rethrown with their
			// message code.
			transaction.rollback();
			System.out.println(businessException);
			throw businessException;

		} catch (AppException appException) {
			saveFlag = false;
            transaction.rollback();
			throw appException;
		} catch (Exception exception) {
			saveFlag = false;
			transaction.rollback();
			throw new AppException("FTPDataObjectSourceDefinition", "dataObjectSourceDefinitionSave", exception.getMessage(),exception);

		} finally {
			try {
				// The session is cleared and closed on every path. A failure here is wrapped as
				// AppException and replaces any exception already leaving the method.
				if (session != null) {
					session.clear();
					session.close();
				}

			} catch (Exception exception) {
				throw new AppException("FTPDataObjectSourceDefinition", "dataObjectSourceDefinitionSave", exception.getMessage(),exception);
			}
		}
		return saveFlag;
	}

	
	/**
	 * Acts only for fixedWidth. The flat-file VOs are copied into a fresh list, converted to
	 * entities and saved through the caller's session, so they commit or roll back with the rest
	 * of the save. The VO list is put into the cache only when the DAO reports success. Every
	 * failure is rethrown as AppException.
	 */
	public void saveFlatFileColumnVO(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO,int orgId, Session session) throws Exception ,AppException   {

		SpringBeanUtils springBeanUtils = null;
		FTPDataObjectSourceDefinitionDAO ftpDataObjectSourceDefinitionDAO = null;

		try {
			springBeanUtils = new SpringBeanUtils();
			ftpDataObjectSourceDefinitionDAO = new FTPDataObjectSourceDefinitionDAO();
			if ("fixedWidth".equalsIgnoreCase(ftpDataObjectSourceDefinitionVO.getFileFormat())) {
				List<Object> ftpDataObjectFlatFileColumnVOList = new ArrayList<Object>(ftpDataObjectSourceDefinitionVO.getFtpDataObjectFlatFileColumnVOList());
				List<Object> ftpDataObjectFlatFileColumnEOList = new ArrayList<Object>();
				ftpDataObjectFlatFileColumnEOList = springBeanUtils.populateVOListToEOList(ftpDataObjectFlatFileColumnVOList,ftpDataObjectFlatFileColumnEOList,new FTPDataObjectFlatFileColumnEO());

				boolean flatFileSaveFlag = ftpDataObjectSourceDefinitionDAO.saveFtpDataObjectFlatFileColumnList(session, ftpDataObjectFlatFileColumnEOList);
			   if (flatFileSaveFlag) {
				   
					putFTPDataObjectFlatFileColumnList(ftpDataObjectSourceDefinitionVO.getLoggedUserId(),ftpDataObjectFlatFileColumnVOList, orgId);
				}
			}

		}

		catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "setSourceDefinitionAuditInfo", exception.getMessage(),exception);
		}
		

	}


	/**
	 * Sets both created and last-modified to the logged user and the current UTC time, using two
	 * separate clock reads.
	 */
	private void setSourceDefinitionAuditInfo(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO) throws AppException {
		try {
			ftpDataObjectSourceDefinitionVO.setCreatedBy(ftpDataObjectSourceDefinitionVO.getLoggedUserId());
			ftpDataObjectSourceDefinitionVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			ftpDataObjectSourceDefinitionVO.setLastModifiedBy(ftpDataObjectSourceDefinitionVO.getLoggedUserId());
			ftpDataObjectSourceDefinitionVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "setSourceDefinitionAuditInfo", exception.getMessage(),exception);

		}

	}

	
	/**
	 * The staging table name is "DO_" followed by the connection id, an underscore and the data
	 * object id. Connection 12 and object 345 give "DO_12_345". The name is written through the
	 * session, and the cached DataObjectVO for this user and org is updated. It is marked as FTP
	 * with this table, not compiled and with no columns available, then put back.
	 */
	public void updateDynamicStagingTableInDataObject(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO, int appConnectionId, int dataObjectId,Session session) throws AppException {

		String dataObjectStagingTable = "";
		DataObjectDAO dataObjectDAO = null;
		DataObjectVO dataObjectVO = null;

		try {
			dataObjectDAO = new DataObjectDAO();
			dataObjectVO = new DataObjectVO();
			dataObjectStagingTable = new StringBuilder().append("DO_").append(appConnectionId).append("_").append(dataObjectId).toString();

			dataObjectDAO.updateDynamicTableName(session, dataObjectId, dataObjectStagingTable);
			dataObjectVO = getDataObjectVO(ftpDataObjectSourceDefinitionVO.getLoggedUserId(),ftpDataObjectSourceDefinitionVO.getOrgId());
			dataObjectVO.setExistingObjectType("FTP");
			dataObjectVO.setDynamicTableName(dataObjectStagingTable);
			dataObjectVO.setIsCompiled("N");
			dataObjectVO.setObjectType(ftpDataObjectSourceDefinitionVO.getObjectType());
			dataObjectVO.setIsColumnAvailable("N");
			putDataObjectVO(ftpDataObjectSourceDefinitionVO.getLoggedUserId(), dataObjectVO, ftpDataObjectSourceDefinitionVO.getOrgId());


		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "updateDynamicStagingTableInDataObject", exception.getMessage(),exception);
		} 

	}

	
	
	/**
	 * Returns the cached FTP definition for this user and org. Only when its FTP id is above zero
	 * are its columns replaced by a copy tagged with ids from the cached column lists. A null from
	 * the cache lookup fails on the id check and comes back as AppException.
	 */
	public FTPDataObjectSourceDefinitionVO getDataObjectSourceDefinitionVOFromCache(int loggedUserId, int orgId)throws AppException {

		FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		try {
			dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
			ftpDataObjectSourceDefinitionVO = getFTPDataObjectSourceDefinitionVO(loggedUserId, orgId);
			if (ftpDataObjectSourceDefinitionVO.getFtpDataObjectId() > 0) {
				dataObjectColumnVOList = compareColumnsAndAddToList(ftpDataObjectSourceDefinitionVO, loggedUserId, orgId);
				ftpDataObjectSourceDefinitionVO.setDataObjectColumnVOList(dataObjectColumnVOList);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException("FTPDataObjectSourceDefinition", "getDataObjectSourceDefinitionVOFromCache", exception.getMessage(),exception);
		}

		return ftpDataObjectSourceDefinitionVO;
	}

	
	
	/**
	 * @param ftpDataObjectSourceDefinitionVO
	 * @param loggedUserId
	 * @param orgId
	 * @return dataObjectColumnVOList
	 * @throws AppException
	 */
	private List<DataObjectColumnVO> compareColumnsAndAddToList(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO, int loggedUserId, int orgId) throws AppException {
		// Each column of the definition is matched against the cached data object columns and
		// cached source columns by native name and native type, both compared case-insensitively.
		// A match copies doColumnId or doSrcColumnId onto the column itself. Column "ID"/"STRING"
		// against a cached "id"/"String" with id 7 gets doColumnId 7. With duplicate matches the
		// last one wins. Unmatched columns are still added, without ids.
		List<?> list = null;
		List<DataObjectColumnVO> cacheDataObjectColumnVOList = null;
		List<DataObjectColumnVO> cacheDataObjectSourceColumnVOList = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		List<?> sourceColumnList =null;

		try {
			dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
			list = getDataObjectColumnList(loggedUserId, orgId);
			sourceColumnList = getDataObjectSourceColumnList(loggedUserId, orgId);

			if (list != null  && list.size() > 0) {
				cacheDataObjectColumnVOList = (List<DataObjectColumnVO>) list;
			}

			if (sourceColumnList != null && sourceColumnList.size() > 0) {
				cacheDataObjectSourceColumnVOList = (List<DataObjectColumnVO>) sourceColumnList;
			}

			if (ftpDataObjectSourceDefinitionVO != null && ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList() != null && ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList().size() > 0) {
				for (DataObjectColumnVO compareDataObjectColumnVO : ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList()) {
					// add matched doColumnId
					if (cacheDataObjectColumnVOList != null && cacheDataObjectColumnVOList.size() > 0) {
						for (DataObjectColumnVO dataObjectColumnVO : cacheDataObjectColumnVOList) {

							if (compareDataObjectColumnVO.getNativeColumnName().equalsIgnoreCase(dataObjectColumnVO.getNativeColumnName()) && compareDataObjectColumnVO.getNativeDataType().equalsIgnoreCase(dataObjectColumnVO.getNativeDataType())) {
								compareDataObjectColumnVO.setDoColumnId(dataObjectColumnVO.getDoColumnId());
							}
						}
					}
					// add matched sourceColumnId
					if (cacheDataObjectSourceColumnVOList != null && cacheDataObjectSourceColumnVOList.size() > 0) {
						for (DataObjectColumnVO dataObjectColumnVO : cacheDataObjectSourceColumnVOList) {
							if (compareDataObjectColumnVO.getNativeColumnName().equalsIgnoreCase(dataObjectColumnVO.getNativeColumnName()) && compareDataObjectColumnVO.getNativeDataType().equalsIgnoreCase(dataObjectColumnVO.getNativeDataType())) {
								compareDataObjectColumnVO.setDoSrcColumnId(dataObjectColumnVO.getDoSrcColumnId());
							}
						}
					}
					dataObjectColumnVOList.add(compareDataObjectColumnVO);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "compareColumnsAndAddToList", exception.getMessage(),exception);

		}

		return dataObjectColumnVOList;
	}

	/**
	 * A null or empty read path raises business error APP4_0081 before the server is contacted.
	 * When the folder is not available the method returns null without an error, and callers
	 * handle that null themselves.
	 */
	public List<String> getSourceFromFileProtocol(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO,Client client) throws AppException, BusinessException {

		boolean isFolderAvailable = false;
		String readFilesFrom = "";
		MessageVO messageVO = null;
		FTPUtil ftpUtil = null;
		BusinessException businessException = null;
		List<String> fileNameList = null;

		try {
			ftpUtil = new FTPUtil();
			readFilesFrom = ftpDataObjectSourceDefinitionVO.getReadFilesFrom();
			if (readFilesFrom == null || readFilesFrom.equals("")) {

				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0081");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;

			} else {

				isFolderAvailable = ftpUtil.isFolderAvailable(client,readFilesFrom);
				if (isFolderAvailable) {
					fileNameList = new ArrayList<String>();
					fileNameList = getFileName(ftpDataObjectSourceDefinitionVO, client);

				}

			}
		} catch (BusinessException businessException2) {
			throw businessException2;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "getSourceFromFileProtocol", exception.getMessage(),exception);
		}

		return fileNameList;
	}
   
    public List<FileDefinitionColumnVO> getUploadedFileDefinitionColumnList(byte[] fileData, String fileType) throws AppException {

		return null;

	}

    /**
     * Expects JSON with an object named dataObjectVO holding appConnectionId, orgId and
     * endpointName, for example
     * {"dataObjectVO":{"appConnectionId":3,"orgId":1,"endpointName":"x"}}. The ids go through
     * toString and then parseInt, so numbers and numeric strings both work. A missing key, a
     * non-numeric id or unknown connection details come back as AppException. The JSON text is
     * parsed three times, once for each value.
     */
    public String getFtpDefaultDirectoryPath(String jsonObjectString) throws AppException {
    	String ftpDefaultDirectoryPath ="";
    	String endpointName ="";
    	FTPUtil ftpUtil = null;
    	FTPConnectionVO ftpConnectionVO = null;
    	try {
        	int appConnectionId =Integer.parseInt(new JSONObject(jsonObjectString).getJSONObject("dataObjectVO").get("appConnectionId").toString());
        	int orgId =Integer.parseInt(new JSONObject(jsonObjectString).getJSONObject("dataObjectVO").get("orgId").toString());
        	endpointName =new JSONObject(jsonObjectString).getJSONObject("dataObjectVO").get("endpointName").toString();
        	ftpUtil = new FTPUtil();
        	ftpConnectionVO = (FTPConnectionVO) ftpUtil.getFtpConnectionDetail(appConnectionId, orgId, endpointName);
        	ftpDefaultDirectoryPath = ftpConnectionVO.getDefaultDirectoryPath();
			
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinition", "getFtpDefaultDirectoryPath", exception.getMessage(),exception);
		}
    	
    	return ftpDefaultDirectoryPath;
    	
    }

    /**
     * Turns the configured file name into concrete names in three steps. Angle-bracket segments
     * are replaced through the current-date formatter. The file-type suffix is then chosen.
     * Finally the server is listed for wildcard patterns, or a single name is built otherwise. An
     * empty result raises business error APP4_0013.
     */
    public List<String> getFileName(FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO, Client client) throws AppException, BusinessException {

    	boolean isFileNameAvailable = false;
    	String fileName = "";
    	String fileNamePattern = "";
    	String readFilesFrom = "";
    	String fileType = "";
    	String[] fileNameDate = null;
    	FTPUtil ftpUtil = null;
    	MessageVO messageVO = null;
    	BusinessException businessException = null;
    	List<String> fileNameList = null;

    	try {
    		fileName = ftpDataObjectSourceDefinitionVO.getFileName();

    		// The regex splits before each '<' and after each '>', so "sales_<yyyyMMdd>_*" becomes
    		// "sales_", "<yyyyMMdd>" and "_*". A null file name fails here and comes back as
    		// AppException.
    		fileNameDate = fileName.split("(?=<)|(?<=\\>)"); // split the string using <> as delimiters
    		//get All the <> into array.

    		for (int i = 0; i < fileNameDate.length; i++) {

    			if (fileNameDate[i].startsWith("<") && fileNameDate[i].endsWith(">")) { // check String starting and ending with <>

    				// The text between the brackets goes to DateUtilities.getCurrentDateAsString
    				// and is replaced by its result. Pieces not both starting with '<' and ending
    				// with '>' are appended unchanged.
    				fileNameDate[i] = fileNameDate[i].substring(1, fileNameDate[i].lastIndexOf('>')); // find the substring inside <>
    				fileNameDate[i] =DateUtilities.getCurrentDateAsString(fileNameDate[i]);

    			}

    			fileNamePattern += fileNameDate[i];
    		}

    		// When a file format is set, the suffix is the extension, or nothing if no extension
    		// is set. Without a format, the file type is the suffix.
    		if ((ftpDataObjectSourceDefinitionVO.getFileFormat() != null  && !"".equals(ftpDataObjectSourceDefinitionVO.getFileFormat()))) {

    			if ((ftpDataObjectSourceDefinitionVO.getExtension() != null && !"".equals(ftpDataObjectSourceDefinitionVO.getExtension()))) {
    				fileType = ftpDataObjectSourceDefinitionVO.getExtension();

    			} else {
    				fileType = "";
    			}

    		} else {

    			fileType = ftpDataObjectSourceDefinitionVO.getFileType();
    		}
    		// In the wildcard branch the suffix is not added to the pattern. It is used only as an
    		// endsWith filter before wildCardMatch, and an empty suffix lets every listed name
    		// through.
    		if (fileNamePattern.contains("*")) {
    			readFilesFrom = ftpDataObjectSourceDefinitionVO.getReadFilesFrom();
    			fileNameList = new ArrayList<String>();
    			ftpUtil = new FTPUtil();

    			for (String iteratedFileName : client.listFiles(readFilesFrom)) {
    				if (iteratedFileName.endsWith(fileType)) {
    					isFileNameAvailable = ftpUtil.wildCardMatch(iteratedFileName, fileNamePattern);

    					if (isFileNameAvailable) {
    						fileNameList.add(iteratedFileName);
    					}
    				}
    			}
    		} else {

    			// Without '*' the server is not listed and the file's existence is not checked
    			// here. "report" with suffix csv gives the single name "report.csv".
    			fileNameList = new ArrayList<String>();
    			if (!"".equalsIgnoreCase(fileType)) {
    				fileNamePattern += "." + fileType;
    			}
    			fileNameList.add(fileNamePattern);
    		}
    		// Only the wildcard branch can reach this, because the exact-name branch always adds
    		// one entry.
    		if (fileNameList.size() == 0) {
    			
    			businessException = new BusinessException();
    			messageVO = new MessageVO();
    			messageVO.setCode("APP4_0013");
    			messageVO.setType(MessageType.ERROR);
    			businessException.setMessageVO(messageVO);
    			throw businessException;
    		}

    	} catch (BusinessException businessException2) {
    		throw businessException2;
    	} catch (Exception exception) {
    		throw new AppException("FTPDataObjectSourceDefinition", "getFileName", exception.getMessage(),exception);
    	}

    	return fileNameList;

    }
    
    
    
    

}
