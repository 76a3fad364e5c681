/*
 * Tests the join step of a data extract over the fixture's three compiled data objects. It lists
 * the objects that can be joined on the connection and builds the joins. It then checks the FROM
 * clause saved in the repository and the reference ids stored for each join row. Finally it checks
 * that a join between unrelated objects is refused and that one join can be removed. The fixture's
 * objects and the repository and data mart databases are state shared by every step, so each
 * assertion depends on the steps before it.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtractJoin;
import com.evravan.appextract.dataextract.vo.DataExtractJoinVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appplatform.exception.BusinessException;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** DE2: the join canvas lists the compiled data objects, joins them by their references and saves the FROM clause. */
class DataExtractJoinTest {

	@Test
	void joinsDataObjectsByColumnAndCompositeReferences() throws Exception {
		DataExtractFixture f = DataExtractFixture.dataObjects();
		// an inactive row filter of CUSTOMERS, the object recompiled: the outer join leaves it out
		new DataObject().fetchDataObject(f.customers.getDataObjectId(), USER, ORG);
		TestSupport.saveDataObjectFilter(f.customers, f.connectionId, "region", "'EU'", "N");
		new DataObjectCompiler().compile(f.customers.getDataObjectId(), USER, ORG);
		DataExtractVO extractVO = f.extract("N");
		DataExtractJoin join = new DataExtractJoin();
		// The listing is compared as a whole list, so it must return customers, orders and
		// shipments in exactly this order.
		assertEquals(List.of(f.customers.getAliasName(), f.orders.getAliasName(), f.shipments.getAliasName()),
				join.fetchDataObjects(f.connectionId, USER, ORG).stream().map(DataExtractJoinVO::getAliasName)
						.collect(Collectors.toList()));

		List<DataExtractJoinVO> joins = f.join(extractVO);
		String shp = f.shipments.getAliasName(), ord = f.orders.getAliasName(), cus = f.customers.getAliasName();
		// In the expected clause shipments drives the join. Orders joins by INNER JOIN on two
		// column pairs, order_id and region, while customers joins by LEFT OUTER JOIN on
		// customer_id alone.
		String from = "FROM " + f.shipments.getDynamicTableName() + " " + shp + " INNER JOIN "
				+ f.orders.getDynamicTableName() + " " + ord + " ON (" + shp + "." + f.extractColumnName(f.shipments,
						"order_id") + " = " + ord + "." + f.extractColumnName(f.orders, "order_id") + " AND " + shp + "."
				+ f.extractColumnName(f.shipments, "region") + " = " + ord + "." + f.extractColumnName(f.orders, "region")
				+ ") LEFT OUTER JOIN " + f.customers.getDynamicTableName() + " " + cus + " ON (" + cus + "."
				+ f.extractColumnName(f.customers, "customer_id") + " = " + ord + "."
				+ f.extractColumnName(f.orders, "customer_id") + ")";
		List<Object> saved = TestSupport.query("repository.url", "SELECT D.QUERY, D.DATA_MART_ID, E.APP_CONNECTION_ID"
				+ " FROM XTR_DATA_EXTRACTS D JOIN XTR_EXTRACTS E ON E.EXTRACT_ID = D.EXTRACT_ID WHERE D.EXTRACT_ID = ?",
				extractVO.getExtractId()).get(0);
		// Before comparing, the saved query is normalised: runs of whitespace become one space and
		// spaces just inside parentheses are dropped, so only the tokens have to match.
		assertEquals(from, ((String) saved.get(0)).replaceAll("\\s+", " ").replace("( ", "(").replace(" )", ")").trim());
		// DATA_MART_ID and APP_CONNECTION_ID come back as BigDecimal, which is why the fixture's
		// ids are wrapped before comparing.
		assertEquals(List.of(new BigDecimal(f.dataMartId), new BigDecimal(f.connectionId)), saved.subList(1, 3));
		// Putting SELECT COUNT(*) in front of the saved clause runs it on the data mart. The
		// single count of 0 shows the clause executes there and yields no rows.
		assertEquals(List.of(List.of(0L)), TestSupport.query("datamart.url", "SELECT COUNT(*) " + saved.get(0)));
		// Rows whose JOIN_TO_DATA_OBJECT_ID is 0 are left out. Of the two remaining rows in
		// DE_JOIN_ID order, the first holds only the composite reference id and the second only
		// the column reference id, with the other column 0 in each.
		assertEquals(List.of(List.of(new BigDecimal(f.compositeReferenceId), BigDecimal.ZERO),
				List.of(BigDecimal.ZERO, new BigDecimal(f.columnReferenceId))), TestSupport.query("repository.url",
						"SELECT DO_COMPOSITE_REFERENCE_ID, DO_COLUMN_REFERENCE_ID FROM XTR_DE_JOINS"
								+ " WHERE EXTRACT_ID = ? AND JOIN_TO_DATA_OBJECT_ID <> 0 ORDER BY DE_JOIN_ID",
						extractVO.getExtractId()));

		// A join straight from customers to shipments, a pair the expected clause never joins
		// directly, must be refused with message code APP4_0018.
		DataExtractJoinVO unrelated = new DataExtractJoinVO();
		unrelated.setExtractId(extractVO.getExtractId());
		unrelated.setJoinFromDataObjectId(f.customers.getDataObjectId());
		unrelated.setJoinToDataObjectId(f.shipments.getDataObjectId());
		unrelated.setLoggedUserId(USER);
		unrelated.setOrgId(ORG);
		assertEquals("APP4_0018", assertThrows(BusinessException.class, () -> join.saveCompositeReferenceDetails(unrelated))
				.getMessageVO().getCode());

		// The third join is the customers join, as its from-alias confirms. Deleting it leaves
		// only the shipments and orders rows.
		DataExtractJoinVO customerJoin = joins.get(2);
		assertEquals(cus, customerJoin.getJoinFromCustomAliasName());
		join.deleteParentAndChildBlockDetails(extractVO.getExtractId(), List.of(customerJoin), USER, ORG,
				String.valueOf(f.customers.getDataObjectId()));
		assertEquals(List.of(List.of(shp), List.of(ord)), TestSupport.query("repository.url",
				"SELECT JOIN_FROM_CUSTOM_ALIAS_NAME FROM XTR_DE_JOINS WHERE EXTRACT_ID = ? ORDER BY DE_JOIN_ID",
				extractVO.getExtractId()));
	}
}
