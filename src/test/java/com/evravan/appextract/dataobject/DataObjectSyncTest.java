/*
 * Checks that a data object built by SourceDataObject stages every source row on a full refresh
 * and that a later incremental sync takes only rows whose changed_on column moved since. Each test
 * compiles first, then syncs in full refresh and then incremental mode. After each sync it reads
 * back the staged rows from the data mart and the status and count that XTR_DATA_OBJECTS keeps for
 * the last sync.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DO8: syncing a data object from its screen, in full refresh and then incremental mode. */
class DataObjectSyncTest {

	@Test
	void syncsFullRefreshThenOnlyChangedRows() throws Exception {
		SourceDataObject source = new SourceDataObject("DO8", "INCREMENTAL");
		new DataObjectCompiler().compile(source.id(), USER, ORG);

		new DataObjectExecutor().sync(source.id(), "FULL REFRESH", USER, ORG);
		assertEquals(List.of("1:one", "2:two", "3:three"), source.staged(source.stagingTable()));
		// The full refresh counts all three source rows.
		assertEquals(List.of(List.of("Completed", 3)), syncCounts(source));

		// Row 2 gets a later changed_on and row 4 is new, so two rows lie past the values the full
		// refresh saw.
		TestSupport.execute("source.url", "UPDATE " + source.table
				+ " SET title = 'TWO', changed_on = TIMESTAMP '2024-02-01 10:00' WHERE id = 2",
				"INSERT INTO " + source.table + " VALUES (4, 'four', 4.50, TIMESTAMP '2024-02-02 10:00')");
		new DataObjectExecutor().sync(source.id(), "INCREMENTAL", USER, ORG);
		assertEquals(List.of("1:one", "2:TWO", "3:three", "4:four"), source.staged(source.stagingTable()));
		// The staging table keeps all four rows, while the last synced count is only the two
		// changed rows.
		assertEquals(List.of(List.of("Completed", 2)), syncCounts(source));
		// Each sync leaves one execution row: the full refresh and the incremental run.
		assertEquals(2, TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DO_EXECUTIONS WHERE DATA_OBJECT_ID = ?", source.id()).size());
	}

	@Test
	void incrementalSyncKeepsAnOrFilterWhole() throws Exception {
		SourceDataObject source = new SourceDataObject("DO8F", "INCREMENTAL");
		// The filter value carries its own OR. An incremental condition added after it without
		// grouping would bind by AND to the second term only, letting other rows through. The
		// later asserts of two staged rows and one synced row check this.
		TestSupport.saveDataObjectFilter(source.dataObjectVO, source.connectionId, "id", "1 OR id = 2", "Y");
		new DataObjectCompiler().compile(source.id(), USER, ORG);
		new DataObjectExecutor().sync(source.id(), "FULL REFRESH", USER, ORG);
		assertEquals(List.of("1:one", "2:two"), source.staged(source.stagingTable()));

		TestSupport.execute("source.url", "UPDATE " + source.table
				+ " SET title = 'TWO', changed_on = TIMESTAMP '2024-02-01 10:00' WHERE id = 2");
		new DataObjectExecutor().sync(source.id(), "INCREMENTAL", USER, ORG);
		assertEquals(List.of("1:one", "2:TWO"), source.staged(source.stagingTable()));
		assertEquals(List.of(List.of("Completed", 1)), syncCounts(source));
	}

	/**
	 * Returns one row of status and count; the count is cast to INT so it equals the Java Integer
	 * in the expected lists.
	 */
	private static List<List<Object>> syncCounts(SourceDataObject source) throws Exception {
		return TestSupport.query("repository.url", "SELECT DATA_SYNC_STATUS, NUMBER_OF_LAST_SYNCED_RECORDS::INT"
				+ " FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", source.id());
	}
}
