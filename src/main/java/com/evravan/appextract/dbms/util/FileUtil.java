package com.evravan.appextract.dbms.util;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.business.DataObjectJDBCResultSet;
import com.evravan.appextract.dbms.business.JDBCResultSet;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appextract.dbms.enumeration.FileTypeEnum;
import com.evravan.appextract.filesystem.business.CSVResultSet;
import com.evravan.appextract.filesystem.business.XLSResultSet;
import com.evravan.appextract.filesystem.business.XLSXResultSet;
import com.evravan.appplatform.exception.AppException;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.sfdcextract.business.SOQLResultSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * <p>
 * The class contains utility methods needed to create the extracted data into
 * respective file formats.
 *
 */
public class FileUtil {

	/**
	 * Holds the row count from the most recent write call on this instance. It is not reset
	 * between calls, except through its setter.
	 */
	private int numberOfRecords;

	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	public void setNumberOfRecords(final int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	/**
	 * <p>
	 * Creates extracted data files in the respected file types/formats.
	 *
	 * <p>
	 * <b>Implementation</b>
	 * <ul>
	 * <li>Based on the file type, the corresponding file format method is invoked</li>
	 * </ul>
	 * </p>
	 *
	 * @param exportFileType Exported file type
	 * @param fileName File path and name
	 * @param appResultSet SQL extracted data
	 * @param extractType Type of extract
	 */
	public boolean exportDataFile(final String exportFileType, final String fileName,
			final AppResultSet appResultSet, final String extractType) throws AppException {
		boolean isCreated = false;
		try {
			// This passes a null file type, so it can only be used for extract types that never
			// read fileType.
			isCreated = exportDataFile(exportFileType, fileName, appResultSet, extractType, null);
		}
		catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException(
					getClass().getName(), "exportDataFile",
					exception.getMessage(), exception);
		}
		return isCreated;
	}

	/**
	 * <p>
	 * Creates extracted data files in the respected file types/formats.
	 *
	 * <p>
	 * <b>Implementation</b>
	 * <ul>
	 * <li>Based on the file type, the corresponding file format method is
	 * invoked</li>
	 * </ul>
	 * </p>
	 *
	 * @param exportFileType
	 *            Exported file type
	 * @param fileName
	 *            File path and name
	 * @param appResultSet
	 *            Cloud extracted data
	 * @param extractType
	 *            Type of extract
	 */
	public boolean exportDataFile(final String exportFileType, final String fileName, final AppResultSet appResultSet,
			final String extractType, final String fileType) throws AppException {
		boolean isCreated = false;
		List<String> columnNameList = null;
		List<Integer> dataTypeList = null;
		String dataObjectType = "";
		SQLExtractExecutor sqlExtractExecutor = null;
		DataObjectExecutor dataObjectExecutor = null;

		try {
			sqlExtractExecutor = new SQLExtractExecutor();
			dataObjectExecutor = new DataObjectExecutor();
			columnNameList = new ArrayList<String>();
			dataTypeList = new ArrayList<Integer>();
			dataObjectType = extractType;
			columnNameList = new ArrayList<String>();
			dataTypeList = new ArrayList<Integer>();
			// Only SQL, DATAOBJECT and DATAEXTRACT extracts produce a type list. Other extracts
			// pass an empty list, which makes XLSX output treat every value as text.
			if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
				columnNameList = ((JDBCResultSet) appResultSet).getJdbcResultSetMetaData().getColumnLabelList();
				dataTypeList = sqlExtractExecutor.getColumnTypes(appResultSet);
			}
			 else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				columnNameList = ((SOQLResultSet) appResultSet).getColumnNameList();
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
				columnNameList = ((CSVResultSet) appResultSet).getCsvResultSetMetaData().getColumnLabelList();
			}
			else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
				// fileType is read only for FTP extracts. If it is null in that case, the
				// exception is wrapped as an AppException.
				if (fileType.equalsIgnoreCase(".csv")) {
					columnNameList = ((CSVResultSet) appResultSet).getCsvResultSetMetaData().getColumnLabelList();

				} else if (fileType.equalsIgnoreCase(".xlsx")) {
					columnNameList = ((XLSXResultSet) appResultSet).getXlsxResultSetMetaData().getColumnLabelList();

				} else if (fileType.equalsIgnoreCase(".xls")) {
					columnNameList = ((XLSResultSet) appResultSet).getXlsResultSetMetaData().getColumnLabelList();

				}
			} else if (dataObjectType.equals("DATAOBJECT")) {
				columnNameList = ((DataObjectJDBCResultSet) appResultSet).getDataObjectJDBCResultSetMetaData()
						.getColumnLabelList();
				dataTypeList = dataObjectExecutor.getColumnTypes(appResultSet);
			} else if (dataObjectType.equals("DATAEXTRACT")) {
				columnNameList = ((JDBCResultSet) appResultSet).getJdbcResultSetMetaData().getColumnLabelList();
				dataTypeList = sqlExtractExecutor.getColumnTypes(appResultSet);
			}
			
			// Export types other than CSV and XLSX, compared without regard to case, write nothing
			// and return false.
			if (FileTypeEnum.CSV.toString().equalsIgnoreCase(exportFileType)) {
				isCreated = writeCSVFile(appResultSet, fileName, columnNameList, extractType, fileType);
			} else if (FileTypeEnum.XLSX.toString().equalsIgnoreCase(exportFileType)) {
				isCreated = writeXLSXFile(appResultSet, fileName, columnNameList, dataTypeList, extractType, fileType);
			}
		}
		catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException(
					getClass().getName(), "exportDataFile",
					exception.getMessage(), exception);
		}
		return isCreated;
	}

	/**
	 * <p>
	 * Creates extracted data files in CSV file type.
	 * </p>
	 *
	 * @param fileName
	 *            File path and name
	 * @param appResultSet
	 *            Data extracted
	 * @param columnNameList
	 *            List of columns
	 * @param extractType
	 *            Type of extract
	 */
	public boolean writeCSVFile(final AppResultSet appResultSet, final String fileName,
			final List<String> columnNameList, final String extractType, final String fileTypeName) throws AppException {
		boolean isCreated = false;
		int numberOfCells = 0;
		int numberOfRows = 0;
		int columnCount = 0;
		FileWriter fileWriter = null;
		Object obj = null;
		HashMap<String, Object> appResultSetMap = null;
		try {
			// The file is created, or truncated, before any row is read. An empty result still
			// leaves a header-only file, but isCreated stays false.
			fileWriter = new FileWriter(fileName);

			// Writing the file headers
			for (int i = 0; i < columnNameList.size(); i++) {
				fileWriter.append(columnNameList.get(i));
				if (i < columnNameList.size() - 1) {
					fileWriter.append(",");
				}
			}
			fileWriter.append("\n");
			// Writing the data
			while (appResultSet.next()) {
				numberOfCells = 0;
				if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
					appResultSetMap = ((JDBCResultSet) appResultSet).getDataHashMap();
					columnCount = ((JDBCResultSet) appResultSet).getDataHashMap().size();
				} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
					appResultSetMap = ((SOQLResultSet) appResultSet).getDataHashMap();
					columnCount = ((SOQLResultSet) appResultSet).getDataHashMap().size();
				} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
					if (fileTypeName.equalsIgnoreCase(".csv")) {
						appResultSetMap = ((CSVResultSet) appResultSet).getDataHashMap();
						columnCount = ((CSVResultSet) appResultSet).getDataHashMap().size();
					} else if (fileTypeName.equalsIgnoreCase(".xlsx")) {
						appResultSetMap = ((XLSXResultSet) appResultSet).getDataHashMap();
						columnCount = ((XLSXResultSet) appResultSet).getDataHashMap().size();
					} else if (fileTypeName.equalsIgnoreCase(".xls")) {
						appResultSetMap = ((XLSResultSet) appResultSet).getDataHashMap();
						columnCount = ((XLSResultSet) appResultSet).getDataHashMap().size();
					}
				} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
					appResultSetMap = ((CSVResultSet) appResultSet).getDataHashMap();
					columnCount = ((CSVResultSet) appResultSet).getDataHashMap().size();
				} else if (extractType.equals("DATAOBJECT")) {
					appResultSetMap = ((DataObjectJDBCResultSet) appResultSet).getDataHashMap();
					columnCount = ((DataObjectJDBCResultSet) appResultSet).getDataHashMap().size();
				} else if (extractType.equals("DATAEXTRACT")) {
					appResultSetMap = ((JDBCResultSet) appResultSet).getDataHashMap();
					columnCount = ((JDBCResultSet) appResultSet).getDataHashMap().size();
				}

				// Values are written in the map's iteration order. They match the header only if
				// that order follows the column list.
				Iterator<Map.Entry<String, Object>> iterator = appResultSetMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry mapElement = iterator.next();
					obj = mapElement.getValue();
					if (obj != null) {
						if (obj instanceof Date) {
							// A new formatter is created per value, which keeps each call
							// independent of SimpleDateFormat's shared state. Dates use
							// day-month-year, and timestamps add 24-hour time.
							fileWriter.append(new SimpleDateFormat("dd-MMM-yyyy").format((Date) obj));
						} else if (obj instanceof Timestamp) {
							fileWriter.append(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
									.format((Timestamp) mapElement.getValue()));
						} else {
							// The value is quoted with its quotes doubled, and runs of whitespace, including
							// line breaks, collapse to a single space. This keeps every value on one CSV line.
							fileWriter.append('"' + String.valueOf(obj).replace("\"", "\"\"").trim().replaceAll("\\s+", " ") + '"');
						}
					} else {
						fileWriter.append("");
					}
					numberOfCells++;
					// The comma count is checked against the size of the current row's map, not
					// the header list. Every value except the last is followed by a separator.
					if (numberOfCells < columnCount) {
						fileWriter.append(",");
					}
				}
				fileWriter.append("\n");
				isCreated = true;
				numberOfRows++;
				// For CSV, this equals the number of data rows written by the last call. It is
				// overwritten on every call made on this instance.
				numberOfRecords = numberOfRows;
			}
			// Flushing before close lets write errors surface inside the try. There they are
			// reported as writeCSVFile failures.
			fileWriter.flush();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "writeCSVFile", exception.getMessage(), exception);
		} finally {
			try {
				if (fileWriter != null) {
					fileWriter.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "writeCSVFile", exception.getMessage(), exception);
			}
		}
		return isCreated;
	}

	/**
	 * <p>
	 * Creates extracted data files in XLSX file type.
	 * </p>
	 *
	 * @param fileName
	 *            File path and name
	 * @param appResultSet
	 *            Data extracted
	 * @param columnNameList
	 *            List of columns
	 * @param dataTypeList
	 *            List of column Types
	 * @param extractType
	 *            Type of extract
	 */
	public boolean writeXLSXFile(final AppResultSet appResultSet, final String fileName,
			final List<String> columnNameList, final List<Integer> dataTypeList, final String extractType,
			final String fileTypeName) throws AppException {
		boolean isCreated = false;
		boolean isDataTypeListNotNull = false;
		int numberOfCells = 0;
		// Row 0 is the header, so data starts at row 1.
		int numberOfRows = 1;
		Workbook workBook = null;
		Sheet sheet = null;
		Row row = null;
		Cell cell = null;
		HashMap<String, Object> appResultSetMap = null;
		FileOutputStream fileOutputStream = null;

		try {
			workBook = new XSSFWorkbook();
			
			// One sheet holds all rows. No paging is done here, unlike the XML output.
			sheet = workBook.createSheet("new sheet");
			row = sheet.createRow(0);
			
			// Writing the file headers
			for (int i = 0; i < columnNameList.size(); i++) {
				cell = row.createCell(i);
				cell.setCellValue(columnNameList.get(i));
			}
			// Writing the data
			while (appResultSet.next()) {
				isCreated = true;
				row = sheet.createRow(numberOfRows);
				int columnNumber = 0;
				numberOfCells = 0;
				if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
					appResultSetMap = ((JDBCResultSet) appResultSet).getDataHashMap();
				} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
					appResultSetMap = ((SOQLResultSet) appResultSet).getDataHashMap();
				} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
					if (fileTypeName.equalsIgnoreCase(".csv")) {
						appResultSetMap = ((CSVResultSet) appResultSet).getDataHashMap();
					} else if (fileTypeName.equalsIgnoreCase(".xlsx")) {
						appResultSetMap = ((XLSXResultSet) appResultSet).getDataHashMap();
					} else if (fileTypeName.equalsIgnoreCase(".xls")) {
						appResultSetMap = ((XLSResultSet) appResultSet).getDataHashMap();
					}
				} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
					appResultSetMap = ((CSVResultSet) appResultSet).getDataHashMap();
				} else if (extractType.equals("DATAOBJECT")) {
					appResultSetMap = ((DataObjectJDBCResultSet) appResultSet).getDataHashMap();
				} else if (extractType.equals("DATAEXTRACT")) {
					appResultSetMap = ((JDBCResultSet) appResultSet).getDataHashMap();
				}
				Iterator<Map.Entry<String, Object>> iterator = appResultSetMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry mapElement = iterator.next();
					cell = row.createCell(numberOfCells);
					columnNumber++;

					// Types are looked up by the value's position in the map iteration. The list
					// must have an entry for each map value in that order, or get() throws.
					isDataTypeListNotNull = dataTypeList != null && dataTypeList.size() > 0;
					if (isDataTypeListNotNull) {
						// 91 for date
						if (dataTypeList.get(columnNumber - 1) == 91) {

							if (mapElement.getValue() != null) {
								if (mapElement.getValue() instanceof java.sql.Date) {
									cell.setCellValue(new SimpleDateFormat("dd-MMM-yyyy")
											.format((java.sql.Date) mapElement.getValue()));
								}
								else {
									cell.setCellValue(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
											.format((Timestamp) mapElement.getValue()));
								}
							} else {
								cell.setCellValue("");
							}
						}
						// 2 for number
						else if (dataTypeList.get(columnNumber - 1) == 2) {
							if (mapElement.getValue() != null) {
								// Columns of type 2 must hold BigDecimal values. They are stored
								// as numeric cells, so precision is limited to a double.
								cell.setCellValue(((BigDecimal) mapElement.getValue()).doubleValue());
							} else {
								cell.setCellValue("");
							}
						}
						// 93 for timestamp
						else if (dataTypeList.get(columnNumber - 1) == 93) {

							if (mapElement.getValue() != null) {
								if (mapElement.getValue() instanceof java.sql.Date) {
									cell.setCellValue(new SimpleDateFormat("dd-MMM-yyyy")
											.format((java.sql.Date) mapElement.getValue()));
								} else {
									cell.setCellValue(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
											.format((Timestamp) mapElement.getValue()));
								}
							} else {
								cell.setCellValue("");
							}

						}
						// 2005 for text or clob
						else if (dataTypeList.get(columnNumber - 1) == 2005) {
							if (mapElement.getValue() != null) {
								Clob clob = (Clob) mapElement.getValue();
								// The whole CLOB is read into memory. Its length is cast to int,
								// so the size must fit in an int.
								String clobString = clob.getSubString(1, (int) clob.length());
								cell.setCellValue(clobString);
							} else {
								cell.setCellValue("");
							}
						} else {
							String value = "";
							if (mapElement.getValue() != null) {
								if (mapElement.getValue() instanceof Timestamp) {
									value = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
											.format((Timestamp) mapElement.getValue());
								} else {
									value = String.valueOf(mapElement.getValue());
								}
							}

							cell.setCellValue(value);
						}
					} else {
						// Without a type list, which is the case for SFDC, FTP and ORACLE_BI_CLOUD
						// extracts, every value is written as text. Null becomes an empty cell.
						String value = mapElement.getValue() != null ? String.valueOf(mapElement.getValue()) : "";
						cell.setCellValue(value);
					}
					numberOfCells++;
				}
				numberOfRows++;
				// Because numberOfRows starts at 1 for the header, this count is data rows plus
				// one. For example, 3 data rows give 4.
				numberOfRecords = numberOfRows;
			}
			// The workbook is saved only if at least one data row was read. An empty result leaves
			// no file and returns false.
			if (isCreated) {
				fileOutputStream = new FileOutputStream(fileName);
				workBook.write(fileOutputStream);
				fileOutputStream.close();
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "writeXLSXFile", exception.getMessage(), exception);
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "writeXLSXFile", exception.getMessage(), exception);
			}
		}
		return isCreated;
	}

	/**
	 * <p>
	 * Creates extracted data files in XML file type.
	 *
	 *
	 * <p>
	 * <b>Implementation</b>
	 * <ul>
	 * <li>Batch processing of the data start, each with 30 records</li>
	 * <li>Header and data xml tags are created for the files</li>
	 * </ul>
	 * </p>
	 *
	 * @param fileName
	 *            File path and file name.
	 * @param appResultSet
	 *            Data extracted.
	 * @param extractType
	 *            Type of extract.
	 * @param isSerialNumberRequired
	 *            Adds lineNumber data if set to true.
	 */
	public boolean writeXML(final String fileName, final AppResultSet appResultSet, final String extractType,
			final boolean isSerialNumberRequired) throws AppException {
		boolean hasWritten = false;
		try {
			// A recordCount of 0 means no row ever matches the stop check, so all rows are
			// written.
			writeXML(fileName, appResultSet, extractType, isSerialNumberRequired, 0);
			hasWritten = true;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "writeXML", exception.getMessage(), exception);
		}
		return hasWritten;
	}

	/**
	 * <p>
	 * Creates extracted data files in XML file type.
	 * </p>
	 *
	 * @param fileName
	 *            File path and name
	 * @param appResultSet
	 *            Data extracted
	 * @param extractType
	 *            Type of extract
	 * @param isSerialNumberRequired
	 *            Adds lineNumber data if set to true
	 * @param recordCount
	 *            recordCount
	 */
	public boolean writeXML(final String fileName, final AppResultSet appResultSet, final String extractType,
			final boolean isSerialNumberRequired, final int recordCount) throws AppException {
		boolean hasWritten = false;
		String fileType = "";
		List<String> columnNameList = null;
		List<Integer> dataTypeList = null;
		SQLExtractExecutor sqlExtractExecutor = null;
		try {
			sqlExtractExecutor = new SQLExtractExecutor();
			columnNameList = new ArrayList<String>();
			dataTypeList = new ArrayList<Integer>();
			if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
				if (isSerialNumberRequired) {
					// The serial-number column list is used for the header only. The value itself
					// is added per row as the <sl.no> element.
					columnNameList = sqlExtractExecutor.getColumnNamesWithSerialNumber(appResultSet);
				} else {
					columnNameList = ((JDBCResultSet) appResultSet).getMetaData().getColumnLabelList();
				}
				dataTypeList = sqlExtractExecutor.getColumnTypes(appResultSet);
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				if (isSerialNumberRequired) {
					columnNameList = ((SOQLResultSet) appResultSet).getColumnNamesWithSerialNumber();
				} else {
					columnNameList = ((SOQLResultSet) appResultSet).getColumnNameList();
				}
			} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
				// For FTP extracts, the reader type comes from the file name's extension, so the
				// name must contain a ".". For example, "a/b.csv" gives ".csv". Any other
				// extension leaves the column list empty.
				fileType = fileName.substring(fileName.lastIndexOf("."));
				if (fileType.equalsIgnoreCase(".csv")) {
					columnNameList = ((CSVResultSet) appResultSet).getCsvResultSetMetaData().getColumnLabelList();

				} else if (fileType.equalsIgnoreCase(".xlsx")) {
					columnNameList = ((XLSXResultSet) appResultSet).getXlsxResultSetMetaData().getColumnLabelList();

				} else if (fileType.equalsIgnoreCase(".xls")) {
					columnNameList = ((XLSResultSet) appResultSet).getXlsResultSetMetaData().getColumnLabelList();

				}
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
				columnNameList = ((CSVResultSet) appResultSet).getCsvResultSetMetaData().getColumnLabelList();
			}

			// For extract types not matched above, the column and type lists stay empty. The
			// header is then empty, and getXmlContent receives no row map.
			writeXMLFile(fileName, appResultSet, columnNameList, dataTypeList, extractType, isSerialNumberRequired,
					recordCount, fileType);
			hasWritten = true;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "writeXML", exception.getMessage(), exception);
		}
		return hasWritten;
	}

	/**
	 * <p>
	 * Creates extracted data files in XML file type.
	 *
	 * <p>
	 * <b>Implementation</b>
	 * <ul>
	 * <li>Batch processing of the data start, each with 30 records</li>
	 * <li>Header and data xml tags are created for the files</li>
	 * </ul>
	 * </p>
	 *
	 * @param xmlFileName
	 *            File path and file name
	 * @param appResultSet
	 *            Data extracted
	 * @param columnNameList
	 *            List of columns
	 * @param extractType
	 *            Type of extract
	 * @param isSerialNumberRequired
	 *            Adds lineNumber data if set to true
	 * @param recordCount
	 *            recordCount
	 */
	private boolean writeXMLFile(String xmlFileName, final AppResultSet appResultSet,
			final List<String> columnNameList, final List<Integer> dataTypeList, final String extractType,
			final boolean isSerialNumberRequired, final int recordCount, final String fileType) throws AppException {

		boolean isCreated = false;
		int fileIndex = 1;
		int numberOfRows = 0;
		String fileName = "";
		String filePathName = "";
		File file = null;
		Writer fileWriter = null;
		StringBuffer xmlContent = null;

		try {
			// Gets xml file path
			filePathName = xmlFileName.substring(0, xmlFileName.lastIndexOf("/"));
			file = new File(filePathName);
			// Deletes any existing directory and creates it anew
			if (file.isDirectory()) {
				FileUtils.deleteDirectory(file);
			}
			file.mkdirs();
			// Creates xml file
			fileName = FilenameUtils.getBaseName(xmlFileName);
			// Only the base name of the given file is kept, and its extension is dropped. For
			// example, "/out/data.xml" is written as "/out/data_1.xml", "/out/data_2.xml", and so
			// on.
			xmlFileName = fileName + "_" + fileIndex + ".xml";

			fileWriter = new OutputStreamWriter(new FileOutputStream(new File(filePathName + "/" + xmlFileName), true), StandardCharsets.UTF_8);
			xmlContent = new StringBuffer();
			xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// Writes file header
			xmlContent = writeFileHeader(xmlContent, columnNameList);
			// Writes file data
			while (appResultSet.next()) {
				numberOfRows++;
				numberOfRecords = numberOfRows;
				// Writes xml file after 30 rows extract and creates new file
				if (numberOfRows != 1 && (numberOfRows % 30 == 1)) {
					// A file's content is held in xmlContent and reaches disk only here or in the
					// finally block. Rolling over must write before the buffer is replaced.
					fileWriter.write(xmlContent.toString());
					fileWriter.close();
					fileIndex++;
					xmlFileName = fileName + "_" + fileIndex + ".xml";
					// The writer opens in append mode, but the directory was just recreated, so
					// each numbered file starts empty.
					fileWriter = new OutputStreamWriter(new FileOutputStream(new File(filePathName + "/" + xmlFileName), true), StandardCharsets.UTF_8);
					// creates new xml file content
					xmlContent = new StringBuffer();
					xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
					xmlContent = writeFileHeader(xmlContent, columnNameList);
				}
				// Appends the row data
				if (numberOfRows != recordCount) {
					int index = 0;
					xmlContent.append("<data>");
					if (isSerialNumberRequired) {
						// The serial number is the 1-based running row count across all files. It
						// does not restart in each file.
						xmlContent.append("<sl.no>");
						xmlContent.append("<![CDATA[" + numberOfRows + "]]>");
						xmlContent.append("</sl.no>");
					}
					xmlContent = getXmlContent(xmlContent, appResultSet, dataTypeList, extractType, index, fileType);
					xmlContent.append("</data>\n");
				}
				else {
					break;
				}
			}
			isCreated = true;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "writeXMLFile", exception.getMessage(), exception);
		} finally {
			try {
				if (fileWriter != null) {
					// The last open file's buffer is flushed here. This also happens after an
					// exception, so a failed run can leave a partially filled last file.
					fileWriter.write(xmlContent.toString());
					fileWriter.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "writeXMLFile", exception.getMessage(), exception);
			}
		}
		return isCreated;
	}

	/**
	 * <p>
	 * Creates xml file data.
	 * </p>
	 *
	 * @param xmlContent
	 *            xml file data
	 * @param appResultSet
	 *            Data extracted
	 * @param dataTypeList
	 *            List of column Types
	 * @param extractType
	 *            Type of extract
	 * @param index
	 *            index
	 */
	private StringBuffer getXmlContent(final StringBuffer xmlContent, final AppResultSet appResultSet,
			final List<Integer> dataTypeList, final String extractType, int index, final String fileType) throws AppException {
		HashMap<String, Object> appResultSetMap = null;
		try {
			if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
				appResultSetMap = ((JDBCResultSet) appResultSet).getDataHashMap();
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				appResultSetMap = ((SOQLResultSet) appResultSet).getDataHashMap();
			} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
				if (fileType.equalsIgnoreCase(".csv")) {
					appResultSetMap = ((CSVResultSet) appResultSet).getDataHashMap();
				} else if (fileType.equalsIgnoreCase(".xlsx")) {
					appResultSetMap = ((XLSXResultSet) appResultSet).getDataHashMap();
				} else if (fileType.equalsIgnoreCase(".xls")) {
					appResultSetMap = ((XLSResultSet) appResultSet).getDataHashMap();
				}
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
				appResultSetMap = ((CSVResultSet) appResultSet).getDataHashMap();
			}

			// The row map is only chosen for SQL, SFDC, FTP and ORACLE_BI_CLOUD extracts. For any
			// other type it stays null, and the exception is wrapped here.
			for (Map.Entry<String, Object> mapElement : appResultSetMap.entrySet()) {
				// Element names are taken directly from the map keys. Each row therefore produces
				// one element per key, in the map's iteration order.
				String elementName = toElementName(mapElement.getKey());
				xmlContent.append("<" + elementName + ">");
				if (mapElement.getValue() != null) {
					// Splits any "]]>" so the value cannot close the CDATA section
					xmlContent.append("<![CDATA["
							+ String.valueOf(mapElement.getValue()).replace("]]>", "]]]]><![CDATA[>") + "]]>");
				} else {
					xmlContent.append("<![CDATA[" + "]]>");
				}
				xmlContent.append("</" + elementName + ">" + "\n");
				// index is only counted locally. The caller's value does not change, because Java
				// passes the int by value.
				index++;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getXmlContent", exception.getMessage(), exception);
		}
		return xmlContent;
	}

	private static String toElementName(final String key) {
		String name = String.valueOf(key).replaceAll("[^\\p{L}\\p{M}\\p{N}._:-]", "_");
		return name.matches("[\\p{L}_:].*") ? name : "_" + name;
	}

	/**
	 * <p>
	 * Creates header content for xml file.
	 * </p>
	 *
	 * @param xmlContent
	 *            xmlContent
	 * @param columnNameList
	 *            List of columns
	 */
	private StringBuffer writeFileHeader(final StringBuffer xmlContent, final List<String> columnNameList)
			throws AppException {
		try {
			for (int i = 0; i < columnNameList.size(); i++) {
				// Header names are split around "]]>" in the same way as data values.
				xmlContent.append("<columnheader><![CDATA["
						+ String.valueOf(columnNameList.get(i)).replace("]]>", "]]]]><![CDATA[>")
						+ "]]></columnheader>" + "\n");
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "writeFileHeader", exception.getMessage(), exception);
		}
		return xmlContent;
	}

	/**
	 * <p>
	 * This method returns the equivalent java data type from dataTypeEnum.
	 *
	 * <p>
	 * <b>Implementation</b>
	 * <ul>
	 * <li>String, double, integer, date and timestamp are supported data types.</li>
	 * </ul>
	 * </p>
	 *
	 * @param dataTypeEnumValue
	 *            enum value
	 */
	public String getDataTypeFromEnum(final DataTypeEnum dataTypeEnumValue) throws AppException {
		String javaDataType = null;
		try {
			// Returns null for any enum value not listed, including a null argument.
			if (DataTypeEnum.String == dataTypeEnumValue) {
				javaDataType = "java.lang.String";
			} else if (DataTypeEnum.Integer == dataTypeEnumValue) {
				javaDataType = "int";
			} else if (DataTypeEnum.Double == dataTypeEnumValue) {
				javaDataType = "double";
			} else if (DataTypeEnum.Date == dataTypeEnumValue) {
				javaDataType = "java.sql.Date";
			} else if (DataTypeEnum.Timestamp == dataTypeEnumValue) {
				javaDataType = "java.sql.Timestamp";
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getDataTypeFromEnum", exception.getMessage(), exception);
		}
		return javaDataType;
	}
}
