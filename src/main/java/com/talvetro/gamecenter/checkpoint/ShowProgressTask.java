/*
 * Posted by startCheckpoint to show the progress dialog on the UI thread while the server check
 * runs.
 */
package com.talvetro.gamecenter.checkpoint;

import android.app.ProgressDialog;

final class ShowProgressTask implements Runnable {

    private final ProgressDialog progressDialog;

    ShowProgressTask(CheckpointManager manager, ProgressDialog progressDialog) {
	this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
	progressDialog.show();
    }

}
