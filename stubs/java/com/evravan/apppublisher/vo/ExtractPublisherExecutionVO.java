/* Stand-in for the platform publisher's VO of one publishing run, as its web service hands it to the batch builder. */
package com.evravan.apppublisher.vo;

public class ExtractPublisherExecutionVO {

	private int totalNoOfBatches;
	private String outputFormat;
	private String status;
	private String authenticationMode;

	public int getTotalNoOfBatches() { return totalNoOfBatches; }
	public void setTotalNoOfBatches(int totalNoOfBatches) { this.totalNoOfBatches = totalNoOfBatches; }
	public String getOutputFormat() { return outputFormat; }
	public void setOutputFormat(String outputFormat) { this.outputFormat = outputFormat; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getAuthenticationMode() { return authenticationMode; }
	public void setAuthenticationMode(String authenticationMode) { this.authenticationMode = authenticationMode; }
}
