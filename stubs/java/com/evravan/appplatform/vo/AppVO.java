/* Stand-in for the platform's AppVO: base of value objects, with the caller's organisation and user, the audit fields and the record-sharing privileges. */
package com.evravan.appplatform.vo;

import java.io.Serializable;

import com.evravan.base.type.AppTimestamp;

public class AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int orgId;
	private int loggedUserId;
	private String GUID;
	private int createdBy;
	private AppTimestamp createdOn;
	private int lastModifiedBy;
	private AppTimestamp lastModifiedOn;
	private RecordPrivilegeVO recordPrivilegeVO;

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getLoggedUserId() {
		return loggedUserId;
	}

	public void setLoggedUserId(int loggedUserId) {
		this.loggedUserId = loggedUserId;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public AppTimestamp getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(AppTimestamp createdOn) {
		this.createdOn = createdOn;
	}

	public int getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(int lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public AppTimestamp getLastModifiedOn() {
		return lastModifiedOn;
	}

	public void setLastModifiedOn(AppTimestamp lastModifiedOn) {
		this.lastModifiedOn = lastModifiedOn;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
