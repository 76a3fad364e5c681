/* Stand-in for the platform import/export tool's version and lock information of one definition. */
package com.evravan.appport.vo;

import com.evravan.appplatform.vo.AppVO;

public class ObjectDataVersionInfoVO extends AppVO {

	private String versionNumber;
	private String directoryPath;
	private String isLocked;
	private int lockedBy;
	private String lockedByUser;

	public String getVersionNumber() { return versionNumber; }
	public void setVersionNumber(String versionNumber) { this.versionNumber = versionNumber; }
	public String getDirectoryPath() { return directoryPath; }
	public void setDirectoryPath(String directoryPath) { this.directoryPath = directoryPath; }
	public String getIsLocked() { return isLocked; }
	public void setIsLocked(String isLocked) { this.isLocked = isLocked; }
	public int getLockedBy() { return lockedBy; }
	public void setLockedBy(int lockedBy) { this.lockedBy = lockedBy; }
	public String getLockedByUser() { return lockedByUser; }
	public void setLockedByUser(String lockedByUser) { this.lockedByUser = lockedByUser; }
}
