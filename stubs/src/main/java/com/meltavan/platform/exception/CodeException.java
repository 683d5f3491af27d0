package com.meltavan.platform.exception;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Stand-in for the platform: an error given by code; its message is the code's text in a module's
 * messages.properties, with {0}... filled from the arguments.
 */
public class CodeException extends RuntimeException {

	public CodeException(String code) {
		this(code, new String[0]);
	}

	public CodeException(String code, String[] args) {
		super(MessageFormat.format(message(code), (Object[]) args));
	}

	private static String message(String code) {
		try {
			Enumeration<URL> urls = CodeException.class.getClassLoader().getResources("messages.properties");
			while (urls.hasMoreElements()) {
				Properties messages = new Properties();
				try (InputStream in = urls.nextElement().openStream()) {
					messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
				if (messages.containsKey(code)) {
					return messages.getProperty(code);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return code;
	}
}
