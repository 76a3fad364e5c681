/*
 * Gives tests direct JDBC access to three databases chosen by settings keys, plus helpers that do
 * what screens and tools would. The JDBC helpers each open and close their own connection with the
 * repository credentials, so calls share nothing but the run-wide name counter. Connection helpers
 * insert repository rows, and a source connection first creates its data-mart connection.
 * importAll replays an export map through the portation classes with one Hibernate transaction per
 * object, and saveDataObjectFilter saves a one-condition filter through DataObjectFilter.
 */
package com.evravan.appextract;

import com.evravan.appextract.dataobject.business.DataObjectFilter;
import com.evravan.appextract.dataobject.business.DataObjectPortation;
import com.evravan.appextract.dataobject.vo.DataObjectFilterConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.business.ExtractPortation;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.constants.Settings;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.hibernate.Session;
import org.hibernate.Transaction;

/** What the tests do in the platform's place: app connections, source rows. */
public final class TestSupport {

	/**
	 * Org and user ids that every helper passes to the business classes; the fixture and the tests
	 * import them too.
	 */
	public static final int ORG = 1;
	public static final int USER = 1;
	/**
	 * Static, so it is shared by every caller in the run; incrementAndGet gives each call a
	 * distinct suffix even within one millisecond.
	 */
	private static final AtomicInteger COUNTER = new AtomicInteger();

	private TestSupport() {
	}

	/** A name no other test of this run uses. */
	public static String unique(String prefix) {
		// Only the last five digits of the clock are kept to keep names short: 1712345678901 %
		// 100000 gives 78901, so unique("de") might give de_78901_1. The counter suffix is what
		// makes names differ within the run.
		return prefix + "_" + (System.currentTimeMillis() % 100000) + "_" + COUNTER.incrementAndGet();
	}

	public static Connection connect(String urlKey) throws SQLException {
		// All three databases use the repository user and password, and the caller must close the
		// returned connection.
		return DriverManager.getConnection(Settings.get(urlKey), Settings.get("repository.user"),
				Settings.get("repository.password"));
	}

	/** Runs statements on the database of a settings key: repository.url, source.url or datamart.url. */
	public static void execute(String urlKey, String... statements) throws SQLException {
		// try-with-resources closes the statement and then the connection, even when a statement
		// throws. Statements run in order, and an exception stops the rest while earlier ones stay
		// applied under JDBC's default auto-commit.
		try (Connection connection = connect(urlKey); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	/** The rows of a query, each row its values in column order. */
	public static List<List<Object>> query(String urlKey, String sql, Object... values) throws SQLException {
		List<List<Object>> rows = new ArrayList<>();
		try (Connection connection = connect(urlKey); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are numbered from 1, hence i + 1.
				statement.setObject(i + 1, values[i]);
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				// The column count is read once from the metadata, and a query with no rows yields
				// an empty list, not null.
				int count = resultSet.getMetaData().getColumnCount();
				while (resultSet.next()) {
					List<Object> row = new ArrayList<>();
					for (int i = 1; i <= count; i++) {
						// getObject returns the driver's own types, so callers cast to Number and
						// call intValue rather than assume Integer.
						row.add(resultSet.getObject(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** An app connection of a database endpoint whose data mart is a connection of its own. */
	public static int createDatabaseConnection(String name, String endpointName, String urlKey, int dataMartId)
			throws SQLException {
		// INSERT … SELECT … RETURNING is PostgreSQL syntax: the endpoint id is looked up by name
		// and the new connection id comes back as a one-row result, which is why this goes through
		// query rather than execute.
		List<List<Object>> rows = query("repository.url",
				"INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID, DATA_MART_ID,"
						+ " CONNECTION_URL, USERNAME, PASSWORD) SELECT ?, ?, ENDPOINT_ID, ?, ?, ?, ? FROM COR_ENDPOINTS"
						+ " WHERE ENDPOINT_NAME = ? RETURNING APP_CONNECTION_ID",
				name, name, dataMartId == 0 ? null : dataMartId, Settings.get(urlKey), Settings.get("repository.user"),
				Settings.get("repository.password"), endpointName);
		// If no endpoint has the given name, nothing is inserted, rows is empty and get(0) throws
		// IndexOutOfBoundsException.
		return ((Number) rows.get(0).get(0)).intValue();
	}

	/** A POSTGRESQL source connection on the source database, with the data-mart database as its data mart. */
	public static int createSourceConnection(String name) throws SQLException {
		// The mart connection is created first because the source connection's row needs its id;
		// its name gets a _MART suffix.
		int dataMartId = createDatabaseConnection(name + "_MART", "POSTGRESQL", "datamart.url", 0);
		return createDatabaseConnection(name, "POSTGRESQL", "source.url", dataMartId);
	}

	/**
	 * Only the user and org ids are set; every other field keeps its default.
	 */
	public static UserProfileVO userProfile() {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setUserId(USER);
		userProfileVO.setOrgId(ORG);
		return userProfileVO;
	}

	/**
	 * What the export/import tool does with an exported map: imports each object, dependencies first, into a sprint
	 * (a copy whose display name must be unique across sprints gets its own). Answers the id of the last one imported.
	 */
	public static int importAll(LinkedHashMap<PortationExportVO, Object> exported, String sprint, boolean renameDisplayName)
			throws Exception {
		// Collects each import's result, and the list is passed to every later doImport, so later
		// objects can see the earlier ones.
		List<PortationImportVO> imported = new ArrayList<>();
		// LinkedHashMap iterates in insertion order, so objects import in the order the export
		// listed them.
		for (Map.Entry<PortationExportVO, Object> entry : exported.entrySet()) {
			PortationImportVO portationImportVO = new PortationImportVO();
			portationImportVO.setObjectName(entry.getKey().getObjectName());
			portationImportVO.setObjectDataName(entry.getKey().getObjectDataName());
			// Keys are the exported ParameterVO objects and values are edited copies, so the
			// exported parameters themselves stay unchanged.
			Map<ParameterVO, ParameterVO> parameters = new HashMap<>();
			for (ParameterVO exportedParameter : entry.getKey().getParameterVOList()) {
				ParameterVO parameter = new ParameterVO();
				parameter.setParameterName(exportedParameter.getParameterName());
				parameter.setParameterValue(exportedParameter.getParameterValue());
				parameter.setParameterValueLabel(exportedParameter.getParameterValueLabel());
				// sprintName takes the target sprint as both value and label. With
				// renameDisplayName, displayName keeps its value and its label gains the sprint,
				// so ORDERS in sprint DE becomes ORDERS_DE.
				if (parameter.getParameterName().equals("sprintName")) {
					parameter.setParameterValue(sprint);
					parameter.setParameterValueLabel(sprint);
				} else if (renameDisplayName && parameter.getParameterName().equals("displayName")) {
					parameter.setParameterValueLabel(parameter.getParameterValueLabel() + "_" + sprint);
				}
				parameters.put(exportedParameter, parameter);
			}
			portationImportVO.setParameterMap(parameters);
			// Entries named XTR_EXTRACTS go to ExtractPortation, and every other object name goes
			// to DataObjectPortation.
			Portable portable = entry.getKey().getObjectName().equals("XTR_EXTRACTS") ? new ExtractPortation()
					: new DataObjectPortation();
			// Each object gets its own session and transaction and commits before the next starts.
			// If doImport throws, that transaction is never committed, the session is closed and
			// the loop stops.
			try (Session session = HibernateUtils.getHibernateSession(ORG)) {
				Transaction transaction = session.beginTransaction();
				imported.add(portable.doImport(session, entry.getValue(), portationImportVO, imported, USER, userProfile()));
				transaction.commit();
			}
		}
		// An empty export map leaves imported empty and this line throws; otherwise it returns the
		// id of the last object imported.
		return imported.get(imported.size() - 1).getObjectDataId();
	}

	/** The filter screen: a data object's row filter "column = value", active (Y) or not (N), saved. */
	public static void saveDataObjectFilter(DataObjectVO dataObjectVO, int connectionId, String nativeName, String value,
			String isActive) throws Exception {
		DataObjectFilterConditionVO condition = new DataObjectFilterConditionVO();
		condition.setPrecedence(1);
		// The column id is looked up by data object and native column name, and a name with no row
		// makes get(0) throw.
		condition.setSourceDoColumnId(((Number) query("repository.url", "SELECT DO_COLUMN_ID FROM XTR_DO_COLUMNS"
				+ " WHERE DATA_OBJECT_ID = ? AND NATIVE_COLUMN_NAME = ?", dataObjectVO.getDataObjectId(), nativeName)
				.get(0).get(0)).intValue());
		condition.setNativeColumnName(nativeName);
		condition.setComparisonOperator(" = ");
		condition.setTargetColumnValue(value);
		DataObjectFilterVO filter = new DataObjectFilterVO();
		filter.setLoggedUserId(USER);
		filter.setDataObjectId(dataObjectVO.getDataObjectId());
		// The filter name is the upper-cased column name with a unique suffix, so repeated calls
		// on one column don't reuse a name.
		filter.setFilterName(unique(nativeName.toUpperCase()));
		filter.setIsActive(isActive);
		filter.setHaveToDeleteRowId("");
		// Wrapped in an ArrayList because a List.of list can't be changed.
		filter.setDataObjectFilterConditionList(new ArrayList<>(List.of(condition)));
		new DataObjectFilter().save(filter, connectionId, ORG);
	}
}
