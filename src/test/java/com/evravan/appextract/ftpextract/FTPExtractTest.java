/*
 * Serves a CSV and an XLSX file from a temporary FTP root on a free port and registers a
 * connection to it. One FTPExtract then drives each file through preview, CSV export and
 * full-result calls, checking record counts, upper-cased column names and the XML and export files
 * written under the node install path. The saved CSV extract is also run as a workflow task
 * through ExtractExecutor. Raw XLSX bytes are parsed directly, and two bad file names are checked
 * for their error codes. Every FTP call sits inside the try block, so it runs before the server is
 * closed.
 */
package com.evravan.appextract.ftpextract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.business.ExtractExecutor;
import com.evravan.appextract.ftpextract.business.FTPExtract;
import com.evravan.appextract.ftpextract.vo.FTPExtractVO;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.constants.BaseConstants;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SX7: the extract screens' calls on a CSV and an XLSX file served over FTP; SX4: one run as a workflow task. */
class FTPExtractTest {

	/**
	 * Root directory of the file server; the input files are written under its in/ folder.
	 */
	@TempDir
	Path root;

	@Test
	void csvAndXlsxFileExtracts() throws Exception {
		// This one name is the extract name, the file stem and the XML folder stem, so every path
		// below derives from it.
		String name = TestSupport.unique("SX7");
		int port = FileServers.freePort();
		try (AutoCloseable server = FileServers.start("FTP", root, port)) {
			Files.writeString(root.resolve("in/" + name + ".csv"), "id,name\n1,alpha\n2,beta\n");
			byte[] xlsx;
			try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				Sheet sheet = workbook.createSheet();
				// A header row plus three data rows, all stored as string cells; the header is not
				// counted, which is why the sheet later reports "3" records.
				String[][] cells = { { "code", "city" }, { "7", "Oslo" }, { "8", "Rome" }, { "9", "Lima" } };
				for (int r = 0; r < cells.length; r++) {
					Row row = sheet.createRow(r);
					row.createCell(0).setCellValue(cells[r][0]);
					row.createCell(1).setCellValue(cells[r][1]);
				}
				workbook.write(out);
				xlsx = out.toByteArray();
			}
			Files.write(root.resolve("in/" + name + ".xlsx"), xlsx);
			int connectionId = FileServers.createConnection(name, "FTP", port);
			FTPExtract ftpExtract = new FTPExtract();

			FTPExtractVO csv = extractVO(name, connectionId, name + ".csv");
			ftpExtract.save(csv);
			// The query result is a list of rows, each a list of column values, so one saved
			// extract gives one row holding the file name.
			assertEquals(List.of(List.of(name + ".csv")), TestSupport.query("repository.url",
					"SELECT FILE_NAME FROM XTR_FTP_EXTRACTS WHERE EXTRACT_ID = ?", csv.getExtractId()));
			// SX4: the saved extract run as a workflow task reads the file's rows
			ExtractExecutor task = new ExtractExecutor();
			// The task is initialized with the extract name used by save above, which is how it
			// finds that extract and reads its two rows.
			task.initialize(TestSupport.USER, name, 0, "WF_WORKFLOWS", TestSupport.ORG, "S1");
			AppResultSet rows = (AppResultSet) task.executeAsSync(task.getInputParamStructure(TestSupport.ORG),
					TestSupport.ORG).get("AppResultSet").getParameterValue();
			List<Object> names = new ArrayList<>();
			while (rows.next()) {
				names.add(rows.getObject("NAME"));
			}
			assertEquals(List.of("alpha", "beta"), names);
			// Fills the result, record count and column names on the VO and writes the preview
			// XML; header "id,name" comes back as ID and NAME.
			ftpExtract.executeFtpFile(csv);
			assertEquals("SUCCESS", csv.getResult());
			assertEquals("2", csv.getNumberOfRecords());
			assertEquals(List.of("ID", "NAME"), csv.getExtractColumnNameList());
			String preview = Files.readString(xmlFile(name));
			assertTrue(preview.contains("<NAME><![CDATA[beta]]></NAME>"), preview);

			csv.setFilePath(BaseConstants.NODE_INSTALL_PATH + "/appextract/exports/" + name + ".csv");
			assertTrue(ftpExtract.executeFileCreation(csv));
			String export = Files.readString(Paths.get(csv.getFilePath()));
			// The export's header line is unquoted while each value is wrapped in double quotes.
			assertTrue(export.startsWith("ID,NAME\n") && export.contains("\"2\",\"beta\""), export);

			// Rewrites the XML with every row, so the first row's ID now appears and the count
			// stays "2".
			assertTrue(ftpExtract.executeFileForAllResult(csv));
			assertEquals("2", csv.getNumberOfRecords());
			assertTrue(Files.readString(xmlFile(name)).contains("<ID><![CDATA[1]]></ID>"));

			// A distinct extract name keeps this sheet's XML folder apart from the CSV's.
			FTPExtractVO sheet = extractVO(name + "_X", connectionId, name + ".xlsx");
			ftpExtract.executeFtpFile(sheet);
			assertEquals("3", sheet.getNumberOfRecords());
			assertEquals(List.of("CODE", "CITY"), sheet.getExtractColumnNameList());
			assertTrue(Files.readString(xmlFile(name + "_X")).contains("<CITY><![CDATA[Lima]]></CITY>"));
			// Reuses the CSV export path, so this export overwrites the earlier one.
			sheet.setFilePath(BaseConstants.NODE_INSTALL_PATH + "/appextract/exports/" + name + ".csv");
			assertTrue(ftpExtract.executeFileCreation(sheet));
			assertTrue(Files.readString(Paths.get(sheet.getFilePath())).contains("\"8\",\"Rome\""));
			assertTrue(ftpExtract.executeFileForAllResult(sheet));
			assertEquals("3", sheet.getNumberOfRecords());
			assertTrue(Files.readString(xmlFile(name + "_X")).contains("<CODE><![CDATA[9]]></CODE>"));
			// the sheet's bytes handed in directly
			AppResultSet cells = ftpExtract.execute(xlsx, "XLSX");
			List<Object> cities = new ArrayList<>();
			while (cells.next()) {
				cities.add(cells.getObject("CITY"));
			}
			assertEquals(List.of("Oslo", "Rome", "Lima"), cities);

			// A file name without an extension fails with one code, and a .txt name fails with
			// another.
			assertEquals("APP4_0024", assertThrows(BusinessException.class,
					() -> ftpExtract.executeFtpFile(extractVO(name, connectionId, name))).getMessageVO().getCode());
			assertEquals("APP4_0034", assertThrows(BusinessException.class,
					() -> ftpExtract.executeFtpFile(extractVO(name, connectionId, name + ".txt"))).getMessageVO().getCode());
		}
	}

	/**
	 * The extract id is left unset here; save fills it, and the query above reads it afterwards.
	 */
	private static FTPExtractVO extractVO(String name, int connectionId, String fileName) {
		FTPExtractVO extractVO = new FTPExtractVO();
		extractVO.setOrgId(TestSupport.ORG);
		extractVO.setLoggedUserId(TestSupport.USER);
		extractVO.setExtractName(name);
		extractVO.setDisplayName(name);
		extractVO.setAppConnectionId(connectionId);
		extractVO.setExtractType("FTP");
		extractVO.setExtractionMode("FULL");
		extractVO.setSprintName("S1");
		extractVO.setFileName(fileName);
		return extractVO;
	}

	/**
	 * Path of the first preview XML:
	 * <install>/appextract/xmlFiles/<extract>_<user>/<extract>_1.xml.
	 */
	private static Path xmlFile(String extractName) {
		return Paths.get(BaseConstants.NODE_INSTALL_PATH, "appextract/xmlFiles", extractName + "_" + TestSupport.USER,
				extractName + "_1.xml");
	}
}
