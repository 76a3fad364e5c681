/*
 * Covers saving, listing and deleting a column reference from orders to customers, against the
 * repository database. A saved reference leaves orders not compiled, so the object is opened again
 * before each listing. Before deleting, a hand-inserted extract and join that use the reference
 * make the delete fail with APP4_0077. After those rows are removed, the delete succeeds and the
 * listing is empty.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectColumnReference;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appplatform.exception.BusinessException;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DO3: the references screen of ORD links its customer_id to CUS.customer_id, lists and deletes it. */
class DataObjectColumnReferenceTest {

	@Test
	void savesListsAndDeletesAColumnReference() throws Exception {
		TwoDataObjects objects = new TwoDataObjects("S3");
		TwoDataObjects.open(objects.orders);
		DataObjectColumnReferenceVO reference = new DataObjectColumnReferenceVO();
		reference.setDataObjectId(objects.orders.getDataObjectId());
		reference.setDoColumnId(TwoDataObjects.columnId(objects.orders, "customer_id"));
		reference.setReferringDataObjectId(objects.customers.getDataObjectId());
		reference.setReferringDOColumnId(TwoDataObjects.columnId(objects.customers, "customer_id"));
		// The screen value "Yes" is stored as Y, as the next query checks.
		reference.setIsMasterReference("Yes");
		reference.setLoggedUserId(USER);
		reference.setOrgId(ORG);
		DataObjectColumnReference columnReference = new DataObjectColumnReference();
		int id = columnReference.saveColumnReference(List.of(reference), USER, ORG).get(0).getDoColumnReferenceId();

		// The ::INT cast (PostgreSQL syntax) makes the id come back as an int, so it equals
		// getDataObjectId; the other queries compare BigDecimal.
		assertEquals(List.of(List.of(objects.customers.getDataObjectId(), "Y")), TestSupport.query("repository.url",
				"SELECT REFERRING_DATA_OBJECT_ID::INT, IS_MASTER_REFERENCE FROM XTR_DO_COLUMN_REFERENCES"
						+ " WHERE DO_COLUMN_REFERENCE_ID = ? AND DATA_OBJECT_ID = ?",
				id, objects.orders.getDataObjectId()));
		// Saving a reference sets orders' compiled flag to N, so orders is opened again before
		// listing.
		assertEquals("N", TwoDataObjects.compiled(objects.orders));
		TwoDataObjects.open(objects.orders);
		List<DataObjectColumnReferenceVO> listed = columnReference.fetchDataObjectColumnReferenceVOList(USER, ORG);
		assertEquals(1, listed.size());
		assertEquals(id, listed.get(0).getDoColumnReferenceId());
		assertEquals("customer_id", listed.get(0).getDisplayName());
		assertEquals("customer_id", listed.get(0).getReferringDOColumnName());

		// a data extract joins on the reference: deleting it is refused
		String extract = TestSupport.unique("DE");
		// The rows are keyed by the negated reference id, giving ids that differ from run to run.
		// The join row points at the reference through DO_COLUMN_REFERENCE_ID.
		TestSupport.execute("repository.url",
				"INSERT INTO XTR_EXTRACTS (EXTRACT_ID, EXTRACT_NAME, DISPLAY_NAME) VALUES (-" + id + ", '" + extract
						+ "', '" + extract + "')",
				"INSERT INTO XTR_DE_JOINS (DE_JOIN_ID, EXTRACT_ID, JOIN_TO_DATA_OBJECT_ID, DO_COLUMN_REFERENCE_ID)"
						+ " VALUES (-" + id + ", -" + id + ", " + objects.orders.getDataObjectId() + ", " + id + ")");
		BusinessException refused = assertThrows(BusinessException.class,
				() -> columnReference.delete(listed.get(0), TestSupport.userProfile()));
		// The refusal carries APP4_0077, and its first argument names the extract that uses the
		// reference.
		assertEquals("APP4_0077", refused.getMessageVOList().get(0).getCode());
		assertTrue(refused.getMessageVOList().get(0).getArg1().contains(extract));

		// Removing the join and then the extract takes away the only use, so the next delete goes
		// through.
		TestSupport.execute("repository.url", "DELETE FROM XTR_DE_JOINS WHERE DE_JOIN_ID = -" + id,
				"DELETE FROM XTR_EXTRACTS WHERE EXTRACT_ID = -" + id);
		listed.get(0).setLoggedUserId(USER);
		// delete returns a list, and an empty list marks success; the logged user is set on the
		// value object first.
		assertEquals(0, columnReference.delete(listed.get(0), TestSupport.userProfile()).size());
		assertEquals(0, TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DO_COLUMN_REFERENCES WHERE DO_COLUMN_REFERENCE_ID = ?", id).size());
		// Opened again before listing, since the delete also touches orders; the listing must then
		// be empty.
		TwoDataObjects.open(objects.orders);
		assertEquals(0, columnReference.fetchDataObjectColumnReferenceVOList(USER, ORG).size());
	}
}
