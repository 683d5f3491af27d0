package com.meltavan.platform.mail;

import com.meltavan.platform.HostSettings;
import com.meltavan.platform.keygen.SimpleKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the platform's mail sender and its mail server: each message is written as a .eml
 * file in the outbox folder (setting host.mail.outbox). The mail data gives subject and body (HTML).
 */
public class Mail {

	private final String module;

	private final String to;

	private final Map mailData;

	public Mail(String module, String to, String cc, String bcc, Map mailData) {
		this.module = module;
		this.to = to;
		this.mailData = mailData;
	}

	public void send() throws MessagingException, IOException {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setHeader("X-Module", module);
		message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(String.valueOf(mailData.get("subject")), "UTF-8");
		message.setText(String.valueOf(mailData.get("body")), "UTF-8", "html");
		File outbox = new File(HostSettings.get("host.mail.outbox"));
		outbox.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(outbox, SimpleKey.getInstance().genKey() + ".eml"))) {
			message.writeTo(out);
		}
	}
}
