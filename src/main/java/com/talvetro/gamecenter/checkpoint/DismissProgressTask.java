/*
 * Posted by CheckpointCheckCallback.onSuccess to close the progress dialog on the UI thread; an
 * exception from dismiss is printed only when ServerConfig.debugEnabled is set.
 */
package com.talvetro.gamecenter.checkpoint;

import android.app.ProgressDialog;

import com.talvetro.gamecenter.config.ServerConfig;

final class DismissProgressTask implements Runnable {

    private final ProgressDialog dialog;

    DismissProgressTask(CheckpointCheckCallback checkpointCheckCallback,
	    ProgressDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void run() {
	try {
	    dialog.dismiss();
	} catch (Exception e) {
	    if (ServerConfig.debugEnabled) {
		e.printStackTrace();
	    }
	}
    }

}
