package com.talvetro.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream helpers.
 */
public final class FileUtil {
	private FileUtil() {
	}

	/** Writes the bytes and closes the stream. */
	public static void writeBytes(OutputStream out, byte[] data) throws IOException {
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Copies the input to the output and closes both. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** Reads the whole stream as text in the charset and closes it; null when it fails. */
	public static String readString(InputStream in, String charset) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(in, out);
			return out.toString(charset);
		} catch (IOException e) {
			return null;
		}
	}

	public static String readText(File file) throws IOException {
		return readString(new FileInputStream(file), "UTF-8");
	}

	/** Makes the directory and its parents when they are missing. */
	public static boolean ensureDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
