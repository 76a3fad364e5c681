/*
 * Compiles a FULL REFRESH data object, registers a publisher execution row, syncs the object
 * through DataObjectExecutor, and hands the result set to DataObjectPublisherFileWriter. Batch 1
 * can be read as soon as xmlFileWriter returns. The test then polls the execution row until its
 * status leaves INPROGRESS, and checks the totals and batch 2. The three source rows in batches of
 * 2 give two files: two rows, then one.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.util.DataObjectPublisherFileWriter;
import com.evravan.base.constants.Settings;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SV2: the publisher syncs a data object and writes its rows as XML batches, the first here, the rest by a thread. */
class DataObjectPublisherTest {

	@Test
	void publishesSyncedRowsInPages() throws Exception {
		SourceDataObject source = new SourceDataObject("DOPUB", "FULL REFRESH");
		new DataObjectCompiler().compile(source.id(), USER, ORG);
		// The execution id is derived from the clock and kept below 10^9, so it fits in an int. It
		// is concatenated straight into the insert below.
		int executionId = (int) (System.nanoTime() % 1000000000);
		TestSupport.execute("repository.url", "INSERT INTO PUB_PUBLISHER_EXECUTIONS (EXECUTION_ID, OBJECT_NAME, STATUS)"
				+ " VALUES (" + executionId + ", 'XTR_DATA_OBJECTS', 'INPROGRESS')");

		DataObjectExecutor executor = new DataObjectExecutor();
		executor.initialize(USER, source.id(), 0, "DATA_OBJECT_PUBLISHER", ORG, "S1");
		// The synced rows are read back from the "AppResultSet" output parameter of the
		// synchronous run.
		AppResultSet rows = (AppResultSet) executor.executeAsSync(executor.getInputParamStructure(ORG), ORG)
				.get("AppResultSet").getParameterValue();
		DataObjectVO dataObjectVO = new DataObject().fetchDataObject(source.id(), USER, ORG);
		dataObjectVO.setLoggedUserId(USER);
		dataObjectVO.setOrgId(ORG);
		// Given the batch-size assertions below, the 2 here yields batches of two rows; the column
		// list comes from the same executor.
		new DataObjectPublisherFileWriter(executionId, 2, "PAGINATION", "DATA_OBJECT_PUBLISHER").xmlFileWriter(rows,
				dataObjectVO, executor.fetchDataObjectSourceColumnVOList(source.id(), ORG));
		String first = Files.readString(batch(source.id(), executionId, 1));
		// Batch 1 must contain row 2 with its elements in alphabetical column order and tab
		// indentation, matched as exact text.
		assertTrue(first.contains("<currentBatchSize>2</") && first.contains("<ROW_NUMBER>2</ROW_NUMBER>\n\t\t\t"
				+ "<amount>2.50</amount>\n\t\t\t<changed_on>2024-01-02 10:00:00.0</changed_on>\n\t\t\t<id>2</id>\n\t\t\t"
				+ "<title>two</title>"), first);
		// Polls up to 100 times at 100 ms, about ten seconds in all, while the STATUS column
		// (index 2) still reads INPROGRESS.
		for (int i = 0; i < 100 && "INPROGRESS".equals(status(executionId).get(2)); i++) {
			Thread.sleep(100);
		}
		// The final row must show 3 records, 2 batches and COMPLETED.
		assertEquals("[3, 2, COMPLETED]", status(executionId).toString());
		String second = Files.readString(batch(source.id(), executionId, 2));
		assertTrue(second.contains("<currentBatchNumber>2</") && second.contains("<currentBatchSize>1</")
				&& second.contains("<ROW_NUMBER>3</ROW_NUMBER>") && second.contains("<title>three</title>"), second);
	}

	private static List<Object> status(int executionId) throws Exception {
		return TestSupport.query("repository.url", "SELECT TOTAL_NO_OF_RECORDS::INT, TOTAL_NO_OF_BATCHES::INT, STATUS"
				+ " FROM PUB_PUBLISHER_EXECUTIONS WHERE EXECUTION_ID = ? AND OBJECT_NAME = 'XTR_DATA_OBJECTS'",
				executionId).get(0);
	}

	/**
	 * Batch files live under NODE_INSTALL_PATH, in one folder per data object and execution. Each
	 * batch is its own file, named from the object, user, org and batch number n.
	 */
	private static Path batch(int dataObjectId, int executionId, int n) {
		return Paths.get(Settings.get("NODE_INSTALL_PATH"), "appextract/publishedData/DATA_OBJECT_PUBLISHER",
				dataObjectId + "_" + executionId, dataObjectId + "_" + USER + "_" + ORG + "_" + n + ".xml");
	}
}
