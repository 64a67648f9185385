package com.talvetro.lib.http;

/**
 * The outcome of one HTTP exchange: the status and body, or the exception that stopped it.
 */
public class HttpResult {
	public int statusCode;
	public byte[] body;
	public String contentType;
	public Exception exception;
}
