/*
 * Checks runtime filters from the saved filters through to the parameter views built on them. Two
 * filters are saved, one mandatory on a shipments column and one optional on an orders column, and
 * only the first gets a stored value. That value goes through a session and transaction the caller
 * opens. The parameters are then read back three ways: as a flat list, as a name-to-type map, and
 * as a structure keyed by a prefixed name. Deleting both filters by a joined id string empties the
 * table.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtractInputParameter;
import com.evravan.appextract.dataextract.business.DataExtractUserInputFilter;
import com.evravan.appextract.dataextract.vo.DataExtractInputParameterVO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.ParameterVO;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

/** DE6: runtime (user-input) filters of an extract, the values stored for them and their parameter structure. */
class DataExtractUserInputFilterTest {

	@Test
	void savesUserInputFiltersAndTheirParameterValues() throws Exception {
		DataExtractFixture f = DataExtractFixture.dataObjects();
		DataExtractVO extractVO = f.extract("N");
		f.join(extractVO);
		f.columns(extractVO, f.orders, "order_id", "amount", "region");
		int extractId = extractVO.getExtractId();
		// filters on two objects' columns of one staging name (both DO_COLUMN_1) keep apart
		String carrier = f.parameterName(f.shipments, "carrier"), amount = f.parameterName(f.orders, "amount");

		// The returned value objects carry the new filter ids, which the value below and the final
		// delete depend on. "Mandatory" is stored as Y and "Optional" as N.
		List<DataExtractUserInputFilterVO> filters = new DataExtractUserInputFilter().saveUserInputFilterList(List.of(
				f.input(extractVO, f.shipments, "carrier", 1, "Mandatory"), f.input(extractVO, f.orders, "amount", 2,
						"Optional")), extractId, USER, ORG);
		assertEquals(List.of(List.of("Y"), List.of("N")), TestSupport.query("repository.url",
				"SELECT IS_MANDATORY FROM XTR_DE_USER_INPUT_FILTERS WHERE EXTRACT_ID = ? ORDER BY PRECEDENCE", extractId));

		DataExtractInputParameter parameters = new DataExtractInputParameter();
		DataExtractInputParameterVO value = new DataExtractInputParameterVO();
		value.setExtractId(extractId);
		// Only the carrier filter gets a value, so the amount parameter below shows an empty value
		// between its colons.
		value.setDeUserInputFilterId(filters.get(0).getDeUserInputFilterId());
		value.setParameterValue("DHL");
		// The session is opened here and the transaction is committed around the call, so the
		// value is committed before the later reads.
		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			Transaction transaction = session.beginTransaction();
			parameters.saveDataExtractInputParameterVOList(session, List.of(value), extractId, USER, ORG);
			transaction.commit();
		}
		// Each entry reads name:value:mandatory:type:order. Carrier comes first with DHL, Y,
		// VARCHAR2 and order 1, following filter precedence.
		assertEquals(List.of(carrier + ":DHL:Y:VARCHAR2:1", amount + "::N:NUMBER:2"), parameters
				.fetchAllInputParameters(extractId, ORG).stream().map(p -> p.getParameterName() + ":"
						+ p.getParameterValue() + ":" + p.getIsMandatory() + ":" + p.getDataType() + ":" + p.getDisplayOrder())
				.collect(Collectors.toList()));
		assertEquals(Map.of(carrier, "VARCHAR2", amount, "NUMBER"), parameters.fetchInputParametersWithDataType(extractId, ORG));
		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			// The keys are compared as an ordered list, so the structure must keep precedence
			// order. Each key is the parameter name prefixed with "Runtime Input Params#".
			Map<String, ParameterVO> structure = parameters.getInputParamStructure(session, extractId, ORG);
			assertEquals(List.of("Runtime Input Params#" + carrier, "Runtime Input Params#" + amount),
					List.copyOf(structure.keySet()));
			ParameterVO carrierParameter = structure.get("Runtime Input Params#" + carrier);
			// In the structure, the VARCHAR2 column's data type reads as String, while the value
			// and mandatory flag are the stored ones.
			assertEquals(List.of("DHL", "Y", "String"), List.of(carrierParameter.getParameterValue(),
					carrierParameter.getIsMandatory(), String.valueOf(carrierParameter.getDataType())));
		}

		// Several filters are deleted in one call by joining their ids with "#" into one string.
		new DataExtractUserInputFilter().deleteUserInputFilters(filters.get(0).getDeUserInputFilterId() + "#"
				+ filters.get(1).getDeUserInputFilterId(), ORG);
		assertEquals(List.of(), TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DE_USER_INPUT_FILTERS WHERE EXTRACT_ID = ?", extractId));
	}
}
