/*
 * Handles the first button of the dialog from showDeblockDialog by unlocking only this checkpoint.
 * BuyClickListener makes the same SDK call when the checkpoint has no known group.
 */
package com.talvetro.gamecenter.checkpoint;

import android.content.DialogInterface;

import com.talvetro.gamecenter.bean.Checkpoint;

final class DeblockClickListener implements DialogInterface.OnClickListener {

    private final Checkpoint checkpoint;

    private CheckpointManager manager;

    DeblockClickListener(CheckpointManager manager, Checkpoint checkpoint) {
	this.manager = manager;
	this.checkpoint = checkpoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	manager.sdk.unlockCheckpoint(checkpoint);

    }

}
