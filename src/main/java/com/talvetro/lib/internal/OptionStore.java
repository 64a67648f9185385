package com.talvetro.lib.internal;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The SDK's settings for this game: the asset skynet_config.properties (channel_id, game_version,
 * locale, show_toast, is_carrier_version, ...).
 */
public class OptionStore {
	public static final String FILE_NAME = "skynet_config.properties";

	private final Properties options = new Properties();

	public OptionStore(Context context) {
		try {
			options.load(new StringReader(new TextFileReader(context).read(FILE_NAME)));
		} catch (IOException e) {
			// no settings: every value is ""
		}
	}

	/** The value, or "" when it is not set. */
	public String get(String key) {
		return options.getProperty(key, "");
	}
}
