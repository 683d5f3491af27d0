package com.meltavan.platform.sms.util;

import com.meltavan.platform.db.DbSvr;

/**
 * Stand-in for the platform's SMS module: its settings, kept in the table sms_config.
 */
public class SmsConfig {

	public static void SmsConfigSet(DbSvr db, String key, String value) {
		if (db.update("update sms_config set cValue=? where cKey=?", value, key) == 0) {
			db.update("insert into sms_config(cKey,cValue) values (?,?)", key, value);
		}
	}

	/** The setting of that key, or "" when there is none. */
	public static String get(String key) {
		String value = DbSvr.getDbService("xtdbsvr").getStringResult("select cValue from sms_config where cKey=?", new Object[] { key });
		return value == null ? "" : value;
	}
}
