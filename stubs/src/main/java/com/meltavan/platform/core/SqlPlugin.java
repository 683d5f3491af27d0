package com.meltavan.platform.core;

import com.meltavan.platform.db.DbSvr;

/**
 * Stand-in for the platform: the base of plug-ins that use the database.
 */
public abstract class SqlPlugin {

	public void setValue(String name, String value) {
	}

	public DbSvr getDbService() {
		return DbSvr.getDbService(null);
	}
}
