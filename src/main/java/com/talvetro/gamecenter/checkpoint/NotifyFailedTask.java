/*
 * Posted by notifyResult to deliver onCheckPointFailed with the checkpoint id on the UI thread;
 * the manager argument is not kept.
 */
package com.talvetro.gamecenter.checkpoint;

import com.talvetro.gamecenter.DGC;

final class NotifyFailedTask implements Runnable {

    private final DGC.CheckpointCallback callback;
    private final String checkpointId;
    
    NotifyFailedTask(CheckpointManager manager, DGC.CheckpointCallback callback, String checkpointId) {
	this.callback = callback;
	this.checkpointId = checkpointId;
    }
    
    @Override
    public void run() {
	callback.onCheckPointFailed(checkpointId);
    }

}
