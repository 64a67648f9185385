/*
 * Replaces CheckpointManager.checkpoints with the list returned by loadCheckpoints. A failed
 * request only logs, so the previous list stays in use.
 */
package com.talvetro.gamecenter.checkpoint;

import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;

final class CheckpointListCallback implements AuthCallback {
    private CheckpointManager manager;

    CheckpointListCallback(CheckpointManager manager) {
	this.manager = manager;
    }

    @Override
    public void onSuccess(Object response) {
	LogUtil.e("CheckpointImpl", "list Checkpoints suc");
	ArrayList<Checkpoint> data = (ArrayList<Checkpoint>) response;
	if (data == null || data.size() <= 0) {
	    LogUtil.e("CheckpointImpl", "suc but response is empty"
		    + " or the list.size() is 0");
	}
	// A null response sets the list to null; findCheckpoint, setComplete, unlockGroup and
	// markPurchased all check for that and return early.
	manager.checkpoints = data;
    }

    @Override
    public void onFail(ResponseError error) {
	LogUtil.e("CheckpointImpl", "list checkpoints fail");
    }

}
