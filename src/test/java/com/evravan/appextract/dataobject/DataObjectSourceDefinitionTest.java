/*
 * Walks the source definition screen end to end. It creates a source table keyed on two columns,
 * saves an empty data object on a new connection, and reads columns from a query and from the
 * table. It then checks CDC validation, saves all four columns, compiles, and runs a full refresh.
 * Finally it fetches the definition back and saves again without title. After each save, the
 * repository tables are checked. After the last save, XTR_DO_COLUMNS has lost title while
 * XTR_DO_SRC_COLUMNS still has four rows.
 */
package com.evravan.appextract.dataobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.business.DataObjectSourceDefinition;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.BusinessException;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** DO2: the source screen reads a table's and a query's columns and saves the chosen ones. */
class DataObjectSourceDefinitionTest {

	@Test
	void definesTheSourceTableAndItsColumns() throws Exception {
		String name = TestSupport.unique("DO2");
		String table = name.toLowerCase();
		// Both rows have id 1 and differ only in title, which the (id, title) key allows.
		TestSupport.execute("source.url", "CREATE TABLE " + table + " (id INTEGER, title VARCHAR(40), amount"
				+ " NUMERIC(10,2), changed_on TIMESTAMP, PRIMARY KEY (id, title))",
				"INSERT INTO " + table + " VALUES (1, 'one', 1, NULL), (1, 'two', 2, NULL)");
		int connectionId = TestSupport.createSourceConnection(name);
		DataObject dataObject = new DataObject();
		// Fetching with id 0 gives a blank VO, which is filled in and saved as a new data object.
		DataObjectVO vo = dataObject.fetchDataObject(0, TestSupport.USER, TestSupport.ORG);
		vo.setOrgId(TestSupport.ORG);
		vo.setLoggedUserId(TestSupport.USER);
		vo.setAppConnectionId(connectionId);
		vo.setEndpointName("POSTGRESQL");
		vo.setObjectName(name);
		vo.setDisplayName(name);
		vo.setAliasName(name);
		vo.setSprintName("S1");
		int id = ((DataObjectVO) dataObject.save(vo)).getDataObjectId();

		DataObjectSourceDefinition source = new DataObjectSourceDefinition();
		DataObjectSourceDefinitionVO query = new DataObjectSourceDefinitionVO();
		query.setObjectType("QUERY");
		query.setQuery("SELECT id, title FROM " + table);
		List<DataObjectColumnVO> queryColumns = source
				.getTableOrQueryDetails(connectionId, query, TestSupport.USER, TestSupport.ORG).getDataObjectColumnList();
		// For a query source, the data types come back as Java class names.
		assertEquals(List.of("id:java.lang.Integer", "title:java.lang.String"), queryColumns.stream()
				.map(column -> column.getNativeColumnName() + ":" + column.getDataType()).collect(Collectors.toList()));

		DataObjectSourceDefinitionVO definition = new DataObjectSourceDefinitionVO();
		definition.setOrgId(TestSupport.ORG);
		definition.setLoggedUserId(TestSupport.USER);
		definition.setDataObjectId(id);
		definition.setObjectType("TABLE");
		definition.setObjectTypeValue(table);
		definition.setSchemaName("public");
		List<DataObjectColumnVO> columns = source
				.getTableOrQueryDetails(connectionId, definition, TestSupport.USER, TestSupport.ORG).getDataObjectColumnList();
		// Table columns come back in alphabetical order, so index 1 is changed_on, 2 is id and 3
		// is title.
		assertEquals("amount,changed_on,id,title", columns.stream().map(DataObjectColumnVO::getNativeColumnName)
				.collect(Collectors.joining(",")));
		assertEquals("Y", columns.get(2).getIsPrimary());
		assertEquals("java.sql.Timestamp", columns.get(1).getDataType());
		// With no column marked as the CDC source, INCREMENTAL mode is refused with APP4_0011.
		// Marking changed_on afterwards makes the same call return true.
		BusinessException noCdc = assertThrows(BusinessException.class,
				() -> source.validateCDCColumn(columns, "INCREMENTAL", 1, "TABLE"));
		assertEquals("APP4_0011", noCdc.getMessageVOList().get(0).getCode());
		columns.get(1).setIsCDCSourceColumn("Y");
		assertTrue(source.validateCDCColumn(columns, "INCREMENTAL", 1, "TABLE"));
		columns.forEach(column -> {
			column.setAddToDOColumn("Y");
			column.setDataObjectId(id);
		});
		// The staging table name is DO_<connection id>_<object id>.
		String stagingTable = "DO_" + connectionId + "_" + id;
		String[] selected = columns.stream().map(DataObjectColumnVO::getNativeColumnName).toArray(String[]::new);
		source.dataObjectSourceDefinitionSave(definition, stagingTable, selected, "Y", TestSupport.ORG);

		assertEquals(List.of(List.of("TABLE", table)), TestSupport.query("repository.url",
				"SELECT OBJECT_TYPE, OBJECT_TYPE_VALUE FROM XTR_DO_RDB_SRC_DEFNS WHERE DATA_OBJECT_ID = ?", id));
		// Extract names number the saved columns in their sorted order: amount is DO_COLUMN_1,
		// changed_on 2, id 3 and title 4.
		assertEquals(List.of(List.of("amount", "DO_COLUMN_1"), List.of("changed_on", "DO_COLUMN_2"),
				List.of("id", "DO_COLUMN_3"), List.of("title", "DO_COLUMN_4")), columnsOf(id));
		assertEquals(List.of(List.of(stagingTable)), TestSupport.query("repository.url",
				"SELECT DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", id));
		new DataObjectCompiler().compile(id, TestSupport.USER, TestSupport.ORG);
		new DataObjectExecutor().sync(id, "FULL REFRESH", TestSupport.USER, TestSupport.ORG);
		// DO_COLUMN_4 holds title, so after a full refresh both source rows appear in staging.
		assertEquals(List.of(List.of("one"), List.of("two")), TestSupport.query("datamart.url",
				"SELECT DO_COLUMN_4 FROM " + stagingTable + " ORDER BY 1"));

		DataObjectSourceDefinitionVO fetched = source.sourceDefinitionFetch(id, connectionId, TestSupport.USER,
				TestSupport.ORG);
		assertEquals("TABLE/VIEW/SYNONYM", fetched.getObjectTypeOption());
		assertTrue(fetched.getDataMartAvailable());
		List<DataObjectColumnVO> again = fetched.getDataObjectColumnList();
		assertEquals(4, again.size());
		// The fetched list keeps the same alphabetical order, so index 3 is title.
		int titleColumnId = again.get(3).getDoColumnId();
		assertFalse(source.isDOColumnAvailable(titleColumnId, "title", id, TestSupport.ORG));
		// fetchColumns takes column ids wrapped in double quotes, and like the previous check it
		// returns false for title here.
		assertFalse(source.fetchColumns(id, new String[] { "\"" + titleColumnId + "\"" }, TestSupport.ORG));
		// Unticks title and saves with only three names. The remaining columns keep their extract
		// names DO_COLUMN_1 to DO_COLUMN_3.
		again.get(3).setAddToDOColumn("N");
		source.dataObjectSourceDefinitionSave(fetched, stagingTable,
				new String[] { "amount", "changed_on", "id" }, "Y", TestSupport.ORG);
		assertEquals(List.of(List.of("amount", "DO_COLUMN_1"), List.of("changed_on", "DO_COLUMN_2"),
				List.of("id", "DO_COLUMN_3")), columnsOf(id));
		// Dropping title from the data object leaves all four source column rows in place.
		assertEquals(4, TestSupport.query("repository.url",
				"SELECT 1 FROM XTR_DO_SRC_COLUMNS WHERE DATA_OBJECT_ID = ?", id).size());
	}

	private static List<List<Object>> columnsOf(int dataObjectId) throws Exception {
		return TestSupport.query("repository.url", "SELECT NATIVE_COLUMN_NAME, EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS"
				+ " WHERE DATA_OBJECT_ID = ? ORDER BY NATIVE_COLUMN_NAME", dataObjectId);
	}
}
