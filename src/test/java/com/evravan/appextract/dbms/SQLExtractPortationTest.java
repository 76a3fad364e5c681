/*
 * Round-trips a saved SQL extract through the export/import tool. Export by id, by name, and by
 * name plus sprint must agree. The export is then imported twice under a new sprint and
 * connection, and the copy is run as a workflow task. The export yields a PortationExportVO mapped
 * to a versioned object. importExtract pairs each exported parameter with a chosen value and
 * commits the import in its own transaction. The second import must land on the same extract id as
 * the first.
 */
package com.evravan.appextract.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.business.ExtractExecutor;
import com.evravan.appextract.dbms.business.ExtractPortation;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.ParameterVO;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

/** SX5: a SQL extract exported and imported by the platform's import/export tool. */
class SQLExtractPortationTest {

	/** Imports the exported extract with the parameters changed as the tool's user chose them. */
	private static PortationImportVO importExtract(PortationExportVO exported, Object versionedObject, String sprint,
			int connectionId, String displayName) throws Exception {
		// LinkedHashMap keeps the exported parameters in their listed order.
		Map<ParameterVO, ParameterVO> parameterMap = new LinkedHashMap<>();
		for (ParameterVO parameterVO : exported.getParameterVOList()) {
			ParameterVO chosen = new ParameterVO();
			chosen.setParameterName(parameterVO.getParameterName());
			// Map.of gives null for any name other than these three, and value.toString() would
			// then throw. Every exported parameter must therefore be one of these names.
			Object value = Map.of("sprintName", sprint, "appConnectionName", connectionId, "displayName", displayName)
					.get(parameterVO.getParameterName());
			chosen.setParameterValue(value);
			// The label is the value's text; for the connection it is the id number.
			chosen.setParameterValueLabel(value.toString());
			parameterMap.put(parameterVO, chosen);
		}
		PortationImportVO portationImportVO = new PortationImportVO();
		portationImportVO.setObjectName(exported.getObjectName());
		portationImportVO.setObjectDataName(exported.getObjectDataName());
		portationImportVO.setParameterMap(parameterMap);
		try (Session session = HibernateUtils.getHibernateSession(TestSupport.ORG)) {
			// The import is committed before the session closes, so the repository queries that
			// follow see its rows.
			Transaction transaction = session.beginTransaction();
			new ExtractPortation().doImport(session, versionedObject, portationImportVO, new ArrayList<>(),
					TestSupport.USER, TestSupport.userProfile());
			transaction.commit();
		}
		return portationImportVO;
	}

	@Test
	void exportsAndImportsSqlExtractOntoAnotherConnection() throws Exception {
		SQLExtractVO saved = SQLExtractSaveTest.savedExtract(TestSupport.unique("sx_port").toLowerCase());
		String name = saved.getExtractName();
		LinkedHashMap<PortationExportVO, Object> byId;
		try (Session session = HibernateUtils.getHibernateSession(TestSupport.ORG)) {
			// Comparing key sets checks that all three lookups find the same extract.
			byId = new ExtractPortation().doExport(session, saved.getExtractId(), new LinkedHashMap<>());
			assertEquals(byId.keySet(), new ExtractPortation().doExport(session, name, new LinkedHashMap<>()).keySet());
			assertEquals(byId.keySet(),
					new ExtractPortation().doExport(session, name, "SPRINT1", new LinkedHashMap<>()).keySet());
		}
		PortationExportVO exported = byId.keySet().iterator().next();
		assertEquals("XTR_EXTRACTS", exported.getObjectName());
		assertEquals(name, exported.getObjectDataName());
		// The extract is still locked from its save when it is exported.
		assertEquals("Y", exported.getIsLocked());
		assertEquals(List.of("sprintName", "appConnectionName", "displayName"),
				exported.getParameterVOList().stream().map(ParameterVO::getParameterName).toList());
		// The versioned object is the exported payload that each import receives with the chosen
		// parameters.
		Object versionedObject = byId.get(exported);

		// under a new sprint on another connection, then once more over the extract it made
		int otherConnectionId = TestSupport.createSourceConnection(name + "_TARGET");
		int importedId = importExtract(exported, versionedObject, "SPRINT2", otherConnectionId, name + " copy")
				.getObjectDataId();
		// The first import creates an extract with a new id.
		assertTrue(importedId > 0 && importedId != saved.getExtractId());
		// A second import under the same sprint returns the same id. The repository then shows the
		// second display name, so the import updates the copy in place.
		assertEquals(importedId, importExtract(exported, versionedObject, "SPRINT2", otherConnectionId,
				name + " copy 2").getObjectDataId());
		assertEquals(List.of(List.of("SPRINT2", otherConnectionId, name + " copy 2", saved.getQuery())),
				TestSupport.query("repository.url", "SELECT X.SPRINT_NAME, X.APP_CONNECTION_ID::INT, X.DISPLAY_NAME,"
						+ " S.QUERY FROM XTR_EXTRACTS X JOIN XTR_SQL_EXTRACTS S ON S.EXTRACT_ID = X.EXTRACT_ID"
						+ " WHERE X.EXTRACT_ID = ?", importedId));
		// Parameter definitions are carried across, but not the values typed before the save
		// (REGION was EU).
		assertEquals("[[REGION, null], [MIN_AMOUNT, null]]", TestSupport.query("repository.url",
				"SELECT PARAMETER_NAME, PARAMETER_VALUE FROM XTR_INPUT_PARAMETERS WHERE EXTRACT_ID = ?"
						+ " ORDER BY PARAMETER_INDEX", importedId).toString());
		for (int extractId : List.of(saved.getExtractId(), importedId)) {
			// Both extracts keep the four columns recorded by the on-screen run: id, region,
			// amount and updated_on.
			assertEquals(4, TestSupport.query("repository.url",
					"SELECT 1 FROM XTR_EXTRACT_COLUMNS WHERE EXTRACT_ID = ?", extractId).size());
		}

		// the imported extract runs as a task on its new connection
		ExtractExecutor task = new ExtractExecutor();
		// The task finds the extract by name and sprint, so SPRINT2 selects the imported copy
		// rather than the original.
		task.initialize(TestSupport.USER, name, 0, "WF_WORKFLOWS", TestSupport.ORG, "SPRINT2");
		LinkedHashMap<String, ParameterVO> input = task.getInputParamStructure(TestSupport.ORG);
		// With REGION set to US and MIN_AMOUNT left empty, only seed order 3 (amount 70) matches.
		// Exactly one row is therefore expected.
		input.get("Runtime Input Params#REGION").setParameterValue("US");
		AppResultSet resultSet = (AppResultSet) task.executeAsSync(input, TestSupport.ORG).get("AppResultSet")
				.getParameterValue();
		assertTrue(resultSet.next());
		assertEquals("70", resultSet.getObject("amount").toString());
		assertFalse(resultSet.next());
		resultSet.close(TestSupport.ORG);
	}
}
