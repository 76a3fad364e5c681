/*
 * Compiles an INCREMENTAL data extract and checks the generated SQL, the stored compile state and
 * the staging table it creates in the data mart. The fixture supplies the joined objects, the
 * chosen columns, the CDC column and the refinements, and compile is then called with no extract
 * id. A second compile after a column is added alters the existing table. A query the data mart
 * refuses is checked to leave the executor's connection closed.
 */
package com.evravan.appextract.dataextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataextract.business.DataExtract;
import com.evravan.appextract.dataextract.business.DataExtractCompiler;
import com.evravan.appextract.dataextract.business.DataExtractExecutor;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import java.sql.Connection;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DE8: the extract screen compiles a data extract into its SQL text and its staging table in the data mart. */
class DataExtractCompileTest {

	@Test
	void compilesQueryAndStagingTable() throws Exception {
		DataExtractFixture f = DataExtractFixture.dataObjects();
		DataExtractVO extractVO = f.extract("N");
		extractVO.setExtractionMode("INCREMENTAL");
		// The mode is changed after the fixture created the extract, so the extract is saved again
		// before joins and columns refer to it.
		extractVO = (DataExtractVO) new DataExtract().save((AppVO) extractVO);
		f.join(extractVO);
		// This is set before the shipment columns are saved, and the compiled query then ends its
		// conditions with shipped_at > ?.
		f.cdcColumn = "shipped_at";
		f.columns(extractVO, f.shipments, "shipment_id", "carrier", "shipped_at");
		f.columns(extractVO, f.customers, "name");
		f.refine(extractVO);

		String query = ((DataExtractVO) new DataExtractCompiler().compile(USER, ORG)).getQuery();
		String shp = f.shipments.getAliasName(), ord = f.orders.getAliasName(), cus = f.customers.getAliasName();
		String carrier = shp + "." + f.extractColumnName(f.shipments, "carrier");
		// Select items follow alias order, each qualified by its object's alias name and quoted as
		// DE_COLUMN_n. The FROM clause starts at SHIPMENTS under its alias, before the INNER JOIN.
		assertTrue(query.startsWith("SELECT " + carrier + " AS \"DE_COLUMN_1\", " + shp + "."
				+ f.extractColumnName(f.shipments, "shipment_id") + " AS \"DE_COLUMN_2\", " + shp + "."
				+ f.extractColumnName(f.shipments, "shipped_at") + " AS \"DE_COLUMN_3\", " + cus + "."
				+ f.extractColumnName(f.customers, "name") + " AS \"DE_COLUMN_4\" FROM "
				+ f.shipments.getDynamicTableName() + " " + shp + " INNER JOIN "), query);
		// The refine filter amount >10 comes first, then the placeholder for user input filters
		// and the optional carrier block in braces with its [1:column:N] marker. The CDC bound
		// shipped_at > ? follows, then the descending sort on DE_COLUMN_2, which is shipment_id.
		assertEquals(" WHERE  " + ord + "." + f.extractColumnName(f.orders, "amount") + " >10 ##USER$INPUT$FILTER## "
				+ " {AND " + carrier + " = [1:" + carrier + ":N]  }  AND " + shp + "."
				+ f.extractColumnName(f.shipments, "shipped_at") + " > ? ORDER BY \"DE_COLUMN_2\" DESC ",
				query.substring(query.indexOf(" WHERE ")));
		int id = extractVO.getExtractId();
		assertEquals(List.of(List.of("Y", query)), TestSupport.query("repository.url",
				"SELECT IS_COMPILED, QUERY FROM XTR_DATA_EXTRACTS WHERE EXTRACT_ID = ?", id));
		// The staging table is named DE_<data mart id>_<extract id>. PostgreSQL lists unquoted
		// identifiers in lower case in information_schema, hence the lower-casing.
		String table = ("DE_" + f.dataMartId + "_" + id).toLowerCase();
		// Types follow the source columns: carrier and name as text, shipment_id as numeric, and
		// shipped_at as a timestamp without time zone.
		assertEquals(List.of(List.of("de_column_1", "text"), List.of("de_column_2", "numeric"),
				List.of("de_column_3", "timestamp without time zone"), List.of("de_column_4", "text")), columns(table));

		// a column added after the first compile: the recompile alters the staging table
		f.columns(extractVO, f.orders, "amount");
		new DataExtractCompiler().compile(USER, ORG);
		// Rows come sorted by column name as text, so index 4 is de_column_5 while there are fewer
		// than ten columns.
		assertEquals(List.of("de_column_5", "numeric"), columns(table).get(4));

		// a query the data mart refuses leaves no connection open
		DataExtractExecutor executor = new DataExtractExecutor();
		// executeQuery is given no connection here, and the connection opened by
		// establishConnection is expected to be closed after the refusal.
		Connection connection = executor.establishConnection(f.dataMartId, ORG);
		assertEquals("APP4_0014", assertThrows(BusinessException.class, () -> executor.executeQuery(
				"SELECT no_such_column FROM " + table, null)).getMessageVOList().get(0).getCode());
		assertTrue(connection.isClosed());
	}

	/**
	 * Returns the column names and types of a data mart table, cast to text so they compare with
	 * Java strings and sorted by name.
	 */
	private static List<List<Object>> columns(String table) throws Exception {
		return TestSupport.query("datamart.url", "SELECT column_name::text, data_type::text FROM"
				+ " information_schema.columns WHERE table_name = ? ORDER BY column_name", table);
	}
}
