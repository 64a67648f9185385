/*
 * Handles the ad sync reply, which is expected to be a list of AdBean. If there is at least one
 * bean, the first is shown through showAdGroup when showAd is set, and a chosen bean is then
 * cached and shown quietly. If there are none, or the request fails, the ad group cache is
 * deleted.
 */
package com.talvetro.gamecenter.ad;

import android.util.Log;

import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.util.List;

final class AdSyncCallback implements AuthCallback {
	private final boolean showAd;
	private AdModelImpl   adModel;
	
	AdSyncCallback(final AdModelImpl adModel, final boolean showAd) {
    	this.adModel = adModel;
    	this.showAd = showAd;
    }
    
 	@Override
	public final void onSuccess(final Object object) {
    	// Unchecked cast: the sync request is expected to deliver a List of AdBean; a null object
    	// counts as zero beans.
    	@SuppressWarnings("unchecked")
    	final List<AdBean> adBeanList = (List<AdBean>)object;
    	final int beanCount = adBeanList == null ? 0 : adBeanList.size();
    	
    	LogUtil.d("AdModelImpl", "show Ad:" + showAd);
    	
    	if (adBeanList != null && beanCount > 0) {
    		if (showAd) {
    			adModel.showAdGroup(adBeanList.get(0), true, true);
    		}
    		// Chooses the bean to cache: index 0 when there is one bean and index 1 when there are
    		// two; with three or more it stays null, and null is what saveAdGroupCache and
    		// showAdGroupQuiet receive.
    		AdBean adBeanProc = null;
    		if (beanCount == 1) {
    			adBeanProc = adBeanList.get(0);
    		} else if (beanCount == 2) {
    			adBeanProc = adBeanList.get(1);
    		}
    		
    		adModel.saveAdGroupCache(adBeanProc);
    		adModel.showAdGroupQuiet(adBeanProc);
    		
    	} else {
    		adModel.deleteAdGroupCache();
    	}
    }

    @Override
	public final void onFail(final ResponseError error) {
    	Log.w("AdModelImpl", "syn adblock failed");
    	
    	adModel.deleteAdGroupCache();
    }
}
