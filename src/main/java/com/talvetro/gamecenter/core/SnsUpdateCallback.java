/*
 * Login dialog listener that holds a pending SNS status update (type, text, image bytes and
 * key/value arrays) and sends it once the user authorizes. The update is combined with the
 * nickname and extras returned by the dialog. A failed authorization drops the update without
 * notice.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.ui.LoginDialog;

final class SnsUpdateCallback implements LoginDialog.DialogListener {
    private final String[] keys;
    private final String[] values;
    private final byte[] imageData;
    private final int type;
    /**
     * This field is package-visible so that SnsUpdateResultCallback can reach the game center
     * through this owner.
     */
    final DGCInternal internal;
    private final String text;

    SnsUpdateCallback(DGCInternal internal, int type, String text, byte[] imageData, String[] keys, String[] values) {
        this.internal = internal;
        this.type = type;
        this.text = text;
        this.imageData = imageData;
        this.keys = keys;
        this.values = values;
    }

    @Override
    public final void onAuthorized(String nickname, String extras) {
        this.internal.updateSnsStatus(this.type, this.text, this.imageData, nickname, extras, this.keys, this.values, new SnsUpdateResultCallback(this));
    }

    @Override
    public final void onAuthFailed() {
    }
}
