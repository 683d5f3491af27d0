package com.meltavan.platform.u3;

import com.meltavan.platform.HostSettings;
import com.meltavan.platform.db.DbSvr;

/**
 * Stand-in for the platform: the accounts; every account's data lies in the one database.
 */
public class U3C {

	public static DbSvr getAccountDbSvr(String accId) {
		return DbSvr.getDbService(null);
	}

	public static String getCurrentAccountId() {
		return HostSettings.get("host.account.id");
	}
}
