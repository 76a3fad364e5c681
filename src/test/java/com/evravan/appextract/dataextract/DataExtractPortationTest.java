/*
 * Tests export and import of a detail data extract. The master and the detail are built over the
 * fixture's data objects, and the detail is refined and tied to the master by their order_id
 * columns; both are compiled. The detail is then exported three ways: by id, by name, and through
 * ExtractPortation with a sprint. Every export must list the three data objects first and then the
 * master and the detail. One export is imported into a fresh sprint and another into the same
 * sprint again, and the imported definition must equal the original with only the sprint renamed.
 * Finally, the imported copies are run as workflow tasks.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.business.DataExtractCompiler;
import com.evravan.appextract.dataextract.business.DataExtractPortation;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dbms.business.ExtractExecutor;
import com.evravan.appextract.dbms.business.ExtractPortation;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.db.HibernateUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.stream.Collectors;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

/**
 * DE11: the import/export tool exports a detail data extract with its master and data objects, and imports it twice
 * (extracts through the tool's ExtractPortation, which hands data extracts on).
 */
class DataExtractPortationTest {

	/**
	 * Flattens an extract's definition into one text row per join, column, filter condition, sort,
	 * runtime input and master reference. Objects are named as name/sprint, so definitions from
	 * two sprints compare equal after a sprint rename. The LEFT JOIN with COALESCE keeps a join
	 * row that has no target object, which then ends in ' -> '. The extract id is bound once per
	 * UNION ALL branch, and ORDER BY 1 fixes the order of the rows.
	 */
	private static final String DESCRIBE = "SELECT 'join ' || F.OBJECT_NAME || '/' || F.SPRINT_NAME || ' -> '"
			+ " || COALESCE(T.OBJECT_NAME || '/' || T.SPRINT_NAME, '') FROM XTR_DE_JOINS J JOIN XTR_DATA_OBJECTS F"
			+ " ON F.DATA_OBJECT_ID = J.JOIN_FROM_DATA_OBJECT_ID LEFT JOIN XTR_DATA_OBJECTS T"
			+ " ON T.DATA_OBJECT_ID = J.JOIN_TO_DATA_OBJECT_ID WHERE J.EXTRACT_ID = ?"
			+ " UNION ALL SELECT 'column ' || C.ALIAS || ' ' || D.OBJECT_NAME || '/' || D.SPRINT_NAME || '.'"
			+ " || K.NATIVE_COLUMN_NAME FROM XTR_DE_COLUMNS C JOIN XTR_DO_COLUMNS K ON K.DO_COLUMN_ID = C.DO_COLUMN_ID"
			+ " JOIN XTR_DATA_OBJECTS D ON D.DATA_OBJECT_ID = K.DATA_OBJECT_ID AND D.DATA_OBJECT_ID = C.DATA_OBJECT_ID"
			+ " WHERE C.EXTRACT_ID = ?"
			+ " UNION ALL SELECT 'filter ' || D.OBJECT_NAME || '/' || D.SPRINT_NAME || '.' || K.NATIVE_COLUMN_NAME"
			+ " || C.COMPARISON_OPERATOR || C.TARGET_CONSTANT FROM XTR_DE_FILTERS F JOIN XTR_DE_FILTER_CONDITIONS C"
			+ " ON C.DE_FILTER_ID = F.DE_FILTER_ID JOIN XTR_DO_COLUMNS K ON K.DO_COLUMN_ID = C.SOURCE_DO_COLUMN_ID"
			+ " JOIN XTR_DATA_OBJECTS D ON D.DATA_OBJECT_ID = K.DATA_OBJECT_ID WHERE F.EXTRACT_ID = ?"
			+ " UNION ALL SELECT 'sort ' || D.OBJECT_NAME || '/' || D.SPRINT_NAME || '.' || K.NATIVE_COLUMN_NAME || ' '"
			+ " || S.SORT_ORDER FROM XTR_DE_SORTS S JOIN XTR_DO_COLUMNS K ON K.DO_COLUMN_ID = S.DO_COLUMN_ID"
			+ " JOIN XTR_DATA_OBJECTS D ON D.DATA_OBJECT_ID = S.DATA_OBJECT_ID WHERE S.EXTRACT_ID = ?"
			+ " UNION ALL SELECT 'input ' || D.OBJECT_NAME || '/' || D.SPRINT_NAME || '.' || K.NATIVE_COLUMN_NAME || ' '"
			+ " || U.IS_MANDATORY FROM XTR_DE_USER_INPUT_FILTERS U JOIN XTR_DO_COLUMNS K ON K.DO_COLUMN_ID = U.DO_COLUMN_ID"
			+ " JOIN XTR_DATA_OBJECTS D ON D.DATA_OBJECT_ID = U.DATA_OBJECT_ID WHERE U.EXTRACT_ID = ?"
			+ " UNION ALL SELECT 'master ' || E.EXTRACT_NAME || '/' || E.SPRINT_NAME FROM XTR_DE_MASTER_DET_REFS R"
			+ " JOIN XTR_EXTRACTS E ON E.EXTRACT_ID = R.MASTER_EXTRACT_ID WHERE R.DETAIL_EXTRACT_ID = ? ORDER BY 1";

	@Test
	void exportsAndImportsADetailExtractWithItsMaster() throws Exception {
		DataExtractFixture f = DataExtractFixture.dataObjects();
		DataExtractVO master = f.extract("N");
		f.join(master);
		DataExtractColumnVO masterOrder = f.columns(master, f.orders, "order_id").get(0);
		new DataExtractCompiler().compile(USER, ORG);
		DataExtractVO detail = f.extract("N");
		f.join(detail);
		f.columns(detail, f.shipments, "shipment_id", "carrier");
		DataExtractColumnVO detailOrder = f.columns(detail, f.orders, "order_id").get(0);
		f.refine(detail);
		f.masterReference(master, masterOrder, detail, detailOrder);
		new DataExtractCompiler().compile(USER, ORG);
		List<String> definition = describe(detail.getExtractId());
		// The ten rows span the detail's joins, its columns, the refinements and the single master
		// reference.
		assertEquals(10, definition.size());

		Portable portable = new DataExtractPortation();
		List<LinkedHashMap<PortationExportVO, Object>> exports = new ArrayList<>();
		// One session opened for ORG serves all three exports and is closed by try-with-resources.
		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			exports.add(portable.doExport(session, detail.getExtractId(), new LinkedHashMap<>()));
			exports.add(portable.doExport(session, detail.getExtractName(), new LinkedHashMap<>()));
			exports.add(new ExtractPortation().doExport(session, detail.getExtractName(), DataExtractFixture.SPRINT,
					new LinkedHashMap<>()));
		}
		Set<String> objects = Set.of(f.customers.getObjectName(), f.orders.getObjectName(), f.shipments.getObjectName());
		for (LinkedHashMap<PortationExportVO, Object> exported : exports) {
			List<String> names = exported.keySet().stream().map(PortationExportVO::getObjectDataName)
					.collect(Collectors.toList());
			// The first three keys of each export are the data objects, compared as a set because
			// their order is free. The next two are the master and then the detail, so the things
			// an extract depends on come before it.
			assertEquals(objects, Set.copyOf(names.subList(0, 3)));
			assertEquals(List.of(master.getExtractName(), detail.getExtractName()), names.subList(3, 5));
		}

		String sprint = TestSupport.unique("DE11");
		// Every '/sprint' suffix is renamed, including those of the master and the data objects,
		// so the import must recreate them under the new sprint as well.
		List<String> expected = definition.stream().map(line -> line.replace("/" + DataExtractFixture.SPRINT, "/" + sprint))
				.collect(Collectors.toList());
		// Importing the id-based export creates a new extract whose id differs from the
		// original's.
		int imported = TestSupport.importAll(exports.get(0), sprint, true);
		assertNotEquals(detail.getExtractId(), imported);
		assertEquals(expected, describe(imported));
		// Importing the ExtractPortation export into the same sprint returns the same id and
		// leaves the description unchanged. A repeat import therefore adds no second copy of the
		// rows.
		assertEquals(imported, TestSupport.importAll(exports.get(2), sprint, true));
		assertEquals(expected, describe(imported));
		assertEquals("Y", TestSupport.query("repository.url", "SELECT IS_COMPILED FROM XTR_DATA_EXTRACTS WHERE EXTRACT_ID = ?",
				imported).get(0).get(0));

		// the imported copies run: the master stages its orders, the detail joins them, filtered and sorted
		assertEquals(Set.of(new BigDecimal(10), new BigDecimal(11)), Set.copyOf(run(master.getExtractName(), sprint,
				"DE_COLUMN_1")));
		// The detail's values are compared as an ordered list, 101 before 100, so the sort added
		// by refine must survive the import. The unrefined master's values above are compared as a
		// set.
		assertEquals(List.of(new BigDecimal(101), new BigDecimal(100)), run(detail.getExtractName(), sprint, "DE_COLUMN_2"));
	}

	/**
	 * Binds the same id to all six placeholders of DESCRIBE and keeps the first column of each
	 * row.
	 */
	private static List<String> describe(int extractId) throws Exception {
		return TestSupport.query("repository.url", DESCRIBE, extractId, extractId, extractId, extractId, extractId,
				extractId).stream().map(row -> (String) row.get(0)).collect(Collectors.toList());
	}

	/** The imported extract run as a workflow task in the new sprint. */
	private static List<Object> run(String name, String sprint, String column) throws Exception {
		ExtractExecutor executor = new ExtractExecutor();
		// The extract is taken by name with execution id 0 and the new sprint, so the imported
		// copy runs rather than the original with the same name.
		executor.initialize(USER, name, 0, "WF_WORKFLOWS", ORG, sprint);
		// The executor's own parameter structure is passed back unchanged, and the result map
		// holds the result set under the key "AppResultSet".
		AppResultSet resultSet = (AppResultSet) executor.executeAsSync(executor.getInputParamStructure(ORG), ORG)
				.get("AppResultSet").getParameterValue();
		List<Object> values = new ArrayList<>();
		while (resultSet.next()) {
			values.add(resultSet.getObject(column));
		}
		resultSet.close(ORG);
		return values;
	}
}
