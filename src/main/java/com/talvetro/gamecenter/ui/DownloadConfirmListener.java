/*
 * Dialog button listener that starts a download of the URL it was built with, whichever button was
 * pressed.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Captured once, so every click downloads this same address.
     */
    private final String downloadUrl;
    private WebNav webNav;

    DownloadConfirmListener(WebNav webNav, String downloadUrl) {
        this.webNav = webNav;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.webNav.startDownload(this.downloadUrl);
    }
}
