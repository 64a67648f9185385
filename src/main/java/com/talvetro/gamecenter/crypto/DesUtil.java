/*
 * Provides DES encryption and decryption helpers that convert between bytes and uppercase hex
 * text, plus a file-to-string reader. The CBC family uses PKCS5 padding, a fixed key and the
 * shared 8-byte iv array, and takes or returns hex. The key-spec family builds a key through
 * SecretKeyFactory and runs either ECB or the provider's default DES transformation. toHex and
 * hexToBytes are the hex codec for both sides. The decrypt, ECB and file routines catch their own
 * exceptions, print the stack trace and return null, while the two CBC encrypt methods declare
 * their checked exceptions instead.
 */
package com.talvetro.gamecenter.crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesUtil {
	
	private DesUtil() {}

	/*
	 * 加密 ，得出结果
	 */
	private static String encryptCbcHex(String dataStr) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// iv is a static field declared further down; static initializers run before any static
		// method, so it is always set when this line reads it.
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		SecretKeySpec key = new SecretKeySpec("".getBytes(), "DES");

		// PKCS5 padding always adds at least one byte and rounds up to a multiple of 8: a 5-byte
		// input encrypts to 8 bytes (16 hex characters), and an 8-byte input to 16 bytes (32 hex
		// characters).
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

		// getBytes() uses the platform default charset, so whoever decrypts the result must decode
		// the bytes with that same charset.
		byte[] encryptedData = cipher.doFinal(dataStr.getBytes());
		return toHex(encryptedData);
	}

	/**
	 * Returns null instead of throwing when the hex is malformed, the padding check fails or the
	 * cipher cannot be set up, so callers must test for null.
	 */
	private static byte[] decryptCbcHex(String dataStr) {
		
		byte[] originalData = null;

		try {
			// A non-hex pair makes hexToBytes throw NumberFormatException, which the catch below
			// turns into a null result.
			byte[] encryptedData = hexToBytes(dataStr);
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec key = new SecretKeySpec("".getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);

			originalData = cipher.doFinal(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originalData;
	}

	/**
	 * Eight bytes, the DES block size that CBC requires for its IV. Every CBC method here wraps
	 * this same array, so changing its contents changes the IV for encryption and decryption
	 * alike.
	 */
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/*
	 * 加密 ，得出结果
	 */
	private static String encryptHexString(String dataStr) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		SecretKeySpec key = new SecretKeySpec("".getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

		byte[] encryptedData = cipher.doFinal(dataStr.getBytes());
		return toHex(encryptedData);
	}

	/**
	 * The only public method: it parses hex, decrypts with the same key and iv as the CBC encrypt
	 * methods, and returns raw bytes, leaving the charset to the caller; null means some step
	 * failed.
	 */
	public static byte[] decryptHex(String dataStr) {

		byte[] originalData = null;

		try {
			byte[] encryptedData = hexToBytes(dataStr);
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec key = new SecretKeySpec("".getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);

			originalData = cipher.doFinal(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originalData;
	}

	/**
	 * Null input yields an empty string rather than null; encryptEcbHex relies on this when
	 * encryption fails.
	 */
	private static String toHex(byte[] byteData) {
		if (byteData != null) {
			StringBuffer hexString = new StringBuffer(byteData.length * 2);
			for (int i = 0; i < byteData.length; i++) {
				appendHexByte(hexString, byteData[i]);
			}
			return hexString.toString();
		} else {
			return "";
		}
	}

	private static final String hexNumeral = "0123456789ABCDEF";

	private static void appendHexByte(StringBuffer strBuff, byte byteValue) {
		// The mask keeps only four bits after the sign-extending shift. For byte -1: -1 >> 4 is
		// -1, and & 0xf gives 15, so 'F'; the low nibble is also 15, giving "FF".
		strBuff.append(hexNumeral.charAt((byteValue >> 4) & 0xf)).append(hexNumeral.charAt(byteValue & 0xf));
	}

	/**
	 * Reads two characters per byte and silently drops a trailing odd character, so "A1F" yields
	 * one byte; upper- and lower-case digits both parse.
	 */
	private static byte[] hexToBytes(String hexString) {
		int length = hexString.length() / 2;
		byte[] byteData = new byte[length];
		for (int i = 0; i < length; i++) {
			int three = 16;
			// Parsing "FF" gives 255, and byteValue() narrows it to -1, the same byte
			// appendHexByte turned into "FF", so the two methods round-trip.
			byteData[i] = Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), three).byteValue();
		}
		return byteData;
	}

	/**
	 * Returns null when data is null, when decryptDes fails and returns null, or when decoding
	 * throws; any other result is decoded as UTF-8.
	 */
	private static String decryptToString(byte[] data) {
		String originalContent = null;
		if (data != null) {
			try {
				byte[] origin = decryptDes(data, "");
				if (origin != null) {
					originalContent = new String(origin, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return originalContent;
	}

	/**
	 * DESKeySpec takes the first 8 bytes of the key and throws if fewer are supplied; that and any
	 * cipher error are caught here and leave a null result.
	 */
	private static byte[] decryptDes(byte[] data, String key) {
		byte[] resultBytes = null;
		SecureRandom sr = new SecureRandom();
		try {
			byte[] keyByte = key.getBytes("UTF-8");
			DESKeySpec dks = new DESKeySpec(keyByte);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey sKey = keyFactory.generateSecret(dks);
			// The bare "DES" transformation leaves mode and padding to the provider's default, so
			// this can only decrypt data produced under that same default.
			Cipher instance = Cipher.getInstance("DES");
			instance.init(Cipher.DECRYPT_MODE, sKey, sr);
			resultBytes = instance.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultBytes;
	}

	/*
	 * Encrypts the given bytes using the DES/ECB algorithm and returns them as a hex string.
	 */
	private static String encryptEcbHex(byte[] dataByte) {
		String result = null;
		if (dataByte != null) {
			try {
				byte[] encryptedBytes = encryptDesEcb(dataByte, "");
				result = toHex(encryptedBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * Encrypts the data of the given byte array using the given DES key.
	 */
	private static byte[] encryptDesEcb(byte[] data, String key) {
		byte[] resultBytes = null;
		SecureRandom sr = new SecureRandom();
		try {
			byte[] keyByte = key.getBytes("UTF-8");
			DESKeySpec dks = new DESKeySpec(keyByte);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey sKey = keyFactory.generateSecret(dks);
			Cipher instance = Cipher.getInstance("DES/ECB/PKCS5Padding");
			instance.init(Cipher.ENCRYPT_MODE, sKey, sr);
			resultBytes = instance.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultBytes;
	}

	/**
	 * Reads in 1024-byte chunks until read() reports no more bytes, then decodes everything with
	 * the platform default charset; a missing file or read error gives null.
	 */
	private static String readFileToString(String fileName) {
		String result = null;
		File file = new File(fileName);
		try {
			InputStream is = new FileInputStream(file);
			byte[] tmp1 = new byte[1024];
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int readNum = is.read(tmp1);
			while (readNum > 0) {
				os.write(tmp1, 0, readNum);
				readNum = is.read(tmp1);
			}
			result = os.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
