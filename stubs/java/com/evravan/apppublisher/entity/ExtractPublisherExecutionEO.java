/* Stand-in for the platform publisher's entity of one publishing run: totals, status and batch number of the run. */
package com.evravan.apppublisher.entity;

public class ExtractPublisherExecutionEO {

	private int executionId;
	private int batchNumber;
	private int totalNoOfRecords;
	private int totalNoOfBatches;
	private String status;

	public int getExecutionId() { return executionId; }
	public void setExecutionId(int executionId) { this.executionId = executionId; }
	public int getBatchNumber() { return batchNumber; }
	public int getTotalNoOfRecords() { return totalNoOfRecords; }
	public void setTotalNoOfRecords(int totalNoOfRecords) { this.totalNoOfRecords = totalNoOfRecords; }
	public int getTotalNoOfBatches() { return totalNoOfBatches; }
	public void setTotalNoOfBatches(int totalNoOfBatches) { this.totalNoOfBatches = totalNoOfBatches; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
