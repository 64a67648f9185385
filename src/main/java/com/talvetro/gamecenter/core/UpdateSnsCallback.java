/*
 * Shows the result of an SNS update as a toast, using the owner's strings update_sns_suc on
 * success and update_sns_failed on failure; the response data and error details are not shown.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class UpdateSnsCallback implements AuthCallback {

    private DGCInternal owner;
    
    UpdateSnsCallback(DGCInternal d) {
        owner = d;
    } 
    
    @Override
    public final void onSuccess(Object data) {
        owner.makeToast(owner.getString("update_sns_suc"));
        
    }

    @Override
    public final void onFail(ResponseError error) {
        owner.makeToast(owner.getString("update_sns_failed"));
    }

}
