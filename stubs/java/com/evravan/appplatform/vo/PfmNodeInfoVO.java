/*
 * Stand-in for the platform's node description. For the file-server node: hostName, entity2 the root
 * folder as the SFTP server shows it, entity3 the user, entity4 the stored password, entity5 the port.
 */
package com.evravan.appplatform.vo;

public class PfmNodeInfoVO {

	private String hostName;
	private String entity2;
	private String entity3;
	private String entity4;
	private String entity5;

	public String getHostName() { return hostName; }
	public void setHostName(String hostName) { this.hostName = hostName; }
	public String getEntity2() { return entity2; }
	public void setEntity2(String entity2) { this.entity2 = entity2; }
	public String getEntity3() { return entity3; }
	public void setEntity3(String entity3) { this.entity3 = entity3; }
	public String getEntity4() { return entity4; }
	public void setEntity4(String entity4) { this.entity4 = entity4; }
	public String getEntity5() { return entity5; }
	public void setEntity5(String entity5) { this.entity5 = entity5; }
}
