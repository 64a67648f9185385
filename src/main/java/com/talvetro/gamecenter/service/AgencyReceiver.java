/*
 * Handles the one-shot broadcast fired when a user taps a notification built by
 * DownloadIntents.buildAgencyIntent, whose intent action is the event's mid. If an a_id extra is
 * present, it first reports the click through the service. It then acts on the type extra: 1
 * launches a package, 2 installs a saved APK, 3 starts a download of an Ad rebuilt from extras,
 * and 4 opens a URL. Last, it unregisters itself and drops the mid from registeredActions, so each
 * receiver handles one tap.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.bean.GameEvent;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.utils.ContextUtil;

import java.io.File;

/**
 * 点击消息跳转器
 * 
 * 
 */
final class AgencyReceiver extends BroadcastReceiver {
    /**
     * Event whose mid is removed from service.registeredActions once the tap has been handled.
     */
    private final GameEvent bean;
    private SkynetService service;

    AgencyReceiver(SkynetService service, GameEvent bean) {
        this.service = service;
        this.bean = bean;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		// An absent extra gives -1, which matches no case, so only the click report and the
		// cleanup run.
		int type = intent.getIntExtra("type", -1);
		Log.e("SkynetService","onReceive:"+type);
		String eventID = intent.getStringExtra("a_id");
		if(eventID!=null){
			service.reportAd(context, eventID, 2);
		}
		switch (type) {
		case 1:
			String packageName = intent.getStringExtra("a_packagename");
			if (!TextUtils.isEmpty(packageName)) {
				ContextUtil.startPackage(packageName, context);
			}
			break;
		case 2:
			String fileName = intent.getStringExtra("a_filename");
			if (!TextUtils.isEmpty(fileName)) {
				ContextUtil.installPackage(context, new File(fileName));
			}
			break;
		case 3:
			Ad item=new Ad();
			item.packageName = intent.getStringExtra("a_package_name");
			item.adName = intent.getStringExtra("a_ad_name");
			item.adUrl = intent.getStringExtra("a_url");
			item.downloadType= 1;
			item.id = intent.getStringExtra("a_adid");
			service.downloadAd(item,1,null);
			break;
		case 4:
			String url2 = intent.getStringExtra("a_url");
			Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent2);
		default:
			break;
		}
		context.unregisterReceiver(this);
		service.registeredActions.remove(bean.mid);
	}

}
