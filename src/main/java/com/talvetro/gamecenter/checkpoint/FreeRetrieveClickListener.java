/*
 * Handles the second button of the buy dialog. If the first requirement is bought and the second
 * is absent or bought, it reports success directly; otherwise it passes the checkpoint to the
 * SDK's free retrieve call. Example: actions1 bought, actions2 present and not bought leads to
 * freeRetrieve.
 */
package com.talvetro.gamecenter.checkpoint;

import android.content.DialogInterface;

import com.talvetro.gamecenter.bean.Checkpoint;

final class FreeRetrieveClickListener implements DialogInterface.OnClickListener {

    private final Checkpoint checkpoint;

    private CheckpointManager manager;

    FreeRetrieveClickListener(CheckpointManager manager, Checkpoint checkpoint) {
	this.manager = manager;
	this.checkpoint = checkpoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	if (checkpoint.actions1.purchased) {
	    if (checkpoint.actions2 == null || (checkpoint.actions2 != null && checkpoint.actions2.purchased)) { //only one 
		manager.notifyResult(checkpoint.id, true);
	    } else if (checkpoint.actions2 != null) {
		manager.sdk.freeRetrieve(checkpoint);
	    }
	} else {
	    manager.sdk.freeRetrieve(checkpoint);
	}
    }

}
