package com.talvetro.lib.internal;

import android.content.Context;

import com.talvetro.lib.utils.FileUtil;

import java.io.IOException;

/**
 * Reads a text file of the app's assets.
 */
public class TextFileReader {
	private final Context context;

	public TextFileReader(Context context) {
		this.context = context;
	}

	/** The file's text, or "" when it is absent. */
	public String read(String name) {
		try {
			String text = FileUtil.readString(context.getAssets().open(name), "UTF-8");
			return text == null ? "" : text;
		} catch (IOException e) {
			return "";
		}
	}
}
