package com.meltavan.platform.util;

import com.meltavan.platform.HostSettings;

/**
 * Stand-in for the platform: the session of the signed-in user; pt_U3_login_data is the login date
 * (setting host.login.date).
 */
public class SessUtil {

	public static Object getAttribute(String name) {
		return "pt_U3_login_data".equals(name) ? HostSettings.get("host.login.date") : null;
	}
}
