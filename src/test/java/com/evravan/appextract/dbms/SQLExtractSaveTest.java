/*
 * Builds and saves SQL extracts the way the extract screen does, and its helpers are reused by the
 * other SQL extract tests. newExtract creates an orders table on the source and derives parameters
 * from the query. savedExtract fills the values and runs the query once so that its columns are
 * known, and save validates and stores the result. The test checks the stored rows, ownership and
 * lock, a duplicate-name error, a second save in place, and an unbalanced-brace error.
 */
package com.evravan.appextract.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.business.SQLExtract;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SX1: a SQL extract defined, validated and saved as the extract screen does it. */
class SQLExtractSaveTest {

	/**
	 * Placeholders read [index:name:type:mandatory], and %s takes the table name. The braces wrap
	 * a clause that is dropped when its optional value is empty, and {TF} is compared with
	 * UPDATED_ON.
	 */
	static final String QUERY = "SELECT ID, REGION, AMOUNT, UPDATED_ON FROM %s WHERE REGION = [1:REGION:VARCHAR:Y]"
			+ " { AND AMOUNT > [2:MIN_AMOUNT:NUMERIC:N] } AND UPDATED_ON > {TF} ORDER BY ID";

	/** A source table of orders and a new SQL extract VO over it, as the screen fills it. */
	static SQLExtractVO newExtract(String table, String query) throws Exception {
		// The four seed orders are 1 EU 10, 2 EU 50, 3 US 70 and 4 EU 90. The counts in the other
		// tests are worked from these.
		TestSupport.execute("source.url",
				"CREATE TABLE " + table + " (ID NUMERIC, REGION VARCHAR(10), AMOUNT NUMERIC, UPDATED_ON TIMESTAMP)",
				"INSERT INTO " + table + " VALUES (1, 'EU', 10, '2024-01-01'), (2, 'EU', 50, '2024-02-01'),"
						+ " (3, 'US', 70, '2024-03-01'), (4, 'EU', 90, '2024-04-01')");
		SQLExtractVO extractVO = new SQLExtractVO();
		extractVO.setOrgId(TestSupport.ORG);
		extractVO.setLoggedUserId(TestSupport.USER);
		new SQLExtract().setDefaultValues(extractVO);
		String name = TestSupport.unique("SX");
		extractVO.setExtractName(name);
		extractVO.setDisplayName(name);
		extractVO.setSprintName("SPRINT1");
		extractVO.setExtractType("SQL");
		extractVO.setEndPointName("POSTGRESQL");
		extractVO.setAppConnectionId(TestSupport.createSourceConnection(name + "_CONN"));
		extractVO.setQuery(String.format(query, table));
		// Parameters are derived from the query text first. The merge comes second, so the SQL
		// input parameter list then holds them by index for savedExtract.
		new SQLExtractExecutor().manipulateInputParameter(extractVO, "SQL");
		new SQLExtractExecutor().mergeInputParameterList(extractVO);
		return extractVO;
	}

	/** Saves as the screen does: validation, the query checked on the source, then Extract.save. */
	static SQLExtractVO save(SQLExtractVO extractVO) throws Exception {
		SQLExtract sqlExtract = new SQLExtract();
		// The name must be free before the save; a taken name throws APP4_0001 instead of
		// returning true.
		assertFalse(sqlExtract.doesNameAlreadyExist(extractVO));
		assertTrue(sqlExtract.validate(extractVO));
		assertTrue(sqlExtract.queryValidation(extractVO));
		// The unbalanced-brace case at the end of the test is expected to throw APP4_0057 from one
		// of these checks or from this save.
		return (SQLExtractVO) new Extract().save((AppVO) extractVO);
	}

	/** An extract over a new orders table, run once on screen (its columns) and saved. */
	static SQLExtractVO savedExtract(String table) throws Exception {
		// Uses FULL mode with REGION set to EU and MIN_AMOUNT left empty.
		return savedExtract(table, QUERY, "FULL", "EU");
	}

	/** An extract of the query over a new orders table, run on screen with the values given, then saved. */
	static SQLExtractVO savedExtract(String table, String query, String mode, String... values) throws Exception {
		SQLExtractVO extractVO = newExtract(table, query);
		extractVO.setExtractionMode(mode);
		for (int i = 0; i < values.length; i++) {
			// Values are assigned by position. More values than parameters makes List.get throw.
			extractVO.getSqlInputParameterList().get(i).setParameterValue(values[i]);
		}
		SQLExtractExecutor executor = new SQLExtractExecutor();
		executor.replaceInputParameterValuesInQuery(extractVO);
		// This on-screen run records the result columns, which the save then stores.
		executor.executeAndBuildResultsFromQuery(extractVO, TestSupport.userProfile());
		return save(extractVO);
	}

	@Test
	void savesSqlExtractWithParametersColumnsAndLock() throws Exception {
		String table = TestSupport.unique("sx_orders").toLowerCase();
		SQLExtractVO extractVO = savedExtract(table);
		int extractId = extractVO.getExtractId();
		assertTrue(extractId > 0);

		// After the save the extract is locked, with IS_LOCKED set to Y.
		assertEquals(List.of(List.of("SQL", "FULL", "Y", extractVO.getQuery())), TestSupport.query("repository.url",
				"SELECT X.EXTRACT_TYPE, X.EXTRACTION_MODE, X.IS_LOCKED, S.QUERY FROM XTR_EXTRACTS X"
						+ " JOIN XTR_SQL_EXTRACTS S ON S.EXTRACT_ID = X.EXTRACT_ID WHERE X.EXTRACT_ID = ?", extractId));
		assertEquals("[[1, REGION, VARCHAR, Y], [2, MIN_AMOUNT, NUMERIC, N]]", TestSupport.query("repository.url",
				"SELECT PARAMETER_INDEX, PARAMETER_NAME, DATA_TYPE, IS_MANDATORY FROM XTR_INPUT_PARAMETERS"
						+ " WHERE EXTRACT_ID = ? ORDER BY PARAMETER_INDEX", extractId).toString());
		// DATA_TYPE holds java.sql.Types codes: 2 is NUMERIC, 12 is VARCHAR and 93 is TIMESTAMP.
		assertEquals("[[id, 2], [region, 12], [amount, 2], [updated_on, 93]]", TestSupport.query("repository.url",
				"SELECT COLUMN_NAME, DATA_TYPE FROM XTR_EXTRACT_COLUMNS WHERE EXTRACT_ID = ? ORDER BY EXTRACT_COLUMN_ID",
				extractId).toString());
		// A FULL save records exactly one execution with the CDC value 1900-01-01.
		assertEquals(1, TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_EXECUTIONS WHERE EXTRACT_ID = ? AND CDC_COLUMN_VALUE = '1900-01-01'", extractId).size());
		// The saving user owns the record through its GUID.
		assertEquals(1, TestSupport.query("repository.url", "SELECT 1 FROM PFM_RECORD_SHARING WHERE RECORD_GUID = ?"
				+ " AND USER_ID = ? AND IS_OWNER = 'Y'", extractVO.getGUID(), TestSupport.USER).size());
		ObjectDataVersionInfoVO lock = new Extract().getLockCode(extractVO.getGUID(), TestSupport.ORG);
		assertEquals(List.of("Y", TestSupport.USER), List.of(lock.getIsLocked(), lock.getLockedBy()));
		// The stored lock code equals one regenerated from the connection, user, lock flag and
		// name.
		assertEquals(new Extract().generateEncryptedLockCode(extractVO.getAppConnectionId(), TestSupport.USER, "Y",
				extractVO.getExtractName()), extractVO.getLockCode());
		assertEquals("APP4_0001", assertThrows(BusinessException.class,
				() -> new SQLExtract().doesNameAlreadyExist(copyName(extractVO))).getMessageVO().getCode());

		// a second save after the query lost its optional parameter and typed the first one anew
		SQLExtractVO savedVO = (SQLExtractVO) new Extract().fetch(extractId, TestSupport.ORG);
		savedVO.setOrgId(TestSupport.ORG);
		savedVO.setLoggedUserId(TestSupport.USER);
		// The new query drops MIN_AMOUNT and retypes REGION as TEXT.
		savedVO.setQuery("SELECT ID, REGION FROM " + table + " WHERE REGION = [1:REGION:TEXT:Y]");
		new SQLExtractExecutor().manipulateInputParameter(savedVO, "SQL");
		new SQLExtractExecutor().mergeInputParameterList(savedVO);
		save(savedVO);
		// The second save keeps the id, and only the REGION row remains, with its new type.
		assertEquals(extractId, savedVO.getExtractId());
		assertEquals("[[1, REGION, TEXT]]", TestSupport.query("repository.url", "SELECT PARAMETER_INDEX, PARAMETER_NAME,"
				+ " DATA_TYPE FROM XTR_INPUT_PARAMETERS WHERE EXTRACT_ID = ?", extractId).toString());

		// Removing the closing brace leaves the opening brace unmatched.
		SQLExtractVO unbalanced = newExtract(table + "_b", QUERY.replace("} AND", " AND"));
		BusinessException error = assertThrows(BusinessException.class, () -> save(unbalanced));
		assertEquals("APP4_0057", error.getMessageVO().getCode());
	}

	private static SQLExtractVO copyName(SQLExtractVO extractVO) {
		SQLExtractVO other = new SQLExtractVO();
		other.setOrgId(TestSupport.ORG);
		other.setExtractName(extractVO.getExtractName());
		other.setSprintName(extractVO.getSprintName());
		other.setAppConnectionId(extractVO.getAppConnectionId());
		return other;
	}
}
