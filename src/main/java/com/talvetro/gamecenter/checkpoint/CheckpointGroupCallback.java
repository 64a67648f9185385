/*
 * Stores the group list fetched by CheckpointManager.loadCheckpointGroups and sets groupsLoaded,
 * which stops later calls from sending the request again; a failure clears the flag so the next
 * call retries.
 */
package com.talvetro.gamecenter.checkpoint;

import com.talvetro.gamecenter.bean.CheckpointGroup;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;

final class CheckpointGroupCallback implements AuthCallback {
    private CheckpointManager manager;

    CheckpointGroupCallback(CheckpointManager manager) {
	this.manager = manager;
    }

    @Override
    public void onSuccess(Object response) {
	ArrayList<CheckpointGroup> data = (ArrayList<CheckpointGroup>) response;
	if (data == null || data.size() <= 0) {
	    LogUtil.e("CpGroup", "list suc but it's empty.");
	}
	// An empty or null list is still stored and counts as loaded; findGroup then returns null for
	// every id, so BuyClickListener falls back to the single unlock.
	manager.groups = data;
	manager.groupsLoaded = true;
    }

    @Override
    public void onFail(ResponseError paramResponseError) {
	LogUtil.e("CpGroup", "list failed");
	manager.groupsLoaded = false;
    }

}
