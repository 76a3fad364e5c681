/*
 * Compiles a freshly defined INCREMENTAL data object, then checks two things: the repository's
 * IS_COMPILED flag reads Y, and the data mart holds both a staging table and a DO_SRC_ table with
 * exactly the expected column set.
 */
package com.evravan.appextract.dataobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DO7: compiling an INCREMENTAL data object creates its staging and source tables in the data mart. */
class DataObjectCompileTest {

	@Test
	void compileCreatesStagingTables() throws Exception {
		SourceDataObject source = new SourceDataObject("DO7", "INCREMENTAL");
		new DataObjectCompiler().compile(source.id(), TestSupport.USER, TestSupport.ORG);

		assertEquals(List.of(List.of("Y")), TestSupport.query("repository.url",
				"SELECT IS_COMPILED FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", source.id()));
		// The database lower-cases the column names and joins them alphabetically, so the check
		// ignores column order and identifier case. A table that does not exist gives a null
		// aggregate, and the equality then fails.
		String columns = "SELECT string_agg(lower(column_name), ',' ORDER BY lower(column_name))"
				+ " FROM information_schema.columns WHERE lower(table_name) = lower(?)";
		// The names are sorted to match the ORDER BY above. Both tables must carry the same four
		// DO_COLUMN_n columns plus the two xtr_do_ columns.
		String expected = "do_column_1,do_column_2,do_column_3,do_column_4,xtr_do_last_execution_id,xtr_do_last_synced_time";
		assertEquals(expected, TestSupport.query("datamart.url", columns, source.stagingTable()).get(0).get(0));
		// The source table name joins the connection id and the data object id; for example,
		// connection 12 and object 40 give DO_SRC_12_40.
		assertEquals(expected, TestSupport.query("datamart.url", columns,
				"DO_SRC_" + source.connectionId + "_" + source.id()).get(0).get(0));
	}
}
