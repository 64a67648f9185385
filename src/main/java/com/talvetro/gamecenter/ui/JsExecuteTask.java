/*
 * Runnable that logs a script and runs it in WebNav's web view by loading it as a javascript: URL.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.lib.utils.LogUtil;

final class JsExecuteTask implements Runnable {
    private WebNav webNav;
    private final String script;

    JsExecuteTask(WebNav webNav, String str) {
        this.webNav = webNav;
        this.script = str;
    }

    @Override
    public final void run() {
        LogUtil.e("WebNav", "js:" + this.script);
        // The load is skipped when WebNav has no web view at the time the task runs.
        if(this.webNav.mWebView != null) {
            this.webNav.mWebView.loadUrl("javascript:" + this.script);
        }
    }
}
