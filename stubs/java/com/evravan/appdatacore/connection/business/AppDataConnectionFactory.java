/* Stand-in for the platform's AppDataConnectionFactory: hands out the contract that reaches an app connection's system. */
package com.evravan.appdatacore.connection.business;

import com.evravan.core.contract.AppConnectionContract;

public final class AppDataConnectionFactory {

	private AppDataConnectionFactory() {
	}

	public static AppConnectionContract getAppConnectionContract(int appConnectionId, int organizationId) {
		return new AppDataConnection();
	}
}
