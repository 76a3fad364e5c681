/* Stand-in for the platform's AppConnectionDAO: reads app connections (COR_APP_CONNECTIONS) from the repository. */
package com.evravan.core.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

public class AppConnectionDAO {

	/** The endpoint name (COR_ENDPOINTS.ENDPOINT_NAME) of the connection, null when there is no such connection. */
	public String fetchEndpointName(int appConnectionId, int organizationId) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement("SELECT ENDPT.ENDPOINT_NAME FROM COR_APP_CONNECTIONS APPC "
					+ "INNER JOIN COR_ENDPOINTS ENDPT ON (APPC.ENDPOINT_ID = ENDPT.ENDPOINT_ID) WHERE APPC.APP_CONNECTION_ID = ?");
			preparedStatement.setInt(1, appConnectionId);
			resultSet = preparedStatement.executeQuery();
			return resultSet.next() ? resultSet.getString(1) : null;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchEndpointName", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchEndpointName", exception.getMessage(), exception);
			}
		}
	}
}
