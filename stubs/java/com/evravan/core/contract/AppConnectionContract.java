/* Stand-in for the platform's AppConnectionContract: opens and describes the system behind an app connection. */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.AppConnectionVO;

public interface AppConnectionContract {

	/** Opens a connection (a java.sql.Connection for a database endpoint). */
	Object establishConnection(int appConnectionId, int organizationId) throws AppException;

	Object establishConnection(AppConnectionVO appConnectionVO) throws AppException;

	/** The id of the data mart connection referenced by the app connection (0 when none). */
	int fetchDataMart(int appConnectionId, int organizationId) throws AppException;

	AppConnectionVO fetch(int appConnectionId, int organizationId) throws AppException;

	AppConnectionVO fetch(int appConnectionId, int organizationId, String endpointName) throws AppException;
}
