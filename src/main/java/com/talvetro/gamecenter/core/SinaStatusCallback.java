/*
 * Reports the outcome of a Sina status update to the game center's listener, if one is set. Error
 * codes 2000 and 2001 also trigger the game center's Sina auth error handling with the status
 * text, before the listener is told of the failure. Every failure reaches the listener.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class SinaStatusCallback implements AuthCallback {
	private final String status;
	private DGCInternal internal;

	SinaStatusCallback(DGCInternal internal, String status) {
		this.internal = internal;
		this.status = status;
	}

	@Override
	public final void onSuccess(Object result) {
		if (internal.dgcListener != null) {
			internal.dgcListener.onSinaStatusUpdated();
		}
	}

	@Override
	public final void onFail(ResponseError error) {
		int iErrorCode = error.code;
		if (iErrorCode == 2000 || iErrorCode == 2001) {
			internal.handleSinaAuthError(status);
			if (internal.dgcListener != null) {
				internal.dgcListener.onSinaStatusUpdateFailed(status);
			}
		} else if (internal.dgcListener != null) {
			internal.dgcListener.onSinaStatusUpdateFailed(status);
		}
	}

}
