/*
 * Handles a click on a dialog button: when the dialog info asks for it, this closes the current
 * activity and also the separately tracked activity.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.talvetro.gamecenter.resource.DialogInfo;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
	private final DialogInfo dialogInfo;
	private DGCInternal internal;
	FinishActivityClickListener(DGCInternal internal, DialogInfo dialogInfo) {
		this.internal = internal;
		this.dialogInfo = dialogInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialogInfo.finishActivity) {
			internal.getCurrentActivity().finish();
			Activity activity = internal.getActivity();
			// The null and identity checks avoid touching a missing activity and avoid finishing
			// the same activity twice.
			if (activity != null && activity != internal.getCurrentActivity()) {
				activity.finish();
			}
		}
	}

}
