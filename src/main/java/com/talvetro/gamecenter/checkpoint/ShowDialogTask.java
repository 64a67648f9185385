/*
 * Posted by showBuyDialog so that the built alert dialog is shown on the UI thread.
 */
package com.talvetro.gamecenter.checkpoint;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable {

    private final AlertDialog dialog;

    ShowDialogTask(CheckpointManager manager, AlertDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void run() {
	dialog.show();
    }

}
