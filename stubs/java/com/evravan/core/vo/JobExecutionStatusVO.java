/* Stand-in for the platform's JobExecutionStatusVO: the status a job reports back to the scheduler. */
package com.evravan.core.vo;

import java.io.Serializable;

import com.evravan.core.enumeration.JobTypeEnum;

public class JobExecutionStatusVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserProfileVO userProfileVO;
	private int jobExecutionId;
	private JobTypeEnum executionStatus;
	private String progressStatus;

	public void setUserProfileVO(UserProfileVO userProfileVO) {
		this.userProfileVO = userProfileVO;
	}

	public void setJobExecutionId(int jobExecutionId) {
		this.jobExecutionId = jobExecutionId;
	}

	public JobTypeEnum getExecutionStatus() {
		return executionStatus;
	}

	public void setExecutionStatus(JobTypeEnum executionStatus) {
		this.executionStatus = executionStatus;
	}

	public String getProgressStatus() {
		return progressStatus;
	}

	public void setProgressStatus(String progressStatus) {
		this.progressStatus = progressStatus;
	}
}
