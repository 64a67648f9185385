/*
 * Runs the checkpoint flow for the last logged-in user. startCheckpoint registers the caller's
 * callback under a user-scoped key, then resolves the checkpoint from the cached list, the local
 * database or a server fetch handled by CheckpointCheckCallback, which may open the buy dialog;
 * its buttons lead to group unlock, single unlock or free retrieve in the SDK. setComplete,
 * unlockGroup and markPurchased update the cached checkpoints and the database, and notifyResult
 * posts the callback to the UI thread once and then drops it. A checkpoint or group is found only
 * after loadCheckpoints or loadCheckpointGroups has filled its list.
 */
package com.talvetro.gamecenter.checkpoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.gamecenter.bean.CheckpointGroup;
import com.talvetro.gamecenter.bean.Requirement;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class CheckpointManager {
    private static CheckpointManager instance;
    /**
     * Set by CheckpointGroupCallback; while true, loadCheckpointGroups sends no request.
     */
    boolean groupsLoaded;
    private static final String TAG = "CheckpointImpl";

    private Context context;

    /**
     * Static map from buildCheckpointKey values to the pending callback: one entry per user and
     * checkpoint, so a second startCheckpoint for the same pair replaces the first callback.
     */
    private static HashMap<String, DGC.CheckpointCallback> callbacks = new HashMap<String, DGC.CheckpointCallback>();

    /**
     * Replaced wholesale by CheckpointListCallback and may become null.
     */
    public ArrayList<Checkpoint> checkpoints;

    ArrayList<CheckpointGroup> groups;

    DGCInternal sdk;
    private CheckpointDatabase database;

    private CheckpointManager() {
	checkpoints = new ArrayList<Checkpoint>();
	groups = new ArrayList<CheckpointGroup>();
	sdk = DGCInternal.getInstance();
	context = sdk.getAppContext();
	database = CheckpointDatabase.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public synchronized static CheckpointManager getInstance() {
	if (instance == null) {
	    instance = new CheckpointManager();
	}
	return instance;
    }

    public void startCheckpoint(String checkpointId,
	    DGC.CheckpointCallback callback) {
	String key = buildCheckpointKey(checkpointId);
	// Registered before any lookup so that every path below, including the immediate failure,
	// reaches it through notifyResult. With no logged-in user the key is null; HashMap accepts a
	// null key, so notifyResult still finds the callback under it.
	callbacks.put(key, callback);
	Checkpoint checkpoint = findCheckpoint(checkpointId);
	if (checkpoint == null) {
	    // An unknown checkpoint fails at once and triggers a list refresh, so a later retry can
	    // find it.
	    notifyResult(checkpointId, false);
	    LogUtil.e(
		    TAG,
		    "don't syn the checkpoint list or the list don't contain the checkpoint with the cpid");
	    loadCheckpoints();
	} else {
	    String userId = OfflineDB.getInstance(context).getLastLoginUserId();
	    // Checked first, so a checkpoint this user completed earlier succeeds without a network
	    // call.
	    if (database.isComplete(checkpointId, userId)) {
		notifyResult(checkpointId, true);
		return;
	    }
	    if (checkpoint.complete) {
		notifyResult(checkpointId, true);
	    } else {
		// Dismissed later by CheckpointCheckCallback through DismissProgressTask or
		// DismissProgressSafeTask.
		final ProgressDialog progressDialog = new ProgressDialog(
			sdk.getActivity());
		try {
		    if (!progressDialog.isShowing()) {
			sdk.runOnUiThread(new ShowProgressTask(this,
				progressDialog));
		    }
		} catch (Exception e) {
		    if (ServerConfig.debugEnabled) {
			e.printStackTrace();
		    }
		}
		Checkpoint.fetchCheckpoint(checkpointId,
			new CheckpointCheckCallback(this, checkpoint,
				callback, checkpointId, progressDialog));
	    }
	}
    }

    /**
     * The buy button goes to BuyClickListener, the other button to FreeRetrieveClickListener, and
     * cancelling reports failure. A null checkpoint shows nothing and reports nothing.
     */
    void showBuyDialog(Checkpoint checkpoint, DGC.CheckpointCallback callback) {
	if (null == checkpoint) {
	    return;
	}
	AlertDialog dialog = new AlertDialog.Builder(sdk.getActivity())
		.setTitle(checkpoint.name)
		.setMessage(checkpoint.desc)
		.setPositiveButton(sdk.getString("checkpoint_buy"),
			new BuyClickListener(this, checkpoint, callback))
		.setNegativeButton(sdk.getString("checkpoint_free_retrieve"),
			new FreeRetrieveClickListener(this, checkpoint))
		.setOnCancelListener(new CheckpointCancelListener(this, checkpoint))
		.create();

	try {
	    sdk.runOnUiThread(new ShowDialogTask(this, dialog));
	} catch (Exception e) {
	    if (ServerConfig.debugEnabled) {
		e.printStackTrace();
	    }
	}

    }

    void showDeblockDialog(Checkpoint checkpoint,
	    CheckpointGroup group, DGC.CheckpointCallback callback) {
	final Context context = sdk.getActivity();
	// Example: checkpoint desc "A" and group desc "B" give the message "A\nB".
	String msg = checkpoint.desc + "\n" + group.desc;
	AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(checkpoint.name)
		.setMessage(msg)
		.setPositiveButton(sdk.getString("checkpoint_deblocking"),
			new DeblockClickListener(this, checkpoint))
		.setNegativeButton(sdk.getString("checkpoint_deblocking_all"),
			new DeblockAllClickListener(this, group))
		.setOnCancelListener(new DeblockCancelListener(this, checkpoint, callback))
		.create();

	try {
	    // Shown directly rather than posted, unlike showBuyDialog; it is reached from
	    // BuyClickListener's click handler.
	    dialog.show();
	} catch (Exception e) {
	    if (ServerConfig.debugEnabled) {
		e.printStackTrace();
	    }
	}

    }

    /**
     * Posts one notification and then removes the callback. Example: after startCheckpoint("c1"),
     * setComplete("c1", true) delivers onCheckPointFinished("c1"), and a further
     * notifyResult("c1", false) finds nothing and does nothing.
     */
    public void notifyResult(String checkpointId, boolean result) {
	String key = buildCheckpointKey(checkpointId);
	DGC.CheckpointCallback callback = callbacks.get(key);
	if (callback != null) {
	    if (result) {
		sdk.runOnUiThread(new NotifyFinishedTask(
			this, callback, checkpointId));
	    } else {
		sdk.runOnUiThread(new NotifyFailedTask(
			this, callback, checkpointId));
	    }
	    callbacks.remove(key);
	}
    }

    /**
     * Example: user "u7" and checkpoint "c1" give "u7_c1"; with no logged-in user the result is
     * null.
     */
    private String buildCheckpointKey(String checkpointId) {
	final OfflineDB offlineDB = OfflineDB.getInstance(sdk.getAppContext());
	String userId = offlineDB.getLastLoginUserId();
	if (userId == null) {
	    return null;
	}
	return userId + "_" + checkpointId;
    }

    /**
     * Example: requirement "a3" and user "u7" give "point_a3_u7"; the prefix keeps these keys
     * apart from checkpoint keys.
     */
    private String buildPointKey(String pointId) {
	final OfflineDB offlineDB = OfflineDB.getInstance(sdk.getAppContext());
	String userId = offlineDB.getLastLoginUserId();
	if (userId == null) {
	    return null;
	}
	return "point_" + pointId + "_" + userId;
    }

    private Checkpoint findCheckpoint(String checkpointId) {
	if (checkpoints == null || checkpoints.size() <= 0
		|| checkpointId == null) {
	    return null;
	}
	for (Checkpoint checkpoint : checkpoints) {
	    if (checkpointId.equals(checkpoint.id)) {
		return checkpoint;
	    }
	}
	return null;
    }

    /**
     * Updates the cached object, saves it for the current user (skipped when there is none) and
     * notifies. An id that is not in the cached list does nothing, so the callback stays
     * registered.
     */
    public void setComplete(String checkpointId, boolean result) {
	if (checkpoints == null || checkpoints.size() <= 0
		|| checkpointId == null) {
	    return;
	}
	Checkpoint checkpoint = findCheckpoint(checkpointId);
	if (checkpoint != null) {
	    checkpoint.complete = result;
	    final OfflineDB offlineDB = OfflineDB.getInstance(context);
	    String userId = offlineDB.getLastLoginUserId();
	    if (checkpoint != null && userId != null) {
		database.saveCheckpoint(checkpoint, userId);
	    }
	    notifyResult(checkpointId, result);
	}
    }

    /**
     * Marks every cached checkpoint in the group complete and saves each, but notifies only for
     * checkpointId. With no logged-in user, nothing is saved and no success is reported.
     */
    public void unlockGroup(String checkpointId, String groupId, boolean result) {
	if (checkpoints == null || checkpoints.size() <= 0 || groupId == null
		|| checkpointId == null)
	    return;
	if (!result) {
	    notifyResult(checkpointId, false);
	    return;
	}
	final OfflineDB offlineDB = OfflineDB.getInstance(context);
	String userId = offlineDB.getLastLoginUserId();
	for (Checkpoint checkpoint : checkpoints) {
	    if (groupId.equals(checkpoint.groupId)) {
		checkpoint.complete = true;
		if (checkpoint != null && userId != null) {
		    database.saveCheckpoint(checkpoint, userId);
		    if (checkpointId.equals(checkpoint.id)) {
			notifyResult(checkpointId, true);
		    }
		}
	    }
	}
    }

    /**
     * The id is matched against requirement ids, not checkpoint ids. The flag is stored under the
     * point key, and every cached requirement with that id is marked, across all checkpoints. A
     * false result changes nothing.
     */
    public void markPurchased(String checkpointId, boolean result) {
	if (checkpoints == null || checkpoints.size() <= 0) {
	    return;
	}
	if (result) {
	    String pointId = buildPointKey(checkpointId);
	    sdk.putBoolean2(pointId, true);
	    for (Checkpoint checkpoint : checkpoints) {
		Requirement actions1 = checkpoint.actions1;
		Requirement actions2 = checkpoint.actions2;
		if (actions1 != null && checkpointId.equals(actions1.id)) {
		    checkpoint.actions1.purchased = true;
		}
		if (actions2 != null && checkpointId.equals(actions2.id)) {
		    checkpoint.actions2.purchased = true;
		}
	    }
	}
    }

    /**
     * Builds the key the same way markPurchased does; CheckpointCheckCallback uses the answer when
     * the server's purchased flag is not set.
     */
    boolean isPurchased(String checkpointId) {
	String key = buildPointKey(checkpointId);
	return sdk.getBoolean(key);
    }

    public void loadCheckpoints() {
	HashMap<String, Object> params = new HashMap<String, Object>();
	// Sends the request on every call, unlike loadCheckpointGroups; the response goes to
	// CheckpointListCallback.
	Net.request("GET",
		"checkpoint", params, 257,
		204, new CheckpointListCallback(this));
    }

    public void loadCheckpointGroups() {
	if (!groupsLoaded) {
	    Net.request("GET", "checkpoint_group", null,
		    257, 206, new CheckpointGroupCallback(this));
	}
    }

    private boolean isGroupsLoaded() {
	return groupsLoaded;
    }

    /**
     * Linear search by id; a null id or a null list returns null.
     */
    public CheckpointGroup findGroup(String groupId) {
	if (null == groupId) {
	    return null;
	}
	if (groups != null && groups.size() >= 0) {
	    for (int i = 0, size = groups.size(); i < size; i++) {
		CheckpointGroup group = groups.get(i);
		if (groupId.equals(group.id)) {
		    return group;
		}
	    }
	    return null;
	} else {
	    return null;
	}
    }
}
