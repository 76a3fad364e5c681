package com.evravan.appextract.dataobject.contract;

import com.evravan.appextract.dataobject.vo.EndpointDataObjectMapVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * The app connections whose endpoints data objects can be defined on.
 */
public interface EndpointDataObjectMapContract extends DataObjectCrudContract {

	/**
	 * Takes the whole UserProfileVO rather than just an organizationId, unlike the fetch calls it
	 * inherits, so the result depends on the profile passed in.
	 */
	public List<EndpointDataObjectMapVO> fetchAssignedConnection(UserProfileVO userProfileVO)
			throws AppException, BusinessException;
}
