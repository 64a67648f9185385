/*
 * Handles the server reply to unbinding a social account. A success passes null to
 * DGCInternal.addListener. When a callback is present and the type is 1 or 4, it then blanks the
 * matching stored token info and reports success. A failure only tells the callback.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

final class UnBindSnsResponseHandler implements AuthCallback {
    private final DGC.UnBindSNSCallback unbindCallback;

    private final int snsType;

    private DGCInternal internal;

    UnBindSnsResponseHandler(final DGCInternal paramDGCInternal, final DGC.UnBindSNSCallback paramUnBindSNSCallback, final int numType) {
        this.internal = paramDGCInternal;
        this.unbindCallback = paramUnBindSNSCallback;
        this.snsType = numType;
    }

    @Override
    public final void onSuccess(final Object response) {
        // This runs on every success, before the callback or the type is checked.
        internal.addListener((LibraryImpl.AdAccountCallback) null);

        if (unbindCallback != null) {
            // Only types 1 and 4 are handled, and any other type clears nothing and reports
            // nothing. Because this switch sits inside the callback check, a null callback leaves
            // both token keys untouched.
            switch (snsType) {
                case 1:
                    internal.putString2("sina_token_info", "");

                    if (unbindCallback != null) {
                        unbindCallback.onunBindSuccess();
                    }
                    break;
                case 4:
                    internal.putString2("tencent_token_info", "");
                    if (unbindCallback != null) {
                        unbindCallback.onunBindSuccess();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onFail(final ResponseError error) {
        if (unbindCallback != null) {
            unbindCallback.onunBindFailed();
        }
    }
}
