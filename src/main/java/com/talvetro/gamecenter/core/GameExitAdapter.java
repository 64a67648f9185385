/*
 * Adapts the billing library's GameInterface.GameExitCallback to DGC.ExitCallback. It forwards
 * confirm and cancel to the wrapped callback when that callback is non-null, and logs each event
 * under the DGCInternal tag when debugging is on.
 */
package com.talvetro.gamecenter.core;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.config.ServerConfig;

final class GameExitAdapter implements GameInterface.GameExitCallback {
    
    private final DGC.ExitCallback callback;
    private DGCInternal owner;
    
    GameExitAdapter(DGCInternal d, DGC.ExitCallback callback) {
        this.callback = callback;
    }

    /**
     * With a null callback both events only log, and only in debug mode.
     */
    public final void onConfirmExit() {
        if(ServerConfig.debugEnabled) {
            Log.i("DGCInternal", "mm-onConfirmExit");
        }
        
        if (callback != null)
        {
            callback.onConfirmExit();
        }
    }

    public final void onCancelExit() {
        if(ServerConfig.debugEnabled) {
            Log.i("DGCInternal", "mm-onCancelExit");
        }
        if (callback != null)
        {
            callback.onCancelExit();
        }
    }

}
