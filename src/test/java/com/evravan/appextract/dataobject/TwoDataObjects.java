/*
 * Creates a customers table and an orders table on one new connection. For each table it saves a
 * data object, defines it over all columns, compiles it and then opens it. The static helpers
 * reread a data object's working copy, a column's repository id, or its IS_COMPILED flag, for
 * tests that change an object after setup.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectSourceDefinition;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import java.util.ArrayList;
import java.util.List;

/** Two compiled data objects over source tables, as the data-object screens define them: CUS and ORD. */
final class TwoDataObjects {

	/**
	 * One unique prefix serves the connection, both table names and the aliases.
	 */
	final String prefix = TestSupport.unique("dox");
	final String sprint;
	int connectionId;
	DataObjectVO customers;
	DataObjectVO orders;

	TwoDataObjects(String sprint) throws Exception {
		this.sprint = sprint;
		connectionId = TestSupport.createSourceConnection(prefix);
		// Orders 10 and 12 belong to customer 1; only order 10 has an order date.
		TestSupport.execute("source.url",
				"CREATE TABLE " + prefix + "_cus (customer_id INTEGER PRIMARY KEY, name VARCHAR(40), region VARCHAR(10))",
				"INSERT INTO " + prefix + "_cus VALUES (1, 'Ann', 'EU'), (2, 'Bob', 'US')",
				"CREATE TABLE " + prefix + "_ord (order_id INTEGER PRIMARY KEY, customer_id INTEGER, region VARCHAR(10),"
						+ " amount NUMERIC(10,2), ordered_on DATE)",
				"INSERT INTO " + prefix + "_ord VALUES (10, 1, 'EU', 100.50, '2024-01-15'), (11, 2, 'US', 20.00, NULL),"
						+ " (12, 1, 'EU', 7.25, NULL)");
		customers = dataObject("CUS", prefix + "_cus");
		orders = dataObject("ORD", prefix + "_ord");
	}

	DataObjectVO dataObject(String alias, String table) throws Exception {
		DataObject dataObject = new DataObject();
		DataObjectVO vo = dataObject.fetchDataObject(0, USER, ORG);
		vo.setLoggedUserId(USER);
		vo.setOrgId(ORG);
		vo.setEndpointName("POSTGRESQL");
		vo.setObjectName(table.toUpperCase());
		vo.setDisplayName(table.toUpperCase());
		vo.setAliasName(alias + "_" + prefix.substring(4));
		vo.setSprintName(sprint);
		vo.setAppConnectionId(connectionId);
		vo.setSyncOption("AUTOMATIC");
		vo = (DataObjectVO) dataObject.save(vo);

		DataObjectSourceDefinition source = new DataObjectSourceDefinition();
		DataObjectSourceDefinitionVO definition = new DataObjectSourceDefinitionVO();
		definition.setDataObjectId(vo.getDataObjectId());
		definition.setObjectType("TABLE");
		definition.setObjectTypeValue(table);
		definition.setSchemaName("public");
		definition.setLoggedUserId(USER);
		definition.setOrgId(ORG);
		// The return value is not used: the column list is read back from definition, which this
		// lookup fills.
		source.getTableOrQueryDetails(connectionId, definition, USER, ORG);
		List<String> selected = new ArrayList<>();
		for (DataObjectColumnVO column : definition.getDataObjectColumnList()) {
			column.setAddToDOColumn("Y");
			column.setDataObjectId(vo.getDataObjectId());
			selected.add(column.getNativeColumnName());
		}
		// The staging table name is passed here but not set on vo; tests read it from the VO that
		// open() returns.
		source.dataObjectSourceDefinitionSave(definition, "DO_" + connectionId + "_" + vo.getDataObjectId(),
				selected.toArray(new String[0]), "Y", ORG);
		// Each object starts compiled, so a later parameter save can be seen to clear the flag.
		new DataObjectCompiler().compile(vo.getDataObjectId(), USER, ORG);
		return open(vo);
	}

	/** Opens a data object on its screen: the user's working copy is loaded into the cache. */
	static DataObjectVO open(DataObjectVO dataObjectVO) throws Exception {
		return new DataObject().fetchDataObject(dataObjectVO.getDataObjectId(), USER, ORG);
	}

	/**
	 * Takes the first matching row's DO_COLUMN_ID; Number is used since the driver picks the
	 * numeric type.
	 */
	static int columnId(DataObjectVO dataObjectVO, String nativeColumnName) throws Exception {
		return ((Number) TestSupport.query("repository.url",
				"SELECT DO_COLUMN_ID FROM XTR_DO_COLUMNS WHERE DATA_OBJECT_ID = ? AND NATIVE_COLUMN_NAME = ?",
				dataObjectVO.getDataObjectId(), nativeColumnName).get(0).get(0)).intValue();
	}

	/**
	 * Returns the object's IS_COMPILED flag, which the tests expect as Y or N.
	 */
	static String compiled(DataObjectVO dataObjectVO) throws Exception {
		return (String) TestSupport.query("repository.url",
				"SELECT IS_COMPILED FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", dataObjectVO.getDataObjectId())
				.get(0).get(0);
	}
}
