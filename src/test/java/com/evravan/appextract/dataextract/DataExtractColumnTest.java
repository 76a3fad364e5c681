/*
 * Drives the column picker of a data extract against the repository database. A fixture builds
 * joined data objects and an extract, and the picker lists their columns. Chosen columns are saved
 * under DE_COLUMN_n aliases. That saved list then feeds the alias clash check, the column count,
 * the by-name lookup limited to a sprint and the delete, so each step relies on the columns saved
 * before it.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtract;
import com.evravan.appextract.dataextract.business.DataExtractColumn;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

/** DE3: the column picker lists the joined objects' columns and saves the chosen ones under generated aliases. */
class DataExtractColumnTest {

	@Test
	void savesChosenColumnsUnderGeneratedAliases() throws Exception {
		DataExtractFixture f = DataExtractFixture.dataObjects();
		DataExtractVO extractVO = f.extract("N");
		f.join(extractVO);
		DataExtractColumn column = new DataExtractColumn();
		DataExtractColumnVO all = new DataExtractColumnVO();
		all.setExtractId(extractVO.getExtractId());
		all.setOrgId(ORG);
		// Every column of every joined object is offered before any is chosen, 12 for this
		// fixture's join.
		assertEquals(12, column.fetch(all).size());

		List<DataExtractColumnVO> saved = f.columns(extractVO, f.orders, "order_id", "amount");
		saved.addAll(f.columns(extractVO, f.customers, "name"));
		// Aliases are numbered across the whole extract, not per object, and amount comes back
		// ahead of order_id although it was asked for second.
		assertEquals(List.of("amount:DE_COLUMN_1", "order_id:DE_COLUMN_2", "name:DE_COLUMN_3"), saved.stream()
				.map(c -> c.getNativeColumnName() + ":" + c.getAlias()).collect(Collectors.toList()));
		// The stored row links alias DE_COLUMN_1 to the data object column id of amount, and the
		// numeric id is read back as a BigDecimal.
		assertEquals(List.of(List.of(new BigDecimal(f.columnId(f.orders, "amount")), "DE_COLUMN_1")),
				TestSupport.query("repository.url", "SELECT DO_COLUMN_ID, ALIAS FROM XTR_DE_COLUMNS WHERE DE_COLUMN_ID = ?",
						saved.get(0).getDeColumnId()));
		assertEquals(3, column.fetchColumnCount(extractVO.getExtractId(), ORG));

		DataExtractColumnVO renamed = saved.get(1);
		renamed.setDisplayName("DE_COLUMN_1");
		renamed.setOrgId(ORG);
		// Giving order_id the display name DE_COLUMN_1 collides with the alias already held by
		// amount. The message names the holder as its object's display name, a dash, then its
		// extract column name.
		MessageVO taken = assertThrows(BusinessException.class, () -> column.doesAliasAlreadyExists(renamed))
				.getMessageVO();
		assertEquals("APP4_0022", taken.getCode());
		assertEquals(f.orders.getDisplayName() + " - " + f.extractColumnName(f.orders, "amount"), taken.getArg1());
		renamed.setDisplayName("TOTAL");
		assertTrue(column.doesAliasAlreadyExists(renamed));

		// by name, the columns of the extract in the sprint asked for, not of its namesake in another sprint
		DataExtractVO namesake = f.extract("N");
		f.join(namesake);
		f.columns(namesake, f.orders, "region");
		// The second extract takes the first one's name but another sprint, so only the sprint
		// keeps them apart in the lookup below; its region column is not counted and the count
		// stays 3.
		TestSupport.execute("repository.url", "UPDATE XTR_EXTRACTS SET EXTRACT_NAME = '" + extractVO.getExtractName()
				+ "', SPRINT_NAME = 'DE2' WHERE EXTRACT_ID = " + namesake.getExtractId());
		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			assertEquals(3, new DataExtract().fetchExtractColumns(session, extractVO.getExtractName(),
					DataExtractFixture.SPRINT).size());
		}

		// The first list holds the columns to delete and the second those to save, so removing
		// name leaves amount and order_id.
		column.deleteAndSaveColumnList(List.of(saved.get(2)), List.of(), USER, ORG);
		assertEquals(2, column.fetchColumnCount(extractVO.getExtractId(), ORG));
	}
}
