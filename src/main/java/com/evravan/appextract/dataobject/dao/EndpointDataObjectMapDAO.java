/*
 * Lists the active source application connections for the user's organisation, together with their
 * endpoint details, ordered by display name and limited by record sharing. It uses a plain JDBC
 * connection obtained per organisation from DatabaseUtilities rather than a Hibernate session. The
 * query text passes through RecordSharingUtil.mergeSharingQuery, and the resulting SQL is the one
 * that is prepared and run. Each row is copied into an EndpointDataObjectMapVO, and the
 * connection, statement and result set are closed in the finally block.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appextract.dataobject.vo.EndpointDataObjectMapVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class EndpointDataObjectMapDAO {

	/**
	 * Fetches current appplication connection name,endpoint name ,endpoint type
	 *
	 * @param userProfileVO
	 * @return endpointDataObjectMapVOList
	 * @throws AppException
	 */
	public List<EndpointDataObjectMapVO> fetchAll(UserProfileVO userProfileVO)
			throws AppException {
		String sharing = null;
		StringBuffer endpointDataObjectListQuery = null;
		EndpointDataObjectMapVO endpointDataObjectMapVO = null;
		List<EndpointDataObjectMapVO> endpointDataObjectMapVOList = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			endpointDataObjectListQuery = new StringBuffer();
			endpointDataObjectMapVOList = new ArrayList<EndpointDataObjectMapVO>();
			connection = DatabaseUtilities.getDBConnection(userProfileVO
					.getOrgId());
			endpointDataObjectListQuery.append(" SELECT ");
			endpointDataObjectListQuery.append(" APPC.APP_CONNECTION_ID, APPC.DISPLAY_NAME, ");
			endpointDataObjectListQuery.append(" ENDS.ENDPOINT_TYPE, ENDS.ENDPOINT_NAME,ENDS.FILE_NAME, ");
			endpointDataObjectListQuery.append(" ENDS.ENDPOINT_ID ");
			endpointDataObjectListQuery.append(" FROM ");
			endpointDataObjectListQuery.append(" COR_APP_CONNECTIONS APPC ");
			endpointDataObjectListQuery.append(" INNER JOIN ");
			endpointDataObjectListQuery.append(" COR_ENDPOINTS ENDS ");
			endpointDataObjectListQuery.append(" ON ");
			endpointDataObjectListQuery.append(" (APPC.ENDPOINT_ID = ENDS.ENDPOINT_ID) ");
			// The active and source flags sit in the ON clause; for an inner join this filters the
			// same rows a WHERE condition would.
			endpointDataObjectListQuery.append(" AND ENDS.IS_ACTIVE   = 'Y' ");
			endpointDataObjectListQuery.append(" AND APPC.IS_ACTIVE   = 'Y' ");
			endpointDataObjectListQuery.append(" AND APPC.IS_SOURCE   = 'Y' ");
			// Only connections whose endpoint name is in this fixed list are returned; any other
			// endpoint name never appears in the result.
			endpointDataObjectListQuery.append(" WHERE ENDS.ENDPOINT_NAME IN ('ORACLE','ORACLE_EBS',"
					+ "'POSTGRESQL','FTP','SAP','ORACLE_BI_CLOUD','SFDC','ORACLE_FUSION_APPS',"
					+ "'PROCORE','ORACLE_TALEO', 'JDBC', 'REST') ");
			
			endpointDataObjectListQuery.append(" ORDER BY  ");
			endpointDataObjectListQuery
					.append(" APPC.DISPLAY_NAME ");

			// Receives the finished query along with the connection table name, its alias APPC,
			// and the user and org IDs; only the SQL it returns is executed.
			sharing = RecordSharingUtil.mergeSharingQuery(
					endpointDataObjectListQuery.toString(),
					"COR_APP_CONNECTIONS",
					"APPC",
					userProfileVO.getUserId(), userProfileVO.getOrgId());
			preparedStatement = connection.prepareStatement(sharing);
			resultSet = preparedStatement.executeQuery();
			// Rows are added in the query's display-name order; no rows gives an empty list, never
			// null.
			while (resultSet.next()) {
				endpointDataObjectMapVO = new EndpointDataObjectMapVO();
				endpointDataObjectMapVO.setAppConnectionId(resultSet
						.getInt("APP_CONNECTION_ID"));
				// DISPLAY_NAME here is the connection's column from APPC, stored as the connection
				// name.
				endpointDataObjectMapVO.setAppConnectionName(resultSet
						.getString("DISPLAY_NAME"));
				endpointDataObjectMapVO.setEndpointId(resultSet
						.getInt("ENDPOINT_ID"));
				endpointDataObjectMapVO.setEndpointName(resultSet
						.getString("ENDPOINT_NAME"));
				endpointDataObjectMapVO.setEndpointType(resultSet
						.getString("ENDPOINT_TYPE"));
				endpointDataObjectMapVO.setFileName(resultSet.getString("FILE_NAME"));
				endpointDataObjectMapVOList.add(endpointDataObjectMapVO);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll",
					exception.getMessage(), exception);
		} finally {
			// A failure while closing is also rethrown as AppException; if it happens, it replaces
			// any exception thrown by the try block.
			try {
				DatabaseUtilities.close(connection, preparedStatement,
						resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchAll",
						exception.getMessage(), exception);
			}
		}
		return endpointDataObjectMapVOList;
	}

}
