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
		String region = f.extractColumnName(f.orders, "region"), amount = f.extractColumnName(f.orders, "amount");

		List<DataExtractUserInputFilterVO> filters = new DataExtractUserInputFilter().saveUserInputFilterList(
				List.of(filter(f, extractId, "region", 1, "Mandatory"), filter(f, extractId, "amount", 2, "Optional")),
				extractId, USER, ORG);
		assertEquals(List.of(List.of("Y"), List.of("N")), TestSupport.query("repository.url",
				"SELECT IS_MANDATORY FROM XTR_DE_USER_INPUT_FILTERS WHERE EXTRACT_ID = ? ORDER BY PRECEDENCE", extractId));

		DataExtractInputParameter parameters = new DataExtractInputParameter();
		DataExtractInputParameterVO value = new DataExtractInputParameterVO();
		value.setExtractId(extractId);
		value.setDeUserInputFilterId(filters.get(0).getDeUserInputFilterId());
		value.setParameterValue("EU");
		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			Transaction transaction = session.beginTransaction();
			parameters.saveDataExtractInputParameterVOList(session, List.of(value), extractId, USER, ORG);
			transaction.commit();
		}
		assertEquals(List.of(region + ":EU:Y:VARCHAR2:1", amount + "::N:NUMBER:2"), parameters
				.fetchAllInputParameters(extractId, ORG).stream().map(p -> p.getParameterName() + ":"
						+ p.getParameterValue() + ":" + p.getIsMandatory() + ":" + p.getDataType() + ":" + p.getDisplayOrder())
				.collect(Collectors.toList()));
		assertEquals(Map.of(region, "VARCHAR2", amount, "NUMBER"), parameters.fetchInputParametersWithDataType(extractId, ORG));
		try (Session session = HibernateUtils.getHibernateSession(ORG)) {
			Map<String, ParameterVO> structure = parameters.getInputParamStructure(session, extractId, ORG);
			assertEquals(List.of("Runtime Input Params#" + region, "Runtime Input Params#" + amount),
					List.copyOf(structure.keySet()));
			ParameterVO regionParameter = structure.get("Runtime Input Params#" + region);
			assertEquals(List.of("EU", "Y", "String"), List.of(regionParameter.getParameterValue(),
					regionParameter.getIsMandatory(), String.valueOf(regionParameter.getDataType())));
		}

		new DataExtractUserInputFilter().deleteUserInputFilters(filters.get(0).getDeUserInputFilterId() + "#"
				+ filters.get(1).getDeUserInputFilterId(), ORG);
		assertEquals(List.of(), TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DE_USER_INPUT_FILTERS WHERE EXTRACT_ID = ?", extractId));
	}

	private static DataExtractUserInputFilterVO filter(DataExtractFixture f, int extractId, String column, int precedence,
			String mandatory) throws Exception {
		DataExtractUserInputFilterVO filterVO = new DataExtractUserInputFilterVO();
		filterVO.setExtractId(extractId);
		filterVO.setDataObjectId(f.orders.getDataObjectId());
		filterVO.setDoColumnId(f.columnId(f.orders, column));
		filterVO.setPrecedence(precedence);
		filterVO.setIsMandatory(mandatory);
		return filterVO;
	}
}
