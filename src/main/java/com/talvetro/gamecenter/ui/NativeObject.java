package com.talvetro.gamecenter.ui;

import com.talvetro.lib.utils.LogUtil;

public class NativeObject {
    protected WebNav webNav;

    public NativeObject(WebNav webNav) {
        this.webNav = webNav;
    }

    public void action(final String actionUri){
        LogUtil.e("NativeObjectSimple", "actionUri:"+actionUri);
        // Runs the dispatch on the UI thread, not on the calling thread.
        webNav.runOnUiThread(new DispatchTask(this,actionUri));
    }
}
