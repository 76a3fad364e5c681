/*
 * Seeds a three-row source table over plain JDBC and registers a data-mart connection plus a
 * source connection that points at it. It then takes a data object through save, source
 * definition, compile and full-refresh sync, and counts the rows in its staging table. It ends by
 * saving a SQL extract with one runtime parameter on the same source connection and running it
 * synchronously. The connection id, data object id and staging table name made early feed every
 * later call, so the steps only work in this order.
 */
package com.evravan.appextract.example;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.business.DataObjectSourceDefinition;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.business.ExtractExecutor;
import com.evravan.appextract.dbms.business.SQLExtract;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.constants.Settings;
import com.evravan.core.vo.ParameterVO;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The start: plays the host platform. Its administration screen makes a source table and an app connection,
 * its data-object screens define, compile and sync a data object, and a workflow runs a SQL extract.
 */
public final class AppExtractExample {

	/**
	 * Both are 1 and go to every platform call as organization and logged user, so everything
	 * created here shares one org and user.
	 */
	private static final int ORG = 1;
	private static final int USER = 1;

	public static void main(String[] args) throws Exception {
		String table = "example_items";
		try (Connection source = connect("source.url"); Statement statement = source.createStatement()) {
			// Dropping first lets the example be rerun against the same database without a
			// duplicate-table error.
			statement.execute("DROP TABLE IF EXISTS " + table);
			statement.execute("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, title VARCHAR(40), amount NUMERIC(10,2))");
			statement.execute("INSERT INTO " + table + " VALUES (1, 'pen', 1.50), (2, 'book', 12.00), (3, 'lamp', 30.25)");
		}
		// The mart connection gets a null DATA_MART_ID, and the source connection then stores the
		// mart's id, which ties the source to the database where the staging table is counted
		// below.
		int dataMartId = createConnection("EXAMPLE_MART", "datamart.url", null);
		int connectionId = createConnection("EXAMPLE_SOURCE", "source.url", dataMartId);

		DataObject dataObject = new DataObject();
		DataObjectVO dataObjectVO = dataObject.fetchDataObject(0, USER, ORG);
		dataObjectVO.setOrgId(ORG);
		dataObjectVO.setLoggedUserId(USER);
		dataObjectVO.setAppConnectionId(connectionId);
		dataObjectVO.setEndpointName("POSTGRESQL");
		dataObjectVO.setObjectName("EXAMPLE_ITEMS");
		dataObjectVO.setDisplayName("Example items");
		dataObjectVO.setAliasName("EXAMPLE_ITEMS");
		dataObjectVO.setSprintName("S1");
		dataObjectVO.setDataSyncMode("FULL REFRESH");
		// Keep the VO that save returns, because its data object id is read from here on by the
		// source definition, the staging name, compile and sync.
		dataObjectVO = (DataObjectVO) dataObject.save(dataObjectVO);

		DataObjectSourceDefinition sourceDefinition = new DataObjectSourceDefinition();
		DataObjectSourceDefinitionVO definitionVO = new DataObjectSourceDefinitionVO();
		definitionVO.setOrgId(ORG);
		definitionVO.setLoggedUserId(USER);
		definitionVO.setDataObjectId(dataObjectVO.getDataObjectId());
		definitionVO.setObjectType("TABLE");
		definitionVO.setObjectTypeValue(table);
		definitionVO.setSchemaName("public");
		List<String> columns = new ArrayList<>();
		// Each column found in the source table is flagged Y, bound to the new data object, and
		// its native name is collected for the save below.
		for (DataObjectColumnVO columnVO : sourceDefinition.getTableOrQueryDetails(connectionId, definitionVO, USER, ORG)
				.getDataObjectColumnList()) {
			columnVO.setAddToDOColumn("Y");
			columnVO.setDataObjectId(dataObjectVO.getDataObjectId());
			columns.add(columnVO.getNativeColumnName());
		}
		// For example, connection 7 and data object 3 give DO_7_3, and the same string is passed
		// to the save and used for the row count.
		String stagingTable = "DO_" + connectionId + "_" + dataObjectVO.getDataObjectId();
		sourceDefinition.dataObjectSourceDefinitionSave(definitionVO, stagingTable, columns.toArray(new String[0]), "Y", ORG);
		new DataObjectCompiler().compile(dataObjectVO.getDataObjectId(), USER, ORG);
		new DataObjectExecutor().sync(dataObjectVO.getDataObjectId(), "FULL REFRESH", USER, ORG);
		// The count is read from the data mart, not the source, so it reports what the sync
		// staged.
		try (Connection dataMart = connect("datamart.url"); Statement statement = dataMart.createStatement();
				ResultSet count = statement.executeQuery("SELECT COUNT(*) FROM " + stagingTable)) {
			count.next();
			System.out.println("Data object EXAMPLE_ITEMS staged " + count.getInt(1) + " rows in " + stagingTable);
		}

		SQLExtractVO extractVO = new SQLExtractVO();
		extractVO.setOrgId(ORG);
		extractVO.setLoggedUserId(USER);
		new SQLExtract().setDefaultValues(extractVO);
		extractVO.setExtractName("EXAMPLE_EXPENSIVE_ITEMS");
		extractVO.setDisplayName("Expensive items");
		extractVO.setSprintName("S1");
		extractVO.setExtractType("SQL");
		extractVO.setEndPointName("POSTGRESQL");
		extractVO.setAppConnectionId(connectionId);
		// The bracketed token names MIN_AMOUNT, which is filled later through the key Runtime
		// Input Params#MIN_AMOUNT.
		extractVO.setQuery("SELECT id, title, amount FROM " + table + " WHERE amount > [1:MIN_AMOUNT:NUMERIC:Y] ORDER BY id");
		SQLExtractExecutor sqlExtractExecutor = new SQLExtractExecutor();
		// Both run on the VO before save, so whatever they set on it from the query is stored with
		// the extract.
		sqlExtractExecutor.manipulateInputParameter(extractVO, "SQL");
		sqlExtractExecutor.mergeInputParameterList(extractVO);
		new Extract().save((AppVO) extractVO);

		ExtractExecutor executor = new ExtractExecutor();
		// The extract is identified by the name saved above, so both strings must stay equal.
		executor.initialize(USER, "EXAMPLE_EXPENSIVE_ITEMS", 0, "WF_WORKFLOWS", ORG, "S1");
		LinkedHashMap<String, ParameterVO> input = executor.getInputParamStructure(ORG);
		// The value goes in as text. With the seeded amounts 1.50, 12.00 and 30.25, only row 2
		// (book) and row 3 (lamp) pass amount > 10.
		input.get("Runtime Input Params#MIN_AMOUNT").setParameterValue("10");
		AppResultSet rows = (AppResultSet) executor.executeAsSync(input, ORG).get("AppResultSet").getParameterValue();
		System.out.println("SQL extract EXAMPLE_EXPENSIVE_ITEMS (amount > 10):");
		while (rows.next()) {
			System.out.println("  " + rows.getObject("id") + " " + rows.getObject("title") + " " + rows.getObject("amount"));
		}
		rows.close(ORG);
		// System.exit stops the JVM even if non-daemon threads are still running.
		System.exit(0);
	}

	/**
	 * Every connection here logs in with the repository user and password; only the URL differs by
	 * key.
	 */
	private static Connection connect(String urlKey) throws Exception {
		return DriverManager.getConnection(Settings.get(urlKey), Settings.get("repository.user"),
				Settings.get("repository.password"));
	}

	/** What the platform's administration screen stores for a PostgreSQL app connection. */
	private static int createConnection(String name, String urlKey, Integer dataMartId) throws Exception {
		// INSERT ... SELECT looks up the endpoint id by name. If COR_ENDPOINTS has no POSTGRESQL
		// row, nothing is inserted, RETURNING yields no row and reading the id throws.
		try (Connection repository = connect("repository.url"); PreparedStatement insert = repository.prepareStatement(
				"INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID, DATA_MART_ID,"
						+ " CONNECTION_URL, USERNAME, PASSWORD) SELECT ?, ?, ENDPOINT_ID, ?, ?, ?, ? FROM COR_ENDPOINTS"
						+ " WHERE ENDPOINT_NAME = 'POSTGRESQL' RETURNING APP_CONNECTION_ID")) {
			insert.setString(1, name);
			insert.setString(2, name);
			// setObject is used because the id may be null, which setInt cannot take.
			insert.setObject(3, dataMartId);
			insert.setString(4, Settings.get(urlKey));
			insert.setString(5, Settings.get("repository.user"));
			insert.setString(6, Settings.get("repository.password"));
			try (ResultSet id = insert.executeQuery()) {
				id.next();
				return id.getInt(1);
			}
		}
	}
}
