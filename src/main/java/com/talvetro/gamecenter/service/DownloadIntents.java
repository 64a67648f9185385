/*
 * Builds the PendingIntents attached to event notifications and holds small helpers for the
 * download directory. buildPendingIntent picks an action by event name and, for new games, by
 * whether the package is installed or its APK is already saved: launch, install or download.
 * buildAgencyIntent packs that action into extras on a broadcast whose action is the event mid,
 * and AgencyReceiver reads it back under the same keys. buildLaunchIntent instead targets an
 * activity directly. The file helpers build every path as BASE_DOWNLOAD_DIR plus the ad name plus
 * .apk, or .apk.tmp for a partial download.
 */
package com.talvetro.gamecenter.service;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.talvetro.gamecenter.bean.GameEvent;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/* Common methods used by the Download Manager. */
public final class DownloadIntents {

    /**
     * Action codes written into the type extra; they must match the case labels in both
     * buildAgencyIntent and AgencyReceiver.
     */
    private static  int TYPE_START_APP=1;
    private static  int TYPE_INSTALL=2;
    private static  int TYPE_DOWNLOAD=3;
    private static  int TYPE_BROWSER=4;
    private static  long EXPIRE_MS = 864000000L;
    /**
     * build pending intent
     *
     * @param ctx  context
     * @param bean event
     */
    public static PendingIntent buildPendingIntent(Context ctx,GameEvent bean) {
        // Stays null when bean.context is null or empty, the event name is unknown or the event is
        // NEW_MISSION, so callers must handle a notification with no tap action.
        PendingIntent res = null;
        if(bean.context!=null&&bean.context.length()>0){
            if ("NEW_GAME".equals(bean.event)||"NEW_GAME_VERSION".equals(bean.event)) {
                Ad item = null;
                String downloadURL = null;
                try {
                    item = new Ad();
                    // For new games, context must be JSON with a url field; any parse failure
                    // returns null rather than a partial intent.
                    JSONObject obj = new JSONObject(bean.context);
                    downloadURL = obj.getString("url");
                    item.adUrl=downloadURL;
                    item.adName= bean.fileName;
                    item.packageName=bean.packageName;
                    item.statisticsType=3;
                    item.downloadType=1;


                } catch (Exception e) {
                    Log.e("event","",e);
                    return null;
                }
                // Normalised here for the bundle below only; buildAgencyIntent reads the url from
                // context again and normalises it itself.
                downloadURL = withScheme(downloadURL);

                // Checks run in this order: an installed package wins over a saved APK, which wins
                // over a download. For example, a package that is not installed but has adName.apk
                // saved gets an install intent for that file.
                boolean applicationInstalled = ContextUtil.isApplicationInstalled(ctx,item.packageName);
                if(applicationInstalled){
                    res= DownloadIntents.buildAgencyIntent(TYPE_START_APP,ctx,bean);
                }else {
                    Log.e("checkfile",SkynetService.BASE_DOWNLOAD_DIR+item.adName);
                    boolean fileExist = DownloadIntents.isApkDownloaded(item.adName);
                    if(!fileExist){
                        Intent service = new Intent("ad_download_action");
                        Bundle b=new Bundle();
                        b.putInt("type",TYPE_DOWNLOAD);
                        b.putString("package_name",item.packageName);
                        b.putString("url",downloadURL);
                        b.putString("ad_name",item.adName);
                        b.putString("adid", bean.mid);
                        service.putExtras(b);
                        res = buildAgencyIntent(TYPE_DOWNLOAD, ctx,bean);
                    }else{
                        // Overwritten with the full path so that the install intent's a_filename
                        // points at the saved APK; this changes the caller's bean.
                        bean.fileName=SkynetService.BASE_DOWNLOAD_DIR+item.adName+".apk";
                        res= DownloadIntents.buildAgencyIntent(TYPE_INSTALL,ctx,bean);
                    }
                }

            }else if("SIGN_BACK_IN".equals(bean.event)){
                // For SIGN_BACK_IN, context holds a package name rather than JSON.
                String packageName=bean.context;
                res = DownloadIntents.buildLaunchIntent(packageName, ctx);

            }else if("NEW_MISSION".equals(bean.event)){
            }else if("TYPE_INSTALL".equals(bean.event)){
                // Relies on bean.fileName already being a full APK path, since it is passed on
                // unchanged as a_filename.
                res= DownloadIntents.buildAgencyIntent(TYPE_INSTALL,ctx,bean);
            }else if("BROWSER_ADS".equals(bean.event)){

                // The url is taken from context as it stands, without withScheme.
                res= DownloadIntents.buildAgencyIntent(TYPE_BROWSER,ctx,bean);
            }
        }
        return  res;
    }

    /** The link, with http:// in front when it names no scheme. */
    private static String withScheme(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
    }

    /**
     * Packs one action into extras under the a_ keys that AgencyReceiver reads, on a broadcast
     * Intent whose action is bean.mid, so only that event's receiver matches. FLAG_ONE_SHOT lets
     * each PendingIntent fire once. Returns null for an unknown type, or when context is not JSON
     * with a url.
     */
    private static PendingIntent buildAgencyIntent(int type, Context ctx,GameEvent bean) {
        LogUtil.e("Event", "generateAgencyService:"+bean.mid);
        Bundle bundle;
        Intent agencyService;
        switch (type) {
            case 1:

                bundle = new Bundle();
                bundle.putString("action", "AgencyService");
                bundle.putInt("type", type);
                bundle.putString("a_id", bean.mid);
                bundle.putString("a_packagename", bean.packageName);
                agencyService = new Intent(bean.mid);
                agencyService.putExtras(bundle);
                // The request code is always 0, so two events with the same mid share one
                // PendingIntent; different mids stay apart because the action is part of intent
                // matching.
                return PendingIntent.getBroadcast(ctx, 0, agencyService, PendingIntent.FLAG_ONE_SHOT);
            case 2:

                bundle = new Bundle();
                bundle.putString("action", "AgencyService");
                bundle.putInt("type", type);
                bundle.putString("a_id", bean.mid);
                bundle.putString("a_filename", bean.fileName);
                agencyService = new Intent(bean.mid);
                agencyService.putExtras(bundle);
                return PendingIntent.getBroadcast(ctx, 0, agencyService, PendingIntent.FLAG_ONE_SHOT);
            case 3:

                bundle = new Bundle();
                bundle.putString("action", "AgencyService");
                bundle.putInt("type", type);
                bundle.putString("a_id", bean.mid);
                try {
                    JSONObject obj = new JSONObject(bean.context);

                    String url2 = withScheme(obj.getString("url"));
                    bundle.putInt("a_type", 3);
                    bundle.putString("a_package_name", bean.packageName);
                    bundle.putString("a_url", url2);
                    // The display name travels as a_ad_name, taken from bean.fileName, and
                    // AgencyReceiver turns it into Ad.adName for the download.
                    bundle.putString("a_ad_name", bean.fileName);
                    bundle.putString("a_adid", bean.mid);
                    agencyService = new Intent(bean.mid);
                    agencyService.putExtras(bundle);
                    return PendingIntent.getBroadcast(ctx, 0, agencyService, PendingIntent.FLAG_ONE_SHOT);
                } catch (JSONException e) {
                    if(ServerConfig.debugEnabled)e.printStackTrace();
                }
                // A JSON failure leaves the switch and reaches the final return null.
                break;
                case 4:

                    bundle = new Bundle();
                    bundle.putString("action", "AgencyService");
                    bundle.putInt("type", type);
                    bundle.putString("a_id", bean.mid);
                    try {
                        JSONObject obj = new JSONObject(bean.context);
                        String url2 = obj.getString("url");

                        bundle.putString("a_url", url2);

                        agencyService = new Intent(bean.mid);
                        agencyService.putExtras(bundle);
                        return PendingIntent.getBroadcast(ctx, 0, agencyService, PendingIntent.FLAG_ONE_SHOT);
                    } catch (JSONException e) {
                        if(ServerConfig.debugEnabled)e.printStackTrace();
                    }
                    break;
        }
        return null;
    }

    //获取包名获取之前安装并启动的页面。
    private static PendingIntent buildLaunchIntent(String packageName, Context ctx) {
        // Looks first for an activity in the target package that declares the category
        // android.intent.category.HILEDOU; the package's normal launcher intent is used only if
        // none exists.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory("android.intent.category.HILEDOU");
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        ResolveInfo launcher = null;
        int count = apps.size();
        // Takes the first match; activities with this category in other packages are skipped.
        for (int i = 0; i < count; i++) {
            ResolveInfo info = apps.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                launcher = info;
                break;
            }
        }

        if (launcher != null) {
            resolveIntent = new Intent(Intent.ACTION_VIEW);
            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String name = launcher.activityInfo.name;
            resolveIntent.setComponent(new ComponentName(packageName, name));
        } else {
            // Null here means the package has no launch activity, and the method then returns
            // null.
            resolveIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            if (resolveIntent == null) {
                return null;
            }
            try {
                resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ActivityNotFoundException e) {
                Log.e("", "No entrance activity found in package " + packageName);
                return null;
            }

        }
        // With flags 0 and request code 0, a later call for an intent that matches by filter
        // returns the existing PendingIntent.
        return PendingIntent.getActivity(ctx, 0, resolveIntent, 0);

    }

    /**
     * 检测apk安装包是否存在
     * @param adName 广告包名
     */
    public static boolean isApkDownloaded(String adName){
        // Only existence is checked, not size or completeness; a finished download is named
        // adName.apk, while clearTempFile removes the partial .apk.tmp.
        String dir =SkynetService.BASE_DOWNLOAD_DIR;
        String fileName = adName+".apk";
        File file = new File(dir+fileName);

        return file.exists();
    }

    /**
     * delete apk.tmp file
     * @param packageName game pacakageName
     * @param adName game name
     */
    public static void clearTempFile(String packageName,String adName){
        // The database row is removed by package even when no temp file exists.
        SkynetDatabase.deleteDownloadByPkg(packageName);
        File file = new File(SkynetService.BASE_DOWNLOAD_DIR+adName+".apk.tmp");
        if(file.exists()){
            file.delete();
        }
    }

    /**
     *
     * @param diff  时间差
     * @return time score，将时间换算成分数
     */
    public static float calcScore(float diff) {

        // Piecewise linear with falling rates: 3 per unit up to 10, 2 up to 20, 1 up to 40 and 0.5
        // beyond, with no jump at each bend. Example: diff 25 gives 50 + 5 = 55, and diff 50 gives
        // 70 + 10 × 0.5 = 75. Negative diffs give negative scores.
        if (diff <= 10f) {
            return 3f * diff;
        } else if (diff <= 20f) {
            return calcScore(10f) + ((diff - 10f) * 2f);
        } else if (diff <= 40f) {
            return calcScore(20f) + ((diff - 20f) * 1f);
        } else {
            return (float) (calcScore(40f) + ((diff - 40f) * 0.5));
        }
    }

    /**
     * Builds the same path that isApkDownloaded checks, without testing whether the file exists.
     */
    public static  File getApkFile(String adName){
        String dir=SkynetService.BASE_DOWNLOAD_DIR;
        String s=adName+".apk";
        return new File(dir+s);
    }
}
