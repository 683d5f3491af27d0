package com.meltavan.platform.keygen;

import java.util.UUID;

/**
 * Stand-in for the platform: makes new keys.
 */
public class SimpleKey {

	private static final SimpleKey instance = new SimpleKey();

	public static SimpleKey getInstance() {
		return instance;
	}

	public String genKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
