package com.meltavan.platform.system.security.service;

import com.meltavan.platform.HostSettings;

/**
 * Stand-in for the platform: the installed edition (setting host.edition).
 */
public class EditionService {

	public static String getCode() {
		return HostSettings.get("host.edition");
	}
}
