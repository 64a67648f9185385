/*
 * Posted by notifyResult to deliver onCheckPointFinished with the checkpoint id on the UI thread;
 * the manager argument is not kept.
 */
package com.talvetro.gamecenter.checkpoint;

import com.talvetro.gamecenter.DGC;

final class NotifyFinishedTask implements Runnable {

    private final DGC.CheckpointCallback callback;
    private final String checkpointId;

    NotifyFinishedTask(CheckpointManager manager, DGC.CheckpointCallback callback,
	    String checkpointId) {
	this.callback = callback;
	this.checkpointId = checkpointId;
    }

    @Override
    public void run() {
	callback.onCheckPointFinished(checkpointId);
    }

}
