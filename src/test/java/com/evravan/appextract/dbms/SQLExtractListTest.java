/*
 * Reads back a SQL extract saved through SQLExtractSaveTest, using each lookup the extract screens
 * and workflow designer use. These are fetch by id, the per-connection list, the columns by id and
 * by name and sprint, the runtime parameter structure, and the connections assigned to the user.
 * All checks run against that one extract, whose query has a mandatory REGION and an optional
 * MIN_AMOUNT parameter.
 */
package com.evravan.appextract.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dbms.business.EndpointExtractMap;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.business.SQLExtract;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.ParameterVO;
import java.util.List;
import java.util.Map;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

/** SX2: a saved SQL extract listed and read back as the extract screens and workflow designer do. */
class SQLExtractListTest {

	@Test
	void listsExtractsColumnsParametersAndConnections() throws Exception {
		SQLExtractVO saved = SQLExtractSaveTest.savedExtract(TestSupport.unique("sx_list").toLowerCase());
		int extractId = saved.getExtractId();
		Extract extract = new Extract();

		SQLExtractVO fetched = (SQLExtractVO) extract.fetch(extractId, TestSupport.ORG);
		assertEquals(saved.getQuery(), fetched.getQuery());
		assertEquals("POSTGRESQL", fetched.getEndPointName());
		// The parameters are expected in query order, REGION before MIN_AMOUNT.
		assertEquals(List.of("REGION", "MIN_AMOUNT"),
				fetched.getInputParameterList().stream().map(InputParameterVO::getParameterName).toList());

		// The list can hold other extracts on the connection, so the saved one is picked out by
		// its id.
		ExtractVO listed = new SQLExtract().fetchAll(saved.getAppConnectionId(), "SQL", TestSupport.USER, TestSupport.ORG)
				.stream().filter(vo -> vo.getExtractId() == extractId).findFirst().orElseThrow();
		assertEquals(saved.getExtractName(), listed.getExtractName());
		// The user who saved the extract is expected to be allowed to run it.
		assertEquals("Y", listed.getCanExecute());

		// The expected names are sorted because names() sorts them, so neither lookup's order
		// matters.
		List<String> columns = List.of("amount", "id", "region", "updated_on");
		assertEquals(columns, names(extract.fetchExtractColumns(extractId, TestSupport.ORG)));
		// The lookup by name and sprint, and the parameter structure, both take a Hibernate
		// session from the caller. The session is closed when the block ends.
		try (Session session = HibernateUtils.getHibernateSession(TestSupport.ORG)) {
			List<ExtractColumnVO> byName = extract.fetchExtractColumns(session, saved.getExtractName(), "SPRINT1");
			assertEquals(columns, names(byName));
			assertEquals("java.math.BigDecimal", byName.stream().filter(column -> column.getColumnName().equals("amount"))
					.findFirst().orElseThrow().getJavaDataType());

			// Keys join a group label and the parameter name with '#', in query order. The third
			// argument is passed as null.
			Map<String, ParameterVO> structure = extract.getInputParamStructure(session, extractId, null,
					TestSupport.ORG, "WF_WORKFLOWS");
			assertEquals(List.of("Runtime Input Params#REGION", "Runtime Input Params#MIN_AMOUNT"),
					List.copyOf(structure.keySet()));
			assertEquals("Y", structure.get("Runtime Input Params#REGION").getIsMandatory());
		}

		// The saved extract's own connection must be among those assigned to the user, under the
		// POSTGRESQL endpoint.
		assertTrue(new EndpointExtractMap().fetchAssignedConnection(TestSupport.userProfile()).stream()
				.anyMatch(map -> map.getAppConnectionId() == saved.getAppConnectionId()
						&& "POSTGRESQL".equals(map.getEndpointName())));
	}

	private static List<String> names(List<ExtractColumnVO> columns) {
		// Sorting makes comparisons ignore the order in which each lookup returns columns.
		return columns.stream().map(ExtractColumnVO::getColumnName).sorted().toList();
	}
}
