package com.solsatra.android.ANMP.GloftA6HP.iab;

/**
 * The hidden strings of in-app billing: the R.string.IAB_* resources, kept encrypted, and the
 * cipher of the saved purchase, keyed by them. This tree has neither their text nor a decoder,
 * and writes none: like InAppBilling.lookupString under the engine stand-in, getString gives no
 * string (null), and the cipher, which has no key, gives nothing either.
 */
class StringEncrypter {
	StringEncrypter(String key, String salt) {
	}

	static String getString(int id) {
		return null;
	}

	String getValue() {
		return null;
	}

	String encrypt(String value) {
		return null;
	}

	String decrypt(String value) {
		return null;
	}

	/** Ends the use of the key; there is none to forget. */
	void pass() {
	}
}
