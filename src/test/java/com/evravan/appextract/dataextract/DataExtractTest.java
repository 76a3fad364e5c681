/*
 * Covers the data extract screen's save path and the adaptor-from-template path, both against the
 * repository database. The first method checks the defaults, then the rows one save writes: the
 * extract, its data-extract row, its binary, the owner's sharing row and a locked version row. It
 * then checks the duplicate-name rules, including a clash with a SQL extract's display name, and
 * fetching and listing. The second method builds a template with joins and columns, derives an
 * adaptor from it, and compares the copied rows with the template's.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtract;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.business.SQLExtract;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DE1: the extract screen defines and saves a data extract, and a new adaptor from a template. */
class DataExtractTest {

	@Test
	void savesFetchesAndListsADataExtract() throws Exception {
		DataExtractFixture fixture = DataExtractFixture.dataObjects();
		DataExtract dataExtract = new DataExtract();
		DataExtractVO defaults = new DataExtractVO();
		defaults.setLoggedUserId(USER);
		defaults.setOrgId(ORG);
		defaults.setIsTemplate("N");
		// setDefaultValues fills the passed value object in place, so the assertion reads the
		// defaults back from the same object.
		dataExtract.setDefaultValues(defaults);
		assertEquals(List.of("Y", "DATA_EXTRACT", "FULL REFRESH", "Open", "N"), List.of(defaults.getIsActive(),
				defaults.getExtractType(), defaults.getExtractionMode(), defaults.getDataRefreshStatus(),
				defaults.getIsJoinAvailable()));

		DataExtractVO saved = fixture.extract("N");
		int id = saved.getExtractId();
		assertTrue(id > 0);
		// Before any join, APP_CONNECTION_ID is stored as zero, and the binary row must already
		// hold an object.
		assertEquals(List.of(List.of(saved.getExtractName(), "DATA_EXTRACT", "Y", java.math.BigDecimal.ZERO, "N", "Open", true)), TestSupport.query("repository.url",
						"SELECT E.EXTRACT_NAME, E.EXTRACT_TYPE, E.IS_ACTIVE, E.APP_CONNECTION_ID, D.IS_TEMPLATE,"
								+ " D.DATA_REFRESH_STATUS, B.OBJECT IS NOT NULL FROM XTR_EXTRACTS E"
								+ " JOIN XTR_DATA_EXTRACTS D ON D.EXTRACT_ID = E.EXTRACT_ID"
								+ " JOIN XTR_EXTRACT_BINARIES B ON B.EXTRACT_ID = E.EXTRACT_ID WHERE E.EXTRACT_ID = ?",
						id));
		// The saving user becomes the record's owner (IS_OWNER 'Y') under the adaptor object name,
		// keyed by the extract's GUID.
		assertEquals(List.of(List.of("Y")), TestSupport.query("repository.url",
				"SELECT IS_OWNER FROM PFM_RECORD_SHARING WHERE RECORD_GUID = ? AND USER_ID = ?"
						+ " AND OBJECT_NAME = 'XTR_DATA_EXTRACT_ADAPTORS'", saved.getGUID(), USER));
		// A save leaves the version row locked, with the saving user as LOCKED_BY.
		assertEquals(List.of(List.of("Y", new java.math.BigDecimal(USER))), TestSupport.query("repository.url",
				"SELECT IS_LOCKED, LOCKED_BY FROM PFM_OBJECT_VERSIONS WHERE OBJECT_DATA_GUID = ?", saved.getGUID()));

		DataExtractVO sameDisplayName = new DataExtractVO();
		sameDisplayName.setOrgId(ORG);
		sameDisplayName.setExtractName(TestSupport.unique("DE"));
		sameDisplayName.setDisplayName(saved.getDisplayName());
		sameDisplayName.setSprintName(DataExtractFixture.SPRINT);
		// doesNameAlreadyExist reports a display-name clash by throwing APP4_0007 through
		// getMessageVO, not by returning true.
		assertEquals("APP4_0007", assertThrows(BusinessException.class,
				() -> dataExtract.doesNameAlreadyExist(sameDisplayName)).getMessageVO().getCode());
		// display names are unique across extract types: a SQL extract's one clashes on save too
		SQLExtractVO sqlExtract = new SQLExtractVO();
		sqlExtract.setOrgId(ORG);
		sqlExtract.setLoggedUserId(USER);
		new SQLExtract().setDefaultValues(sqlExtract);
		sqlExtract.setExtractName(TestSupport.unique("SX"));
		sqlExtract.setDisplayName(sqlExtract.getExtractName());
		sqlExtract.setSprintName(DataExtractFixture.SPRINT);
		sqlExtract.setExtractType("SQL");
		sqlExtract.setAppConnectionId(fixture.connectionId);
		sqlExtract.setQuery("SELECT 1 AS X");
		// The SQL extract is saved through the generic Extract business class, so its display name
		// sits in the shared extract table that the data extract check reads.
		new Extract().save((AppVO) sqlExtract);
		sameDisplayName.setDisplayName(sqlExtract.getDisplayName());
		// validate collects its errors, so the code is read from getMessageVOList rather than
		// getMessageVO.
		assertEquals("APP4_0007", assertThrows(BusinessException.class, () -> dataExtract.validate(sameDisplayName))
				.getMessageVOList().get(0).getCode());
		DataExtractVO sameName = new DataExtractVO();
		sameName.setOrgId(ORG);
		sameName.setExtractName(saved.getExtractName());
		sameName.setDisplayName(TestSupport.unique("DE"));
		sameName.setSprintName(DataExtractFixture.SPRINT);
		// The same extract name in the same sprint fails with a different code, APP4_0009.
		assertEquals("APP4_0009", assertThrows(BusinessException.class, () -> dataExtract.validate(sameName))
				.getMessageVOList().get(0).getCode());
		sameName.setSprintName("OTHER");
		// The same name in another sprint passes, and the call returns false instead of throwing.
		// The name check is therefore scoped to the sprint.
		assertFalse(dataExtract.doesNameAlreadyExist(sameName));

		// fetch returns the general value object type, hence the cast; the stored template flag
		// comes back as "N".
		DataExtractVO fetched = (DataExtractVO) dataExtract.fetch(id, ORG);
		assertEquals(saved.getDisplayName(), fetched.getDisplayName());
		assertEquals("N", fetched.getIsTemplate());
		fixture.join(saved); // the join canvas gives it its connection: it stays in the list
		// fetchAll takes only the org; the match is made by extract id among everything it lists.
		assertTrue(dataExtract.fetchAll(ORG).stream()
				.anyMatch(listed -> ((DataExtractVO) listed).getExtractId() == id));
	}

	@Test
	void buildsAnAdaptorFromATemplate() throws Exception {
		DataExtractFixture fixture = DataExtractFixture.dataObjects();
		DataExtractVO template = fixture.extract("Y");
		fixture.join(template);
		fixture.columns(template, fixture.orders, "order_id", "amount");

		// Passing the template's id creates a new extract from that template, with an id of its
		// own.
		DataExtractVO adaptor = fixture.extract("N", template.getExtractId());
		int id = adaptor.getExtractId();
		assertTrue(id != template.getExtractId());
		// The adaptor takes the template's connection and data mart, and records the template's id
		// in DATA_EXTRACT_TEMPLATE_ID.
		assertEquals(List.of(List.of(new java.math.BigDecimal(fixture.connectionId),
				new java.math.BigDecimal(fixture.dataMartId), new java.math.BigDecimal(template.getExtractId()))),
				TestSupport.query("repository.url", "SELECT E.APP_CONNECTION_ID, D.DATA_MART_ID,"
						+ " D.DATA_EXTRACT_TEMPLATE_ID FROM XTR_EXTRACTS E JOIN XTR_DATA_EXTRACTS D"
						+ " ON D.EXTRACT_ID = E.EXTRACT_ID WHERE E.EXTRACT_ID = ?", id));
		// The joins query selects no id column and orders by DE_JOIN_ID. Equal results for
		// template and adaptor therefore mean the same joins were copied in the same order.
		String joins = "SELECT JOIN_FROM_CUSTOM_ALIAS_NAME, JOIN_TO_DATA_OBJECT_ID, DO_COLUMN_REFERENCE_ID,"
				+ " DO_COMPOSITE_REFERENCE_ID FROM XTR_DE_JOINS WHERE EXTRACT_ID = ? ORDER BY DE_JOIN_ID";
		// The fixture's join canvas yields three join rows, and all three must be copied.
		assertEquals(3, TestSupport.query("repository.url", joins, id).size());
		assertEquals(TestSupport.query("repository.url", joins, template.getExtractId()),
				TestSupport.query("repository.url", joins, id));
		// The columns are compared ordered by ALIAS, so the copy must keep the column ids and
		// aliases, not the insertion order.
		String columns = "SELECT DO_COLUMN_ID, ALIAS FROM XTR_DE_COLUMNS WHERE EXTRACT_ID = ? ORDER BY ALIAS";
		assertEquals(2, TestSupport.query("repository.url", columns, id).size());
		assertEquals(TestSupport.query("repository.url", columns, template.getExtractId()),
				TestSupport.query("repository.url", columns, id));
	}
}
