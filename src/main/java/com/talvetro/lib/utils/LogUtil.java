package com.talvetro.lib.utils;

import android.util.Log;

/**
 * The SDK's log lines.
 */
public final class LogUtil {
	private LogUtil() {
	}

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, Object msg, Throwable t) {
		Log.d(tag, String.valueOf(msg), t);
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, Object msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
