/*
 * Holds one link between an endpoint and an extract type on an application connection, with an
 * active flag, display names and a file name. It is a serializable value object with no logic, so
 * its state is only what callers set.
 */
package com.evravan.appextract.dbms.vo;

import java.io.Serializable;

public class EndpointExtractMapVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the mapping row itself, separate from the endpoint's own id in the next field.
	 */
	private int endpointExtractMapId;
	private int endpointId;
	/**
	 * Kept as a String, so checks must match its exact text rather than test a boolean.
	 */
	private String isActive;
	private String extractType;
	private int appConnectionId;
	private String appConnectionName;
	private String endpointName;
	private String endpointType;
	private String fileName;

	public int getEndpointExtractMapId() {
		return endpointExtractMapId;
	}

	public void setEndpointExtractMapId(int endpointExtractMapId) {
		this.endpointExtractMapId = endpointExtractMapId;
	}

	public int getEndpointId() {
		return endpointId;
	}

	public void setEndpointId(int endpointId) {
		this.endpointId = endpointId;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getExtractType() {
		return extractType;
	}

	public void setExtractType(String extractType) {
		this.extractType = extractType;
	}

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}

	public void setAppConnectionName(String appConnectionName) {
		this.appConnectionName = appConnectionName;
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

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
