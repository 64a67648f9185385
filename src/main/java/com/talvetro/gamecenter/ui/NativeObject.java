/*
 * Exposes an action method to WebView JavaScript that logs the received URI and hands it, in a
 * DispatchTask, to the held WebNav's runOnUiThread.
 */
package com.talvetro.gamecenter.ui;

import android.webkit.JavascriptInterface;

import com.talvetro.lib.utils.LogUtil;

public class NativeObject {
    protected WebNav webNav;

    public NativeObject(WebNav webNav) {
        this.webNav = webNav;
    }

    @JavascriptInterface
    public void action(final String actionUri){
        LogUtil.e("NativeObjectSimple", "actionUri:"+actionUri);
        webNav.runOnUiThread(new DispatchTask(this,actionUri));
    }
}
