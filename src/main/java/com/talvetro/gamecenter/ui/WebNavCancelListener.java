/*
 * Finishes the WebNav when its dialog is cancelled, for example by the back key or an outside
 * touch.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class WebNavCancelListener implements DialogInterface.OnCancelListener {
    private WebNav webNav;

    WebNavCancelListener(WebNav webNav) {
        this.webNav = webNav;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.webNav.finish();
    }
}
