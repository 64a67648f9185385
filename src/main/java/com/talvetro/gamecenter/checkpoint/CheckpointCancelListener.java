/*
 * Reports a failed checkpoint when the buy dialog is cancelled without a button choice.
 * notifyResult then removes the caller's callback, so later results for this checkpoint reach no
 * one until startCheckpoint registers a callback again.
 */
package com.talvetro.gamecenter.checkpoint;

import android.content.DialogInterface;

import com.talvetro.gamecenter.bean.Checkpoint;

final class CheckpointCancelListener implements DialogInterface.OnCancelListener {

    private final Checkpoint checkpoint;
    private CheckpointManager manager;

    CheckpointCancelListener(CheckpointManager manager, Checkpoint checkpoint) {
	this.manager = manager;
	this.checkpoint = checkpoint;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
	manager.notifyResult(checkpoint.id, false);
    }

}
