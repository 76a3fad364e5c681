/*
 * Stages an extract's rows, reads them back through the grid page and through CSV and xlsx
 * exports. A second extract first sorts the same shipments column at precedence 1, to show its
 * sort does not leak in. The extraction is started and the refresh status is polled until it
 * leaves "In Progress". The screen value object from getExtractVO then supplies the count, the
 * column list, the first grid page and both downloads. Grid pages and exports are fetched by
 * extract name from the file server.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtract;
import com.evravan.appextract.dataextract.business.DataExtractCompiler;
import com.evravan.appextract.dataextract.business.DataExtractionProcessor;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** DE10: the extract screen views the staged rows in grid pages and downloads them from the file server. */
class DataExtractViewExportTest {

	@Test
	void viewsAndDownloadsStagedRows() throws Exception {
		DataExtractFixture fixture = DataExtractFixture.dataObjects();
		// another extract sorts the same data-object column ahead (precedence 1): its sort stays out of this one
		DataExtractVO other = fixture.extract("N");
		fixture.join(other);
		fixture.columns(other, fixture.shipments, "shipment_id");
		fixture.sort(other, fixture.shipments, "shipment_id", 1, "Ascending");
		DataExtractVO extractVO = fixture.extract("N");
		fixture.join(extractVO);
		fixture.columns(extractVO, fixture.shipments, "shipment_id", "carrier");
		fixture.columns(extractVO, fixture.customers, "name");
		// Precedence 2 with Descending is this extract's only sort. The expected order 101 before
		// 100 shows the other extract's ascending sort is not applied.
		fixture.sort(extractVO, fixture.shipments, "shipment_id", 2, "Descending");
		new DataExtractionProcessor().executeAndStageData(new DataExtractCompiler().compile(USER, ORG), 0);
		// Polls up to 150 times, 200 ms apart (about 30 seconds), and stops once the status is
		// anything but "In Progress". A run that never finishes is caught only by the count
		// assertions that follow.
		for (int i = 0; i < 150 && "In Progress".equals(TestSupport.query("repository.url",
				"SELECT DATA_REFRESH_STATUS FROM XTR_DATA_EXTRACTS WHERE EXTRACT_ID = ?", extractVO.getExtractId())
				.get(0).get(0)); i++) {
			Thread.sleep(200);
		}

		DataExtract dataExtract = new DataExtract();
		UserProfileVO user = TestSupport.userProfile();
		DataExtractVO screen = (DataExtractVO) dataExtract.getExtractVO(USER, ORG);
		// The count stored on the screen object and the count read through getRecordCount must
		// agree at 2.
		assertEquals(2, screen.getNumberOfRecordsExtracted());
		assertEquals(2, dataExtract.getRecordCount(screen));
		// The staged columns list carrier before shipment_id, although the columns were added the
		// other way round, so this order is the staging order and not the add order.
		assertEquals(List.of("carrier", "shipment_id", "name"), dataExtract.getStagingTableColumnList(screen, user));
		List<String> viewed = new ArrayList<>();
		// The grid page is a JSON array of objects keyed by column name; each row is flattened
		// into carrier,shipment_id,name.
		JsonParser.parseString(page(dataExtract, screen, user)).getAsJsonArray().forEach(row -> viewed.add(
				row.getAsJsonObject().get("carrier").getAsString() + "," + row.getAsJsonObject().get("shipment_id")
						.getAsString() + "," + row.getAsJsonObject().get("name").getAsString()));
		assertEquals(List.of("UPS,101,Bob", "DHL,100,Ann"), viewed);

		Path folder = Files.createTempDirectory("de10");
		// The file path's extension is all that differs between the two exports: this call must
		// produce CSV, and the one below an xlsx workbook.
		screen.setFilePath(folder + "/rows.csv");
		assertTrue(dataExtract.executeForExportFile(screen));
		// Quotes are stripped and the text is split on newlines, so the check holds whether or not
		// the writer quotes fields.
		List<String> csv = List.of(new String(dataExtract.getFileFromServer(screen.getExtractName(), user),
				StandardCharsets.UTF_8).replace("\"", "").split("\n"));
		assertEquals("carrier,shipment_id,name", csv.get(0));
		assertEquals(List.of("UPS,101,Bob", "DHL,100,Ann"), csv.subList(1, csv.size()));
		screen.setFilePath(folder + "/rows.xlsx");
		assertTrue(dataExtract.executeForExportFile(screen));
		List<String> sheet = new ArrayList<>();
		// The workbook is read from the downloaded bytes. DataFormatter renders each cell as
		// displayed text, so the numeric 101 compares as "101".
		try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(dataExtract.getFileFromServer(
				screen.getExtractName(), user)))) {
			for (Row row : workbook.getSheetAt(0)) {
				List<String> cells = new ArrayList<>();
				row.forEach(cell -> cells.add(new DataFormatter().formatCellValue(cell)));
				sheet.add(String.join(",", cells));
			}
		}
		assertEquals(List.of("carrier,shipment_id,name", "UPS,101,Bob", "DHL,100,Ann"), sheet);
	}

	/** The first grid page, once the grid writer has put it on the file server. */
	private static String page(DataExtract dataExtract, DataExtractVO screen, UserProfileVO user) throws Exception {
		// frameFileName throws until the page file exists. The call is retried every 100 ms, and
		// the 51st failure (i == 50) is rethrown.
		for (int i = 0; ; i++) {
			try {
				return new String(dataExtract.frameFileName(screen, 1, user), StandardCharsets.UTF_8);
			} catch (Exception notYetWritten) {
				if (i == 50) {
					throw notYetWritten;
				}
				Thread.sleep(100);
			}
		}
	}
}
