/*
 * Dialog button listener that forwards any click to the exit callback's onConfirmExit; it ignores
 * the dialog and button arguments, and a null callback makes the click do nothing.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
    
    private final DGC.ExitCallback callback;
    private DGCInternal owner;
    
    ConfirmExitListener(DGCInternal d, DGC.ExitCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (callback != null)
        {
            callback.onConfirmExit();
        }
    }
    
}
