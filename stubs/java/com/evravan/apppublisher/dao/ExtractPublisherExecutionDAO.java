/* Stand-in for the platform publisher's DAO of publishing runs (PUB_PUBLISHER_EXECUTIONS). */
package com.evravan.apppublisher.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class ExtractPublisherExecutionDAO {

	/** Records the totals, status and batch number of the run of the object (XTR_EXTRACTS or XTR_DATA_OBJECTS). */
	public void updateExtractPublisherExecutionInfo(int totalNoOfRecords, int totalNoOfBatches, String status,
			int batchNumber, int executionId, int orgId, String objectName) throws AppException {
		try (Connection connection = DatabaseUtilities.getDBConnection(orgId);
				PreparedStatement preparedStatement = connection.prepareStatement("UPDATE PUB_PUBLISHER_EXECUTIONS"
						+ " SET TOTAL_NO_OF_RECORDS = ?, TOTAL_NO_OF_BATCHES = ?, STATUS = ?, BATCH_NUMBER = ?,"
						+ " LAST_UPDATED_ON = ? WHERE EXECUTION_ID = ? AND OBJECT_NAME = ?")) {
			preparedStatement.setInt(1, totalNoOfRecords);
			preparedStatement.setInt(2, totalNoOfBatches);
			preparedStatement.setString(3, status);
			preparedStatement.setInt(4, batchNumber);
			preparedStatement.setLong(5, System.currentTimeMillis());
			preparedStatement.setInt(6, executionId);
			preparedStatement.setString(7, objectName);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateExtractPublisherExecutionInfo", exception.getMessage(),
					exception);
		}
	}
}
