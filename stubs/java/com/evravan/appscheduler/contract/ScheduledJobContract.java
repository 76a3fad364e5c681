/* Stand-in for the platform scheduler's contract: what a module implements so the scheduler can start its jobs. */
package com.evravan.appscheduler.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.UserProfileVO;

public interface ScheduledJobContract {

	int executeScheduledJob(String userInputJson, int orgId, int userId, int executableId, int callerExecutionId,
			String callerObjectType, UserProfileVO userProfileVO, String sprintName) throws AppException;
}
