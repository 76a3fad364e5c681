/*
 * Defines the file source of an FTP data object the way its screen does, against an FTP server
 * started on a free port over a temporary folder. fetchFTPFieldDetails reads column names from one
 * of four sources: a delimited file matched by pattern, an xlsx on the server, an uploaded xls, or
 * fixed-width ranges the user typed. ftpDataObjectSourceDefinitionSave then stores the definition
 * with only the selected columns. The helpers build the data object, the source VO, fixed-width
 * columns and in-memory workbooks.
 */
package com.evravan.appextract.ftpextract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.ftpextract.business.FTPDataObjectSourceDefinition;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectFlatFileColumnVO;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FD1: the source screen of a data object over files on an FTP server. */
class FTPDataObjectSourceDefinitionTest {

	/**
	 * JUnit gives each test a fresh folder, which the server uses as its root, so in/ is seen as
	 * /in.
	 */
	@TempDir
	Path root;

	@Test
	void readsFileColumnsAndSavesTheDefinition() throws Exception {
		String name = TestSupport.unique("FD1");
		int port = FileServers.freePort();
		try (AutoCloseable server = FileServers.start("FTP", root, port)) {
			// Today's date in yyyyMMdd form is meant to match the <yyyyMMdd> part of the pattern,
			// and * covers the trailing _east.
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// Fields are quoted, and one data value holds a semicolon inside its quotes.
			Files.writeString(root.resolve("in/sales_" + today + "_east.csv"),
					"\"id\";\"name\";\"note\"\n\"1\";\"alpha\";\"a;b\"\n");
			Files.write(root.resolve("in/book.xlsx"), workbook(new XSSFWorkbook(), "sku", "qty"));
			int connectionId = FileServers.createConnection(name, "FTP", port);
			DataObjectVO dataObjectVO = dataObject(name, connectionId);
			FTPDataObjectSourceDefinition definition = new FTPDataObjectSourceDefinition();

			FTPDataObjectSourceDefinitionVO csv = source("sales_<yyyyMMdd>_*", "delimited", "csv");
			csv.setDelimitedBy(";");
			csv.setEnclosedBy("\"");
			definition.fetchFTPFieldDetails(csv, dataObjectVO);
			// The folder holding the matched file is filled in as /in.
			assertEquals("/in", csv.getReadFilesFrom());
			// The column names come back in upper case.
			assertEquals(List.of("ID", "NAME", "NOTE"), names(csv.getDataObjectColumnVOList()));

			FTPDataObjectSourceDefinitionVO xlsx = source("book", "excel", "xlsx");
			definition.fetchFTPFieldDetails(xlsx, dataObjectVO);
			assertEquals(List.of("SKU", "QTY"), names(xlsx.getDataObjectColumnVOList()));

			// The xls is not on the server; its bytes are passed in as an uploaded local file.
			FTPDataObjectSourceDefinitionVO xls = source("upload", "excel", "xls");
			xls.setFileType("XLS");
			xls.setLocalFileDataArray(workbook(new HSSFWorkbook(), "code", "price"));
			definition.fetchFTPFieldDetails(xls, dataObjectVO);
			assertEquals(List.of("CODE", "PRICE"), names(xls.getDataObjectColumnVOList()));

			// Every column is selected and then NOTE is deselected, so only ID and NAME are
			// stored.
			csv.getDataObjectColumnVOList().forEach(column -> column.setIsSelected("Y"));
			csv.getDataObjectColumnVOList().get(2).setIsSelected("N");
			assertTrue(definition.ftpDataObjectSourceDefinitionSave(csv, dataObjectVO));
			int id = dataObjectVO.getDataObjectId();
			assertEquals(List.of(List.of("sales_<yyyyMMdd>_*", "csv", ";")), TestSupport.query("repository.url",
					"SELECT FILE_NAME, EXTENSION, DELIMITED_BY FROM XTR_DO_FTP_SRC_DEFNS WHERE DATA_OBJECT_ID = ?", id));
			assertEquals(List.of(List.of("ID"), List.of("NAME")), TestSupport.query("repository.url",
					"SELECT NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS WHERE DATA_OBJECT_ID = ? ORDER BY 1", id));
			// The dynamic table name is DO_ followed by the connection id, an underscore and the
			// data object id.
			assertEquals(List.of(List.of("DO_" + connectionId + "_" + id)), TestSupport.query("repository.url",
					"SELECT DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", id));

			DataObjectVO fixedObject = dataObject(name + "_FW", connectionId);
			FTPDataObjectSourceDefinitionVO fixed = source("fixed", "fixedWidth", "txt");
			// Positions are 1-based and inclusive: CODE spans 1 to 4 and CITY spans 5 to 14.
			fixed.setFtpDataObjectFlatFileColumnVOList(List.of(flatColumn("CODE", 1, 4), flatColumn("CITY", 5, 14)));
			definition.fetchFTPFieldDetails(fixed, fixedObject);
			assertTrue(definition.ftpDataObjectSourceDefinitionSave(fixed, fixedObject));
			// ORDER BY 1 sorts by column name, so CITY comes first.
			assertEquals(List.of(List.of("CITY", "5", "14"), List.of("CODE", "1", "4")), TestSupport.query(
					"repository.url", "SELECT COLUMN_NAME, START_POSITION::text, END_POSITION::text FROM XTR_DO_FTP_FLAT_FILE_COLUMNS"
							+ " WHERE DATA_OBJECT_ID = ? ORDER BY 1", fixedObject.getDataObjectId()));
			assertEquals(List.of(List.of("CITY"), List.of("CODE")), TestSupport.query("repository.url",
					"SELECT NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS WHERE DATA_OBJECT_ID = ? ORDER BY 1",
					fixedObject.getDataObjectId()));
		}
	}

	static DataObjectVO dataObject(String name, int connectionId) throws Exception {
		DataObject dataObject = new DataObject();
		// Id 0 gives the VO the screen starts from. It is filled in and saved so that it gets an
		// id.
		DataObjectVO vo = dataObject.fetchDataObject(0, TestSupport.USER, TestSupport.ORG);
		vo.setOrgId(TestSupport.ORG);
		vo.setLoggedUserId(TestSupport.USER);
		vo.setAppConnectionId(connectionId);
		vo.setEndpointName("FTP");
		vo.setObjectName(name);
		vo.setDisplayName(name);
		vo.setAliasName(name);
		vo.setSprintName("S1");
		return (DataObjectVO) dataObject.save(vo);
	}

	static FTPDataObjectSourceDefinitionVO source(String fileName, String fileFormat, String extension) {
		FTPDataObjectSourceDefinitionVO vo = new FTPDataObjectSourceDefinitionVO();
		vo.setOrgId(TestSupport.ORG);
		vo.setLoggedUserId(TestSupport.USER);
		vo.setObjectType("FILE");
		vo.setFileName(fileName);
		vo.setFileFormat(fileFormat);
		vo.setExtension(extension);
		return vo;
	}

	static FTPDataObjectFlatFileColumnVO flatColumn(String name, int start, int end) {
		FTPDataObjectFlatFileColumnVO column = new FTPDataObjectFlatFileColumnVO();
		column.setColumnName(name);
		column.setStartPosition(start);
		column.setEndPosition(end);
		// Length counts both ends, so 1 to 4 gives 4.
		column.setColumnLength(end - start + 1);
		return column;
	}

	static byte[] workbook(Workbook workbook, String... header) throws Exception {
		// Both the workbook and the stream are closed once the bytes are taken.
		try (workbook; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			// One sheet with a header row only, where cell i holds header[i].
			Row row = workbook.createSheet().createRow(0);
			for (int i = 0; i < header.length; i++) {
				row.createCell(i).setCellValue(header[i]);
			}
			workbook.write(out);
			return out.toByteArray();
		}
	}

	private static List<String> names(List<DataObjectColumnVO> columns) {
		// Native names keep the order the fetch returned, unlike the sorted helper in
		// SQLExtractListTest.
		return columns.stream().map(DataObjectColumnVO::getNativeColumnName).collect(Collectors.toList());
	}
}
