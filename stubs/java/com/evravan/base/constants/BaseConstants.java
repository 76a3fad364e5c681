/* Stand-in for the platform's BaseConstants: the node's install path, read from the settings. */
package com.evravan.base.constants;

public final class BaseConstants {

	public static final String NODE_INSTALL_PATH = Settings.get("NODE_INSTALL_PATH");

	private BaseConstants() {
	}
}
