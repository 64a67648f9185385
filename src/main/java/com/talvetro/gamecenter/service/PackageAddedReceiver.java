/*
 * Reacts to package-install broadcasts for packages that CompleteTask cached when their download
 * finished. For records of any type but 2, it reports the installed phase. For type 2, it reads
 * pid, cid and aid from the record's JSON extras and posts a checkpoint update through the
 * service.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.service.SkynetDatabase.DownloadRecord;
import com.talvetro.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件安装广播回调
 *
 */
final class PackageAddedReceiver extends BroadcastReceiver {
    private SkynetService service;

    PackageAddedReceiver(SkynetService service) {
        this.service = service;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.e("SkynetService","package added");
		// The data string has the form package:<name>, so stripping the prefix leaves the package
		// name.
		String packageName = intent.getDataString().replace("package:", "");
		if(service.cachedItems.containsKey(packageName)){
			final DownloadRecord item = service.cachedItems.get(packageName);
			if(item!=null){
				if(item.type!=2){
					// Type 1 reports phase 5 and other non-2 types phase 6, one step above the
					// CompleteTask values.
					service.reportStatistics(item.type,item.adId, item.type== 1 ? 5:
							6, item.extras);
				}else {
					String extras = item.extras;
					try {
						JSONObject obj = new JSONObject(extras);
						String pid = obj.getString("pid");
						String cid = obj.getString("cid");
						String offerID = obj.getString("aid");
						// Arguments go in the order cid, aid, pid, which differs from the order
						// they are read; a missing key throws and skips the update.
						service.serviceUpdateCheckpoint(cid, offerID, pid);

					} catch (JSONException e) {
						if(ServerConfig.debugEnabled)e.printStackTrace();
					}
				}
			}
		}

	}

}
