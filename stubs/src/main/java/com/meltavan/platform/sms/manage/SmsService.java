package com.meltavan.platform.sms.manage;

import java.util.Map;

/**
 * Stand-in for the platform's SMS sender, a GSM modem: it prints each message it is given.
 */
public class SmsService {

	private static final SmsService instance = new SmsService();

	public static SmsService getInstance() {
		return instance;
	}

	public void SendSms(Map sms) {
		System.out.println("SMS to " + sms.get("mobile") + " [" + sms.get("module") + ", account " + sms.get("accid") + "]: "
				+ sms.get("content"));
	}
}
