/*
 * Drives the sort business object against the repository database from start to finish. The shared
 * fixture builds an extract with a join and two order columns. Two sorts are saved through
 * saveSortList, then checked as stored rows and as the fetched list, and finally cleared with
 * deleteAllSortings. The helper builds each sort value object from a column name, so only
 * precedence and direction differ between the two.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtractSort;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** DE5: the sort screen saves the extract's sort columns, lists them and clears them. */
class DataExtractSortTest {

	@Test
	void savesListsAndClearsSorts() throws Exception {
		DataExtractFixture f = DataExtractFixture.dataObjects();
		DataExtractVO extractVO = f.extract("N");
		f.join(extractVO);
		f.columns(extractVO, f.orders, "order_id", "amount");
		DataExtractSort sort = new DataExtractSort();
		int extractId = extractVO.getExtractId();

		// amount goes in with precedence 1 and Descending. Because the query below orders by
		// PRECEDENCE, amount must come back first, stored with the short code DESC rather than the
		// screen word.
		sort.saveSortList(List.of(sort(f, extractId, "amount", 1, "Descending"), sort(f, extractId, "order_id", 2,
				"Ascending")), extractId, USER, ORG);
		assertEquals(List.of(List.of(new BigDecimal(f.columnId(f.orders, "amount")), "DESC"),
				List.of(new BigDecimal(f.columnId(f.orders, "order_id")), "ASC")), TestSupport.query("repository.url",
						"SELECT DO_COLUMN_ID, SORT_ORDER FROM XTR_DE_SORTS WHERE EXTRACT_ID = ? ORDER BY PRECEDENCE",
						extractId));
		// fetchSortVOList is given only the user and org, yet the expected list holds exactly this
		// extract's two sorts in precedence order: 1:DESC then 2:ASC.
		assertEquals(List.of("1:DESC", "2:ASC"), sort.fetchSortVOList(USER, ORG).stream()
				.map(s -> s.getPrecedence() + ":" + s.getSortOrder()).collect(Collectors.toList()));

		// Clearing is keyed by extract id, so the query that follows must find no sort row left
		// for it.
		sort.deleteAllSortings(extractId, ORG);
		assertEquals(List.of(), TestSupport.query("repository.url", "SELECT 1 FROM XTR_DE_SORTS WHERE EXTRACT_ID = ?",
				extractId));
	}

	/**
	 * Every sort points at a column of the fixture's orders object, found by name. The name must
	 * therefore be one of the columns added to orders above.
	 */
	private static DataExtractSortVO sort(DataExtractFixture f, int extractId, String column, int precedence,
			String order) throws Exception {
		DataExtractSortVO sortVO = new DataExtractSortVO();
		sortVO.setExtractId(extractId);
		sortVO.setDataObjectId(f.orders.getDataObjectId());
		sortVO.setDoColumnId(f.columnId(f.orders, column));
		sortVO.setPrecedence(precedence);
		sortVO.setSortOrder(order);
		return sortVO;
	}
}
