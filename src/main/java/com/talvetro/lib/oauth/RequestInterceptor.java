package com.talvetro.lib.oauth;

/**
 * Decorates each outgoing request of Net: its User-Agent header.
 */
public interface RequestInterceptor {
	String getUserAgent();
}
