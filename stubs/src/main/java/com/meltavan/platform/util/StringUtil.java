package com.meltavan.platform.util;

/**
 * Stand-in for the platform: string helpers.
 */
public class StringUtil {

	public static String insert(String text, int index, String piece) {
		return text.substring(0, index) + piece + text.substring(index);
	}
}
