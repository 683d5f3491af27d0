package com.meltavan.platform.util;

import com.meltavan.platform.db.DbSvr;

/**
 * Stand-in for the platform: its beans by name; the only one asked for is "dbsvr".
 */
public class Context {

	public static Object getBean(String name) {
		if ("dbsvr".equals(name)) {
			return DbSvr.getDbService(null);
		}
		throw new IllegalArgumentException("no bean " + name);
	}
}
