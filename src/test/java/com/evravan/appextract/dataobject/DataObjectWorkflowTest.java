/*
 * Runs data objects the way a workflow step does. Each run calls initialize with caller
 * WF_WORKFLOWS, reads the input parameter map, fills in values and calls executeAsSync. It then
 * takes the AppResultSet or AppIterator from the returned map. Further steps page an incremental
 * sync two rows at a time, run a full refresh asynchronously and read its execution row, and drop
 * the source table to see a sync fail.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.business.DataObjectIterator;
import com.evravan.appextract.dataobject.business.DataObjectUserInputFilter;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.core.vo.ParameterVO;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** DO8: a workflow runs a data object with a runtime parameter and reads its rows, then its iterator pages. */
class DataObjectWorkflowTest {

	/**
	 * Map keys join a parameter group and a parameter name with #.
	 */
	private static final String SYNC_MODE = "Data Object Params#DATA_OBJECT_SYNC_MODE";
	private static final String ITERATOR = "Data Object Params#ITERATOR_OUTPUT_REQUIRED";
	private static final String TITLE = "Runtime Input Params#TITLE";

	@Test
	void runsAsAWorkflowStep() throws Exception {
		SourceDataObject filtered = new SourceDataObject("DO8P", "FULL REFRESH");
		// Opens the object so its working copy is loaded before the parameter is saved, as
		// TwoDataObjects.open does.
		new DataObject().fetchDataObject(filtered.id(), USER, ORG);
		DataObjectUserInputParameterVO parameter = new DataObjectUserInputParameterVO();
		parameter.setDataObjectId(filtered.id());
		parameter.setParameterName("TITLE");
		parameter.setParameterDisplayName("Title");
		parameter.setNativeColumnName("title");
		parameter.setDataType("varchar");
		parameter.setIsMandatory("Optional");
		parameter.setPrecedence(1);
		new DataObjectUserInputFilter().saveUserInputFilterList(new ArrayList<>(List.of(parameter)), USER, "", ORG);
		new DataObjectCompiler().compile(filtered.id(), USER, ORG);
		DataObjectExecutor executor = new DataObjectExecutor();
		executor.initialize(USER, filtered.id(), 0, "WF_WORKFLOWS", ORG, "S1");
		LinkedHashMap<String, ParameterVO> input = executor.getInputParamStructure(ORG);
		// This full-refresh object offers no sync-mode key, unlike the incremental object below.
		assertEquals(List.of(ITERATOR, TITLE), new ArrayList<>(input.keySet()));
		input.get(TITLE).setParameterValue("two");
		// Title two matches only row 2, both in the returned rows and in the staging table.
		assertEquals(List.of("2:two"), read(executor.executeAsSync(input, ORG)));
		assertEquals(List.of("2:two"), filtered.staged(filtered.stagingTable()));

		SourceDataObject source = new SourceDataObject("DO8W", "INCREMENTAL");
		new DataObjectCompiler().compile(source.id(), USER, ORG);
		executor = new DataObjectExecutor();
		executor.initialize(USER, source.id(), 0, "WF_WORKFLOWS", ORG, "S1");
		input = executor.getInputParamStructure(ORG);
		// An object saved as INCREMENTAL also offers the sync mode, ahead of the iterator flag.
		assertEquals(List.of(SYNC_MODE, ITERATOR), new ArrayList<>(input.keySet()));
		input.get(SYNC_MODE).setParameterValue("FULL REFRESH");
		assertEquals(List.of("1:one", "2:two", "3:three"), read(executor.executeAsSync(input, ORG)));

		// Row 3 changes and rows 4 and 5 are new, so three rows lie past the last sync.
		TestSupport.execute("source.url", "UPDATE " + source.table
				+ " SET title = 'THREE', changed_on = TIMESTAMP '2024-02-01 10:00' WHERE id = 3",
				"INSERT INTO " + source.table + " VALUES (4, 'four', 4.50, TIMESTAMP '2024-02-02 10:00'),"
						+ " (5, 'five', 5.50, TIMESTAMP '2024-02-03 10:00')");
		// Iterator pages hold two rows while this property is set; clearing it in finally keeps
		// the default for other code.
		System.setProperty("appiterator.maxRecordsPerList.DATA_OBJECT", "2");
		try {
			executor = new DataObjectExecutor();
			executor.initialize(USER, source.id(), 0, "WF_WORKFLOWS", ORG, "S1");
			input = executor.getInputParamStructure(ORG);
			input.get(ITERATOR).setParameterValue("Y");
			DataObjectIterator iterator = (DataObjectIterator) executor.executeAsSync(input, ORG).get("AppIterator")
					.getParameterValue();
			List<String> pages = new ArrayList<>();
			for (int page = 1; page <= 2; page++) {
				for (Map<String, Object> row : iterator.getNextList(page)) {
					pages.add(page + "/" + row.get("DO_COLUMN_3") + ":" + row.get("DO_COLUMN_4"));
				}
			}
			// The three changed rows split into page 1 with 3 and 4 and page 2 with 5.
			assertEquals(List.of("1/3:THREE", "1/4:four", "2/5:five"), pages);
		} finally {
			System.clearProperty("appiterator.maxRecordsPerList.DATA_OBJECT");
		}
		// The iterator run also staged the changes, so all five rows are present.
		assertEquals(List.of("1:one", "2:two", "3:THREE", "4:four", "5:five"), source.staged(source.stagingTable()));

		executor = new DataObjectExecutor();
		executor.initialize(USER, source.id(), 0, "WF_WORKFLOWS", ORG, "S1");
		input = executor.getInputParamStructure(ORG);
		input.get(SYNC_MODE).setParameterValue("FULL REFRESH");
		// executeAsAsync returns an execution id that locates its row in XTR_DO_EXECUTIONS; the
		// full refresh counts all five rows.
		int executionId = executor.executeAsAsync(input);
		assertEquals(List.of(List.of("FULL REFRESH", 5)), TestSupport.query("repository.url",
				"SELECT DATA_SYNC_MODE, NUMBER_OF_LAST_SYNCED_RECORDS::INT FROM XTR_DO_EXECUTIONS"
						+ " WHERE DO_EXECUTION_ID = ? AND DATA_OBJECT_ID = ?", executionId, source.id()));

		TestSupport.execute("source.url", "DROP TABLE " + source.table);
		// With the source table gone the sync throws, and the object's status is recorded as
		// Errored.
		assertThrows(Exception.class, () -> new DataObjectExecutor().sync(source.id(), "FULL REFRESH", USER, ORG));
		assertEquals(List.of(List.of("Errored")), TestSupport.query("repository.url",
				"SELECT DATA_SYNC_STATUS FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", source.id()));
	}

	/**
	 * Reads DO_COLUMN_3 and DO_COLUMN_4 as id:title and closes the result set in finally, so it is
	 * closed even when reading fails.
	 */
	private static List<String> read(Map<String, ParameterVO> output) throws Exception {
		AppResultSet rows = (AppResultSet) output.get("AppResultSet").getParameterValue();
		List<String> values = new ArrayList<>();
		try {
			while (rows.next()) {
				values.add(rows.getObject("DO_COLUMN_3") + ":" + rows.getObject("DO_COLUMN_4"));
			}
		} finally {
			rows.close(ORG);
		}
		return values;
	}
}
