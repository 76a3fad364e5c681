/*
 * Saves a SQL extract through SQLExtractSaveTest and runs it the ways a workflow and the scheduler
 * do. These are the designer's parameter list, a task run followed by a CDC update, an incremental
 * iterator run over one-row pages, and a one-shot execute by id. It then saves an FTP file extract
 * over the platform's file server and reads it through the same one-shot call. Last, SFDC and
 * ORACLE_BI_CLOUD extracts must fail at initialize. The runs share the source table and the
 * extract's stored CDC value, so their order matters.
 */
package com.evravan.appextract.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.business.ExtractExecutor;
import com.evravan.appextract.dbms.business.ExtractIterator;
import com.evravan.appextract.ftpextract.business.FTPExtract;
import com.evravan.appextract.ftpextract.vo.FTPExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.Settings;
import com.evravan.core.vo.ParameterVO;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** SX4: a saved SQL extract run as a workflow task, incrementally, and by the scheduler's one-shot call. */
class ExtractTaskTest {

	/**
	 * Three runtime parameters in precedence order. Only To_Time is marked N and sits in braces,
	 * and %s takes the table name.
	 */
	static final String QUERY = "SELECT ID, REGION, AMOUNT, UPDATED_ON FROM %s WHERE UPDATED_ON > {TF}"
			+ " AND UPDATED_ON >= [1:From_Date:DATE:Y] { AND UPDATED_ON < [2:To_Time:TIMESTAMP(6):N] }"
			+ " AND REGION = [3:Region:VARCHAR:Y] ORDER BY ID";

	/** The task's parameters as the workflow designer shows them, filled with the values given. */
	private static LinkedHashMap<String, ParameterVO> input(ExtractExecutor task, String fromDate, String toTime,
			String iterator) throws Exception {
		// Keys group runtime parameters and extract parameters by prefix, the same keys the
		// designer check lists.
		LinkedHashMap<String, ParameterVO> input = task.getInputParamStructure(TestSupport.ORG);
		input.get("Runtime Input Params#From_Date").setParameterValue(fromDate);
		input.get("Runtime Input Params#To_Time").setParameterValue(toTime);
		input.get("Runtime Input Params#Region").setParameterValue("EU");
		input.get("Extract Params#ITERATOR_OUTPUT_REQUIRED").setParameterValue(iterator);
		return input;
	}

	/**
	 * ids arrive as BigDecimal and are narrowed to int; the result set is closed once reading
	 * ends.
	 */
	private static List<Integer> ids(AppResultSet resultSet) throws Exception {
		List<Integer> ids = new ArrayList<>();
		while (resultSet.next()) {
			ids.add(((BigDecimal) resultSet.getObject("id")).intValue());
		}
		resultSet.close(TestSupport.ORG);
		return ids;
	}

	@Test
	void runsAsWorkflowTaskIncrementallyAndOneShot() throws Exception {
		String table = TestSupport.unique("sx_task").toLowerCase();
		int extractId = SQLExtractSaveTest.savedExtract(table, QUERY, "INCREMENTAL", "01-Feb-2024", "", "EU")
				.getExtractId();
		String name = TestSupport.query("repository.url", "SELECT EXTRACT_NAME FROM XTR_EXTRACTS WHERE EXTRACT_ID = ?",
				extractId).get(0).get(0).toString();

		ExtractExecutor designer = new ExtractExecutor();
		designer.initialize(TestSupport.USER, name, 0, "WF_WORKFLOWS", TestSupport.ORG, "SPRINT1");
		// Runtime parameters come first in precedence order, then extraction mode and the iterator
		// flag.
		assertEquals(List.of("Runtime Input Params#From_Date", "Runtime Input Params#To_Time",
				"Runtime Input Params#Region", "Extract Params#DATA_EXTRACTION_MODE",
				"Extract Params#ITERATOR_OUTPUT_REQUIRED"), List.copyOf(designer.getInputParamStructure(TestSupport.ORG).keySet()));

		// first run: every row since 1900 in the given dates
		int callerExecutionId = (int) (System.nanoTime() % 1000000000);
		ExtractExecutor task = new ExtractExecutor();
		task.initialize(TestSupport.USER, extractId, callerExecutionId, "WF_WORKFLOWS", TestSupport.ORG, "SPRINT1");
		Map<String, ParameterVO> output = task.executeAsSync(input(task, "01-Feb-2024", "01-Apr-2024 00:00", "N"),
				TestSupport.ORG);
		assertEquals(List.of(2), ids((AppResultSet) output.get("AppResultSet").getParameterValue()));
		// Called with the same caller id after the run, it stores the CDC value that the next run
		// starts from.
		assertTrue(task.updateCdcColumnValue(callerExecutionId, TestSupport.ORG));

		// the next incremental run reads only the rows changed since, through an iterator of one-row pages
		TestSupport.execute("source.url", "INSERT INTO " + table + " VALUES (5, 'EU', 95, '2030-01-01'),"
				+ " (6, 'EU', 96, '2030-02-01'), (7, 'US', 97, '2030-02-01')");
		ExtractExecutor next = new ExtractExecutor();
		next.initialize(TestSupport.USER, extractId, callerExecutionId + 1, "WF_WORKFLOWS", TestSupport.ORG, "SPRINT1");
		// Pages hold one row while set; cleared in finally.
		System.setProperty("appiterator.maxRecordsPerList.EXTRACT", "1");
		try {
			ExtractIterator iterator = (ExtractIterator) next.executeAsSync(input(next, "01-Jan-2024", "", "Y"),
					TestSupport.ORG).get("AppIterator").getParameterValue();
			assertEquals(new BigDecimal(5), iterator.getNextList(1).get(0).get("id"));
			assertEquals(new BigDecimal(96), iterator.getNextList(2).get(0).get("amount"));
			// Only rows 5 and 6 match, so a third page throws AppException.
			assertThrows(AppException.class, () -> iterator.getNextList(3));
		} finally {
			System.clearProperty("appiterator.maxRecordsPerList.EXTRACT");
		}

		// the scheduler's one-shot run takes the values saved with the extract
		assertEquals(List.of(5, 6), ids(new ExtractExecutor().execute(extractId, TestSupport.ORG)));

		// and the one-shot run of a file extract reads its file from the connection's server
		String folder = TestSupport.unique("sx4_files");
		// A header and three data rows, in a new folder under the file server root.
		Files.writeString(Files.createDirectories(Paths.get(Settings.get("fileserver.root"), folder))
				.resolve("orders.csv"), "ID,REGION\n1,EU\n2,US\n3,EU\n");
		FTPExtractVO fileExtractVO = new FTPExtractVO();
		fileExtractVO.setOrgId(TestSupport.ORG);
		fileExtractVO.setLoggedUserId(TestSupport.USER);
		fileExtractVO.setExtractName(folder);
		fileExtractVO.setDisplayName(folder);
		fileExtractVO.setExtractType("FTP");
		fileExtractVO.setSprintName("SPRINT1");
		fileExtractVO.setFileName("orders.csv");
		// Inserts an SFTP connection on the FTP endpoint that points at the file server, with the
		// new folder as default directory, and returns its id.
		fileExtractVO.setAppConnectionId(((Number) TestSupport.query("repository.url", "INSERT INTO COR_APP_CONNECTIONS"
				+ " (APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID, HOST, PORT, FILE_PROTOCOL, USERNAME, PASSWORD,"
				+ " DEFAULT_DIRECTORY_PATH) SELECT ?, ?, ENDPOINT_ID, ?, ?, 'SFTP', ?, ?, ? FROM COR_ENDPOINTS"
				+ " WHERE ENDPOINT_NAME = 'FTP' RETURNING APP_CONNECTION_ID", folder, folder,
				Settings.get("fileserver.host"), Integer.parseInt(Settings.get("fileserver.port")),
				Settings.get("fileserver.user"), Settings.get("fileserver.password"), "/" + folder).get(0).get(0)).intValue());
		// save sets the new extract id on fileExtractVO, which the next call reads.
		new FTPExtract().save(fileExtractVO);
		AppResultSet fileRows = new ExtractExecutor().execute(fileExtractVO.getExtractId(), TestSupport.ORG);
		List<Object> regions = new ArrayList<>();
		while (fileRows.next()) {
			regions.add(fileRows.getObject("REGION"));
		}
		assertEquals(List.of("EU", "US", "EU"), regions);

		// Salesforce and Oracle BI extracts each reach their own executor, stand-ins here
		for (String type : List.of("SFDC", "ORACLE_BI_CLOUD")) {
			String other = TestSupport.unique(type);
			// A bare row with a name and a type is enough for initialize to reach the check for
			// the extract type.
			TestSupport.execute("repository.url", "INSERT INTO XTR_EXTRACTS (EXTRACT_ID, EXTRACT_NAME, EXTRACT_TYPE,"
					+ " SPRINT_NAME, EXTRACTION_MODE, APP_CONNECTION_ID, VERSION_NUMBER, CREATED_BY, CREATED_ON,"
					+ " LAST_MODIFIED_BY, LAST_MODIFIED_ON) VALUES (NEXTVAL('EXTRACT_ID_SEQ'), '" + other + "', '"
					+ type + "', 'SPRINT1', 'FULL', 0, 0, 1, 0, 1, 0)");
			AppException unavailable = assertThrows(AppException.class, () -> new ExtractExecutor()
					.initialize(TestSupport.USER, other, 0, "WF_WORKFLOWS", TestSupport.ORG, "SPRINT1"));
			// The server name expected in each type's message.
			String server = type.equals("SFDC") ? "Salesforce" : "Oracle BI Publisher";
			assertTrue(unavailable.getMessage().contains(server + " server is not available"), unavailable.getMessage());
		}
	}
}
