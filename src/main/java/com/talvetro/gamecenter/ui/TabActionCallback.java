/*
 * Callback interface with a single no-argument action method, used for tab events.
 */
package com.talvetro.gamecenter.ui;

public interface TabActionCallback {
    void onAction();
}
