/*
 * Takes one composite reference from ORD to CUS, over customer_id and region, through its whole
 * life. It is validated, saved, read back from the repository tables, refused as a duplicate,
 * fetched through the business API, checked as a join on the data mart, and deleted. One
 * DataObjectCompositeReference serves every step, and the order matters. The duplicate refusal and
 * the fetches depend on the earlier save, and the empty list at the end depends on the delete. The
 * composite helper builds a new VO on each call, so the duplicate attempt shares no object with
 * the saved one.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectCompositeReference;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.BusinessException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** DO4: ORD refers to CUS on customer_id and region together; the join is checked on the data mart. */
class DataObjectCompositeReferenceTest {

	@Test
	void savesValidatesAndDeletesACompositeReference() throws Exception {
		TwoDataObjects objects = new TwoDataObjects("S4");
		// ORD is opened again before each list fetch below, because
		// fetchDataObjectCompositeReferenceVOList takes only user and org, not a data object id.
		DataObjectVO orders = TwoDataObjects.open(objects.orders);
		DataObjectCompositeReference compositeReference = new DataObjectCompositeReference();
		DataObjectCompositeReferenceVO composite = composite(objects);
		assertTrue(compositeReference.validate(composite));
		// The generated id from the returned VO is used for every later lookup and for the delete.
		int id = compositeReference.save(composite, objects.connectionId, ORG).getDoCompositeReferenceId();

		// REFERRING_OBJECT_ID is cast to INT so the row compares equal to the Integer id taken
		// from the VO.
		assertEquals(List.of(List.of(objects.customers.getDataObjectId(), "Y")), TestSupport.query("repository.url",
				"SELECT REFERRING_OBJECT_ID::INT, IS_ACTIVE FROM XTR_DO_COMPOSITE_REFERENCES"
						+ " WHERE DO_COMPOSITE_REFERENCE_ID = ? AND DATA_OBJECT_ID = ?", id, orders.getDataObjectId()));
		// There is one condition row per column pair, ordered by precedence: customer_id at 1 and
		// region at 2. Each row links the same-named column on both sides.
		assertEquals(List.of(List.of(1, "customer_id", "customer_id"), List.of(2, "region", "region")),
				TestSupport.query("repository.url", "SELECT C.PRECEDENCE::INT, S.NATIVE_COLUMN_NAME, T.NATIVE_COLUMN_NAME"
						+ " FROM XTR_DO_COMPOSITE_REF_CONDNS C JOIN XTR_DO_COLUMNS S ON S.DO_COLUMN_ID = C.SOURCE_DO_COLUMN_ID"
						+ " JOIN XTR_DO_COLUMNS T ON T.DO_COLUMN_ID = C.TARGET_DO_COLUMN_ID"
						+ " WHERE C.DO_COMPOSITE_REFERENCE_ID = ? ORDER BY 1", id));
		// Right after the reference is saved, ORD's IS_COMPILED flag reads N.
		assertEquals("N", TwoDataObjects.compiled(orders));
		// a second reference from ORD to CUS is refused
		BusinessException duplicate = assertThrows(BusinessException.class,
				() -> compositeReference.validate(composite(objects)));
		// The assertion checks the message code carried by the BusinessException, not its wording.
		assertEquals("APP4_0016", duplicate.getMessageVO().getCode());

		TwoDataObjects.open(orders);
		// The list is compared by ids only, and must hold exactly the saved reference.
		assertEquals(List.of(id), compositeReference.fetchDataObjectCompositeReferenceVOList(USER, ORG).stream()
				.map(DataObjectCompositeReferenceVO::getDoCompositeReferenceId).collect(Collectors.toList()));
		DataObjectCompositeReferenceVO fetched = compositeReference.fetchDataObjectCompositeReferenceVO(id, USER, ORG);
		assertEquals(objects.customers.getAliasName(), fetched.getTargetDynamicTableAliasName());
		assertEquals(List.of("customer_id", "region"), fetched.getDataObjectCompositeReferenceConditionList().stream()
				.map(DataObjectCompositeReferenceConditionVO::getTargetColumnName).collect(Collectors.toList()));
		// A null result means the join ran on the data mart without error.
		assertNull(compositeReference.validateQuery(fetched, objects.connectionId, ORG));
		// Putting a constant on the second condition (region) changes what the join compares
		// against. The data mart rejects the result, and arg1 of the returned message carries the
		// error text naming the unknown column.
		fetched.getDataObjectCompositeReferenceConditionList().get(1).setTargetConstant("no_such_column");
		String error = compositeReference.validateQuery(fetched, objects.connectionId, ORG).getArg1();
		assertTrue(error.contains("no_such_column"), error);

		// The empty result comes with a completed delete, which the next query confirms: no
		// condition rows remain for the id.
		assertEquals(0, compositeReference.validateAndDeleteCompositeReference(id, USER, ORG).size());
		assertEquals(0, TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DO_COMPOSITE_REF_CONDNS WHERE DO_COMPOSITE_REFERENCE_ID = ?", id).size());
		TwoDataObjects.open(orders);
		assertEquals(0, compositeReference.fetchDataObjectCompositeReferenceVOList(USER, ORG).size());
	}

	/**
	 * Builds a two-condition reference from ORD to CUS: customer_id = customer_id AND region =
	 * region. Precedence counts up from 1 using the list size. The first condition has an empty
	 * logical operator and each later one uses AND. Optional fields are set to empty strings
	 * rather than left null.
	 */
	private static DataObjectCompositeReferenceVO composite(TwoDataObjects objects) throws Exception {
		DataObjectCompositeReferenceVO composite = new DataObjectCompositeReferenceVO();
		composite.setDataObjectId(objects.orders.getDataObjectId());
		composite.setReferringObjectId(objects.customers.getDataObjectId());
		composite.setIsActive("Y");
		composite.setDescription("customer of an order in its region");
		composite.setHaveToDeleteRowId("");
		composite.setSourceDynamicTableName(objects.orders.getDynamicTableName());
		composite.setSourceDynamicTableAliasName(objects.orders.getAliasName());
		composite.setLoggedUserId(USER);
		composite.setOrgId(ORG);
		List<DataObjectCompositeReferenceConditionVO> conditions = new ArrayList<>();
		for (String column : List.of("customer_id", "region")) {
			DataObjectCompositeReferenceConditionVO condition = new DataObjectCompositeReferenceConditionVO();
			condition.setPrecedence(conditions.size() + 1);
			condition.setSourceDoColumnId(TwoDataObjects.columnId(objects.orders, column));
			condition.setSourceColumnName(column);
			condition.setSourceAliasName(objects.orders.getAliasName());
			condition.setComparisonOperator("=");
			condition.setTargetDoColumnId(TwoDataObjects.columnId(objects.customers, column));
			condition.setTargetColumnName(column);
			condition.setTargetAliasName(objects.customers.getAliasName());
			condition.setLogicalOperator(conditions.isEmpty() ? "" : "AND");
			condition.setGroupingCharacter("");
			condition.setTargetConstant("");
			conditions.add(condition);
		}
		composite.setDataObjectCompositeReferenceConditionList(conditions);
		return composite;
	}
}
