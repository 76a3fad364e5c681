/*
 * Saves two runtime parameters on the ORD data object from TwoDataObjects and checks how they are
 * stored. It then checks that saving leaves the object uncompiled and that compiling writes both
 * parameters into its full-refresh select. Last, it runs the object through an executor with
 * values for both and checks the staged row.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.business.DataObjectUserInputFilter;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.core.vo.ParameterVO;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** DO6: ORD asks at run time for a customer (mandatory) and a date (optional); compile puts both in its select. */
class DataObjectUserInputFilterTest {

	@Test
	void savesRuntimeParametersThatCompileApplies() throws Exception {
		TwoDataObjects objects = new TwoDataObjects("S6");
		DataObjectVO orders = TwoDataObjects.open(objects.orders);
		DataObjectUserInputFilter userInputFilter = new DataObjectUserInputFilter();
		List<DataObjectUserInputParameterVO> saved = userInputFilter.saveUserInputFilterList(List.of(
				parameter(orders, 1, "customer_id", "int4", "Mandatory"),
				parameter(orders, 2, "ordered_on", "date", "Optional")), USER, "", ORG);

		// Mandatory is stored as Y and Optional as N. The rows are ordered by precedence, so they
		// line up with the saved list and its generated ids.
		assertEquals(List.of(List.of("customer_id", "Y", saved.get(0).getDoUserInputParameterId()),
				List.of("ordered_on", "N", saved.get(1).getDoUserInputParameterId())), TestSupport.query("repository.url",
						"SELECT PARAMETER_NAME, IS_MANDATORY, DO_USER_INPUT_PARAM_ID::INT FROM XTR_DO_USER_INPUT_PARAMS"
								+ " WHERE DATA_OBJECT_ID = ? ORDER BY PRECEDENCE", orders.getDataObjectId()));
		// Saving parameters clears the compiled flag, although TwoDataObjects compiled the object
		// during setup.
		assertEquals("N", TwoDataObjects.compiled(orders));
		// fetch below is given no id, so the object is opened here first; the listing is expected
		// in precedence order.
		TwoDataObjects.open(orders);
		assertEquals("customer_id,ordered_on", userInputFilter.fetch(null, USER, ORG).stream()
				.map(DataObjectUserInputParameterVO::getParameterDisplayName).collect(Collectors.joining(",")));

		new DataObjectCompiler().compile(orders.getDataObjectId(), USER, ORG);
		assertEquals("Y", TwoDataObjects.compiled(orders));
		String select = ((DataObjectRDBMSQueryVO) TwoDataObjects.open(orders)).getFullRefreshSelectQuery();
		// Whitespace is collapsed before matching. Each placeholder reads precedence, name, type
		// and Y or N, and only the optional ordered_on clause is in braces.
		assertTrue(select.replaceAll("\\s+", " ").endsWith("_ord ##USER$INPUT$FILTER## WHERE customer_id ="
				+ " [1:customer_id:int4:Y] { AND ordered_on = [2:ordered_on:date:N] } "), select);

		DataObjectExecutor executor = new DataObjectExecutor();
		// initialize must come before getInputParamStructure; runtime parameter keys carry the
		// prefix Runtime Input Params#.
		executor.initialize(USER, orders.getDataObjectId(), 0, "FORM", ORG, "S6");
		LinkedHashMap<String, ParameterVO> input = executor.getInputParamStructure(ORG);
		input.get("Runtime Input Params#customer_id").setParameterValue("1");
		input.get("Runtime Input Params#ordered_on").setParameterValue("2024-01-15");
		executor.executeAsSync(input, ORG);
		// Customer 1 on 2024-01-15 matches only order 10, because order 12 has no date, so one row
		// is staged; DO_COLUMN_3 holds order_id.
		assertEquals(List.of(List.of(10)), TestSupport.query("datamart.url", "SELECT DO_COLUMN_3::INT FROM "
				+ orders.getDynamicTableName()));
	}

	/**
	 * Builds a parameter tied to the object's column of the same native name; mandatory is passed
	 * as the screen word Mandatory or Optional.
	 */
	private static DataObjectUserInputParameterVO parameter(DataObjectVO orders, int precedence, String column,
			String dataType, String mandatory) throws Exception {
		DataObjectUserInputParameterVO parameter = new DataObjectUserInputParameterVO();
		parameter.setDataObjectId(orders.getDataObjectId());
		parameter.setSourceParameterId(TwoDataObjects.columnId(orders, column));
		parameter.setPrecedence(precedence);
		parameter.setParameterName(column);
		parameter.setNativeColumnName(column);
		parameter.setDataType(dataType);
		parameter.setIsMandatory(mandatory);
		parameter.setLoggedUserId(USER);
		parameter.setOrgId(ORG);
		return parameter;
	}
}
