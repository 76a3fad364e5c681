/*
 * Compiles an INCREMENTAL data object, inserts a SCHEDULED scheduler execution row, and runs the
 * sync through the ScheduledJobContract entry point, passing the sync mode in a JSON parameter
 * map. It then checks the staged rows, the data object execution row tied back to the scheduler
 * run, and the scheduler's final statuses. Last, it checks that the query stored on the data
 * object returns the same rows.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectSchedulerExecutionAgent;
import com.evravan.appscheduler.contract.ScheduledJobContract;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DO9: the scheduler runs a data object's sync as a scheduled job. */
class DataObjectSchedulerTest {

	@Test
	void scheduledJobStagesRowsAndReportsStatus() throws Exception {
		SourceDataObject source = new SourceDataObject("DO9", "INCREMENTAL");
		new DataObjectCompiler().compile(source.id(), USER, ORG);
		// Offsetting the data object id by 10^9 gives each data object its own scheduler execution
		// id. For example, object 40 gives 1000000040.
		int jobExecutionId = 1_000_000_000 + source.id();
		TestSupport.execute("repository.url", "INSERT INTO SCH_SCHEDULER_EXECUTIONS (SCHEDULER_EXECUTION_ID,"
				+ " EXECUTABLE_ID, CALLER_OBJECT_TYPE, EXECUTION_STATUS) VALUES (" + jobExecutionId + ", " + source.id()
				+ ", 'SCHEDULER', 'SCHEDULED')");
		new DataObject().remove(USER, ORG);

		ScheduledJobContract job = new DataObjectSchedulerExecutionAgent();
		// The returned value is the data object execution id. The XTR_DO_EXECUTIONS check below
		// uses it together with the scheduler id.
		int executionId = job.executeScheduledJob("{\"Data Object Params#DATA_OBJECT_SYNC_MODE\": {\"parameterName\":"
				+ " \"DATA_OBJECT_SYNC_MODE\", \"parameterValue\": \"INCREMENTAL\"}}", ORG, USER, source.id(),
				jobExecutionId, "SCHEDULER", TestSupport.userProfile(), "S1");

		assertEquals(List.of("1:one", "2:two", "3:three"), source.staged(source.stagingTable()));
		// The execution row records INCREMENTAL mode, the SCHEDULER caller, and all 3 source rows
		// as the count last synced.
		assertEquals(List.of(List.of(source.id(), "INCREMENTAL", "SCHEDULER", 3)), TestSupport.query("repository.url",
				"SELECT DATA_OBJECT_ID::INT, DATA_SYNC_MODE, CALLER_OBJECT_TYPE, NUMBER_OF_LAST_SYNCED_RECORDS::INT"
						+ " FROM XTR_DO_EXECUTIONS WHERE DO_EXECUTION_ID = ? AND CALLER_EXECUTION_ID = ?",
				executionId, jobExecutionId));
		assertEquals(List.of(List.of("COMPLETED", "DO_REFRESH_COMPLETED")), TestSupport.query("repository.url",
				"SELECT EXECUTION_STATUS, STATUS FROM SCH_SCHEDULER_EXECUTIONS WHERE SCHEDULER_EXECUTION_ID = ?",
				jobExecutionId));
		// EXECUTED_QUERY is run as a subquery on the data mart. Its columns are the quoted
		// lower-case names id and title.
		String executedQuery = (String) TestSupport.query("repository.url",
				"SELECT EXECUTED_QUERY FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", source.id()).get(0).get(0);
		assertEquals(List.of(List.of(1, "one"), List.of(2, "two"), List.of(3, "three")), TestSupport.query(
				"datamart.url", "SELECT q.\"id\"::INT, q.\"title\" FROM (" + executedQuery + ") q ORDER BY 1"));
	}
}
