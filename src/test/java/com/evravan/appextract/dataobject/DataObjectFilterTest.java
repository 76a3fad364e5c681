/*
 * Saves a filter on the ORDERS data object of a two-object fixture and follows it through name
 * checks, validation, fetching and compilation. Each condition is a row with a precedence.
 * Comparison rows hold a native column, an operator padded with spaces and a value already in SQL
 * form, while the logical row between them has no column. The fetch step takes no object id, so
 * ORDERS is opened again through TwoDataObjects.open just before it.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectFilter;
import com.evravan.appextract.dataobject.vo.DataObjectFilterConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.BusinessException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** DO5: ORD keeps only the EU orders above 50; compile puts the filter in its select. */
class DataObjectFilterTest {

	@Test
	void savesAFilterThatCompileApplies() throws Exception {
		TwoDataObjects objects = new TwoDataObjects("S5");
		DataObjectVO orders = TwoDataObjects.open(objects.orders);
		DataObjectFilter filter = new DataObjectFilter();
		// A unique name, so the first existence check below finds no clash.
		String name = TestSupport.unique("EU_BIG");
		DataObjectFilterVO vo = new DataObjectFilterVO();
		vo.setDataObjectId(orders.getDataObjectId());
		vo.setFilterName(name);
		vo.setIsActive("Y");
		vo.setHaveToDeleteRowId("");
		vo.setLoggedUserId(USER);
		vo.setOrgId(ORG);
		List<DataObjectFilterConditionVO> conditions = new ArrayList<>();
		// The string value carries its own quotes, while the amount value below is a bare number.
		conditions.add(condition(orders, 1, "region", " = ", "'EU'", ""));
		conditions.add(condition(orders, 2, null, null, null, " AND "));
		conditions.add(condition(orders, 3, "amount", " > ", "50", ""));
		vo.setDataObjectFilterConditionList(conditions);
		assertFalse(filter.doesFilterNameAlreadyExists(vo, ORG));
		assertTrue(filter.validate(vo));
		int id = filter.save(vo, objects.connectionId, ORG).getDoFilterId();

		assertEquals(List.of(List.of(name, "Y")), TestSupport.query("repository.url",
				"SELECT FILTER_NAME, IS_ACTIVE FROM XTR_DO_FILTERS WHERE DO_FILTER_ID = ? AND DATA_OBJECT_ID = ?", id,
				orders.getDataObjectId()));
		assertEquals(3, TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DO_FILTER_CONDITIONS WHERE DO_FILTER_ID = ?", id).size());
		// Once a new filter is saved, the object is reported as not compiled.
		assertEquals("N", TwoDataObjects.compiled(orders));
		DataObjectFilterVO other = new DataObjectFilterVO();
		other.setDataObjectId(objects.customers.getDataObjectId());
		other.setFilterName(name.toLowerCase());
		// Filter names clash across data objects and regardless of case, so the same name in lower
		// case on CUSTOMERS is refused.
		assertEquals("APP4_0010", assertThrows(BusinessException.class,
				() -> filter.doesFilterNameAlreadyExists(other, ORG)).getMessageVO().getCode());

		TwoDataObjects.open(orders);
		DataObjectFilterVO fetched = filter.fetchDataObjectFilterVO(USER, ORG);
		assertEquals(id, fetched.getDoFilterId());
		// The logical row has no native column, and String.valueOf renders its null as the text
		// null.
		assertEquals("region,null,amount", fetched.getDataObjectFilterConditionList().stream()
				.map(DataObjectFilterConditionVO::getNativeColumnName).map(String::valueOf).collect(Collectors.joining(",")));
		// validateQuery returns null for a filter whose query is accepted on the connection.
		assertNull(filter.validateQuery(fetched, objects.connectionId, ORG));
		// The stored conditions are joined into one clause with single spaces, and the padding
		// around the operators is trimmed.
		assertEquals("region = 'EU' AND amount > 50", filter.getFilterQuery(orders.getDataObjectId(), ORG));

		new DataObjectCompiler().compile(orders.getDataObjectId(), USER, ORG);
		String select = ((DataObjectRDBMSQueryVO) TwoDataObjects.open(orders)).getFullRefreshSelectQuery();
		// The compiled full-refresh select keeps a ##DO_FILTER## marker after the source table and
		// appends the filter as its WHERE clause.
		assertTrue(select.endsWith(objects.prefix + "_ord ##DO_FILTER## WHERE region = 'EU' AND amount > 50"),
				select);

		// a quote in a CONTAINS value is part of the value
		DataObjectFilterConditionVO region = fetched.getDataObjectFilterConditionList().get(0);
		region.setComparisonOperator(" CONTAINS ");
		region.setTargetColumnValue("O'B");
		assertNull(filter.validateQuery(fetched, objects.connectionId, ORG));
	}

	private static DataObjectFilterConditionVO condition(DataObjectVO orders, int precedence, String column,
			String operator, String value, String logicalOperator) throws Exception {
		DataObjectFilterConditionVO condition = new DataObjectFilterConditionVO();
		condition.setPrecedence(precedence);
		// The logical row has no column, so its source column id is 0.
		condition.setSourceDoColumnId(column == null ? 0 : TwoDataObjects.columnId(orders, column));
		condition.setNativeColumnName(column);
		condition.setComparisonOperator(operator);
		condition.setTargetColumnValue(value);
		condition.setLogicalOperator(logicalOperator);
		condition.setGroupingCharacter("");
		return condition;
	}
}
