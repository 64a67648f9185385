package com.talvetro.lib.plugin;

/**
 * What an optional plug-in reports back: a status and a message.
 */
public class PluginResult {
	public enum Status {
		OK, CANCEL
	}

	private final Status status;
	private final String message;

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
