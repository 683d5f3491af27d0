package com.meltavan.platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the platform: its settings (database URL, edition, signed-in user, account, login
 * date, mail outbox), read from host.properties; a -D system property of the same name wins.
 */
public class HostSettings {

	private static final Properties defaults = new Properties();

	static {
		try (InputStream in = HostSettings.class.getResourceAsStream("/host.properties")) {
			defaults.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String get(String key) {
		return System.getProperty(key, defaults.getProperty(key));
	}
}
