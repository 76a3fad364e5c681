/*
 * Stand-in for the platform's DatabaseUtilities: JDBC access to the repository database named by the
 * settings repository.url/user/password (one repository serves every organisation).
 */
package com.evravan.base.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.evravan.base.constants.Settings;

public final class DatabaseUtilities {

	/** The repository type the module's branches test for. */
	public static final String DB_TYPE_POSTGRES = "POSTGRES";

	private DatabaseUtilities() {
	}

	/**
	 * An auto-commit connection on the repository. Like the platform's, it accepts commit and
	 * rollback while in auto-commit mode (PostgreSQL's driver would refuse them).
	 */
	public static Connection getDBConnection(int organizationId) throws SQLException {
		Connection connection = DriverManager.getConnection(Settings.get("repository.url"), getDbUser(),
				Settings.get("repository.password"));
		return (Connection) Proxy.newProxyInstance(DatabaseUtilities.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					String name = method.getName();
					if ((name.equals("commit") || name.equals("rollback")) && (args == null || args.length == 0)
							&& connection.getAutoCommit()) {
						return null;
					}
					try {
						return method.invoke(connection, args);
					} catch (InvocationTargetException exception) {
						throw exception.getCause();
					}
				});
	}

	public static DataSource getDataSource(int organizationId) {
		return new DriverManagerDataSource(Settings.get("repository.url"), getDbUser(),
				Settings.get("repository.password"));
	}

	public static String getDBType() {
		return DB_TYPE_POSTGRES;
	}

	public static String getDbUser() {
		return Settings.get("repository.user");
	}

	/** Closes whichever of the three is not null. */
	public static void close(Connection connection, Statement statement, ResultSet resultSet) throws SQLException {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
			if (statement != null) {
				statement.close();
			}
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}
}
