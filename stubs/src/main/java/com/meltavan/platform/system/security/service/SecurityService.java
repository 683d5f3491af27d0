package com.meltavan.platform.system.security.service;

import com.meltavan.platform.HostSettings;

/**
 * Stand-in for the platform: the signed-in user (settings host.user.id and host.user.name).
 */
public class SecurityService {

	public static String getId() {
		return HostSettings.get("host.user.id");
	}

	public static String getName() {
		return HostSettings.get("host.user.name");
	}
}
