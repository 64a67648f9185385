/*
 * Handles the buy button of the dialog built by CheckpointManager.showBuyDialog. If the
 * checkpoint's group is found, it records the checkpoint on that group and opens the group unlock
 * dialog. Otherwise it passes the checkpoint straight to the SDK's single unlock call.
 */
package com.talvetro.gamecenter.checkpoint;

import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.gamecenter.bean.CheckpointGroup;

final class BuyClickListener implements DialogInterface.OnClickListener {

    private final Checkpoint checkpoint;

    private final DGC.CheckpointCallback callback;

    private CheckpointManager manager;

    BuyClickListener(CheckpointManager manager, Checkpoint checkpoint,
	    DGC.CheckpointCallback callback) {
	this.manager = manager;
	this.checkpoint = checkpoint;
	this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	// find group
	CheckpointGroup group = manager.findGroup(checkpoint.groupId);
	if (group != null) {
	    // The group is the same object held in CheckpointManager.groups, so this id stays set on
	    // it after the dialog closes.
	    group.checkpointId = checkpoint.id;
	    manager.showDeblockDialog(checkpoint, group,
		    callback);
	} else {
	   manager.sdk.unlockCheckpoint(checkpoint);
	}

    }

}
