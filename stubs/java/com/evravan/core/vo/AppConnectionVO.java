/* Stand-in for the platform's AppConnectionVO: one app connection (COR_APP_CONNECTIONS row) and its endpoint. */
package com.evravan.core.vo;

import java.io.Serializable;

public class AppConnectionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int appConnectionId;
	private String appConnectionName;
	private String displayName;
	private String endpointName;
	private int dataMartId;
	private String connectionUrl;
	private String username;
	private String password;

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}

	public void setAppConnectionName(String appConnectionName) {
		this.appConnectionName = appConnectionName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	public int getDataMartId() {
		return dataMartId;
	}

	public void setDataMartId(int dataMartId) {
		this.dataMartId = dataMartId;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
