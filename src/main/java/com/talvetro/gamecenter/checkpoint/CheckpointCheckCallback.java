/*
 * Receives the server's fresh copy of a checkpoint after startCheckpoint has shown a progress
 * dialog, dismisses that dialog, and then reports success or opens the buy dialog. A checkpoint
 * passes when it is marked complete, or when its first requirement is bought and its second is
 * absent or bought. A requirement counts as bought if its purchased flag is set or
 * CheckpointManager.isPurchased finds a stored flag for its id. A failed request opens the buy
 * dialog for the cached checkpoint.
 */
package com.talvetro.gamecenter.checkpoint;

import android.app.ProgressDialog;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

import java.util.ArrayList;

final class CheckpointCheckCallback implements AuthCallback {
    private final Checkpoint checkpoint;

    private final DGC.CheckpointCallback callback;

    private final String checkpointId;

    private final ProgressDialog dialog;

    private CheckpointManager manager;

    CheckpointCheckCallback(CheckpointManager manager,
	    Checkpoint checkpoint, DGC.CheckpointCallback callback, String checkpointId,
	    ProgressDialog dialog) {
	this.manager = manager;
	this.checkpoint = checkpoint;
	this.callback = callback;
	this.checkpointId = checkpointId;
	this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object response) {
	// Posted before the response is examined, so the progress dialog is dismissed on every success
	// path.
	manager.sdk.runOnUiThread(new DismissProgressTask(this, dialog));
	// A null response reports nothing and leaves the caller's callback registered.
	if (null != response) {
	    ArrayList<Checkpoint> data = (ArrayList<Checkpoint>) response;
	    // Only the first element of the returned list is examined.
	    Checkpoint newChekcpoint = data.get(0);
	    if (newChekcpoint == null) {
		manager.showBuyDialog(checkpoint, callback);
	    } else {
		if (newChekcpoint.complete) {
		    manager.notifyResult(checkpointId, true);
		} else {
		    boolean actions1Valid = false;
		    if (newChekcpoint.actions1 != null) {
			actions1Valid = manager
				.isPurchased(newChekcpoint.actions1.id);
		    }
		    if ((newChekcpoint.actions1 != null && newChekcpoint.actions1.purchased)
			    || actions1Valid) {
			boolean actions2Valid = false;
			if (newChekcpoint.actions2 != null) {
			    actions2Valid = manager
				    .isPurchased(newChekcpoint.actions2.id);
			}
			if ((newChekcpoint.actions2 == null)
				|| (newChekcpoint.actions2 != null && newChekcpoint.actions2.purchased)
				|| actions2Valid) {
			    manager.notifyResult(checkpointId, true);
			} else {
			    // Example: actions1 is bought and actions2 exists but is not. The flag is set on
			    // the fresh copy so that FreeRetrieveClickListener, shown with this copy, sees the
			    // first step as done and acts only on the second.
			    newChekcpoint.actions1.purchased = true;
			    manager.showBuyDialog(newChekcpoint,
				    callback);
			}
		    } else {
			manager.showBuyDialog(checkpoint, callback);
		    }
		}
	    }
	}
    }

    @Override
    public void onFail(ResponseError error) {
	// The buy dialog is requested here before the progress dialog's dismissal is posted.
	manager.showBuyDialog(checkpoint, callback);
	manager.sdk.runOnUiThread(new DismissProgressSafeTask(this, dialog));
    }

}
