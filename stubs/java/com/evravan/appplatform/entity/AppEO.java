/* Stand-in for the platform's AppEO: base of entities, carrying the caller's organisation and user (not persisted). */
package com.evravan.appplatform.entity;

import java.io.Serializable;

public class AppEO implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient int orgId;
	private transient int loggedUserId;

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
}
