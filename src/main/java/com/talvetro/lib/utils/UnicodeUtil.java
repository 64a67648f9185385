package com.talvetro.lib.utils;

/**
 * Turns the \\uXXXX escapes of server messages into their characters.
 */
public final class UnicodeUtil {
	private UnicodeUtil() {
	}

	public static String unescape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
