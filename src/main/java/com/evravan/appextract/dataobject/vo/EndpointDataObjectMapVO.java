/*
 * Holds one pairing of an endpoint with an application connection, plus a file name, as a
 * serializable value object with no logic of its own; callers fill it through its setters and read
 * back what its getters offer.
 */
package com.evravan.appextract.dataobject.vo;

import java.io.Serializable;

public class EndpointDataObjectMapVO implements Serializable {

	/**
	 * Kept at 1, so serialized copies still read back while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int endpointId;
	private String endpointName;
	private String endpointType;
	private int appConnectionId;
	private String appConnectionName;
	private String fileName;

	public void setEndpointId(int endpointId) {
		this.endpointId = endpointId;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	public void setEndpointType(String endpointType) {
		this.endpointType = endpointType;
	}

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}

	public String getAppConnectionName() {
		return appConnectionName;
	}

	public void setAppConnectionName(String appConnectionName) {
		this.appConnectionName = appConnectionName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
