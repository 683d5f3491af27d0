package com.meltavan.platform.util;

import com.meltavan.platform.HostSettings;

import java.time.LocalDate;

/**
 * Stand-in for the platform: the session of the signed-in user; pt_U3_login_data is the login date
 * (setting host.login.date, or today when it is empty).
 */
public class SessUtil {

	public static Object getAttribute(String name) {
		if (!"pt_U3_login_data".equals(name)) {
			return null;
		}
		String date = HostSettings.get("host.login.date");
		return date == null || date.isEmpty() ? LocalDate.now().toString() : date;
	}
}
