/*
 * Drives the reading side of the data-object screen. A 31-row source is synced in full, row 7 is
 * changed and synced incrementally, and the staged rows are then listed and read in JSON grid
 * pages. A lost page is rewritten, and the rows are exported as CSV and XLSX. Grid pages reach the
 * file server after the call that asks for them, so page() polls until each one can be read. The
 * ALL option covers every staged row; SYNC covers only rows of the last sync, here row 7 alone.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.base.constants.Settings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.opencsv.CSVReader;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** DO10: the data-object screen views staged rows in grid pages and downloads them, over the platform's file server. */
class DataObjectViewExportTest {

	@Test
	void viewsAndExportsStagedRows() throws Exception {
		// generate_series makes 31 rows, one more than a grid page holds, so page 2 has exactly
		// one row; even ids are active.
		SourceDataObject source = new SourceDataObject("DO10", "INCREMENTAL", "(id INTEGER PRIMARY KEY, title VARCHAR(40),"
				+ " amount DOUBLE PRECISION, born_on DATE, active BOOLEAN, changed_on TIMESTAMP)", "SELECT n, 'item, ' || n,"
				+ " n * 1.5, DATE '2024-01-01' + n, n % 2 = 0, TIMESTAMP '2024-01-01 10:00' FROM generate_series(1, 31) n");
		DataObject dataObject = new DataObject();
		DataObjectVO vo = source.dataObjectVO;
		new DataObjectCompiler().compile(vo.getDataObjectId(), USER, ORG);
		new DataObjectExecutor().sync(vo.getDataObjectId(), "FULL REFRESH", USER, ORG);

		TestSupport.execute("source.url", "UPDATE " + source.table + " SET title = 'changed', changed_on = TIMESTAMP"
				+ " '2024-02-01 10:00' WHERE id = 7");
		new DataObjectExecutor().sync(vo.getDataObjectId(), "INCREMENTAL", USER, ORG);

		UserProfileVO user = TestSupport.userProfile();
		vo = (DataObjectVO) dataObject.fetch(vo.getDataObjectId(), ORG);
		vo.setLoggedUserId(USER);
		// Returns 31 here, the number of staged rows.
		assertEquals(31, dataObject.getDataObjectDynamicTableColumnCount(vo, ORG));
		// Staging columns come back sorted by native name, and the CSV header below keeps that
		// order.
		assertEquals(List.of("active", "amount", "born_on", "changed_on", "id", "title"),
				dataObject.getDataObjectStagingTableColumns(vo, user, "ALL"));
		Map<String, JsonObject> rows = new HashMap<>();
		// 31 rows split as 30 on page 1 and 1 on page 2. Rows are keyed by id, so their order
		// within a page does not matter.
		for (int page = 1; page <= 2; page++) {
			JsonArray pageRows = JsonParser.parseString(page(dataObject, vo, page, "ALL")).getAsJsonArray();
			assertEquals(page == 1 ? 30 : 1, pageRows.size());
			pageRows.forEach(row -> rows.put(row.getAsJsonObject().get("id").getAsString(), row.getAsJsonObject()));
		}
		// Row 2: amount 2 × 1.5 = 3.0, born_on 1 Jan plus 2 days = 03-Jan-2024, active because 2
		// is even. The grid shows changed_on as a date only, and sl.no is copied from the row
		// since its value is not fixed.
		assertEquals("{\"sl.no\":" + rows.get("2").get("sl.no") + ",\"id\":\"2\",\"active\":\"true\",\"amount\":3.0,"
				+ "\"born_on\":\"03-Jan-2024\",\"changed_on\":\"01-Jan-2024\",\"title\":\"item, 2\"}", rows.get("2").toString());
		// The incremental sync has replaced row 7's title in the staging table.
		assertEquals("changed", rows.get("7").get("title").getAsString());

		// the server lost a page: the screen has it written again from the grid writer's local copy
		Path second = Paths.get(Settings.get("fileserver.root"), "appextract", "XTRDO_" + USER + "_" + ORG,
				vo.getObjectName() + "_2");
		Files.delete(second);
		// Is given the total record count and the user, and rewrites page files from the grid
		// writer's local copy.
		dataObject.readFileFromLocal(vo, vo.getNumberOfRecords(), user);
		assertTrue(page(dataObject, vo, 2, "ALL").contains("\"id\":\"7\""));

		// Called for its effect before the SYNC page is read; the returned columns are not
		// checked.
		dataObject.getDataObjectStagingTableColumns(vo, user, "SYNC");
		JsonArray synced = JsonParser.parseString(page(dataObject, vo, 1, "SYNC")).getAsJsonArray();
		// Only row 7 changed in the incremental sync, so the SYNC view holds one row.
		assertEquals(1, synced.size());
		assertEquals("changed", synced.get(0).getAsJsonObject().get("title").getAsString());

		// With no file path set on vo, the export returns false.
		assertFalse(dataObject.executeForExportFile(vo, ORG, "ALL"));
		Path folder = Files.createTempDirectory("do10");
		vo.setFilePath(folder + "/rows.csv");
		assertTrue(dataObject.executeForExportFile(vo, ORG, "ALL"));
		String csv = new String(dataObject.getFileFromServer(vo.getObjectName(), user), StandardCharsets.UTF_8);
		// title values such as item, 2 contain a comma, so they are quoted in the file and
		// CSVReader unquotes them.
		assertTrue(csv.startsWith("active,amount,born_on,changed_on,id,title\n"), csv);
		List<List<String>> csvRows = new ArrayList<>();
		new CSVReader(new StringReader(csv)).forEach(row -> csvRows.add(List.of(row)));
		// Unlike the grid, the CSV keeps the time of changed_on.
		assertTrue(csvRows.contains(List.of("true", "3.0", "03-Jan-2024", "01-Jan-2024 10:00:00", "2", "item, 2")), csv);
		vo.setFilePath(folder + "/rows.xlsx");
		// The SYNC export holds a header and row 7, hence two physical rows. Row 7: amount 7 × 1.5
		// = 10.5, born_on 1 Jan plus 7 days = 08-Jan-2024, and inactive because 7 is odd.
		assertTrue(dataObject.executeForExportFile(vo, ORG, "SYNC"));
		try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(dataObject.getFileFromServer(vo.getObjectName(), user)))) {
			List<String> cells = new ArrayList<>();
			workbook.getSheetAt(0).getRow(1).forEach(cell -> cells.add(new DataFormatter().formatCellValue(cell)));
			assertEquals(List.of("false", "10.5", "08-Jan-2024", "01-Feb-2024 10:00:00", "7", "changed"), cells);
			assertEquals(2, workbook.getSheetAt(0).getPhysicalNumberOfRows());
		}
	}

	/** A grid page as the screen reads it, once the grid writer has put it on the file server. */
	private static String page(DataObject dataObject, DataObjectVO vo, int page, String option) throws Exception {
		// Tries 51 times, sleeping 100 ms after each of the first 50 failures (about five
		// seconds), then rethrows the last failure.
		for (int i = 0; ; i++) {
			try {
				return new String(dataObject.frameFileName(vo, page, TestSupport.userProfile(), option), StandardCharsets.UTF_8);
			} catch (Exception notYetWritten) {
				if (i == 50) {
					throw notYetWritten;
				}
				Thread.sleep(100);
			}
		}
	}
}
