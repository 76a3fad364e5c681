/*
 * Drives a saved SQL extract the way the run screen does. prepared fills the parameter values and
 * counts matching rows. run starts a SlickGridDataWritingProcess that writes JSON pages of 30 rows
 * and stays in the AppDataCoreConstants thread map under extractName_user_org while it works. The
 * test then reads pages, writes all rows as XML, downloads CSV and XLSX files from the file
 * server, and cancels a large run through getThreadObject. The source table gets 40 more EU rows
 * first, so the counts cover the seed rows plus those.
 */
package com.evravan.appextract.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appdatacore.util.AppDataCoreConstants;
import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.business.SQLExtract;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appextract.util.SlickGridDataWritingProcess;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.constants.Settings;
import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** SX3: a saved SQL extract run on screen: grid pages, all rows as XML, CSV and XLSX downloads. */
class SQLExtractRunOnScreenTest {

	/**
	 * One profile is used for every run and download, and the file locations are keyed by its
	 * user.
	 */
	private static final UserProfileVO USER = TestSupport.userProfile();

	/** The extract as the screen opens it, its parameters given the values typed in. */
	private static SQLExtractVO prepared(int extractId, String region, String minAmount) throws Exception {
		// The fetched definition does not carry the caller, so org and user are set again before
		// the executor calls.
		SQLExtractVO extractVO = (SQLExtractVO) new Extract().fetch(extractId, TestSupport.ORG);
		extractVO.setOrgId(TestSupport.ORG);
		extractVO.setLoggedUserId(TestSupport.USER);
		SQLExtractExecutor executor = new SQLExtractExecutor();
		// Grouping fills the SQL input parameter list used below: index 0 is REGION and index 1 is
		// MIN_AMOUNT.
		executor.groupInputParameter(extractVO);
		extractVO.getSqlInputParameterList().get(0).setParameterValue(region);
		extractVO.getSqlInputParameterList().get(1).setParameterValue(minAmount);
		// Values are substituted only after they are set, and the count is taken after
		// substitution so that it reflects them.
		executor.replaceInputParameterValuesInQuery(extractVO);
		extractVO.setNumberOfRecords(String.valueOf(executor.getRecordCount(extractVO)));
		return extractVO;
	}

	/** Runs on screen; the grid writer stays registered under its key while it writes pages. */
	private static String run(SQLExtractVO extractVO) throws Exception {
		new SQLExtractExecutor().executeAndBuildResultsFromQuery(extractVO, USER);
		assertEquals("SUCCESS", extractVO.getResult());
		// The key under which the writer thread is registered: extract name, user id and org id
		// joined by underscores.
		return extractVO.getExtractName() + "_" + TestSupport.USER + "_" + TestSupport.ORG;
	}

	private static void awaitWriter(String key) throws Exception {
		// Polls every 100 ms for at most 300 tries, about 30 seconds, until the writer's key is
		// gone. It returns without error on timeout.
		for (int i = 0; i < 300 && AppDataCoreConstants.getThreadobject().containsKey(key); i++) {
			Thread.sleep(100);
		}
	}

	private static JsonArray page(SQLExtractVO extractVO, int pageNumber) throws Exception {
		// The page comes back as bytes of a UTF-8 JSON array, one object per row keyed by column
		// name.
		byte[] page = new SQLExtractExecutor().frameFileName(extractVO, pageNumber, USER);
		return JsonParser.parseString(new String(page, StandardCharsets.UTF_8)).getAsJsonArray();
	}

	@Test
	void runsOnScreenPagesAllRowsAndDownloads() throws Exception {
		String table = TestSupport.unique("sx_screen").toLowerCase();
		int extractId = SQLExtractSaveTest.savedExtract(table).getExtractId();
		// Adds 40 EU rows (ids 101 to 140, amount 100, dated 2024-05-01). ID is then changed to
		// INTEGER after the extract's columns were recorded as numeric on save.
		TestSupport.execute("source.url", "INSERT INTO " + table
				+ " SELECT ID, 'EU', 100, '2024-05-01' FROM GENERATE_SERIES(101, 140) ID", "ALTER TABLE " + table
				+ " ALTER ID TYPE INTEGER");

		SQLExtractVO extractVO = prepared(extractId, "EU", "20");
		// REGION EU with AMOUNT above 20 keeps order 2 (50), order 4 (90) and the 40 added rows,
		// which makes 42. Order 1 (10) drops out.
		assertEquals("42", extractVO.getNumberOfRecords());
		awaitWriter(run(extractVO));
		JsonArray first = page(extractVO, 1);
		// Page one holds 30 rows and page two the remaining 12. The first row is order 2, with its
		// timestamp shown as dd-MMM-yyyy.
		assertEquals(30, first.size());
		assertEquals("2", first.get(0).getAsJsonObject().get("id").getAsString());
		assertEquals("50", first.get(0).getAsJsonObject().get("amount").getAsString());
		assertEquals("01-Feb-2024", first.get(0).getAsJsonObject().get("updated_on").getAsString());
		assertEquals(12, page(extractVO, 2).size());

		// an empty optional value drops its clause; a missing mandatory one stops the run
		assertEquals("43", prepared(extractId, "EU", "").getNumberOfRecords());
		// The empty mandatory REGION is rejected inside prepared itself, before any run starts.
		BusinessException missing = assertThrows(BusinessException.class, () -> prepared(extractId, "", "20"));
		assertEquals("APP4_0054", missing.getMessageVO().getCode());

		// all rows as XML files of 30 rows each
		SQLExtractVO allVO = prepared(extractId, "EU", "20");
		// Writes every row as XML under NODE_INSTALL_PATH/appextract/xmlFiles/<extract>_<user>,
		// with 30 <data> rows per numbered file: 42 gives 30 and 12.
		new SQLExtract().executeQueryForAllResult(allVO, allVO.getInputParameterHashMap(), TestSupport.ORG);
		assertEquals("42", allVO.getNumberOfRecords());
		Path xmlFolder = Paths.get(Settings.get("NODE_INSTALL_PATH"), "appextract", "xmlFiles",
				allVO.getExtractName() + "_" + TestSupport.USER);
		assertEquals(30, count(xmlFolder.resolve(allVO.getExtractName() + "_1.xml"), "<data>"));
		assertEquals(12, count(xmlFolder.resolve(allVO.getExtractName() + "_2.xml"), "<data>"));
		// The header lists a serial-number column first, directly followed by the query's first
		// column, id.
		assertEquals(1, count(xmlFolder.resolve(allVO.getExtractName() + "_1.xml"),
				"Sl.No]]></columnheader>\n<columnheader><![CDATA[id]"));

		// CSV and XLSX downloads, fetched back from the file server
		Path downloads = Files.createTempDirectory("sx3");
		// A minimum of 60 keeps order 4 (90) and the 40 added rows. Those 41 rows plus the header
		// give 42 lines.
		SQLExtractVO csvVO = prepared(extractId, "EU", "60");
		csvVO.setFilePath(downloads + "/orders.csv");
		assertTrue(new SQLExtract().executeQueryForExportFile(csvVO, csvVO.getInputParameterHashMap()));
		String csv = new String(new SQLExtractExecutor().getFileFromServer(csvVO.getExtractName(), USER),
				StandardCharsets.UTF_8);
		// Values are quoted in the CSV, except that the date appears unquoted in the same
		// dd-MMM-yyyy form.
		assertTrue(csv.startsWith("id,region,amount,updated_on\n\"4\",\"EU\",\"90\",01-Apr-2024"), csv);
		assertEquals(42, csv.split("\n").length);
		SQLExtractVO xlsxVO = prepared(extractId, "EU", "60");
		xlsxVO.setFilePath(downloads + "/orders.xlsx");
		assertTrue(new SQLExtract().executeQueryForExportFile(xlsxVO, xlsxVO.getInputParameterHashMap()));
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(
				new SQLExtractExecutor().getFileFromServer(xlsxVO.getExtractName(), USER)))) {
			// getLastRowNum is zero-based, so 41 means the header plus 41 rows. Amount is read as
			// a numeric cell and id as a string cell.
			assertEquals(41, workbook.getSheetAt(0).getLastRowNum());
			assertEquals(90, workbook.getSheetAt(0).getRow(1).getCell(2).getNumericCellValue());
			assertEquals("4", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
		}

		// a run cancelled from the screen stops writing pages
		TestSupport.execute("source.url", "INSERT INTO " + table
				+ " SELECT ID, 'EU', 100, '2024-06-01' FROM GENERATE_SERIES(1001, 4000) ID");
		SQLExtractVO bigVO = prepared(extractId, "EU", "20");
		String key = run(bigVO);
		// The writer is taken from the thread map before the call below, which the test uses as
		// the screen's cancel.
		SlickGridDataWritingProcess cancelled = (SlickGridDataWritingProcess) AppDataCoreConstants.getThreadobject().get(key);
		new SQLExtractExecutor().getThreadObject(key);
		cancelled.join(30000);
		assertFalse(cancelled.isAlive());
		// Writing fewer than all 3042 rows shows that the run stopped early.
		assertTrue(cancelled.getNumberOfRecords() < 3042, "rows written: " + cancelled.getNumberOfRecords());
	}

	private static int count(Path file, String tag) throws Exception {
		String text = Files.readString(file);
		// Counts non-overlapping occurrences from the length lost when each one is removed. For
		// example, 30 tags of 6 characters shrink the text by 180, giving 30.
		return (text.length() - text.replace(tag, "").length()) / tag.length();
	}
}
