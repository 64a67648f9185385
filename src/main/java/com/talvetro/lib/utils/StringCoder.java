package com.talvetro.lib.utils;

/**
 * The SDK's column encoding in its databases: ParamCipher with the SDK's own key. Equal texts
 * encode equally, so encoded values can be looked up.
 */
public final class StringCoder {
	private static StringCoder instance;

	private final ParamCipher cipher = new ParamCipher("skynet_db");

	private StringCoder() {
	}

	public static synchronized StringCoder getInstance() {
		if (instance == null) {
			instance = new StringCoder();
		}
		return instance;
	}

	public String encode(String plain) {
		return cipher.encrypt(plain);
	}

	public String decode(String encoded) {
		return cipher.decrypt(encoded);
	}

	/** A score as it is stored, read back with Float.parseFloat(decode(..)). */
	public String encodeNumber(float number) {
		return encode(Float.toString(number));
	}
}
