package com.talvetro.lib.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The keyed, reversible encoding of the data that the SDK stores and reads back (product params,
 * SMS limits, a generated password, the server list): UTF-8 bytes XOR-ed with the key's bytes,
 * then Base64. The same text and key always give the same result.
 */
public final class ParamCipher {
	private final byte[] key;

	public ParamCipher(String key) {
		try {
			this.key = key.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}

	public String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			return Base64.encodeToString(xor(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null for null or for text that this encoding did not make. */
	public String decrypt(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			return new String(xor(Base64.decode(encoded, Base64.DEFAULT)), "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encode(String plain) {
		return encrypt(plain);
	}

	public String decode(String encoded) {
		return decrypt(encoded);
	}
}
