/*
 * UI-thread step after WebNavDismissTask that calls startPage on the WebNav held by that task.
 */
package com.talvetro.gamecenter.ui;

final class WebNavStartTask implements Runnable {
    private WebNavDismissTask task;

    WebNavStartTask(WebNavDismissTask webNavDismissTask) {
        this.task = webNavDismissTask;
    }

    @Override
    public final void run() {
        this.task.webNav.startPage();
    }
}
