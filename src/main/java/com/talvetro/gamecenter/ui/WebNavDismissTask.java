/*
 * Polls every 500 ms until DGCInternal is neither initializing nor updating. Then it dismisses
 * WebNav's loading dialog and posts WebNavStartTask to the UI thread to start the page.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;

final class WebNavDismissTask implements Runnable {
    final WebNav webNav;
    private final DGCInternal dgcInternal;

    WebNavDismissTask(WebNav webNav, DGCInternal internal) {
        this.webNav = webNav;
        this.dgcInternal = internal;
    }

    @Override
    public final void run() {
        // This loop blocks its thread, so the task must run off the UI thread, and an interrupt
        // does not end the wait.
        while (this.dgcInternal.isInitializing() || this.dgcInternal.isUpdating()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        try {
            this.webNav.loadingDialog.dismiss();
        } catch (Exception e2) {
        }
        this.dgcInternal.runOnUiThread(new WebNavStartTask(this));
    }
}
