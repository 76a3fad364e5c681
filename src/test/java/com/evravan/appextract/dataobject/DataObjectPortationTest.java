/*
 * Defines ORD with one of each dependent definition: a column reference and a composite reference
 * to CUS, a composite reference to REG, a filter, and a user input parameter. It then exports ORD
 * through the Portable contract in three ways and imports it into sprint DST twice. DESCRIBE
 * flattens a definition into sorted text lines, so the imported copy can be compared with the
 * source once the sprint name is swapped. A second test checks that a reference from ORD to itself
 * does not make ORD appear twice in the export.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectColumnReference;
import com.evravan.appextract.dataobject.business.DataObjectCompositeReference;
import com.evravan.appextract.dataobject.business.DataObjectPortation;
import com.evravan.appextract.dataobject.business.DataObjectUserInputFilter;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.db.HibernateUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

/** DO11: the import/export tool exports ORD with what it depends on and imports it under another sprint, twice. */
class DataObjectPortationTest {

	/**
	 * Produces one text line per column, column reference, composite condition, filter condition
	 * and user input parameter of one data object. Each UNION ALL branch filters on the same id,
	 * so describe binds it five times. Column and composite references name their target as
	 * object/sprint, for example reference customer_id -> <CUS name>/SRC.customer_id. That is what
	 * lets the import be checked by rewriting SRC to DST. The filter parts are wrapped in COALESCE
	 * because one null operand makes a || concatenation null. ORDER BY 1 keeps the line order
	 * independent of insert order.
	 */
	private static final String DESCRIBE = "SELECT 'column ' || NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS WHERE DATA_OBJECT_ID = ?"
			+ " UNION ALL SELECT 'reference ' || C.NATIVE_COLUMN_NAME || ' -> ' || D.OBJECT_NAME || '/' || D.SPRINT_NAME"
			+ " || '.' || RC.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMN_REFERENCES R JOIN XTR_DO_COLUMNS C"
			+ " ON C.DO_COLUMN_ID = R.DO_COLUMN_ID AND C.DATA_OBJECT_ID = R.DATA_OBJECT_ID JOIN XTR_DO_COLUMNS RC"
			+ " ON RC.DO_COLUMN_ID = R.REFERRING_DO_COLUMN_ID AND RC.DATA_OBJECT_ID = R.REFERRING_DATA_OBJECT_ID"
			+ " JOIN XTR_DATA_OBJECTS D ON D.DATA_OBJECT_ID = R.REFERRING_DATA_OBJECT_ID WHERE R.DATA_OBJECT_ID = ?"
			+ " UNION ALL SELECT 'composite -> ' || D.OBJECT_NAME || '/' || D.SPRINT_NAME || ': ' || S.NATIVE_COLUMN_NAME"
			+ " || ' = ' || T.NATIVE_COLUMN_NAME FROM XTR_DO_COMPOSITE_REFERENCES R JOIN XTR_DATA_OBJECTS D"
			+ " ON D.DATA_OBJECT_ID = R.REFERRING_OBJECT_ID JOIN XTR_DO_COMPOSITE_REF_CONDNS K"
			+ " ON K.DO_COMPOSITE_REFERENCE_ID = R.DO_COMPOSITE_REFERENCE_ID JOIN XTR_DO_COLUMNS S"
			+ " ON S.DO_COLUMN_ID = K.SOURCE_DO_COLUMN_ID AND S.DATA_OBJECT_ID = R.DATA_OBJECT_ID JOIN XTR_DO_COLUMNS T"
			+ " ON T.DO_COLUMN_ID = K.TARGET_DO_COLUMN_ID AND T.DATA_OBJECT_ID = R.REFERRING_OBJECT_ID"
			+ " WHERE R.DATA_OBJECT_ID = ?"
			+ " UNION ALL SELECT 'filter ' || COALESCE(S.NATIVE_COLUMN_NAME, '') || COALESCE(K.COMPARISON_OPERATOR, '')"
			+ " || COALESCE(K.TARGET_COLUMN_VALUE, '') || COALESCE(K.LOGICAL_OPERATOR, '') FROM XTR_DO_FILTERS F"
			+ " JOIN XTR_DO_FILTER_CONDITIONS K ON K.DO_FILTER_ID = F.DO_FILTER_ID LEFT JOIN XTR_DO_COLUMNS S"
			+ " ON S.DO_COLUMN_ID = K.SOURCE_DO_COLUMN_ID AND S.DATA_OBJECT_ID = F.DATA_OBJECT_ID WHERE F.DATA_OBJECT_ID = ?"
			+ " UNION ALL SELECT 'parameter ' || S.NATIVE_COLUMN_NAME || ' ' || P.IS_MANDATORY FROM XTR_DO_USER_INPUT_PARAMS P"
			+ " JOIN XTR_DO_COLUMNS S ON S.DO_COLUMN_ID = P.SOURCE_PARAMETER_ID AND S.DATA_OBJECT_ID = P.DATA_OBJECT_ID"
			+ " WHERE P.DATA_OBJECT_ID = ? ORDER BY 1";

	@Test
	void exportsAndImportsADataObjectWithWhatItDependsOn() throws Exception {
		TwoDataObjects objects = new TwoDataObjects("SRC");
		DataObjectVO orders = define(objects);
		String ordersName = orders.getObjectName();
		// The description is taken before any export, so it reflects the source definition exactly
		// as saved.
		List<String> definition = describe(orders.getDataObjectId());
		// Confirms the column reference was stored with its target object and sprint before
		// relying on it in the comparison.
		assertTrue(definition.contains("reference customer_id -> " + objects.customers.getObjectName() + "/SRC.customer_id"),
				definition.toString());

		Portable portable = new DataObjectPortation();
		List<LinkedHashMap<PortationExportVO, Object>> exports = new ArrayList<>();
		// The three doExport overloads find ORD by id, by name, and by name plus sprint. All three
		// share one session, which try-with-resources closes.
		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			exports.add(portable.doExport(session, orders.getDataObjectId(), new LinkedHashMap<>()));
			exports.add(portable.doExport(session, ordersName, new LinkedHashMap<>()));
			exports.add(portable.doExport(session, ordersName, "SRC", new LinkedHashMap<>()));
		}
		for (LinkedHashMap<PortationExportVO, Object> exported : exports) {
			// Each export map lists the dependencies before ORD: CUS, then REG (the prefix
			// upper-cased plus _REG), then ORD. The order is fixed because a LinkedHashMap
			// iterates in insertion order.
			assertEquals(List.of(objects.customers.getObjectName(), objects.prefix.toUpperCase() + "_REG", ordersName),
					exported.keySet().stream()
					.map(PortationExportVO::getObjectDataName).collect(Collectors.toList()));
		}

		// In the copy's expected lines, only the sprint after a target object name changes, in
		// both the "/SRC." form of column references and the "/SRC:" form of composites. Column,
		// filter and parameter lines contain neither form and stay as they are.
		List<String> expected = definition.stream().map(line -> line.replace("/SRC.", "/DST.").replace("/SRC:", "/DST:"))
				.collect(Collectors.toList());
		// Imports the by-name export into sprint DST. The returned id must belong to a new data
		// object, not to the source ORD.
		int imported = TestSupport.importAll(exports.get(1), "DST", false);
		assertTrue(imported != orders.getDataObjectId());
		assertEquals(expected, describe(imported));
		// The imported copy comes out compiled.
		assertEquals("Y", compiled(imported));

		// A second import, this time of the name-plus-sprint export into the same sprint, must
		// return the same id and leave the definition and the compiled flag unchanged.
		assertEquals(imported, TestSupport.importAll(exports.get(2), "DST", false));
		assertEquals(expected, describe(imported));
		assertEquals("Y", compiled(imported));
	}

	@Test
	void exportsADataObjectThatReferencesItselfOnce() throws Exception {
		// Sets up a column reference from ORD's customer_id to ORD's own order_id, so ORD depends
		// on itself.
		DataObjectVO orders = TwoDataObjects.open(new TwoDataObjects("SELF").orders);
		DataObjectColumnReferenceVO reference = new DataObjectColumnReferenceVO();
		reference.setDataObjectId(orders.getDataObjectId());
		reference.setDoColumnId(TwoDataObjects.columnId(orders, "customer_id"));
		reference.setNativeColumnName("customer_id");
		reference.setReferringDataObjectId(orders.getDataObjectId());
		reference.setReferringObjectName(orders.getObjectName());
		reference.setReferringDOColumnId(TwoDataObjects.columnId(orders, "order_id"));
		reference.setReferringDONativeColumnName("order_id");
		reference.setIsMasterReference("No");
		reference.setLoggedUserId(USER);
		new DataObjectColumnReference().saveColumnReference(List.of(reference), USER, ORG);

		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			// ORD must be the only entry, and must appear once, even though it is also its own
			// dependency.
			assertEquals(List.of(orders.getObjectName()), new DataObjectPortation().doExport(session,
					orders.getDataObjectId(), new LinkedHashMap<>()).keySet().stream()
					.map(PortationExportVO::getObjectDataName).collect(Collectors.toList()));
		}
	}

	/** ORD gets, as on its screens, a column reference and a composite reference to CUS, one to REG, a filter and a parameter. */
	private static DataObjectVO define(TwoDataObjects objects) throws Exception {
		// REG is defined over a new source table keyed on region, and the test prefix goes into
		// the table name.
		TestSupport.execute("source.url", "CREATE TABLE " + objects.prefix + "_reg (region VARCHAR(10) PRIMARY KEY)");
		DataObjectVO regions = objects.dataObject("REG", objects.prefix + "_reg");
		DataObjectVO orders = TwoDataObjects.open(objects.orders);
		DataObjectVO customers = objects.customers;
		// The reference is filled in field by field, with both the column ids and the native names
		// of the source and the target.
		DataObjectColumnReferenceVO reference = new DataObjectColumnReferenceVO();
		reference.setDataObjectId(orders.getDataObjectId());
		reference.setDoColumnId(TwoDataObjects.columnId(orders, "customer_id"));
		reference.setNativeColumnName("customer_id");
		reference.setReferringDataObjectId(customers.getDataObjectId());
		reference.setReferringObjectName(customers.getObjectName());
		reference.setReferringDOColumnId(TwoDataObjects.columnId(customers, "customer_id"));
		reference.setReferringDONativeColumnName("customer_id");
		reference.setIsMasterReference("No");
		reference.setLoggedUserId(USER);
		new DataObjectColumnReference().saveColumnReference(List.of(reference), USER, ORG);

		// Saves a composite reference to CUS over two columns and one to REG over region alone.
		// Each call saves through its own DataObjectCompositeReference.
		composite(objects, orders, customers, "customer_id", "region");
		composite(objects, orders, regions, "region");

		// Adds a filter on region whose value string is the quoted literal 'EU', quotes included.
		TestSupport.saveDataObjectFilter(orders, objects.connectionId, "region", "'EU'", "Y");

		// A mandatory parameter at precedence 1 on customer_id. Its source parameter id is the ORD
		// column id, which DESCRIBE joins back to the native column name.
		DataObjectUserInputParameterVO parameter = new DataObjectUserInputParameterVO();
		parameter.setDataObjectId(orders.getDataObjectId());
		parameter.setSourceParameterId(TwoDataObjects.columnId(orders, "customer_id"));
		parameter.setPrecedence(1);
		parameter.setParameterName("customer_id");
		parameter.setNativeColumnName("customer_id");
		parameter.setDataType("NUMERIC");
		parameter.setIsMandatory("Mandatory");
		new DataObjectUserInputFilter().saveUserInputFilterList(List.of(parameter), USER, "", ORG);
		return orders;
	}

	/**
	 * Builds and saves one composite reference from orders to target. There is one equality
	 * condition per given column, with the same name on both sides, and every condition after the
	 * first is joined with AND.
	 */
	private static void composite(TwoDataObjects objects, DataObjectVO orders, DataObjectVO target, String... columns)
			throws Exception {
		DataObjectCompositeReferenceVO composite = new DataObjectCompositeReferenceVO();
		composite.setDataObjectId(orders.getDataObjectId());
		composite.setReferringObjectId(target.getDataObjectId());
		composite.setIsActive("Y");
		composite.setHaveToDeleteRowId("");
		composite.setLoggedUserId(USER);
		composite.setOrgId(ORG);
		List<DataObjectCompositeReferenceConditionVO> conditions = new ArrayList<>();
		for (String column : columns) {
			DataObjectCompositeReferenceConditionVO condition = new DataObjectCompositeReferenceConditionVO();
			condition.setPrecedence(conditions.size() + 1);
			condition.setSourceDoColumnId(TwoDataObjects.columnId(orders, column));
			condition.setSourceColumnName(column);
			condition.setSourceAliasName(orders.getAliasName());
			condition.setComparisonOperator("=");
			condition.setTargetDoColumnId(TwoDataObjects.columnId(target, column));
			condition.setTargetColumnName(column);
			condition.setTargetAliasName(target.getAliasName());
			condition.setTargetConstant("");
			condition.setLogicalOperator(conditions.isEmpty() ? "" : "AND");
			conditions.add(condition);
		}
		composite.setDataObjectCompositeReferenceConditionList(conditions);
		new DataObjectCompositeReference().save(composite, objects.connectionId, ORG);
	}

	/**
	 * Binds the id once per UNION ALL branch, five times in all, and keeps only the single text
	 * column of each row.
	 */
	private static List<String> describe(int dataObjectId) throws Exception {
		return TestSupport.query("repository.url", DESCRIBE, dataObjectId, dataObjectId, dataObjectId, dataObjectId,
				dataObjectId).stream().map(row -> (String) row.get(0)).collect(Collectors.toList());
	}

	/**
	 * Reads IS_COMPILED for one data object; get(0) throws if the id has no row.
	 */
	private static String compiled(int dataObjectId) throws Exception {
		return (String) TestSupport.query("repository.url",
				"SELECT IS_COMPILED FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", dataObjectId).get(0).get(0);
	}
}
