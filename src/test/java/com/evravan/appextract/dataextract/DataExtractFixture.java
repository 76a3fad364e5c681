/*
 * Builds what a data-extract test needs through the same business classes the screens call, and
 * keeps the ids and data objects in public fields for tests to read. dataObjects() creates the
 * source connection, three small tables, three data objects, a column reference and a composite
 * reference, then compiles the data objects. join() and the methods after it read those fields, so
 * they run on a fixture from dataObjects(). extract() saves a new extract and join() builds its
 * join graph and binds the connection; columns(), refine(), sort(), input() and masterReference()
 * add the rest, with column details read straight from XTR_DO_COLUMNS.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtract;
import com.evravan.appextract.dataextract.business.DataExtractColumn;
import com.evravan.appextract.dataextract.business.DataExtractFilter;
import com.evravan.appextract.dataextract.business.DataExtractJoin;
import com.evravan.appextract.dataextract.business.DataExtractSort;
import com.evravan.appextract.dataextract.business.DataExtractUserInputFilter;
import com.evravan.appextract.dataextract.business.MasterDetailReference;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterConditionVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractJoinVO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailRefConditionVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectColumnReference;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectCompositeReference;
import com.evravan.appextract.dataobject.business.DataObjectSourceDefinition;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appplatform.vo.AppVO;
import java.util.ArrayList;
import java.util.List;

/**
 * What the data-object and data-extract screens do before a data extract can be worked on: three source
 * tables, three compiled data objects over them (ORDERS with a column reference to CUSTOMERS, SHIPMENTS
 * with a composite reference to ORDERS), a saved data extract, its join graph and its columns.
 */
public final class DataExtractFixture {

	/**
	 * The sprint given to every data object and extract the fixture saves; tests also pass it to
	 * the popup lookups.
	 */
	public static final String SPRINT = "DE";

	/**
	 * Unique per fixture, for example de_78901_3. It names the connection and prefixes the three
	 * table names, so fixtures in one run don't collide.
	 */
	public final String prefix = TestSupport.unique("de");
	public int connectionId;
	/**
	 * Read back from the new connection's repository row, because createSourceConnection returns
	 * only the source connection id.
	 */
	public int dataMartId;
	public DataObjectVO customers;
	public DataObjectVO orders;
	public DataObjectVO shipments;
	/**
	 * Ids of the two references build() saves, for tests that look at or change them.
	 */
	public int columnReferenceId;
	public int compositeReferenceId;
	/** The source column that columns() marks as the extract's CDC source column, if any. */
	public String cdcColumn;

	/** Source tables and the three compiled data objects with their references. */
	public static DataExtractFixture dataObjects() throws Exception {
		// The factory runs build() before returning, so every field below is filled when a test
		// gets the fixture.
		DataExtractFixture fixture = new DataExtractFixture();
		fixture.build();
		return fixture;
	}

	private void build() throws Exception {
		connectionId = TestSupport.createSourceConnection(prefix);
		dataMartId = ((Number) TestSupport.query("repository.url",
				"SELECT DATA_MART_ID FROM COR_APP_CONNECTIONS WHERE APP_CONNECTION_ID = ?", connectionId).get(0).get(0))
						.intValue();
		// cus gets 3 customers, ord gets 3 orders (two for customer 1), and shp gets 3 shipments.
		// Shipment 102 is in EU while its order 11 is in US, so it matches no order on both
		// order_id and region together.
		TestSupport.execute("source.url",
				"CREATE TABLE " + prefix + "_cus (customer_id INTEGER PRIMARY KEY, name VARCHAR(40), region VARCHAR(10))",
				"INSERT INTO " + prefix + "_cus VALUES (1, 'Ann', 'EU'), (2, 'Bob', 'US'), (3, 'Cid', 'EU')",
				"CREATE TABLE " + prefix + "_ord (order_id INTEGER PRIMARY KEY, customer_id INTEGER, region VARCHAR(10),"
						+ " amount NUMERIC(10,2))",
				"INSERT INTO " + prefix + "_ord VALUES (10, 1, 'EU', 100.50), (11, 2, 'US', 20.00), (12, 1, 'EU', 7.25)",
				"CREATE TABLE " + prefix + "_shp (shipment_id INTEGER PRIMARY KEY, order_id INTEGER, region VARCHAR(10),"
						+ " carrier VARCHAR(20), shipped_at TIMESTAMP)",
				"INSERT INTO " + prefix + "_shp VALUES (100, 10, 'EU', 'DHL', '2026-01-01 10:00'),"
						+ " (101, 11, 'US', 'UPS', '2026-01-02 10:00'), (102, 11, 'EU', 'TNT', '2026-01-03 10:00')");
		// Alias codes CUS, ORD and SHP; the data objects are created in this order before any
		// reference is added.
		customers = dataObject("CUS", prefix + "_cus");
		orders = dataObject("ORD", prefix + "_ord");
		shipments = dataObject("SHP", prefix + "_shp");

		// ORDERS.customer_id refers to CUSTOMERS.customer_id
		new DataObject().fetchDataObject(orders.getDataObjectId(), USER, ORG);
		DataObjectColumnReferenceVO reference = new DataObjectColumnReferenceVO();
		reference.setDataObjectId(orders.getDataObjectId());
		reference.setDoColumnId(columnId(orders, "customer_id"));
		reference.setNativeColumnName("customer_id");
		reference.setReferringDataObjectId(customers.getDataObjectId());
		reference.setReferringObjectName(customers.getObjectName());
		reference.setReferringDOColumnId(columnId(customers, "customer_id"));
		reference.setReferringDONativeColumnName("customer_id");
		reference.setIsMasterReference("No");
		reference.setLoggedUserId(USER);
		reference.setOrgId(ORG);
		// saveColumnReference takes and returns a list; the id of its first and only entry is
		// kept.
		columnReferenceId = new DataObjectColumnReference().saveColumnReference(List.of(reference), USER, ORG).get(0)
				.getDoColumnReferenceId();

		// SHIPMENTS refers to ORDERS on order_id and region together
		new DataObject().fetchDataObject(shipments.getDataObjectId(), USER, ORG);
		DataObjectCompositeReferenceVO composite = new DataObjectCompositeReferenceVO();
		composite.setDataObjectId(shipments.getDataObjectId());
		composite.setReferringObjectId(orders.getDataObjectId());
		composite.setIsActive("Y");
		composite.setDescription("shipment of an order in its region");
		composite.setHaveToDeleteRowId("");
		composite.setSourceDynamicTableName(shipments.getDynamicTableName());
		composite.setSourceDynamicTableAliasName(shipments.getAliasName());
		composite.setTargetDynamicTableName(orders.getDynamicTableName());
		composite.setTargetDynamicTableAliasName(orders.getAliasName());
		composite.setReferringObjectDisplayName(orders.getDisplayName());
		composite.setLoggedUserId(USER);
		composite.setOrgId(ORG);
		List<DataObjectCompositeReferenceConditionVO> conditions = new ArrayList<>();
		// Two conditions in precedence order; condition() gives the first an empty logical
		// operator and the second AND.
		conditions.add(condition(1, "order_id", "order_id"));
		conditions.add(condition(2, "region", "region"));
		composite.setDataObjectCompositeReferenceConditionList(conditions);
		// Saved against the source connection; the returned VO carries the new reference id.
		compositeReferenceId = new DataObjectCompositeReference().save(composite, connectionId, ORG)
				.getDoCompositeReferenceId();

		// Compiled only after both references are saved, in the order customers, orders,
		// shipments.
		for (DataObjectVO dataObjectVO : List.of(customers, orders, shipments)) {
			new DataObjectCompiler().compile(dataObjectVO.getDataObjectId(), USER, ORG);
		}
	}

	/**
	 * A new data extract (a template when isTemplate is "Y") saved on the extract screen; its connection is
	 * set when the join canvas picks it.
	 */
	public DataExtractVO extract(String isTemplate) throws Exception {
		// Delegates with template id 0.
		return extract(isTemplate, 0);
	}

	/** A new data extract built from a template: an adaptor. */
	public DataExtractVO extract(String isTemplate, int templateId) throws Exception {
		// The DATA_EXTRACT contract is fetched through Extract and cast, so that key must resolve
		// to a DataExtract or the cast throws ClassCastException.
		DataExtract dataExtract = (DataExtract) new Extract().getRetrieveExtractContract("DATA_EXTRACT",
				TestSupport.userProfile());
		DataExtractVO extractVO = new DataExtractVO();
		extractVO.setLoggedUserId(USER);
		extractVO.setOrgId(ORG);
		extractVO.setIsTemplate(isTemplate);
		// Defaults are applied before the template id, names, sprint and compiled flag are set, so
		// these explicit values win over any default for the same fields.
		dataExtract.setDefaultValues(extractVO);
		extractVO.setDataExtractTemplateId(templateId);
		// One unique text, such as DE_78901_4, serves as both the extract name and the display
		// name.
		String name = TestSupport.unique("DE");
		extractVO.setExtractName(name);
		extractVO.setDisplayName(name);
		extractVO.setSprintName(SPRINT);
		extractVO.setIsCompiled("N");
		// The saved VO carries the new extract id that join(), columns() and the other methods
		// read.
		return (DataExtractVO) dataExtract.save((AppVO) extractVO);
	}

	/**
	 * The join canvas: SHIPMENTS dropped first, ORDERS joined to it by the composite reference, CUSTOMERS
	 * joined to ORDERS by the column reference; then the FROM clause and the connection are saved.
	 */
	public List<DataExtractJoinVO> join(DataExtractVO extractVO) throws Exception {
		DataExtractJoin join = new DataExtractJoin();
		int extractId = extractVO.getExtractId();
		// The root block is SHIPMENTS alone, with no join-to object, saved before anything joins
		// to it.
		DataExtractJoinVO root = new DataExtractJoinVO();
		root.setExtractId(extractId);
		root.setJoinFromDataObjectId(shipments.getDataObjectId());
		root.setJoinFromCustomAliasName(shipments.getAliasName());
		root.setDynamicTableName(shipments.getDynamicTableName());
		root.setLoggedUserId(USER);
		root.setOrgId(ORG);
		join.saveParentAndChildBlockDetails(List.of(root), USER, ORG);

		// ORDERS is joined to the SHIPMENTS block and saved through the composite-reference path.
		DataExtractJoinVO composite = new DataExtractJoinVO();
		composite.setExtractId(extractId);
		composite.setJoinFromDataObjectId(orders.getDataObjectId());
		composite.setJoinFromCustomAliasName(orders.getAliasName());
		composite.setJoinToDataObjectId(shipments.getDataObjectId());
		composite.setJoinToCustomAliasName(shipments.getAliasName());
		composite.setDynamicTableName(orders.getDynamicTableName());
		composite.setLoggedUserId(USER);
		composite.setOrgId(ORG);
		join.saveCompositeReferenceDetails(composite);

		// Gets the blocks for dropping CUSTOMERS onto ORDERS, then sets the extract id, an OUTER
		// join type and the org on each before saving them.
		List<DataExtractJoinVO> dropped = join.formParentAndChildBlockDetails(extractId, customers.getDataObjectId(),
				orders.getDataObjectId(), USER, "DragAndDrop", ORG);
		for (DataExtractJoinVO joinVO : dropped) {
			joinVO.setExtractId(extractId);
			joinVO.setJoinType("OUTER");
			joinVO.setOrgId(ORG);
		}
		join.saveParentAndChildBlockDetails(dropped, USER, ORG);

		// Once all three blocks are saved, the stored joins are read back and saved as the
		// extract's joins. The connection and mart are attached last, along with the prefix.
		List<DataExtractJoinVO> joins = join.fetchAllDataExtractJoins(USER, extractId, ORG);
		join.saveDataExtractJoins(extractId, USER, joins, ORG);
		join.updateAppConnectionIdAndDataMartId(prefix, connectionId, dataMartId, extractId, USER, ORG);
		// Returns the joins as they were read, before the last two saves.
		return joins;
	}

	/** The column picker: the given source columns of each data object added to the extract. */
	public List<DataExtractColumnVO> columns(DataExtractVO extractVO, DataObjectVO dataObjectVO, String... names)
			throws Exception {
		DataExtractColumn column = new DataExtractColumn();
		DataExtractColumnVO query = new DataExtractColumnVO();
		query.setExtractId(extractVO.getExtractId());
		query.setDataObjectId(dataObjectVO.getDataObjectId());
		query.setOrgId(ORG);
		List<DataExtractColumnVO> picked = new ArrayList<>();
		// fetch lists the data object's columns for this extract. Only those whose native name is
		// among names are marked and kept, and the one equal to cdcColumn is also flagged as the
		// CDC source column; a null cdcColumn flags none.
		for (Object listed : column.fetch(query)) {
			DataExtractColumnVO columnVO = (DataExtractColumnVO) listed;
			if (List.of(names).contains(columnVO.getNativeColumnName())) {
				columnVO.setAddToExtract("Y");
				if (columnVO.getNativeColumnName().equals(cdcColumn)) {
					columnVO.setIsCDCSourceColumn("Y");
				}
				columnVO.setLoggedUserId(USER);
				picked.add(columnVO);
			}
		}
		// Passes an empty list for deletion and saves only the picked columns, returning what the
		// save returns.
		return column.deleteAndSaveColumnList(new ArrayList<>(), picked, USER, ORG);
	}

	/**
	 * Builds one SHIPMENTS-to-ORDERS condition with both sides looked up by native column name and
	 * compared with =.
	 */
	private DataObjectCompositeReferenceConditionVO condition(int precedence, String source, String target)
			throws Exception {
		DataObjectCompositeReferenceConditionVO condition = new DataObjectCompositeReferenceConditionVO();
		condition.setPrecedence(precedence);
		condition.setSourceDoColumnId(columnId(shipments, source));
		condition.setSourceColumnName(source);
		condition.setSourceExtractColumnName(extractColumnName(shipments, source));
		condition.setSourceAliasName(shipments.getAliasName());
		condition.setComparisonOperator("=");
		condition.setTargetDoColumnId(columnId(orders, target));
		condition.setTargetColumnName(target);
		condition.setTargetExtractColumnName(extractColumnName(orders, target));
		condition.setTargetAliasName(orders.getAliasName());
		// Only conditions after the first get AND: precedence 1 gives an empty operator and
		// precedence 2 gives AND.
		condition.setLogicalOperator(precedence > 1 ? "AND" : "");
		// Grouping and constant are empty because both sides name columns.
		condition.setGroupingCharacter("");
		condition.setTargetConstant("");
		return condition;
	}

	/** A data object over a source table with all its columns, as the data object screens save it. */
	private DataObjectVO dataObject(String alias, String table) throws Exception {
		DataObject dataObject = new DataObject();
		// Fetched with id 0 and then filled in and saved; the saved VO, not this one, carries the
		// new data object id.
		DataObjectVO dataObjectVO = dataObject.fetchDataObject(0, USER, ORG);
		dataObjectVO.setLoggedUserId(USER);
		dataObjectVO.setOrgId(ORG);
		dataObjectVO.setEndpointName("POSTGRESQL");
		// Object and display names are the upper-cased table name, for example DE_78901_3_CUS.
		dataObjectVO.setObjectName(table.toUpperCase());
		dataObjectVO.setDisplayName(table.toUpperCase());
		// substring(3) drops the leading de_, so prefix de_78901_3 with code CUS gives alias
		// CUS_78901_3.
		dataObjectVO.setAliasName(alias + "_" + prefix.substring(3));
		dataObjectVO.setSprintName(SPRINT);
		dataObjectVO.setSyncOption("AUTOMATIC");
		dataObjectVO.setAppConnectionId(connectionId);
		dataObjectVO = (DataObjectVO) dataObject.save(dataObjectVO);

		DataObjectSourceDefinition sourceDefinition = new DataObjectSourceDefinition();
		DataObjectSourceDefinitionVO definition = new DataObjectSourceDefinitionVO();
		definition.setDataObjectId(dataObjectVO.getDataObjectId());
		definition.setObjectType("TABLE");
		definition.setObjectTypeValue(table);
		definition.setSchemaName("public");
		definition.setLoggedUserId(USER);
		definition.setOrgId(ORG);
		// Fills the definition's column list from the table on the source connection, and every
		// listed column is then selected.
		sourceDefinition.getTableOrQueryDetails(connectionId, definition, USER, ORG);
		List<String> selected = new ArrayList<>();
		for (DataObjectColumnVO column : definition.getDataObjectColumnList()) {
			column.setAddToDOColumn("Y");
			column.setDataObjectId(dataObjectVO.getDataObjectId());
			selected.add(column.getNativeColumnName());
		}
		// The dynamic table name is DO_<connection>_<data object id>, for example DO_12_34, and it
		// is set before the save that receives it.
		dataObjectVO.setDynamicTableName("DO_" + connectionId + "_" + dataObjectVO.getDataObjectId());
		sourceDefinition.dataObjectSourceDefinitionSave(definition, dataObjectVO.getDynamicTableName(),
				selected.toArray(new String[0]), "Y", ORG);
		return dataObjectVO;
	}

	/**
	 * The filter, sort and runtime-parameter screens: ORDERS amount > 10 as the active filter, rows sorted by
	 * shipment_id descending (a column of the extract), and an optional user-input filter on the carrier of SHIPMENTS
	 * before the given ones.
	 */
	public void refine(DataExtractVO extractVO, DataExtractUserInputFilterVO... more) throws Exception {
		int extractId = extractVO.getExtractId();
		// On the sample rows, amount > 10 holds for orders 10 (100.50) and 11 (20.00) but not for
		// order 12 (7.25).
		DataExtractFilterConditionVO condition = new DataExtractFilterConditionVO();
		condition.setPrecedence(1);
		condition.setLogicalOperator("");
		condition.setGroupingCharacter("");
		condition.setTargetColumnName("");
		condition.setTargetAliasName("");
		condition.setTargetTableName("");
		condition.setSourceDoColumnId(columnId(orders, "amount"));
		// The source column is given by its staging-table name, while SourceDONativeColumnName
		// keeps the source name amount.
		condition.setSourceColumnName(extractColumnName(orders, "amount"));
		condition.setSourceAliasName(orders.getAliasName());
		condition.setSourceTableName(orders.getDynamicTableName());
		condition.setSourceDataType("java.math.BigDecimal");
		condition.setSourceDOName(orders.getObjectName());
		condition.setSourceDONativeColumnName("amount");
		condition.setComparisonOperator(">");
		condition.setTargetConstant("10");
		DataExtractFilterVO filterVO = new DataExtractFilterVO();
		filterVO.setExtractId(extractId);
		filterVO.setFilterName("big orders");
		filterVO.setIsActive("Y");
		filterVO.setDataExtractFilterConditionList(new ArrayList<>(List.of(condition)));
		filterVO.setLoggedUserId(USER);
		filterVO.setOrgId(ORG);
		new DataExtractFilter().save((AppVO) filterVO);

		// shipment_id must already be an extract column, because sort() reads its alias from
		// XTR_DE_COLUMNS.
		sort(extractVO, shipments, "shipment_id", 1, "Descending");

		// The carrier input goes first at precedence 1, followed by the caller's inputs in the
		// order given, all in one save.
		List<DataExtractUserInputFilterVO> inputs = new ArrayList<>(List.of(input(extractVO, shipments, "carrier", 1,
				"Optional")));
		inputs.addAll(List.of(more));
		new DataExtractUserInputFilter().saveUserInputFilterList(inputs, extractId, USER, ORG);
	}

	/** The sort screen: the extract's rows sorted by one of its columns. */
	public void sort(DataExtractVO extractVO, DataObjectVO dataObjectVO, String nativeColumnName, int precedence,
			String order) throws Exception {
		DataExtractSortVO sortVO = new DataExtractSortVO();
		sortVO.setExtractId(extractVO.getExtractId());
		sortVO.setDataObjectId(dataObjectVO.getDataObjectId());
		sortVO.setDoColumnId(columnId(dataObjectVO, nativeColumnName));
		// The alias comes from the extract's columns; a column never added through columns() has
		// no row there, and get(0) throws.
		sortVO.setColumnName((String) TestSupport.query("repository.url", "SELECT ALIAS FROM XTR_DE_COLUMNS"
				+ " WHERE EXTRACT_ID = ? AND DO_COLUMN_ID = ?", extractVO.getExtractId(), sortVO.getDoColumnId()).get(0)
				.get(0));
		sortVO.setDataObjectName(dataObjectVO.getObjectName());
		sortVO.setNativeColumnName(nativeColumnName);
		sortVO.setPrecedence(precedence);
		sortVO.setSortOrder(order);
		new DataExtractSort().saveSortList(List.of(sortVO), extractVO.getExtractId(), USER, ORG);
	}

	/** A runtime (user-input) filter on a data object's column, as the runtime-parameter screen lists it. */
	public DataExtractUserInputFilterVO input(DataExtractVO extractVO, DataObjectVO dataObjectVO,
			String nativeColumnName, int precedence, String mandatory) throws Exception {
		DataExtractUserInputFilterVO inputVO = new DataExtractUserInputFilterVO();
		inputVO.setExtractId(extractVO.getExtractId());
		inputVO.setDataObjectId(dataObjectVO.getDataObjectId());
		inputVO.setDoColumnId(columnId(dataObjectVO, nativeColumnName));
		inputVO.setColumnName(extractColumnName(dataObjectVO, nativeColumnName));
		inputVO.setDataObjectName(dataObjectVO.getObjectName());
		inputVO.setNativeColumnName(nativeColumnName);
		inputVO.setPrecedence(precedence);
		inputVO.setIsMandatory(mandatory);
		// The data type is the third value of the XTR_DO_COLUMNS lookup, stored as the repository
		// holds it.
		inputVO.setDataType((String) column(dataObjectVO, nativeColumnName).get(2));
		return inputVO;
	}

	/** A runtime parameter's name: the object's alias and the staging column, as the compiled query writes them. */
	public String parameterName(DataObjectVO dataObjectVO, String nativeColumnName) throws Exception {
		// Alias SHP_78901_3 and a staging column name give SHP_78901_3 followed by a dot and that
		// name.
		return dataObjectVO.getAliasName() + "." + extractColumnName(dataObjectVO, nativeColumnName);
	}

	/** The master-detail screen: the detail extract refers to its master by one column condition (=). */
	public void masterReference(DataExtractVO master, DataExtractColumnVO masterColumn, DataExtractVO detail,
			DataExtractColumnVO detailColumn) throws Exception {
		// A single = condition at precedence 1 between the two extracts' columns, identified by de
		// column ids, so both columns come from saved column lists.
		MasterDetailRefConditionVO condition = new MasterDetailRefConditionVO();
		condition.setDetailExtractId(detail.getExtractId());
		condition.setMasterDeColumnId(masterColumn.getDeColumnId());
		condition.setOperator("=");
		condition.setPrecedence(1);
		condition.setDetailDeColumnId(detailColumn.getDeColumnId());
		MasterDetailReferenceVO reference = new MasterDetailReferenceVO();
		reference.setDetailExtractId(detail.getExtractId());
		reference.setMasterExtractId(master.getExtractId());
		reference.setIsActive("Y");
		reference.setDescription("rows of the master's rows");
		reference.setMasterDetailRefConditionList(new ArrayList<>(List.of(condition)));
		reference.setLoggedUserId(USER);
		reference.setOrgId(ORG);
		new MasterDetailReference().save(reference);
	}

	/** The id of a data object's column, by its source column name. */
	public int columnId(DataObjectVO dataObjectVO, String nativeColumnName) throws Exception {
		// Index 0 of the shared lookup row, converted through Number.
		return ((Number) column(dataObjectVO, nativeColumnName).get(0)).intValue();
	}

	/** The staging-table column name of a data object's column, by its source column name. */
	public String extractColumnName(DataObjectVO dataObjectVO, String nativeColumnName) throws Exception {
		// Index 1 of the shared lookup row.
		return (String) column(dataObjectVO, nativeColumnName).get(1);
	}

	private List<Object> column(DataObjectVO dataObjectVO, String nativeColumnName) throws Exception {
		// Returns the first matching row as DO_COLUMN_ID, EXTRACT_COLUMN_NAME and DATA_TYPE, which
		// columnId, extractColumnName and input read at indexes 0, 1 and 2. A name with no row
		// makes get(0) throw IndexOutOfBoundsException, and each call runs a fresh repository
		// query.
		return TestSupport.query("repository.url", "SELECT DO_COLUMN_ID, EXTRACT_COLUMN_NAME, DATA_TYPE FROM XTR_DO_COLUMNS"
				+ " WHERE DATA_OBJECT_ID = ? AND NATIVE_COLUMN_NAME = ?", dataObjectVO.getDataObjectId(), nativeColumnName)
				.get(0);
	}
}
