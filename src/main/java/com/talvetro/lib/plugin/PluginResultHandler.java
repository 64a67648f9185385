package com.talvetro.lib.plugin;

/**
 * Receives the result of a plug-in call.
 */
public interface PluginResultHandler {
	void onHandlePluginResult(PluginResult result);
}
