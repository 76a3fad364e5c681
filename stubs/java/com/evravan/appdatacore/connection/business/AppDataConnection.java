/*
 * Stand-in for the platform's app connection implementation: reads a COR_APP_CONNECTIONS row (joined
 * to its endpoint) and opens a JDBC connection to the database it names; PostgreSQL ones with stringtype=unspecified,
 * so that text binds convert to the column's type as on Oracle.
 */
package com.evravan.appdatacore.connection.business;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.vo.AppConnectionVO;

public class AppDataConnection implements AppConnectionContract {

	private static final String SELECT_CONNECTION = "SELECT APPC.APP_CONNECTION_NAME, APPC.DISPLAY_NAME, "
			+ "APPC.DATA_MART_ID, APPC.CONNECTION_URL, APPC.USERNAME, APPC.PASSWORD, APPC.HOST, APPC.PORT, "
			+ "APPC.FILE_PROTOCOL, APPC.DEFAULT_DIRECTORY_PATH, APPC.PROCESSED_DIRECTORY_PATH, "
			+ "APPC.UNPROCESSED_DIRECTORY_PATH, ENDPT.ENDPOINT_NAME FROM COR_APP_CONNECTIONS APPC "
			+ "INNER JOIN COR_ENDPOINTS ENDPT ON (APPC.ENDPOINT_ID = ENDPT.ENDPOINT_ID) WHERE APPC.APP_CONNECTION_ID = ?";

	@Override
	public Object establishConnection(int appConnectionId, int organizationId) throws AppException {
		return establishConnection(fetch(appConnectionId, organizationId));
	}

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws AppException {
		try {
			String url = appConnectionVO.getConnectionUrl();
			return DriverManager.getConnection(url.startsWith("jdbc:postgresql:")
					? url + (url.contains("?") ? "&" : "?") + "stringtype=unspecified" : url, appConnectionVO.getUsername(),
					StringEncrypter.decrypt(appConnectionVO.getPassword()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
	}

	@Override
	public int fetchDataMart(int appConnectionId, int organizationId) throws AppException {
		return fetch(appConnectionId, organizationId).getDataMartId();
	}

	@Override
	public AppConnectionVO fetch(int appConnectionId, int organizationId) throws AppException {
		return fetch(appConnectionId, organizationId, null);
	}

	/** An FTPConnectionVO for the FTP endpoint (the given one, else the connection's own), otherwise an AppConnectionVO. */
	@Override
	public AppConnectionVO fetch(int appConnectionId, int organizationId, String endpointName) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppConnectionVO appConnectionVO = null;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(SELECT_CONNECTION);
			preparedStatement.setInt(1, appConnectionId);
			resultSet = preparedStatement.executeQuery();
			if (!resultSet.next()) {
				throw new IllegalArgumentException("No app connection " + appConnectionId);
			}
			if (endpointName == null) {
				endpointName = resultSet.getString("ENDPOINT_NAME");
			}
			if (EndpointEnum.FTP.toString().equalsIgnoreCase(endpointName)) {
				FTPConnectionVO ftpConnectionVO = new FTPConnectionVO();
				ftpConnectionVO.setHost(resultSet.getString("HOST"));
				ftpConnectionVO.setPort(resultSet.getInt("PORT"));
				ftpConnectionVO.setFileProtocol(resultSet.getString("FILE_PROTOCOL"));
				ftpConnectionVO.setDefaultDirectoryPath(resultSet.getString("DEFAULT_DIRECTORY_PATH"));
				ftpConnectionVO.setProcessedDirectoryPath(resultSet.getString("PROCESSED_DIRECTORY_PATH"));
				ftpConnectionVO.setUnprocessedDirectoryPath(resultSet.getString("UNPROCESSED_DIRECTORY_PATH"));
				appConnectionVO = ftpConnectionVO;
			} else {
				appConnectionVO = new AppConnectionVO();
			}
			appConnectionVO.setAppConnectionId(appConnectionId);
			appConnectionVO.setAppConnectionName(resultSet.getString("APP_CONNECTION_NAME"));
			appConnectionVO.setDisplayName(resultSet.getString("DISPLAY_NAME"));
			appConnectionVO.setDataMartId(resultSet.getInt("DATA_MART_ID"));
			appConnectionVO.setConnectionUrl(resultSet.getString("CONNECTION_URL"));
			appConnectionVO.setUsername(resultSet.getString("USERNAME"));
			appConnectionVO.setPassword(resultSet.getString("PASSWORD"));
			appConnectionVO.setEndpointName(resultSet.getString("ENDPOINT_NAME"));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetch", exception.getMessage(), exception);
			}
		}
		return appConnectionVO;
	}
}
