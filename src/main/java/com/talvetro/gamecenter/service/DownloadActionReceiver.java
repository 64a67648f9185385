/*
 * Turns download broadcasts into calls on the owning service. A start action either carries a
 * serialized ad or loose extras that are built into a new ad, and both paths end in downloadAd. A
 * cancel action is forwarded to cancelPkg when it names a package. User-facing toasts go through
 * the service's internal helper, with text taken from its resource manager.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.StorageUtils;

import java.util.HashMap;

import org.json.JSONObject;

final class DownloadActionReceiver extends BroadcastReceiver {

    private SkynetService service;

    DownloadActionReceiver(final SkynetService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        LogUtil.d("SkynetService", ("dowload action:" + action));

        // The serialized "ad" extra decides which of the two start paths runs.
        if (action.equals("ad_download_action")) {
            if (intent.getSerializableExtra("ad") != null) {
                final Ad adInfo = (Ad) intent.getSerializableExtra("ad");
                if ((TextUtils.isEmpty(adInfo.adName)) && (adInfo.adUrl != null)) {
                    adInfo.adName = adInfo.adUrl.substring(adInfo.adUrl.lastIndexOf("/") + 1);
                }
                // When storage is unavailable, no download is started and only a toast is shown.
                if (!StorageUtils.isStorageAvailable()) {
                    service.dgcInternal.makeToast(service.resourceManager.getString("NO_SDCARD"));
                } else {
                    /* 1 为前台下载 */
                    if (adInfo.downloadType == 1) {
                        service.dgcInternal.makeToast(service.resourceManager.getString("START_DOWNLOAD") + adInfo.adName + "....");
                    } else {
                        LogUtil.d("SkynetService", "后台下载");
                    }

                    final String bid = intent.getStringExtra("bid");
                    final String cid = intent.getStringExtra("cid");
                    final String gid = intent.getStringExtra("gid");
                    final String pid = intent.getStringExtra("pid");

                    // When the sender omits the is_statistics flag, it defaults to true.
                    final boolean is_statistics = intent.getBooleanExtra("is_statistics", true);
                    final String packageName = intent.getStringExtra("packagename");
                    // The ids, package name and statistics flag are packed into one JSON string,
                    // which downloadAd receives as its third argument.
                    final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("bid", bid);
                    hashMap.put("cid", cid);
                    hashMap.put("gid", gid);
                    hashMap.put("pid", pid);
                    hashMap.put("packagename", packageName);
                    hashMap.put("is_statistics", is_statistics);
                    final String jsonString = new JSONObject(hashMap).toString();

                    adInfo.statisticsType = 1;
                    service.downloadAd(adInfo, adInfo.downloadType, jsonString);
                }
            } else {
                // Without a serialized ad, the ad is rebuilt from single extras. This path always
                // downloads with type 1 and uses the "type" extra, defaulting to -1, as the
                // statistics type. The toast names the package rather than the ad.
                final int type = intent.getIntExtra("type", -1);
                final String packagename = intent.getStringExtra("package_name");
                service.dgcInternal.makeToast(service.resourceManager.getString("START_DOWNLOAD") + packagename + "....");
                String adname = intent.getStringExtra("ad_name");
                final String url = intent.getStringExtra("url");
                // A missing ad name is derived from the URL by SkynetDatabase.buildFileName.
                if (adname == null) {
                    adname = SkynetDatabase.buildFileName(url, adname);
                }
                final String extras = intent.getStringExtra("extras");
                LogUtil.e("SkynetService", ("registerDowloadReceiver --> extras:" + extras));
                final String adid = intent.getStringExtra("adid");
                final Ad adInfo = new Ad();
                adInfo.packageName = packagename;
                adInfo.adName = adname;
                adInfo.adUrl = url;
                adInfo.downloadType = 1;
                adInfo.id = adid;
                adInfo.statisticsType = type;
                service.downloadAd(adInfo, 1, extras);
            }
        } else if ("ad_download_cancel".equals(action)) {
            LogUtil.i("SkynetService", "task  DOWNLOAD CANCEL");
            final int type = intent.getIntExtra("cancel_type", -1);
            LogUtil.e("SkynetService", "type:" + type);
            // Cancel is forwarded only when the extras hold a "pkg" string and cancel_type is not
            // 1. The false argument sets it apart from the pause path in DownloadControlReceiver,
            // which passes true.
            if ((intent.getExtras() != null) && (intent.getExtras().getString("pkg") != null) && (type != 1)) {
                service.cancelPkg(intent, false);
            }
        }
    }
}
