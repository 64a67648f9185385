/*
 * Records, once per install, a channel id read from another installed package's content provider.
 * resetChannelId acts only when the config "is_from_gc" is "true" and the stored first-launch flag
 * is absent; it sets that flag, then scans the providers of all installed packages. An authority
 * exactly "com.talvetro.gc" is preferred; other authorities with that prefix are queried in order
 * only if it yields nothing. A non-null result is stored through DGCInternal.putString2 under
 * "gc_channel_id".
 */
package com.talvetro.gamecenter.channel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {

	private static final String logTag = "Channel";

	private Activity activity = null;
	private DGCInternal internal = null;
	private boolean initialized = false;

	private static ChannelManager instance = null;

	private static final String gcPackageName = "com.talvetro.gc";

	/**
	 * Lazily creates one shared instance; the activity from the first call is kept and activities
	 * passed later are ignored.
	 */
	public static ChannelManager getInstance(Activity activity) {
		if (instance == null) {
			synchronized (ChannelManager.class) {
				if (instance == null) {
					instance = new ChannelManager(activity);
				}
			}
		}
		return instance;
	}

	private ChannelManager(Activity activity) {
		this.activity = activity;
		this.internal = DGCInternal.getInstance();
	}

	public final void resetChannelId() {
		LogUtil.d(logTag, "resetChannelId");

		if (isFromGameCenter() && isFirstLaunch()) {
			// The flag is written before the lookup, so a lookup that finds nothing is not retried
			// on later launches.
			internal.putString2(isGameFirstLaunchKey, "true");
			String channelId = getChannelIdFromGameCenter();
			if (channelId != null) {
				internal.putString2(gcChannelIdKey, channelId);
			}
		}
	}

	private boolean isFirstLaunch() {
		String value = internal.getStoredString(isGameFirstLaunchKey);
		// Any stored value, even "false", counts as not being the first launch.
		return (null == value);
	}

	private boolean isFromGameCenter() {
		String value = internal.getConfig(isFromGcKey);
		// The config value must be non-null; the comparison ignores case, so "TRUE" also counts.
		boolean ret = value.equalsIgnoreCase("true");
		LogUtil.d(logTag, "isGamePackageFromGameCenter " + ret);
		return ret;
	}

	private String getChannelIdFromGameCenter(){
		String channelId = null;
		
		List<PackageInfo> packages=getInstalledPackageList();
		List<String> otherProviders=new ArrayList<String>();
		
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			
			Log.e(logTag, "packageName "+packageInfo.packageName);
			ProviderInfo[] infos = packageInfo.providers;
			Log.d(logTag, "infos ="+infos);
			if(infos != null){
				for (int n = 0; n < infos.length; n++) {
					ProviderInfo info = infos[n];
					// The prefix test matches the exact authority and longer ones such as
					// "com.talvetro.gc.ln"; the exact one is queried at once and the rest are kept
					// for the fallback.
					if (info.authority.startsWith("com.talvetro.gc")) {
						if (info.authority.equals("com.talvetro.gc")) {
							// This runs each time the exact authority is found, so a later null
							// result overwrites an earlier value.
							channelId = getChannelIdFromContentProvider(info.authority);
						}else {
							otherProviders.add(info.authority);
						}
					}
				}
			}
		}
		
		// Fallback providers are tried in the order they were found, and the first non-null id
		// wins.
		if (channelId==null) {
			//获取其它provider 中的channelId (ln)
			for (String provider:otherProviders) {
				channelId=getChannelIdFromContentProvider(provider);
				if (channelId!=null) {
					break;
				}
			}
		}
		
		LogUtil.d(logTag, "getChannelIdFromGameCenter channelId = "+channelId);
		return channelId;
	}
	
	private List<PackageInfo> getInstalledPackageList(){
		PackageManager pm = activity.getPackageManager();
		// GET_PROVIDERS makes the package manager fill PackageInfo.providers; without it the
		// provider scan would see only null.
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
		return packages;
	}
	
	private String getChannelIdFromContentProvider(String provider){
		String channelId = null;
		
		Uri contentUri = Uri.parse("content://"+provider+"/channel_id");
		Cursor cursor = activity.getContentResolver().query(contentUri, new String[]{"channel_id"}, null, null, null);
		// A null cursor, such as when no provider answers, leaves the result null.
		if(cursor!=null){
			if(cursor.moveToNext()){
				channelId = cursor.getString(0);
			}
			cursor.close();
		}
		
		LogUtil.d(logTag, "getChannelIdFromContentProvider channelId = "+channelId);
		return channelId;
	}

	static {
		channelIdUri = Uri.parse("content://com.talvetro.gc/channel_id");
		channelIdLnUri = Uri.parse("content://com.talvetro.gc.ln/channel_id");
	}

	private static final Uri channelIdUri;
	private static final Uri channelIdLnUri;

	/**
	 * Keys used with DGCInternal config and stored strings.
	 */
	private static String isFromGcKey = "is_from_gc";
	private static String gcChannelIdKey = "gc_channel_id";
	private static String isGameFirstLaunchKey = "is_game_first_launch";

}
