/*
 * Tests ExtractPublisherFileWritingProcess and ExtractPublisherTagBuilder. Each writer test builds
 * a five-row source table: ids 1 to 3 in EU, 4 and 5 in US, amounts ten times the id. It runs that
 * table through SQLExtractExecutor, adds an INPROGRESS row to PUB_PUBLISHER_EXECUTIONS, and passes
 * the rows to xmlFileWriter with a batch size. It then reads the batch files at the paths built by
 * batch, and the counts and status from totals. FULL mode writes every batch within the call.
 * PAGINATION writes only the first and leaves the rest to a background thread, so those tests wait
 * on the status. The last test checks the XML and JSON fragments the tag builder forms.
 */
package com.evravan.appextract.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.apppublisher.vo.ExtractPublisherExecutionVO;
import com.evravan.base.constants.Settings;
import com.evravan.base.type.AppTimestamp;
import com.evravan.core.vo.ParameterVO;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** SV2: the publisher writes an extract's or a data object's rows as batched XML files. */
class ExtractPublisherTest {

	/** A SQL extract over five source orders, run as the publisher runs it. */
	static SQLExtractVO extract(String table) throws Exception {
		// Callers pass a unique table name, so each test gets its own source table.
		TestSupport.execute("source.url",
				"CREATE TABLE " + table + " (id INTEGER, region VARCHAR(10), amount NUMERIC)",
				"INSERT INTO " + table + " VALUES (1, 'EU', 10), (2, 'EU', 20), (3, 'EU', 30), (4, 'US', 40),"
						+ " (5, 'US', 50)");
		SQLExtractVO extractVO = new SQLExtractVO();
		extractVO.setOrgId(TestSupport.ORG);
		extractVO.setLoggedUserId(TestSupport.USER);
		// The id is derived from the table name, so each test's batch folder differs.
		extractVO.setExtractId(Math.abs(table.hashCode()));
		extractVO.setExtractName(table);
		extractVO.setDisplayName(table);
		extractVO.setExtractionMode("FULL");
		extractVO.setExtractType("SQL");
		extractVO.setAppConnectionId(TestSupport.createSourceConnection(table + "_CONN"));
		extractVO.setExecutableQuery("SELECT id, region, amount FROM " + table + " ORDER BY id");
		return extractVO;
	}

	static AppResultSet run(SQLExtractVO extractVO) throws Exception {
		int extractId = extractVO.getExtractId();
		// The id is 0 only for the execute call and is restored afterwards, so later batch paths
		// use the real id.
		extractVO.setExtractId(0);
		AppResultSet resultSet = new SQLExtractExecutor().execute(extractVO, TestSupport.ORG);
		extractVO.setExtractId(extractId);
		return resultSet;
	}

	static List<ExtractColumnVO> columns(String... names) {
		List<ExtractColumnVO> columns = new ArrayList<>();
		for (String name : names) {
			ExtractColumnVO columnVO = new ExtractColumnVO();
			columnVO.setColumnName(name);
			// The display name becomes the XML tag, so "id" is written as <ID>.
			columnVO.setColumnDisplayName(name.toUpperCase());
			columns.add(columnVO);
		}
		return columns;
	}

	/** The publisher's run row, made before it calls the writer. */
	static int execution(String objectName) throws Exception {
		// nanoTime modulo 10^9 fits in an int. The INPROGRESS status is the value the paged test
		// waits on.
		int executionId = (int) (System.nanoTime() % 1000000000);
		TestSupport.execute("repository.url", "INSERT INTO PUB_PUBLISHER_EXECUTIONS (EXECUTION_ID, OBJECT_NAME, STATUS)"
				+ " VALUES (" + executionId + ", '" + objectName + "', 'INPROGRESS')");
		return executionId;
	}

	static List<Object> totals(int executionId, String objectName) throws Exception {
		// Returns [TOTAL_NO_OF_RECORDS, TOTAL_NO_OF_BATCHES, STATUS]; get(0) throws if the row is
		// missing.
		return TestSupport.query("repository.url", "SELECT TOTAL_NO_OF_RECORDS, TOTAL_NO_OF_BATCHES, STATUS FROM"
				+ " PUB_PUBLISHER_EXECUTIONS WHERE EXECUTION_ID = ? AND OBJECT_NAME = ?", executionId, objectName).get(0);
	}

	static Path batch(String caller, int objectId, int executionId, int n) {
		// For example
		// NODE_INSTALL_PATH/appextract/publishedData/EXTRACT_PUBLISHER/<object>_<execution>/<object>_<user>_<org>_1.xml;
		// n counts batches from 1.
		return Paths.get(Settings.get("NODE_INSTALL_PATH"), "appextract/publishedData", caller,
				objectId + "_" + executionId, objectId + "_" + TestSupport.USER + "_" + TestSupport.ORG + "_" + n + ".xml");
	}

	@Test
	void fullModeWritesEveryBatchAndTotals() throws Exception {
		SQLExtractVO extractVO = extract(TestSupport.unique("pub_full").toLowerCase());
		int executionId = execution("XTR_EXTRACTS");
		// Batch size 2 over five rows gives batches of 2, 2 and 1, hence three files and totals
		// [5, 3, COMPLETED]. Service id 0 has no grouping rows here, so rows are written flat.
		new ExtractPublisherFileWritingProcess(executionId, 2, "FULL", 0, "EXTRACT_PUBLISHER")
				.xmlFileWriter(run(extractVO), extractVO, columns("id", "region", "amount"));

		String first = Files.readString(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 1));
		String last = Files.readString(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 3));
		assertTrue(first.contains("<currentBatchSize>2</currentBatchSize>"), first);
		// ROW_NUMBER runs over the whole result, so the second row of batch 1 is row 2.
		assertTrue(first.contains("<ROW_NUMBER>2</ROW_NUMBER>\n\t\t\t<ID>2</ID>\n\t\t\t<REGION>EU</REGION>"
				+ "\n\t\t\t<AMOUNT>20</AMOUNT>"), first);
		assertTrue(last.contains("<currentBatchNumber>3</currentBatchNumber>"), last);
		assertTrue(last.contains("<currentBatchSize>1</currentBatchSize>") && last.contains("<ID>5</ID>"), last);
		assertEquals("[5, 3, COMPLETED]", totals(executionId, "XTR_EXTRACTS").toString());
	}

	@Test
	void pagedModeLeavesTheRestToTheThread() throws Exception {
		SQLExtractVO extractVO = extract(TestSupport.unique("pub_paged").toLowerCase());
		int executionId = execution("XTR_EXTRACTS");
		// Only id and amount are passed as columns, so REGION is expected not to sit between ID
		// and AMOUNT.
		new ExtractPublisherFileWritingProcess(executionId, 2, "PAGINATION", 0, "EXTRACT_PUBLISHER")
				.xmlFileWriter(run(extractVO), extractVO, columns("id", "amount"));
		assertTrue(Files.readString(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 1))
				.contains("<ID>2</ID>\n\t\t\t<AMOUNT>20</AMOUNT>"));
		// Polls for at most 100 times 100 ms, about ten seconds, until the background thread moves
		// the status off INPROGRESS.
		for (int i = 0; i < 100 && "INPROGRESS".equals(totals(executionId, "XTR_EXTRACTS").get(2)); i++) {
			Thread.sleep(100);
		}
		assertEquals("[5, 3, COMPLETED]", totals(executionId, "XTR_EXTRACTS").toString());
		String second = Files.readString(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 2));
		String last = Files.readString(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 3));
		// The second batch holds rows 3 and 4, so numbering continues across batches.
		assertTrue(second.contains("<ROW_NUMBER>3</ROW_NUMBER>") && second.contains("<ID>4</ID>"), second);
		assertTrue(last.contains("<currentBatchSize>1</currentBatchSize>") && last.contains("<AMOUNT>50</AMOUNT>"), last);
	}

	@Test
	void groupingNestsRowsUnderTheirGroup() throws Exception {
		SQLExtractVO extractVO = extract(TestSupport.unique("pub_group").toLowerCase());
		int serviceId = (int) (System.nanoTime() % 1000000000);
		// Only region is grouped, under the group name "Region"; id and amount are plain columns
		// of each record.
		TestSupport.execute("repository.url", "INSERT INTO PUB_COLUMN_GROUPINGS (PUBLISHED_SERVICE_ID, COLUMN_NAME,"
				+ " DISPLAY_NAME, IS_GROUPING_REQUIRED, GROUP_NAME, DISPLAY_ORDER) VALUES (" + serviceId
				+ ", 'region', 'REGION', 'Y', 'Region', 1), (" + serviceId + ", 'id', 'ID', 'N', NULL, 2), (" + serviceId
				+ ", 'amount', 'AMOUNT', 'N', NULL, 3)");
		int executionId = execution("XTR_EXTRACTS");
		// With grouping and batch size 1, each batch holds one region group. EU (3 rows) and US (2
		// rows) give two batches, and the totals count groups: [2, 2, COMPLETED].
		new ExtractPublisherFileWritingProcess(executionId, 1, "FULL", serviceId, "EXTRACT_PUBLISHER")
				.xmlFileWriter(run(extractVO), extractVO, columns("id", "region", "amount"));
		String first = Files.readString(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 1));
		String second = Files.readString(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 2));
		// AMOUNT is expected before ID inside a Record, although id has the lower DISPLAY_ORDER.
		assertTrue(first.contains("<extractedRecords><Region><Record><AMOUNT>10</AMOUNT><ID>1</ID></Record>"), first);
		assertTrue(first.contains("<Record_COUNT>3</Record_COUNT><REGION>EU</REGION></Region>\n"), first);
		assertTrue(second.contains("<currentBatchNumber>2</currentBatchNumber>") && second.contains("<ID>5</ID>")
				&& second.contains("<Record_COUNT>2</Record_COUNT><REGION>US</REGION></Region>\n"), second);
		// No third file, since there are only two groups.
		assertFalse(Files.exists(batch("EXTRACT_PUBLISHER", extractVO.getExtractId(), executionId, 3)));
		assertEquals("[2, 2, COMPLETED]", totals(executionId, "XTR_EXTRACTS").toString());

		// paged, the first batch here and the rest by the writer thread, held at its close until the status is read
		int pagedId = execution("XTR_EXTRACTS");
		AppResultSet rows = run(extractVO);
		CountDownLatch read = new CountDownLatch(1);
		new ExtractPublisherFileWritingProcess(pagedId, 1, "PAGINATION", serviceId, "EXTRACT_PUBLISHER").xmlFileWriter(
				(AppResultSet) Proxy.newProxyInstance(AppResultSet.class.getClassLoader(),
						new Class<?>[] {AppResultSet.class}, (proxy, method, args) -> {
							// Only close is held, so reading rows proceeds normally.
							if (method.getName().equals("close")) {
								read.await();
							}
							// Every call, close included once released, is forwarded to the real
							// result set.
							return method.invoke(rows, args);
						}), extractVO, columns("id", "region", "amount"));
		// After the first batch, one EU group, the row shows one record and one batch.
		assertEquals("[1, 1, INPROGRESS]", totals(pagedId, "XTR_EXTRACTS").toString());
		// Releases the writer thread's close, letting it finish the remaining batch.
		read.countDown();
	}

	@Test
	void fragmentsOfThePublisherService() throws Exception {
		// Keys are "#"-separated paths. Their sections place each parameter: ExecutionParams,
		// UserInputParams, or a data object under dataObjects.
		HashMap<String, ParameterVO> inputs = new LinkedHashMap<>();
		inputs.put("Extract Params#DATA_EXTRACTION_MODE", parameter("Extraction Mode", "Y"));
		inputs.put("Runtime Input Params#REGION", parameter("Region. Code", "N"));
		inputs.put("Data Objects#Data Object:ORDERS#Data Object Params#DATA_OBJECT_SYNC_MODE", parameter("Data Sync Mode", "Y"));
		inputs.put("Data Objects#Data Object:ORDERS#Runtime Input Params#MIN_AMOUNT", parameter("Min Amount", "Y"));
		ExtractPublisherTagBuilder builder = new ExtractPublisherTagBuilder();
		JSONObject sample = new JSONObject(builder.formRESTSampleInputData(inputs, "JSON", "PAGINATION", "INLINE"))
				.getJSONObject("extractInput");
		assertEquals("INCREMENTAL", sample.getJSONObject("ExecutionParams").get("ExtractionMode"));
		// "Region. Code" becomes Region_Code, and input parameters get "?" as their sample value.
		assertEquals("?", sample.getJSONObject("UserInputParams").get("Region_Code"));
		JSONObject orders = sample.getJSONObject("dataObjects").getJSONObject("ORDERS");
		// The sync-mode parameter gets the sample value INCREMENTAL, like the extraction mode.
		assertEquals("INCREMENTAL", orders.getJSONObject("DataObjectExecutionParams").get("DataSyncMode"));
		assertEquals("?", orders.getJSONObject("UserInputParams").get("MinAmount"));

		// For a REST URL the path after appextract is replaced by
		// extractXmlExecutionData/<7>/<42>.
		assertEquals("http://host/appextract/extractXmlExecutionData/7/42",
				builder.generateWsdlURl("http://host/appextract/rest/orders", "XML", 7, 42));
		String url = builder.generateWsdlURl("http://host/services/Orders?wsdl", "XML", 7, 42);
		ExtractPublisherExecutionVO executionVO = new ExtractPublisherExecutionVO();
		executionVO.setTotalNoOfBatches(3);
		executionVO.setStatus("COMPLETED");
		executionVO.setOutputFormat("XML");
		executionVO.setAuthenticationMode("SESSION");
		// Batch 3 of 3 is expected to have a previous batch and no next one. The URL becomes
		// OrdersResult?wsdl, and the session id S1 is included.
		String next = builder.formNextBatchInformation(42, url, "XML", "S1", executionVO, 3);
		for (String part : List.of("<hasPreviousRecord>Y</", "<hasNextRecord>N</", "<url>http://host/services/OrdersResult?wsdl</",
				"<session-id>S1</", "<executionId>42</executionId>", "<batchNumber>3</batchNumber>")) {
			assertTrue(next.contains(part), next);
		}
		// The time is built in the system default zone, so the formatted local time matches the
		// literal on any machine.
		long start = LocalDateTime.of(2024, 3, 5, 14, 7, 9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		// The end time is null, so no end-time element is expected.
		assertEquals("\n\t\t\t<startTime>05-Mar-2024 14:07:09</startTime>\n\t\t\t<status>COMPLETED</status>"
				+ "\n\t\t\t<statusMessage>done</statusMessage>",
				builder.buildExecutionStatus("COMPLETED", "done", new AppTimestamp(start), null, "XML").toString());
	}

	static ParameterVO parameter(String displayName, String mandatory) {
		// Only the display name and mandatory flag are set, since the sample builder test reads
		// just these.
		ParameterVO parameterVO = new ParameterVO();
		parameterVO.setParameterDisplayName(displayName);
		parameterVO.setIsMandatory(mandatory);
		return parameterVO;
	}
}
