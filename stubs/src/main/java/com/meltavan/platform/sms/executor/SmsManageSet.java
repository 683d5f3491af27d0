package com.meltavan.platform.sms.executor;

import com.meltavan.platform.db.DbSvr;

/**
 * Stand-in for the platform's SMS module: its own scheduled messages of an account, which are not
 * part of these plug-ins; it sends none.
 */
public class SmsManageSet {

	public static void SendMesByAccId(DbSvr xtDb, DbSvr custDb, String accId, String curTime, String accName) {
	}
}
