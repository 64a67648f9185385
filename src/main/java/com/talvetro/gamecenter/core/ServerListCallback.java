/*
 * On success, casts the response data to a String, encodes it with the owner's logger and stores
 * it under p_server_list in the default SharedPreferences, logging the raw text in debug mode.
 * commit writes before returning. Failures do nothing, so any list stored earlier stays in place.
 */
package com.talvetro.gamecenter.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class ServerListCallback implements AuthCallback {
    
    private DGCInternal owner;
    
    ServerListCallback(DGCInternal d) {
        owner = d;
    } 
    
    @Override
    public final void onSuccess(Object data) {
        
        
        SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(owner.getAppContext());
        String items = (String)data;
        if(ServerConfig.debugEnabled) {
            Log.i("DGCInternal", "" + items);
        }
        SharedPreferences.Editor e = sp.edit();
        String eitems = owner.getLogger().encode(items);
        e.putString("p_server_list", eitems);
        e.commit();
    
    }

    @Override
    public final void onFail(ResponseError error) {
    }

}
