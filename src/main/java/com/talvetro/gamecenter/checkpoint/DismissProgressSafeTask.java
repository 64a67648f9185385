/*
 * Posted by CheckpointCheckCallback.onFail to close the progress dialog on the UI thread; any
 * exception from dismiss is ignored without logging.
 */
package com.talvetro.gamecenter.checkpoint;

import android.app.ProgressDialog;

final class DismissProgressSafeTask implements Runnable {

    private final ProgressDialog dialog;

    DismissProgressSafeTask(CheckpointCheckCallback checkpointCheckCallback,
	    ProgressDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void run() {
	try {
	    dialog.dismiss();
	} catch (Exception e) {
	}

    }

}
