/* Stand-in for the platform's Executable: how workflows and the scheduler start an executable object. */
package com.evravan.core.contract;

import java.util.LinkedHashMap;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.ParameterVO;

public interface Executable {

	boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType,
			int organizationId, String sprintName) throws AppException;

	int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException;
}
