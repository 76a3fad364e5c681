/*
 * Runs the FTP data-object flow end to end against a loopback file server whose root is a JUnit
 * temp directory. A data object reads every file matching "orders_*" with ";" as the delimiter.
 * The tests compile it and run a full-refresh sync, then check two things: the rows staged in the
 * data-mart table DO_<connection>_<data object>, and where each file ended up under /in,
 * /processed and /unprocessed. The second test exports the data object, imports it under "DST" and
 * syncs the imported copy over the same connection. Both tests build the data object with define
 * and read rows back with staged.
 */
package com.evravan.appextract.ftpextract;

import static com.evravan.appextract.TestSupport.ORG;
import static com.evravan.appextract.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.business.DataObjectPortation;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.ftpextract.business.FTPDataObjectSourceDefinition;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.db.HibernateUtils;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FD2: compile a data object over CSV files on an FTP or SFTP server, sync it into the data mart, import it. */
class FTPDataObjectSyncTest {

	/**
	 * JUnit makes a fresh directory for each test, and it serves as the server root, so the test
	 * can check file moves directly on disk.
	 */
	@TempDir
	Path root;

	@Test
	void compilesAndSyncsFilesOverFtp() throws Exception {
		String name = TestSupport.unique("FD2");
		int port = FileServers.freePort();
		// try-with-resources stops the server when the test ends, whether it passes or fails.
		try (AutoCloseable server = FileServers.start("FTP", root, port)) {
			// The quoted "Oslo;N" holds the delimiter, so it checks that a quoted field stays
			// whole; staged expects "1:alpha:Oslo;N".
			Files.writeString(root.resolve("in/orders_a.csv"), "id;name;city\n1;alpha;\"Oslo;N\"\n2;beta;Rome\n");
			Files.writeString(root.resolve("in/orders_a1.csv"), "id;name;city\n");
			Files.writeString(root.resolve("in/orders_a2.csv"), "id;name;city\n");
			Files.writeString(root.resolve("in/orders_b.csv"), "id;name;city\n3;gamma;Lima\n");
			// An empty file, unlike the header-only files above it, is expected to end up in
			// /unprocessed.
			Files.writeString(root.resolve("in/orders_c.csv"), "");
			// other.csv does not match "orders_*", so the sync leaves it in /in.
			Files.writeString(root.resolve("in/other.csv"), "id;name;city\n9;zeta;Kiev\n");
			int connectionId = FileServers.createConnection(name, "FTP", port);
			DataObjectVO dataObjectVO = define(name, connectionId);

			new DataObjectCompiler().compile(dataObjectVO.getDataObjectId(), USER, ORG);
			new DataObjectExecutor().sync(dataObjectVO.getDataObjectId(), "FULL REFRESH", USER, ORG);

			// Rows 1 and 2 come from orders_a and row 3 from orders_b; the header-only files add
			// none.
			assertEquals(List.of("1:alpha:Oslo;N", "2:beta:Rome", "3:gamma:Lima"), staged(dataObjectVO, connectionId));
			assertEquals(List.of("other.csv"), List.of(root.resolve("in").toFile().list()));
			// Four files move: orders_a, orders_a1, orders_a2 and orders_b, so header-only files
			// count as processed.
			assertEquals(4, root.resolve("processed").toFile().list().length);
			String[] unprocessed = root.resolve("unprocessed").toFile().list();
			assertEquals(1, unprocessed.length);
			// The file keeps its stem and extension with a suffix added after "orders_c_"; the
			// test does not check the suffix itself.
			assertEquals(true, unprocessed[0].startsWith("orders_c_") && unprocessed[0].endsWith(".csv"));

			Files.writeString(root.resolve("in/orders_d.csv"), "id;name;city\n4;delta;Lima\n5;eps;Rome\n");
			Files.writeString(root.resolve("in/orders_e.csv"), "id;name;city\n6;eta;Lima\n");
			// The filter keeps only CITY = 'Lima' rows, and the recompile that follows puts it
			// into effect.
			TestSupport.saveDataObjectFilter(dataObjectVO, connectionId, "CITY", "'Lima'", "Y");
			new DataObjectCompiler().compile(dataObjectVO.getDataObjectId(), USER, ORG);
			// Lower-case name, because PostgreSQL stores unquoted table names in lower case in
			// information_schema.
			String temporaryTable = "do_ftp_" + connectionId + "_" + dataObjectVO.getDataObjectId();
			// Compiling with a filter is expected to create this temporary table in the data mart.
			assertEquals(1, TestSupport.query("datamart.url",
					"SELECT 1 FROM information_schema.tables WHERE table_name = ?", temporaryTable).size());
			new DataObjectExecutor().sync(dataObjectVO.getDataObjectId(), "FULL REFRESH", USER, ORG);
			// Row 5 (Rome) is filtered out, and rows 1 to 3 are gone because a full refresh
			// replaces the table and their files were already moved.
			assertEquals(List.of("4:delta:Lima", "6:eta:Lima"), staged(dataObjectVO, connectionId));
			Files.writeString(root.resolve("in/orders_f.csv"), "id;name;city\n7;theta;Lima\n8;iota;Rome\n");
			new DataObjectCompiler().compile(dataObjectVO.getDataObjectId(), USER, ORG);
			new DataObjectExecutor().sync(dataObjectVO.getDataObjectId(), "FULL REFRESH", USER, ORG);
			// Only theta passes the Lima filter; the earlier rows 4 and 6 have been replaced.
			assertEquals(List.of("7:theta:Lima"), staged(dataObjectVO, connectionId));
			// The temporary table exists but is expected to be empty after the sync.
			assertEquals(List.of(List.of(0L)), TestSupport.query("datamart.url", "SELECT COUNT(*) FROM " + temporaryTable));
		}
	}

	@Test
	void importsAndSyncsOverSftp() throws Exception {
		String name = TestSupport.unique("FD2S");
		int port = FileServers.freePort();
		try (AutoCloseable server = FileServers.start("SFTP", root, port)) {
			Files.writeString(root.resolve("in/orders_1.csv"), "id;name;city\n1;alpha;Oslo\n");
			int connectionId = FileServers.createConnection(name, "SFTP", port);
			DataObjectVO exported = define(name, connectionId);
			new DataObjectCompiler().compile(exported.getDataObjectId(), USER, ORG);

			// The export runs inside a Hibernate session for ORG, and try-with-resources closes
			// that session.
			Portable portable = new DataObjectPortation();
			LinkedHashMap<PortationExportVO, Object> export;
			try (Session session = HibernateUtils.getHibernateSession(ORG)) {
				export = portable.doExport(session, exported.getDataObjectId(), new LinkedHashMap<>());
			}
			int imported = TestSupport.importAll(export, "DST", false);
			// The imported source definition keeps the "orders_*" pattern, and its data object
			// carries "DST" as SPRINT_NAME.
			assertEquals(List.of(List.of("orders_*", "DST")), TestSupport.query("repository.url", "SELECT F.FILE_NAME,"
					+ " D.SPRINT_NAME FROM XTR_DO_FTP_SRC_DEFNS F JOIN XTR_DATA_OBJECTS D ON D.DATA_OBJECT_ID = F.DATA_OBJECT_ID"
					+ " WHERE F.DATA_OBJECT_ID = ?", imported));

			// staged only reads the data object id, so this bare VO is enough.
			DataObjectVO importedVO = new DataObjectVO();
			importedVO.setDataObjectId(imported);
			new DataObjectCompiler().compile(imported, USER, ORG);
			new DataObjectExecutor().sync(imported, "FULL REFRESH", USER, ORG);
			// staged is passed the original connectionId, so the imported data object is expected
			// to stage into DO_<same connection>_<imported id>.
			assertEquals(List.of("1:alpha:Oslo"), staged(importedVO, connectionId));
			assertEquals(0, root.resolve("in").toFile().list().length);
			assertEquals(1, root.resolve("processed").toFile().list().length);
		}
	}

	/**
	 * fetchFTPFieldDetails fills csv's column list, which the next line walks to select every
	 * column so that all three reach the mart.
	 */
	static DataObjectVO define(String name, int connectionId) throws Exception {
		DataObjectVO dataObjectVO = FTPDataObjectSourceDefinitionTest.dataObject(name, connectionId);
		FTPDataObjectSourceDefinition definition = new FTPDataObjectSourceDefinition();
		FTPDataObjectSourceDefinitionVO csv = FTPDataObjectSourceDefinitionTest.source("orders_*", "delimited", "csv");
		csv.setDelimitedBy(";");
		definition.fetchFTPFieldDetails(csv, dataObjectVO);
		csv.getDataObjectColumnVOList().forEach(column -> column.setIsSelected("Y"));
		definition.ftpDataObjectSourceDefinitionSave(csv, dataObjectVO);
		return dataObjectVO;
	}

	/** The staged rows as "id:name:city", in id order. */
	static List<String> staged(DataObjectVO dataObjectVO, int connectionId) throws Exception {
		// Extract column names can differ from native ones, so each is looked up per data object;
		// get(0) throws if a column is missing.
		List<String> columns = new ArrayList<>();
		for (String nativeName : List.of("ID", "NAME", "CITY")) {
			columns.add((String) TestSupport.query("repository.url", "SELECT EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS"
					+ " WHERE DATA_OBJECT_ID = ? AND NATIVE_COLUMN_NAME = ?", dataObjectVO.getDataObjectId(), nativeName)
					.get(0).get(0));
		}
		List<String> rows = new ArrayList<>();
		// ORDER BY 1 sorts by the id column; a row 2, beta, Rome becomes "2:beta:Rome".
		for (List<Object> row : TestSupport.query("datamart.url", "SELECT " + String.join(", ", columns) + " FROM DO_"
				+ connectionId + "_" + dataObjectVO.getDataObjectId() + " ORDER BY 1")) {
			rows.add(row.get(0) + ":" + row.get(1) + ":" + row.get(2));
		}
		return rows;
	}
}
