/* Stand-in for the platform import/export tool's contract for locking definitions and reading their version info. */
package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;

import org.hibernate.Session;

public interface ObjectDataLockingContract {

	void lock(Session session, String objectName, String objectDataGUID, int userId, int orgId)
			throws AppException, BusinessException;

	AppVO getObjectVersionInfo(Session session, String objectDataGUID) throws AppException;
}
