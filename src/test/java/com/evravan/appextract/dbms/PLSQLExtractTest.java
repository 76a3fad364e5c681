/*
 * Runs a PL/SQL extract end to end against a PostgreSQL source. The test creates its own schema,
 * log table and procedure, then the extract lists the procedures, reads one procedure's arguments,
 * builds a call string from typed values, runs the procedure and an anonymous block, and saves the
 * extract to the repository. Each step reads or fills the same PLSQLExtractVO, so the calls must
 * stay in this order. The rows left in the log table show which calls really ran.
 */
package com.evravan.appextract.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dbms.business.PLSQLExtract;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.PLSQLExtractVO;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** SX6: a PL/SQL extract on the database plsql.url names (its procedures in the schema named plsql.user). */
class PLSQLExtractTest {

	@Test
	void listsDescribesRunsAndSavesAProcedure() throws Exception {
		// The name is lower-cased because PostgreSQL folds unquoted identifiers to lower case. The
		// procedure name the extract later lists therefore comes back in this form.
		String api = TestSupport.unique("xtr_plsql").toLowerCase();
		String log = "appextract." + api + "_log";
		// The procedure stores its two IN values as one row in the log table and returns the
		// table's row count through its OUT argument. Each successful call therefore leaves one
		// visible row.
		TestSupport.execute("plsql.url", "CREATE SCHEMA IF NOT EXISTS appextract",
				"CREATE TABLE " + log + " (region VARCHAR, amount NUMERIC)",
				"CREATE PROCEDURE appextract." + api + "(p_region VARCHAR, p_amount NUMERIC, OUT p_count INTEGER)"
						+ " LANGUAGE plpgsql AS $$ BEGIN INSERT INTO " + log + " VALUES (p_region, p_amount);"
						+ " SELECT COUNT(*) INTO p_count FROM " + log + "; END $$");
		// CASCADE drops the log table and the procedure with the schema, even when an assertion
		// fails.
		try {
			run(api, log);
		} finally { // while it exists, the repository's unqualified new objects would go into it
			TestSupport.execute("plsql.url", "DROP SCHEMA appextract CASCADE");
		}
	}

	private static void run(String api, String log) throws Exception {
		PLSQLExtractVO extractVO = new PLSQLExtractVO();
		extractVO.setOrgId(TestSupport.ORG);
		extractVO.setLoggedUserId(TestSupport.USER);
		extractVO.setExtractName(api);
		extractVO.setDisplayName(api);
		extractVO.setSprintName("SPRINT1");
		extractVO.setExtractType("PLSQL");
		extractVO.setEndPointName("POSTGRESQL");
		extractVO.setAppConnectionId(TestSupport.createSourceConnection(api + "_CONN"));
		PLSQLExtract plsqlExtract = new PLSQLExtract();
		// The next assertion reads the API names from the same VO, so this call is expected to
		// fill them as well as answer true.
		assertTrue(plsqlExtract.isProcedureAvailable(extractVO));
		assertTrue(Arrays.asList(extractVO.getApiNames()).contains(api));

		extractVO.setApiName(api);
		List<Map<String, Object>> arguments = plsqlExtract.getProcedureInputParameters(api, TestSupport.ORG);
		// VARCHAR is reported as VARCHAR2, and both NUMERIC and INTEGER are reported as NUMBER.
		// The arguments keep their declaration order, with in_out telling IN from OUT.
		assertEquals("[{argument_name=p_region, in_out=IN, data_type=VARCHAR2}, {argument_name=p_amount, in_out=IN,"
				+ " data_type=NUMBER}, {argument_name=p_count, in_out=OUT, data_type=NUMBER}]", arguments.toString());
		// Only the two IN arguments get values, matched by name. The OUT argument p_count gets
		// none.
		extractVO.setProcedureInputParameterList(List.of(parameter("p_region", "EU"), parameter("p_amount", "42.5")));
		plsqlExtract.createOrMergeInputParameterOfAPI(extractVO, arguments);
		String parameters = plsqlExtract.buildProcedureParameter(extractVO);
		// The text value is quoted, the number is left bare, and the OUT argument becomes a ?
		// placeholder.
		assertEquals("'EU', 42.5, ?", parameters);
		assertTrue(plsqlExtract.executeAPI(api, extractVO.getProcedureInputParameterList(), parameters,
				extractVO.getAppConnectionId()));
		// an empty text value goes in as NULL, and a quote in one as part of the text
		for (String region : List.of("", "O'Brien")) {
			// Index 0 is p_region, as set above. Each pass rebuilds the call string from the
			// changed value before running it.
			extractVO.getProcedureInputParameterList().get(0).setParameterValue(region);
			parameters = plsqlExtract.buildProcedureParameter(extractVO);
			assertTrue(plsqlExtract.executeAPI(api, extractVO.getProcedureInputParameterList(), parameters,
					extractVO.getAppConnectionId()));
		}

		// A DO block is PostgreSQL's anonymous-block form. It adds a fourth row without going
		// through the procedure.
		String block = "DO $$ BEGIN INSERT INTO " + log + " VALUES ('BLOCK', 1); END $$";
		assertTrue(plsqlExtract.executeAnonymousBlock(block, extractVO.getAppConnectionId()));
		// The rows are in call order: the first run, then the empty region stored as null, then
		// the quoted name kept whole, then the block's row.
		assertEquals("[[EU, 42.5], [null, 42.5], [O'Brien, 42.5], [BLOCK, 1]]",
				TestSupport.query("plsql.url", "SELECT * FROM " + log).toString());

		extractVO.setAnonymousSqlBlock(block);
		// The save writes an extract header and a PL/SQL detail row. The join checks that both
		// carry the extract id the save set on the VO.
		assertTrue(plsqlExtract.save(extractVO));
		assertEquals(List.of(List.of("PLSQL", api, block)), TestSupport.query("repository.url",
				"SELECT X.EXTRACT_TYPE, P.API_NAME, P.ANONYMOUS_SQL_BLOCK FROM XTR_EXTRACTS X JOIN XTR_PLSQL_EXTRACTS P"
						+ " ON P.EXTRACT_ID = X.EXTRACT_ID WHERE X.EXTRACT_ID = ?", extractVO.getExtractId()));
	}

	/**
	 * Builds one typed value keyed by argument name, the element type of the procedure input
	 * parameter list.
	 */
	private static InputParameterVO parameter(String name, String value) {
		InputParameterVO inputParameterVO = new InputParameterVO();
		inputParameterVO.setParameterName(name);
		inputParameterVO.setParameterValue(value);
		return inputParameterVO;
	}
}
