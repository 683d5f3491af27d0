package com.meltavan.platform.sms.manage;

/**
 * Stand-in for the platform's SMS module: reading received messages from the modem, which is not
 * here, so there is nothing to read.
 */
public class SmsManage {

	public static void SmsReceiveListTask() {
	}
}
