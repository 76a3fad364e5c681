/* Stand-in for the platform's UserProfileVO: the organisation and user a call runs for. */
package com.evravan.core.vo;

import java.io.Serializable;

public class UserProfileVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int orgId;
	private int userId;

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/** The logged-in user is the profile's user. */
	public int getLoggedUserId() {
		return userId;
	}
}
