/* Stand-in for the platform scheduler's contract through which a running job reports its status. */
package com.evravan.appscheduler.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.UserProfileVO;

public interface JobExecutionStatusContract {

	void updateJobStatus(int jobExecutionId, UserProfileVO userProfileVO, JobExecutionStatusVO jobExecutionStatusVO)
			throws AppException;
}
