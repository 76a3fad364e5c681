/* Stand-in for the platform scheduler's job status service: records a job's status on its SCH_SCHEDULER_EXECUTIONS row. */
package com.evravan.appscheduler.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appscheduler.contract.JobExecutionStatusContract;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class JobExecutionStatus implements JobExecutionStatusContract {

	private final int orgId;

	public JobExecutionStatus(int orgId) {
		this.orgId = orgId;
	}

	@Override
	public void updateJobStatus(int jobExecutionId, UserProfileVO userProfileVO,
			JobExecutionStatusVO jobExecutionStatusVO) throws AppException {
		try (Connection connection = DatabaseUtilities.getDBConnection(orgId);
				PreparedStatement preparedStatement = connection.prepareStatement("UPDATE SCH_SCHEDULER_EXECUTIONS"
						+ " SET EXECUTION_STATUS = ?, STATUS = COALESCE(?, STATUS), LAST_UPDATED_ON = ?"
						+ " WHERE SCHEDULER_EXECUTION_ID = ?")) {
			preparedStatement.setString(1, String.valueOf(jobExecutionStatusVO.getExecutionStatus()));
			preparedStatement.setString(2, jobExecutionStatusVO.getProgressStatus());
			preparedStatement.setLong(3, System.currentTimeMillis());
			preparedStatement.setInt(4, jobExecutionId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateJobStatus", exception.getMessage(), exception);
		}
	}
}
