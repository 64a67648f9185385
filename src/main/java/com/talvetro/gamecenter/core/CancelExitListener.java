/*
 * Dialog button listener that forwards any click to the exit callback's onCancelExit; it ignores
 * the dialog and button arguments, and a null callback makes the click do nothing.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;

final class CancelExitListener implements DialogInterface.OnClickListener {
    
    private final DGC.ExitCallback callback;
    private DGCInternal owner;
    
    CancelExitListener(DGCInternal d, DGC.ExitCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (callback != null)
        {
            callback.onCancelExit();
        }
    }
    
}
