/*
 * Handles the second button of the dialog from showDeblockDialog by passing the whole group to the
 * SDK's group unlock call. The group carries the checkpoint id that BuyClickListener set on it.
 */
package com.talvetro.gamecenter.checkpoint;

import android.content.DialogInterface;

import com.talvetro.gamecenter.bean.CheckpointGroup;

final class DeblockAllClickListener implements DialogInterface.OnClickListener {

    private final CheckpointGroup group;
    
    private CheckpointManager manager;

    DeblockAllClickListener(CheckpointManager manager, CheckpointGroup group) {
	this.manager = manager;
	this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	manager.sdk.unlockCheckpointGroup(group);
    }

}
