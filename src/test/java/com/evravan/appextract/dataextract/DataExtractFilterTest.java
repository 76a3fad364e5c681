/*
 * Exercises the filter screen of a data extract with conditions on ORDERS. Filters are saved,
 * refused for a duplicate name, a repeated condition or SQL the data mart rejects, fetched back
 * into a WHERE clause and deleted. The helper condition() reads the fixture held in the field f,
 * so the test sets that field before building any condition. Logical rows such as AND sit between
 * comparison rows, each at its own precedence.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtractFilter;
import com.evravan.appextract.dataextract.vo.DataExtractFilterConditionVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DE4: the filter screen saves an active filter after running it on the data mart, and deletes it. */
class DataExtractFilterTest {

	/**
	 * Set by the test and read by condition() for the ORDERS object and its column names.
	 */
	private DataExtractFixture f;

	@Test
	void savesAnActiveFilterFetchesAndDeletesIt() throws Exception {
		f = DataExtractFixture.dataObjects();
		DataExtractVO extractVO = f.extract("N");
		f.join(extractVO);
		f.columns(extractVO, f.orders, "order_id", "amount", "region");
		DataExtractFilter filter = new DataExtractFilter();

		DataExtractFilterVO filterVO = filter(extractVO, "big EU orders", condition(1, "amount", ">", "10"),
				logical(2, "AND"), condition(3, "region", "=", "EU"));
		// Saving runs the conditions on the data mart first, as the broken filter below shows, and
		// returns the filter with its generated id.
		int id = ((DataExtractFilterVO) filter.save((AppVO) filterVO)).getDeFilterId();
		// The logical row is stored as a condition too, so three rows join the filter; COUNT(*)
		// comes back as a Long.
		assertEquals(List.of(List.of("big EU orders", "Y", 3L)), TestSupport.query("repository.url",
				"SELECT F.FILTER_NAME, F.IS_ACTIVE, COUNT(*) FROM XTR_DE_FILTERS F JOIN XTR_DE_FILTER_CONDITIONS C"
						+ " ON C.DE_FILTER_ID = F.DE_FILTER_ID WHERE F.DE_FILTER_ID = ? GROUP BY F.FILTER_NAME, F.IS_ACTIVE",
				id));

		// Names are compared without regard to case, so this clashes with big EU orders.
		DataExtractFilterVO sameName = filter(extractVO, "BIG EU ORDERS", condition(1, "order_id", "=", "11"));
		assertEquals("APP4_0010", assertThrows(BusinessException.class,
				() -> filter.doesFilterNameAlreadyExists(sameName)).getMessageVO().getCode());
		// The same comparison twice, even joined by OR, is refused at save with its own code.
		DataExtractFilterVO twice = filter(extractVO, "twice", condition(1, "order_id", "=", "11"),
				logical(2, "OR"), condition(3, "order_id", "=", "11"));
		assertEquals("APP4_0068", assertThrows(BusinessException.class, () -> filter.save((AppVO) twice))
				.getMessageVO().getCode());
		// Quoted text compared with a numeric column fails on the data mart. That error arrives in
		// the message list, not as the single message.
		DataExtractFilterVO broken = filter(extractVO, "broken", condition(1, "amount", ">", "'ten'"));
		assertEquals("APP4_0014", assertThrows(BusinessException.class, () -> filter.save((AppVO) broken))
				.getMessageVOList().get(0).getCode());
		// a quote in a constant is part of the value
		filter.save((AppVO) filter(extractVO, "quoted", condition(1, "region", "=", "O'Brien")));

		DataExtractFilterVO fetched = (DataExtractFilterVO) filter.fetch(id, ORG);
		String ord = f.orders.getAliasName();
		// Numbers follow the operator directly and strings sit inside quotes. Each column is
		// qualified by the ORDERS alias, and the clause is padded with a space at both ends.
		assertEquals(" " + ord + "." + f.extractColumnName(f.orders, "amount") + " >10 AND " + ord + "."
				+ f.extractColumnName(f.orders, "region") + " = 'EU' ",
				filter.frameWhereClause(fetched.getDataExtractFilterConditionList()));

		// Deleting the filter also removes its condition rows.
		filter.delete(id, USER, ORG);
		assertEquals(List.of(), TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DE_FILTER_CONDITIONS WHERE DE_FILTER_ID = ?", id));
	}

	/**
	 * Builds an active filter on the extract for the test user and org, with the conditions in a
	 * new ArrayList rather than the fixed-size list from List.of.
	 */
	private DataExtractFilterVO filter(DataExtractVO extractVO, String name, DataExtractFilterConditionVO... conditions) {
		DataExtractFilterVO filterVO = new DataExtractFilterVO();
		filterVO.setExtractId(extractVO.getExtractId());
		filterVO.setFilterName(name);
		filterVO.setIsActive("Y");
		filterVO.setDataExtractFilterConditionList(new ArrayList<>(List.of(conditions)));
		filterVO.setLoggedUserId(USER);
		filterVO.setOrgId(ORG);
		return filterVO;
	}

	/** A condition row of the filter builder: an ORDERS column compared with a constant. */
	private DataExtractFilterConditionVO condition(int precedence, String column, String operator, String constant)
			throws Exception {
		// Starts from a logical row with an empty operator and fills the source side from the
		// ORDERS object; region is typed as a string and any other column as a decimal.
		DataObjectVO orders = f.orders;
		DataExtractFilterConditionVO condition = logical(precedence, "");
		condition.setSourceDoColumnId(f.columnId(orders, column));
		condition.setSourceColumnName(f.extractColumnName(orders, column));
		condition.setSourceAliasName(orders.getAliasName());
		condition.setSourceTableName(orders.getDynamicTableName());
		condition.setSourceDataType(column.equals("region") ? "java.lang.String" : "java.math.BigDecimal");
		condition.setComparisonOperator(operator);
		condition.setTargetConstant(constant);
		return condition;
	}

	/**
	 * A row holding only a precedence and a logical operator, with the grouping and target fields
	 * set to empty strings rather than null.
	 */
	private DataExtractFilterConditionVO logical(int precedence, String operator) {
		DataExtractFilterConditionVO condition = new DataExtractFilterConditionVO();
		condition.setPrecedence(precedence);
		condition.setLogicalOperator(operator);
		condition.setGroupingCharacter("");
		condition.setTargetColumnName("");
		condition.setTargetAliasName("");
		condition.setTargetTableName("");
		return condition;
	}
}
