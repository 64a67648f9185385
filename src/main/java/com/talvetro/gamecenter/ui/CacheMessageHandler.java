/*
 * Handler that WebCacheManager posts its cache-ready message to; dispatchMessage reads the message
 * code and does nothing more.
 */
package com.talvetro.gamecenter.ui;

import android.os.Handler;
import android.os.Message;

final class CacheMessageHandler extends Handler {
    private WebCacheManager cacheManager;

    CacheMessageHandler(WebCacheManager manager) {
    }

    @Override
    public final void dispatchMessage(Message message) {
        int id = message.what;
    }
}
