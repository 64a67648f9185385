package com.talvetro.lib.utils;

/**
 * Start-up hook of the SDK's utilities; they need no set-up.
 */
public final class SdkUtil {
	private SdkUtil() {
	}

	public static void init() {
	}
}
