package com.talvetro.lib.internal;

/**
 * The game's client id and secret at the SDK's servers (the OAuth consumer key and secret).
 */
public class ClientInfo {
    public final String clientId;
    public final String clientSecret;

    public ClientInfo(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
