/* Stand-in for the platform's EndpointEnum: endpoint names (COR_ENDPOINTS.ENDPOINT_NAME) the code branches on. */
package com.evravan.core.enumeration;

public enum EndpointEnum {
	JDBC, POSTGRESQL, FTP
}
