/*
 * Builds a PostgreSQL source table and a saved data object over all of its columns, through the
 * calls the screens make, so tests can compile and sync it. The constructor creates and fills the
 * table, adds a connection and saves a data object from the VO fetched with id 0. It then reads
 * the table's columns, selects each one, marks changed_on as the CDC column and saves the source
 * definition with staging table DO_<connection>_<id>. staged() reads that staging table back from
 * the data mart.
 */
package com.evravan.appextract.dataobject;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectSourceDefinition;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import java.util.ArrayList;
import java.util.List;

/**
 * What the data-object screens do before a compile or a sync: a source table ITEMS (id, title, amount,
 * changed_on) with three rows, and a data object over all its columns, changed_on its CDC column.
 */
final class SourceDataObject {

	/**
	 * Lowercased name of the source table, also used in the UPDATE and INSERT statements of the
	 * tests.
	 */
	final String table;
	final int connectionId;
	final DataObjectVO dataObjectVO;

	SourceDataObject(String prefix, String dataSyncMode) throws Exception {
		// Three rows whose changed_on falls on 1, 2 and 3 January, before the later updates dated
		// February.
		this(prefix, dataSyncMode, "(id INTEGER PRIMARY KEY, title VARCHAR(40), amount NUMERIC(10,2), changed_on TIMESTAMP)",
				"VALUES (1, 'one', 1.50, TIMESTAMP '2024-01-01 10:00'), (2, 'two', 2.50, TIMESTAMP '2024-01-02 10:00'),"
						+ " (3, 'three', 3.50, TIMESTAMP '2024-01-03 10:00')");
	}

	/** The same over a source table of the given columns and rows (the text after INSERT INTO table). */
	SourceDataObject(String prefix, String dataSyncMode, String columns, String rows) throws Exception {
		String name = TestSupport.unique(prefix);
		// PostgreSQL folds unquoted names to lower case, so the table is created under this form;
		// the same form is passed as the definition's object type value.
		table = name.toLowerCase();
		TestSupport.execute("source.url", "CREATE TABLE " + table + " " + columns, "INSERT INTO " + table + " " + rows);
		connectionId = TestSupport.createSourceConnection(name);
		DataObject dataObject = new DataObject();
		// Id 0 fetches the starting VO that is filled in and saved below.
		DataObjectVO vo = dataObject.fetchDataObject(0, USER, ORG);
		vo.setOrgId(ORG);
		vo.setLoggedUserId(USER);
		vo.setAppConnectionId(connectionId);
		vo.setEndpointName("POSTGRESQL");
		vo.setObjectName(name);
		vo.setDisplayName(name);
		vo.setAliasName(name);
		vo.setSprintName("S1");
		vo.setDataSyncMode(dataSyncMode);
		vo.setSyncOption("AUTOMATIC");
		// save returns the stored object with its new id, which is kept as dataObjectVO.
		dataObjectVO = (DataObjectVO) dataObject.save(vo);

		DataObjectSourceDefinition source = new DataObjectSourceDefinition();
		DataObjectSourceDefinitionVO definition = new DataObjectSourceDefinitionVO();
		definition.setOrgId(ORG);
		definition.setLoggedUserId(USER);
		definition.setDataObjectId(dataObjectVO.getDataObjectId());
		definition.setObjectType("TABLE");
		definition.setObjectTypeValue(table);
		definition.setSchemaName("public");
		List<String> selected = new ArrayList<>();
		for (DataObjectColumnVO column : source.getTableOrQueryDetails(connectionId, definition, USER, ORG)
				.getDataObjectColumnList()) {
			column.setAddToDOColumn("Y");
			column.setDataObjectId(dataObjectVO.getDataObjectId());
			// changed_on is the only column marked as CDC column, and it is what the incremental
			// syncs compare.
			column.setIsCDCSourceColumn(column.getNativeColumnName().equals("changed_on") ? "Y" : "N");
			selected.add(column.getNativeColumnName());
		}
		// Set on the VO before the save below, so stagingTable() returns the same name that is
		// passed to it.
		dataObjectVO.setDynamicTableName("DO_" + connectionId + "_" + dataObjectVO.getDataObjectId());
		source.dataObjectSourceDefinitionSave(definition, dataObjectVO.getDynamicTableName(),
				selected.toArray(new String[0]), "Y", ORG);
	}

	int id() {
		return dataObjectVO.getDataObjectId();
	}

	String stagingTable() {
		return dataObjectVO.getDynamicTableName();
	}

	/** The staged rows of the data mart table, as "id:title", in id order. */
	List<String> staged(String tableName) throws Exception {
		List<String> rows = new ArrayList<>();
		// DO_COLUMN_3 and DO_COLUMN_4 hold id and title, the first two source columns; ORDER BY 1
		// sorts by id.
		for (List<Object> row : TestSupport.query("datamart.url", "SELECT d.DO_COLUMN_3, d.DO_COLUMN_4 FROM "
				+ tableName + " d ORDER BY 1")) {
			rows.add(row.get(0) + ":" + row.get(1));
		}
		return rows;
	}
}
