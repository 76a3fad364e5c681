package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.business.DataExtract;
import com.evravan.appextract.dataextract.business.DataExtractCompiler;
import com.evravan.appextract.dataextract.business.DataExtractExecutor;
import com.evravan.appextract.dataextract.business.DataExtractJoin;
import com.evravan.appextract.dataextract.business.DataExtractionProcessor;
import com.evravan.appextract.dataextract.vo.DataExtractJoinVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectUserInputFilter;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.business.ExtractExecutor;
import com.evravan.appextract.dbms.contract.ExtractExecutorContract;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ParameterVO;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DE9: a compiled INCREMENTAL data extract run and staged from the screen, as a workflow task and in one shot. */
class DataExtractRunTest {

	@Test
	void runsAndStagesFromTheScreenAndAsAWorkflowTask() throws Exception {
		DataExtractFixture fixture = DataExtractFixture.dataObjects();
		DataExtractVO extractVO = define(fixture, false);
		DataExtractVO compiled = (DataExtractVO) new DataExtractCompiler().compile(USER, ORG);
		int id = extractVO.getExtractId();
		String table = "DE_" + fixture.dataMartId + "_" + id;
		String carrier = "Runtime Input Params#" + fixture.parameterName(fixture.shipments, "carrier");

		// the screen: the runtime values the user gave in the parameter dialog, then the run in its own thread; the
		// regions of SHIPMENTS and of CUSTOMERS have one staging name (DO_COLUMN_3), as have the carrier and the
		// numeric amount of ORDERS (DO_COLUMN_4), and are bound apart; shipped_at is a timestamp
		TestSupport.query("repository.url", "INSERT INTO COR_USER_INPUT_PARAMS (OBJECT_ID, OBJECT_NAME, ORG_ID,"
				+ " USER_ID, USER_INPUT_EXECUTION_ID, PARAMETER_KEY, PARAMETER_INDEX, PARAMETER_VALUE) SELECT ?,"
				+ " 'XTR_EXTRACTS', ?, ?, 1, K, I, V FROM (VALUES (?, 1, 'DHL'), (?, 2, 'EU'), (?, 3, 'EU'),"
				+ " (?, 4, '100.50'), (?, 5, '2026-01-01 10:00')) P (K, I, V) RETURNING 1", id, ORG, USER, carrier,
				"Runtime Input Params#" + fixture.parameterName(fixture.shipments, "region"), "Runtime Input Params#"
						+ fixture.parameterName(fixture.customers, "region"), "Runtime Input Params#"
						+ fixture.parameterName(fixture.orders, "amount"), "Runtime Input Params#"
						+ fixture.parameterName(fixture.shipments, "shipped_at"));
		new DataExtractionProcessor().executeAndStageData(compiled, 0);
		for (int i = 0; i < 150 && "In Progress".equals(TestSupport.query("repository.url",
				"SELECT DATA_REFRESH_STATUS FROM XTR_DATA_EXTRACTS WHERE EXTRACT_ID = ?", id).get(0).get(0)); i++) {
			Thread.sleep(200);
		}
		assertEquals(List.of(List.of("Completed", BigDecimal.ONE)), TestSupport.query("repository.url",
				"SELECT DATA_REFRESH_STATUS, NUMBER_OF_RECORDS FROM XTR_DATA_EXTRACTS WHERE EXTRACT_ID = ?", id));
		assertEquals(List.of(List.of("DHL", new BigDecimal(100), "Ann")), TestSupport.query("datamart.url",
				"SELECT de_column_1, de_column_2, de_column_4 FROM " + table));

		// a workflow task by id: the runtime value narrows the rows; the workflow then commits the CDC mark
		int workflowRun = (int) (System.nanoTime() % 1000000000);
		ExtractExecutor byId = new ExtractExecutor();
		byId.initialize(USER, id, workflowRun, "WF_WORKFLOWS", ORG, DataExtractFixture.SPRINT);
		LinkedHashMap<String, ParameterVO> parameters = byId.getInputParamStructure(ORG);
		assertEquals("INCREMENTAL", parameters.get("Extract Params#DATA_EXTRACTION_MODE").getParameterValue());
		parameters.get(carrier).setParameterValue("UPS");
		assertEquals(List.of("UPS 101 Bob"), rows(byId.executeAsSync(parameters, ORG)));
		byId.updateCdcColumnValue(workflowRun, ORG);
		assertEquals(List.of(List.of(Timestamp.valueOf("2026-01-02 10:00:00"), BigDecimal.ONE)), TestSupport.query(
				"repository.url", "SELECT CDC_COLUMN_VALUE, NUMBER_OF_EXTRACTED_RECORDS FROM XTR_EXECUTIONS"
						+ " WHERE EXTRACT_ID = ? AND CALLER_EXECUTION_ID = ?", id, workflowRun));

		// new source rows; by name with no runtime value the second run picks up only the new row the filter keeps
		TestSupport.execute("source.url", "INSERT INTO " + fixture.prefix + "_shp VALUES (103, 10, 'EU', 'GLS',"
				+ " '2026-02-01 10:00'), (104, 12, 'EU', 'DPD', '2026-02-02 10:00')");
		ExtractExecutor byName = new ExtractExecutor();
		byName.initialize(USER, extractVO.getExtractName(), workflowRun + 1, "WF_WORKFLOWS", ORG,
				DataExtractFixture.SPRINT);
		parameters = byName.getInputParamStructure(ORG);
		parameters.get(carrier).setParameterValue("");
		assertEquals(List.of("GLS 103 Ann"), rows(byName.executeAsSync(parameters, ORG)));
		assertEquals(List.of(List.of("GLS")), TestSupport.query("datamart.url", "SELECT de_column_1 FROM " + table));

		// the platform's one-shot run, with the extract's stored parameter values, by either executor
		for (ExtractExecutorContract executor : List.of(new ExtractExecutor(), new DataExtractExecutor())) {
			AppResultSet oneShot = executor.execute(id, ORG);
			List<String> oneShotRows = new ArrayList<>();
			while (oneShot.next()) {
				oneShotRows.add(oneShot.getObject("DE_COLUMN_1") + " " + oneShot.getObject("DE_COLUMN_2"));
			}
			oneShot.close(ORG);
			assertEquals(List.of("GLS 103"), oneShotRows);
		}

		// a workflow task given no runtime values at all: the optional runtime filters are expelled
		ExtractExecutor noValues = new ExtractExecutor();
		noValues.initialize(USER, id, workflowRun + 2, "WF_WORKFLOWS", ORG, DataExtractFixture.SPRINT);
		assertEquals(List.of("GLS 103 Ann"), rows(noValues.executeAsSync(new LinkedHashMap<>(), ORG)));
	}

	/**
	 * The extract on the data mart's own connection also takes the joined data objects' runtime filters, also when
	 * one opens the WHERE clause.
	 */
	@Test
	void keepsTheCdcConditionAfterDataObjectRuntimeFilters() throws Exception {
		DataExtractFixture fixture = DataExtractFixture.dataObjects();
		String region = regionFilter(fixture.orders, fixture);
		DataExtractVO extractVO = define(fixture, true);
		String query = ((DataExtractVO) new DataExtractCompiler().compile(USER, ORG)).getQuery();
		assertTrue(query.contains("##DO$USER$INPUT$FILTER##") && query.contains("##USER$INPUT$FILTER##"), query);

		int workflowRun = (int) (System.nanoTime() % 1000000000);
		assertEquals(List.of("DHL 100 Ann"), run(extractVO, workflowRun, region));
		TestSupport.execute("source.url", "INSERT INTO " + fixture.prefix + "_shp VALUES (103, 10, 'EU', 'GLS',"
				+ " '2026-02-01 10:00')");
		assertEquals(List.of("GLS 103 Ann"), run(extractVO, workflowRun + 1, region));

		// SHIPMENTS alone, with no extract filters: its runtime filter is what opens the WHERE clause
		region = regionFilter(fixture.shipments, fixture);
		DataExtractVO single = fixture.extract("N");
		single.setExtractionMode("INCREMENTAL");
		single = (DataExtractVO) new DataExtract().save((AppVO) single);
		DataExtractJoinVO root = new DataExtractJoinVO();
		root.setExtractId(single.getExtractId());
		root.setJoinFromDataObjectId(fixture.shipments.getDataObjectId());
		root.setJoinFromCustomAliasName(fixture.shipments.getAliasName());
		root.setLoggedUserId(USER);
		DataExtractJoin join = new DataExtractJoin();
		join.saveParentAndChildBlockDetails(List.of(root), USER, ORG);
		join.saveDataExtractJoins(single.getExtractId(), USER, join.fetchAllDataExtractJoins(USER, single.getExtractId(),
				ORG), ORG);
		join.updateAppConnectionIdAndDataMartId(fixture.prefix, fixture.dataMartId, fixture.dataMartId,
				single.getExtractId(), USER, ORG);
		fixture.columns(single, fixture.shipments, "carrier", "region", "shipment_id", "shipped_at");
		new DataExtractCompiler().compile(USER, ORG);
		assertEquals(List.of("DHL EU 2026-01-01 10:00:00.0", "GLS EU 2026-02-01 10:00:00.0",
				"TNT EU 2026-01-03 10:00:00.0"), run(single, workflowRun + 2, region).stream().sorted().toList());
		TestSupport.execute("source.url", "INSERT INTO " + fixture.prefix + "_shp VALUES (104, 10, 'EU', 'DPD',"
				+ " '2026-03-01 10:00'), (105, 11, 'US', 'UPS', '2026-03-01 10:00')");
		assertEquals(List.of("DPD EU 2026-03-01 10:00:00.0"), run(single, workflowRun + 3, region));
	}

	/** The data object screen: an optional runtime filter on the object's region, then the object compiled. */
	private static String regionFilter(DataObjectVO dataObjectVO, DataExtractFixture fixture) throws Exception {
		String region = fixture.extractColumnName(dataObjectVO, "region");
		new DataObject().fetchDataObject(dataObjectVO.getDataObjectId(), USER, ORG);
		DataObjectUserInputParameterVO parameter = new DataObjectUserInputParameterVO();
		parameter.setDataObjectId(dataObjectVO.getDataObjectId());
		parameter.setSourceParameterId(fixture.columnId(dataObjectVO, "region"));
		parameter.setPrecedence(1);
		parameter.setParameterName(region);
		parameter.setNativeColumnName("region");
		parameter.setDataType("VARCHAR");
		parameter.setIsMandatory("Optional");
		parameter.setLoggedUserId(USER);
		new DataObjectUserInputFilter().saveUserInputFilterList(List.of(parameter), USER, "", ORG);
		new DataObjectCompiler().compile(dataObjectVO.getDataObjectId(), USER, ORG);
		return region;
	}

	/** A workflow run with the given region parameter EU and no carrier, whose CDC mark the workflow then commits. */
	private static List<String> run(DataExtractVO extractVO, int workflowRun, String region) throws Exception {
		ExtractExecutor executor = new ExtractExecutor();
		executor.initialize(USER, extractVO.getExtractId(), workflowRun, "WF_WORKFLOWS", ORG, DataExtractFixture.SPRINT);
		LinkedHashMap<String, ParameterVO> parameters = executor.getInputParamStructure(ORG);
		parameters.forEach((key, value) -> value.setParameterValue(key.endsWith("Runtime Input Params#" + region) ? "EU"
				: key.startsWith("Runtime Input Params#") ? "" : value.getParameterValue()));
		List<String> rows = rows(executor.executeAsSync(parameters, ORG));
		executor.updateCdcColumnValue(workflowRun, ORG);
		return rows;
	}

	/**
	 * An INCREMENTAL extract of shipments with their customers (CDC on shipped_at) refined by the fixture, with optional
	 * runtime filters also on the regions of both, the order's amount and shipped_at, on its source connection or on the
	 * data mart's own.
	 */
	private static DataExtractVO define(DataExtractFixture fixture, boolean onDataMart) throws Exception {
		DataExtractVO extractVO = fixture.extract("N");
		extractVO.setExtractionMode("INCREMENTAL");
		extractVO = (DataExtractVO) new DataExtract().save((AppVO) extractVO);
		fixture.join(extractVO);
		if (onDataMart) {
			new DataExtractJoin().updateAppConnectionIdAndDataMartId(fixture.prefix, fixture.dataMartId,
					fixture.dataMartId, extractVO.getExtractId(), USER, ORG);
		}
		fixture.cdcColumn = "shipped_at";
		fixture.columns(extractVO, fixture.shipments, "shipment_id", "carrier", "shipped_at");
		fixture.columns(extractVO, fixture.customers, "name");
		fixture.refine(extractVO, fixture.input(extractVO, fixture.shipments, "region", 2, "Optional"),
				fixture.input(extractVO, fixture.customers, "region", 3, "Optional"), fixture.input(extractVO,
						fixture.orders, "amount", 4, "Optional"), fixture.input(extractVO, fixture.shipments, "shipped_at", 5,
						"Optional"));
		return extractVO;
	}

	/** The rows a workflow reads from the task's result set, which it then closes. */
	private static List<String> rows(LinkedHashMap<String, ParameterVO> output) throws Exception {
		AppResultSet resultSet = (AppResultSet) output.get("AppResultSet").getParameterValue();
		List<String> rows = new ArrayList<>();
		while (resultSet.next()) {
			rows.add(resultSet.getObject("DE_COLUMN_1") + " " + resultSet.getObject("DE_COLUMN_2") + " "
					+ resultSet.getObject("DE_COLUMN_4"));
		}
		resultSet.close(ORG);
		return rows;
	}
}
