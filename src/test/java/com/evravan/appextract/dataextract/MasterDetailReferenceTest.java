/*
 * Links a detail extract to a master extract through an equality condition on their order_id
 * columns, then checks the saved rows. The fetched reference is checked next, followed by the
 * dependent-extract chain seen from each end. Both extracts come from the shared fixture, and each
 * joins and adds the same orders column, so the condition pairs columns of one data object.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.MasterDetailReference;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** DE7: a detail extract refers to its master extract by a column condition; the chain of dependent extracts. */
class MasterDetailReferenceTest {

	@Test
	void savesAMasterReferenceAndListsTheDependentExtracts() throws Exception {
		DataExtractFixture f = DataExtractFixture.dataObjects();
		DataExtractVO master = f.extract("N");
		f.join(master);
		// columns returns the created column value objects; index 0 is order_id, whose generated
		// column id the condition refers to.
		DataExtractColumnVO masterOrder = f.columns(master, f.orders, "order_id").get(0);
		DataExtractVO detail = f.extract("N");
		f.join(detail);
		DataExtractColumnVO detailOrder = f.columns(detail, f.orders, "order_id").get(0);

		// The fixture ties the master's column to the detail's with the operator "=", which the
		// query below expects back.
		f.masterReference(master, masterOrder, detail, detailOrder);
		// The query joins the reference row to its conditions on the detail extract id and must
		// return exactly one row.
		assertEquals(List.of(List.of(new BigDecimal(master.getExtractId()), new BigDecimal(masterOrder.getDeColumnId()),
				"=", new BigDecimal(detailOrder.getDeColumnId()))), TestSupport.query("repository.url",
						"SELECT R.MASTER_EXTRACT_ID, C.MASTER_DE_COLUMN_ID, C.OPERATOR, C.DETAIL_DE_COLUMN_ID"
								+ " FROM XTR_DE_MASTER_DET_REFS R JOIN XTR_DE_MASTER_DET_REF_CONDNS C"
								+ " ON C.DETAIL_EXTRACT_ID = R.DETAIL_EXTRACT_ID WHERE R.DETAIL_EXTRACT_ID = ?",
						detail.getExtractId()));

		MasterDetailReference masterDetailReference = new MasterDetailReference();
		// fetch gets only user and org, and must return this reference with its master id and
		// first condition's detail column.
		MasterDetailReferenceVO fetched = (MasterDetailReferenceVO) masterDetailReference.fetch(USER, ORG);
		assertEquals(master.getExtractId(), fetched.getMasterExtractId());
		assertEquals(detailOrder.getDeColumnId(), fetched.getMasterDetailRefConditionList().get(0).getDetailDeColumnId());

		// From the master, the map holds master to [detail], and the detail maps to a list with
		// one null entry. Asked from the detail itself, the detail maps to null rather than a
		// list, so both shapes are checked.
		Map<String, List<String>> dependents = new HashMap<>();
		dependents.put(master.getExtractName(), List.of(detail.getExtractName()));
		dependents.put(detail.getExtractName(), Arrays.asList((String) null));
		assertEquals(dependents, masterDetailReference.fetchDependentExtract(master.getExtractName(), ORG));
		dependents.clear();
		dependents.put(detail.getExtractName(), null);
		assertEquals(dependents, masterDetailReference.fetchDependentExtract(detail.getExtractName(), ORG));
	}
}
