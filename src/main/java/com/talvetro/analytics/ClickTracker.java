package com.talvetro.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the SDK's event statistics service, an outside service: it only logs the events
 * (an event code, with parameters) and the order results that it would have sent.
 */
public final class ClickTracker {
	private static final String TAG = "ClickTracker";
	private static final List<String> results = new ArrayList<String>();

	private ClickTracker() {
	}

	public static void trackEvent(String code) {
		Log.i(TAG, "event " + code);
	}

	public static void trackEventWithParams(String code, HashMap params) {
		Log.i(TAG, "event " + code + " " + params);
	}

	/** Notes the result ("1" paid, "0" not) of an order, for the next send(). */
	public static synchronized void addResult(String orderId, String result) {
		results.add(orderId + "=" + result);
	}

	public static synchronized void send() {
		Log.i(TAG, "order results " + results);
		results.clear();
	}
}
