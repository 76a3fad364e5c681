/*
 * Stand-in for the platform's settings: reads appextract.properties from the classpath; every value
 * can be overridden by a -D system property of the same name.
 */
package com.evravan.base.constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Settings {

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("appextract.properties")) {
			if (in != null) {
				PROPERTIES.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Settings() {
	}

	public static String get(String key) {
		return System.getProperty(key, PROPERTIES.getProperty(key));
	}
}
