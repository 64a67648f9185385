package com.talvetro.lib.http;

/**
 * Decides whether a request is sent again after an answer, at most getRetryCount() more times.
 */
public interface RetryPolicy {
	int getRetryCount();

	boolean shouldRetry(HttpResult response);
}
