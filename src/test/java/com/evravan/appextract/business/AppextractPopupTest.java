/*
 * Builds the three-data-object fixture, calls AppextractPopup's lookup methods with the argument
 * arrays a popup passes, and compares each RESULT value with strings built from the fixture's own
 * objects. It then saves, joins and compiles a data extract to check the extract lookup. Last, it
 * switches to another user id and expects the data object lookup to come back empty.
 */
package com.evravan.appextract.business;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.contract.AppextractPopupContract;
import com.evravan.appextract.dataextract.DataExtractFixture;
import com.evravan.appextract.dataextract.business.DataExtractCompiler;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.vo.ProfileVO;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** SV1: the platform's popups list tables, schemas, data objects and data extracts for objects the test made. */
class AppextractPopupTest {

	@Test
	void listsLookupValues() throws Exception {
		DataExtractFixture fixture = DataExtractFixture.dataObjects();
		ProfileVO profileVO = new ProfileVO();
		profileVO.setLoggedUserId(USER);
		profileVO.setOrgId(ORG);
		AppextractPopupContract popup = new AppextractPopup();
		String connection = String.valueOf(fixture.connectionId);

		// Results join fields with $$. With prefix de_78901_3, the search text is DE_78901_3_O and
		// the expected result is public$$de_78901_3_ord$$TABLE.
		assertEquals(List.of("public$$" + fixture.prefix + "_ord$$TABLE"), results(popup.getDataObjectTypeValueList(
				new Object[] { "POSTGRESQL", fixture.prefix.toUpperCase() + "_O", "public", connection }, profileVO)));
		// The search text PUB is expected to match only the public schema.
		assertEquals(List.of("public"), results(popup.getSchemaNameValueList(new Object[] { "PUB", connection }, profileVO)));
		// CUSTOMERS may refer to SHIPMENTS only: ORDERS refers to CUSTOMERS already
		String customers = String.valueOf(fixture.customers.getDataObjectId());
		// getAllDataObjects gets the prefix, the customers id twice and the connection id; each
		// result is display name, id and object name.
		assertEquals(List.of(result(fixture.shipments, fixture.shipments.getObjectName())), results(popup.getAllDataObjects(
				new Object[] { fixture.prefix, customers, customers, connection }, profileVO)));
		// fetchDataObjects results add the dynamic table name before the object name, and the
		// expected order is customers, orders, shipments.
		assertEquals(List.of(result(fixture.customers, fixture.customers.getDynamicTableName(), fixture.customers.getObjectName()),
				result(fixture.orders, fixture.orders.getDynamicTableName(), fixture.orders.getObjectName()),
				result(fixture.shipments, fixture.shipments.getDynamicTableName(), fixture.shipments.getObjectName())),
				results(popup.fetchDataObjects(fixture.dataMartId, DataExtractFixture.SPRINT, profileVO, fixture.prefix)));

		DataExtractVO extractVO = fixture.extract("N");
		fixture.join(extractVO);
		fixture.columns(extractVO, fixture.shipments, "shipment_id", "carrier");
		new DataExtractCompiler().compile(USER, ORG);
		int extractId = extractVO.getExtractId();
		// Expected extract result: display name, id, a DE_<mart>_<extract> name and the extract
		// name; mart 7 with extract 42 would give DE_7_42.
		assertEquals(List.of(extractVO.getDisplayName() + "$$" + extractId + "$$DE_" + fixture.dataMartId + "_" + extractId
				+ "$$" + extractVO.getExtractName()), results(popup.fetchDataExtracts(fixture.dataMartId,
						DataExtractFixture.SPRINT, profileVO, extractVO.getDisplayName())));

		// another user sees none of them: their records are shared with their owner only
		profileVO.setLoggedUserId(USER + 1);
		assertEquals(List.of(), popup.fetchDataObjects(fixture.dataMartId, DataExtractFixture.SPRINT, profileVO, fixture.prefix));
	}

	/**
	 * Joins the display name, the id and then each given name with $$.
	 */
	private static String result(DataObjectVO dataObjectVO, String... names) {
		return dataObjectVO.getDisplayName() + "$$" + dataObjectVO.getDataObjectId() + "$$" + String.join("$$", names);
	}

	private static List<Object> results(List<Map<String, Object>> rows) {
		// Keeps only each row's RESULT value, in row order, so the assertions also check ordering.
		return rows.stream().map(row -> row.get("RESULT")).toList();
	}
}
