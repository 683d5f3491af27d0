package com.meltavan.platform.sms.modem;

import com.meltavan.platform.sms.util.SmsConfig;

/**
 * Stand-in for the platform's SMS module: the modem settings. The send hours are the setting cTime,
 * the message signature cSign, and whether a modem is there cIsModem (1 or true).
 */
public class SmsModemSetManage {

	private static String scheduleTime;

	public static synchronized String getScheduleTime() {
		if (scheduleTime == null) {
			scheduleTime = SmsConfig.get("cTime");
		}
		return scheduleTime;
	}

	public static synchronized void setScheduleTime(String hours) {
		scheduleTime = hours;
	}

	public static String getSign() {
		return SmsConfig.get("cSign");
	}

	public static boolean getIsModem() {
		String value = SmsConfig.get("cIsModem");
		return value.equals("1") || value.equalsIgnoreCase("true");
	}
}
