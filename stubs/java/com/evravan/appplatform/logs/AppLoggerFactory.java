/* Stand-in for the platform's AppLoggerFactory: opens a named log under NODE_INSTALL_PATH/logs/<organisation>/<user>. */
package com.evravan.appplatform.logs;

import java.nio.file.Paths;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;

public final class AppLoggerFactory {

	private AppLoggerFactory() {
	}

	/** The module's callers pass null as options; this replacement has none. */
	public static AppLogger getLogger(int orgId, int userId, String loggerName, Object options) throws AppException {
		try {
			return new AppLogger(Paths.get(BaseConstants.NODE_INSTALL_PATH, "logs", String.valueOf(orgId),
					String.valueOf(userId), loggerName + ".log"));
		} catch (Exception exception) {
			throw new AppException(AppLoggerFactory.class.getName(), "getLogger", exception.getMessage(), exception);
		}
	}
}
