/*
 * Lists the source application connections whose endpoint is ORACLE, ORACLE_EBS, POSTGRESQL or
 * JDBC and that have an active extract map, for the user in the given profile. fetchAll builds one
 * join query and has RecordSharingUtil merge the sharing rules for COR_APP_CONNECTIONS into it. It
 * then runs the returned SQL through a SpringUtils built for the profile's organisation. Any
 * failure comes back as an AppException.
 */
package com.evravan.appextract.dbms.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.SpringUtils;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;
import java.util.Map;

public class EndpointExtractMapDAO {
	public List<Map<String, Object>> fetchAll(UserProfileVO userProfileVO) throws AppException {
		StringBuffer endpointExtractListQuery = null;
		List<Map<String, Object>> endpointExtractMapList = null;
		String sharing = null;
		SpringUtils springUtils = null;
		try {
			// SpringUtils is built per call from the profile's organisation id. That id is also
			// passed, with the user id, to the sharing merge below.
			springUtils = new SpringUtils(userProfileVO.getOrgId());
			endpointExtractListQuery = new StringBuffer();
			endpointExtractListQuery.append(" SELECT ");
			endpointExtractListQuery.append(" APPC.APP_CONNECTION_ID, ");
			endpointExtractListQuery.append(" APPC.DISPLAY_NAME, ");
			endpointExtractListQuery.append(" ENDPT.ENDPOINT_TYPE, ");
			endpointExtractListQuery.append(" ENDPT.ENDPOINT_NAME, ");
			endpointExtractListQuery.append(" ENDPT.FILE_NAME, ");
			endpointExtractListQuery.append(" EPXTR.ENDPOINT_ID  ");
			endpointExtractListQuery.append(" FROM ");
			endpointExtractListQuery.append(" COR_APP_CONNECTIONS APPC ");
			endpointExtractListQuery.append(" INNER JOIN ");
			endpointExtractListQuery.append(" COR_ENDPOINTS ENDPT ");
			endpointExtractListQuery.append(" ON ");
			endpointExtractListQuery.append(" (APPC.ENDPOINT_ID = ENDPT.ENDPOINT_ID) ");
			endpointExtractListQuery.append(" INNER JOIN ");
			endpointExtractListQuery.append(" XTR_ENDPOINT_EXTRACT_MAPS EPXTR ");
			endpointExtractListQuery.append(" ON ");
			endpointExtractListQuery.append(" (EPXTR.ENDPOINT_ID = ENDPT.ENDPOINT_ID) ");
			// These are inner joins, so the active-map and source-connection tests in the ON
			// clause drop rows exactly as they would in WHERE. A connection whose endpoint has
			// several active maps appears once per map.
			endpointExtractListQuery.append(" AND ");
			endpointExtractListQuery.append(" EPXTR.IS_ACTIVE = 'Y' ");
			endpointExtractListQuery.append(" AND ");
			endpointExtractListQuery.append(" APPC.IS_SOURCE = 'Y' WHERE ENDPT.ENDPOINT_NAME IN ('ORACLE','ORACLE_EBS','POSTGRESQL','JDBC') ");
			endpointExtractListQuery.append(" ORDER BY ");
			endpointExtractListQuery.append(" APPC.DISPLAY_NAME ");

			// The table name and the APPC alias given here must match the FROM clause above,
			// because they tell the merge which aliased table the sharing rules apply to.
			sharing = RecordSharingUtil.mergeSharingQuery(endpointExtractListQuery.toString(), "COR_APP_CONNECTIONS",
					"APPC", userProfileVO.getUserId(), userProfileVO.getOrgId());
			endpointExtractMapList = springUtils.queryForList(sharing);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		}
		return endpointExtractMapList;
	}
}
