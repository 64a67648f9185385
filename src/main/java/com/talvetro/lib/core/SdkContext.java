package com.talvetro.lib.core;

import android.content.Context;

import com.talvetro.lib.internal.Net;
import com.talvetro.lib.oauth.RequestInterceptor;

/**
 * The SDK as its network layer sees it: its application, its requests' decoration, its session
 * and its client.
 */
public interface SdkContext extends RequestInterceptor, Net.SessionInfo, Net.DeviceInfo {
	Context getAppContext();
}
