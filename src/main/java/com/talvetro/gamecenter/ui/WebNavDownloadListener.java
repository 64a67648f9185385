/*
 * WebView download listener that logs the URL and passes only the URL to WebNav.handleDownload,
 * dropping the other arguments.
 */
package com.talvetro.gamecenter.ui;

import android.webkit.DownloadListener;

import com.talvetro.lib.utils.LogUtil;

final class WebNavDownloadListener implements DownloadListener {
    private WebNav webNav;

    WebNavDownloadListener(WebNav webNav) {
        this.webNav = webNav;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        LogUtil.e("WebNav", url);
        this.webNav.handleDownload(url);
    }
}
