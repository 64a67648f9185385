package com.talvetro.gamecenter;

/**
 * The game's settings for DGC.initialize: its client id and secret at the SDK's servers.
 */
public class DGCSettings {
	public String clientId;
	public String clientSecret;
}
