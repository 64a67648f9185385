/*
 * Cancelling the group unlock dialog returns to the buy dialog for the same checkpoint instead of
 * reporting failure. The callback stays registered until a choice or a cancel in the buy dialog
 * resolves it.
 */
package com.talvetro.gamecenter.checkpoint;

import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.Checkpoint;

final class DeblockCancelListener implements DialogInterface.OnCancelListener {

    private final Checkpoint checkpoint;
    private final DGC.CheckpointCallback callback;
    private CheckpointManager manager;
    
    DeblockCancelListener(CheckpointManager manager, Checkpoint checkpoint,
	    DGC.CheckpointCallback callback) {
	this.manager = manager;
	this.checkpoint = checkpoint;
	this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
	manager.showBuyDialog(checkpoint, callback);
    }

}
