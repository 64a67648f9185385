package com.talvetro.lib.parser;

import java.io.IOException;

import org.json.JSONException;

/**
 * Decodes one answer body into its bean or list of beans.
 */
public interface Parser {
	Object parse() throws IOException, JSONException;
}
