/*
 * Manages promotional ads for the game center through a single shared instance. It fetches ad data
 * from the server with Net.request and hands each response to a callback object. Results are
 * cached in three places: serialized Ads in the app cache dir, AdBean text in private files, and
 * ad images under external storage. It picks an ad to show by skipping apps that are already
 * installed, or by weighted random choice for exit ads, then shows it as an overlay or launches,
 * installs, opens or broadcasts a download. Image work runs on plain threads and results are
 * posted back to the main looper.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.adpush.AdPushDialog;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.gamecenter.bean.AdBlock;
import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.ui.ThanksDialog;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.parser.Parser;
import com.talvetro.lib.parser.ParserFactory;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.FileUtil;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class AdModelImpl {

    /**
     * Created lazily by getDefault and never reset, so it lives for the rest of the process.
     */
    private static AdModelImpl instance;
    /**
     * The context from the first getDefault call; install checks, file I/O, activity starts and
     * broadcasts all go through it.
     */
    Context context;

    /**
     * Overlays keyed by bid; showPopupAd puts each new overlay here, overwriting any earlier entry
     * for the same bid, and closeAdView looks them up.
     */
    HashMap<String, AdOverlay> adViews = new HashMap<String, AdOverlay>();

    // --------------------------------for exit ad
    // property---------------------------------
    private final static String LAST_EXIT_ADS_KEY = "lastest_exit_ads";
    /**
     * Private file holding the serialized ExitAdList that getExitAd reads; retrieveExitAd deletes
     * it before each refresh.
     */
    private static final String EXIT_AD_FILE = "exit_ad_support";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the minimum gap between exit ad refreshes.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    // ---------------------------------for popup ad
    // property------------------------------
    private static String NO_AD = "-1";
    /**
     * Placeholder used when an ad has no URL; retrieveAdPic never downloads it, so such an ad can
     * only be served from an existing cache file.
     */
    private static final String INVALID_PIC = "invalid_pic";
    /**
     * Broadcast action sent by both download overloads; the receiver that handles it is registered
     * outside this class.
     */
    private static String DOWNLOAD_ACTION = "ad_download_action";
    private static String DOWNLOAD_CANCEL_ACTION = "ad_download_cancel";
    private static final String TAG = "AdModelImpl";

    /**
     * Evaluated once at class load; image files in it are named after the URL-encoded image URL,
     * the rule that both retrieveAdPic and getBitmap follow.
     */
    public static final String AD_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.skynet/ad/";
    private static int unset = -1;

    /**
     * Cap on the daily start count sent to the server; for example 10 records today are sent as 7
     * (+1).
     */
    private static final int MAX_SHOW_COUNT = 7;
    /**
     * Private file holding the last active ad group, written by saveAdGroupCache and read by
     * readAdGroupCache.
     */
    private static final String ADGROUP_CACHE_FILE = "cache_adgroup_filename";

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed to any
     * later call is ignored.
     */
    public static synchronized AdModelImpl getDefault(Context context) {
        if (instance == null) {
            instance = new AdModelImpl(context);
        }
        return instance;
    }



    /**
     * Runs once per process because of the singleton. It sets up PromotionDatabase before any
     * record is inserted or counted and removes stale APK files.
     */
    private AdModelImpl(Context context) {
        this.context = context;
        PromotionDatabase.init(context);
        AdUtils.cleanOldApkFiles();
    }

    /**
     * Chooses one ad to load. If the current ad's app is missing, its bitmap is loaded. Otherwise
     * the first listed ad whose app is not installed is loaded. If every app is installed, nothing
     * happens and cb is never called.
     */
    private void dispatchAd(Ads ads, final AdShowCallback cb) {
        if (ads == null) {
            return;
        }

        int index = 0;
        // A currentAd of NO_AD means the server has nothing to show for this slot.
        if (NO_AD.equals(ads.currentAd)) {
            return;
        }
        Ad cAd = findAdById(ads.currentAd, ads);
        if (cAd == null || cAd.packageName == null) {
            return;
        }
        // 判断应用是否已经安装
        boolean isApkInstalled = ContextUtil.isApplicationInstalled(context, cAd.packageName);
        LogUtil.e(TAG, "ad.packageName:" + cAd.packageName);
        if (isApkInstalled) {
            LogUtil.e(TAG, "is install");
            // The scan follows list order and breaks after starting one thread, so at most one
            // image task is launched. Ads with a null packageName are skipped.
            while (index < ads.ads.size()) {
                final Ad tempAD = findAdById(ads.ads.get(index).id, ads);
                Log.e(TAG, "tempAD:" + tempAD);

                if (tempAD.packageName != null) {
                    boolean isTemp = ContextUtil.isApplicationInstalled(context, tempAD.packageName);
                    if (isTemp) {

                    } else {
                        new Thread(new AdPicTask(this, tempAD, cb)).start();
                        break;
                    }
                }
                index++;
            }
        } else {
            new Thread(new AdBitmapTask(this, cAd, cb)).start();
        }
    }
    /**
     * Same selection as dispatchAd. The callback is an AdBannerCallback that carries the bid and
     * the statistics flag to the display step.
     */
    private void showAds(Ads ads, final String bid, final boolean isStaticstis) {
        final DGCInternal dgcInternal = DGCInternal.getInstance();
        final AdBannerCallback showAd = new AdBannerCallback(this, dgcInternal, isStaticstis, bid);
        if (ads == null) {
            return;
        }

        int j = 0;
        if (NO_AD.equals(ads.currentAd)) {
            return;
        }
        Ad cAd = findAdById(ads.currentAd, ads);
        if (cAd == null || cAd.packageName == null) {
            return;
        }
        // 判断应用是否已经安装
        boolean isApkInstalled = ContextUtil.isApplicationInstalled(context, cAd.packageName);
        LogUtil.e(TAG, "ad.packageName:" + cAd.packageName);
        if (isApkInstalled) {
            LogUtil.e(TAG, "is install");
            while (j < ads.ads.size()) {
                final Ad tempAD = findAdById(ads.ads.get(j).id, ads);
                Log.e(TAG, "tempAD:" + tempAD);

                if (tempAD.packageName != null) {
                    boolean isTemp = ContextUtil.isApplicationInstalled(context, tempAD.packageName);
                    if (isTemp) {

                    } else {
                        new Thread(new AdPicTask(this, tempAD, showAd)).start();
                        break;
                    }
                }
                j++;
            }
        } else {
            new Thread(new AdBitmapTask(this, cAd, showAd)).start();
        }
    }

    /**
     * Works only from the Ads that storePreLoadedAd serialized under the file named bid; it makes
     * no network request, so nothing shows until a preload has stored data.
     */
    public void showAd(final String bid,final boolean isStaticstis) {
        final Ads ads = retrievePreLoadedAd(bid);
        if (ads==null||ads.ads==null){
            LogUtil.i(TAG, "local ad is empty");
            return;
        }else{
            showAds(ads,bid,isStaticstis);
        }
    }





    /**
     * Returns the first ad whose id equals id. For ids [a, b, a], looking up "a" returns index 0.
     * id must be non-null because id.equals is called, and an empty or null list returns null.
     */
    private static Ad findAdById(String id, Ads ads) {
        Ad ad = null;
        if (ads == null || ads.ads == null || ads.ads.size() <= 0) {
            return ad;
        }
        for (int i = 0; i < ads.ads.size(); i++) {
            ad = ads.ads.get(i);
            if (id.equals(ad.id)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Runs entirely on the calling thread and may do a blocking HTTP GET, which is why callers
     * wrap it in worker threads. The outcome is always delivered through BitmapCallbackTask on the
     * main looper, with a null bitmap when nothing could be loaded.
     */
    public void retrieveAdPic(Ad ad, AdPicCallback cb) {
        Log.e(TAG, "retrieveAdPic:" + ad.imageUrl);
        if (ad == null) {
            return;
        }

        String rootPath = AD_CACHE_DIR;
        String picUrl = ad.imageUrl != null ? ad.imageUrl : INVALID_PIC;
        String iconUrl = ad.iconUrl != null ? ad.iconUrl : INVALID_PIC;
        String adName = ad.adName != null ? ad.adName : INVALID_PIC;

        String fileName = URLEncoder.encode(picUrl);

        Bitmap bitmap = null;
        // 检测是否在缓存中已经存在
        if ((new File(rootPath + fileName)).exists()) {
            LogUtil.e(TAG, "exsit");
            if (cb != null) {
                bitmap = BitmapFactory.decodeFile(rootPath + fileName);
            }
        } else {
            File f = new File(rootPath + fileName);
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(rootPath + fileName);
            } else {
                if (picUrl != null && !picUrl.equals(INVALID_PIC)) {
                    Net.RequestBuilder request = new Net.RequestBuilder();
                    request.setMethod("GET");
                    request.setUrl(picUrl);
                    // ad.timeout is in seconds; zero or negative falls back to 10, giving a 10000
                    // ms request timeout.
                    int timeout = ad.timeout;
                    if (timeout <= 0) {
                        timeout = 10;
                    }
                    request.setTimeout(timeout * 1000);
                    Net net = request.build();
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpResult response = net.execute(client);
                    ResponseParser reader = new ResponseParser(response);
                    Object bean = reader.read();
                    // An error response leaves bitmap null, and the callback is still posted
                    // below.
                    if (bean instanceof ResponseError) {
                    } else {
                        // Any non-error result is used as a decoded Bitmap and cached as PNG, so
                        // the next call for the same URL takes the cache-hit branch.
                        bitmap = (Bitmap) bean;
                        File cacheFolder = new File(rootPath);
                        // Creates the hidden cache folder on first download.
                        if (!cacheFolder.exists()) {
                            cacheFolder.mkdirs();
                        }
                        File cacheFile = new File(cacheFolder, fileName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(cacheFile);
                            // PNG is lossless, so the quality value 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Posting to the main looper lets the callback touch views on the UI thread.
        new Handler(Looper.getMainLooper()).post(new BitmapCallbackTask(this, cb, bitmap));
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    // for exit ad control
    // ///////////////////////////////////////////////////////////////////////////////////////

    public void retrieveExitAd() {
        // Refreshes at most once per day based on the stored LAST_EXIT_ADS_KEY time. For example,
        // a stored time 25 hours old passes the check and triggers a refetch, while 23 hours does
        // nothing and keeps the existing file.
        DGCInternal dgcInternal = DGCInternal.getInstance();
        if (System.currentTimeMillis()
                - dgcInternal.getLong(LAST_EXIT_ADS_KEY) >= ONE_DAY_MILLIS) {
            // The old list is removed before the request, so getExitAd returns null until a new
            // list has been written to EXIT_AD_FILE.
            dgcInternal.getAppContext().deleteFile(EXIT_AD_FILE);

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("bid", ServerConfig.EXIT_AD_BID);
            params.put("channel", dgcInternal.getChannelId());
            Net.request("GET", "promotion/banners", params, 0x1100, 138,
                    new ExitAdLoadCallback(this));
        }
    }

    /**
     * Caches the exit ad images in the background; an empty or null list starts no thread.
     */
    void prefetchAds(ExitAdList exitAds) {
        if (exitAds != null && exitAds.ads != null && exitAds.ads.size() > 0) {
            new Thread(new AdImageCacheTask(this, exitAds)).start();
        }
    }

    /**
     * Weighted random pick. With percentages 20, 30 and 50 the total is 100 and result falls in
     * 0..99; for 45 the running sum reaches 20 (not above 45), then 50 (above 45), so the second
     * ad wins. Ads with weight 0 are never picked, and a total of 0 or less returns null before
     * nextInt is reached, since nextInt rejects a non-positive bound.
     */
    public Ad getExitAd() {
        Ad ad = null;
        ExitAdList exitAds = readExitAds();
        if (exitAds != null && exitAds.ads != null) {
            //step 1 get weight
            int count = 0;
            int weigth = 0;
            for (Ad temp : exitAds.ads) {
                weigth += temp.percentage;
            }
            LogUtil.e(TAG, "weight:" + weigth);
            if (weigth <= 0) {
                return null;
            }

            Random random = new Random();
            int result = random.nextInt(weigth);

            //step 2 get target
            for (Ad temp : exitAds.ads) {
                count += temp.percentage;
                if (count > result) {
                    ad = temp;
                    break;
                }
            }
        }
        return ad;
    }

    /**
     * Any failure, including a missing file after retrieveExitAd deleted it, is logged and yields
     * null.
     */
    private static ExitAdList readExitAds() {
        DGCInternal dgcInternal = DGCInternal.getInstance();
        ExitAdList exitAds = null;
        try {
            FileInputStream in = dgcInternal.getAppContext().openFileInput(EXIT_AD_FILE);
            exitAds = (ExitAdList) ThanksDialog.DialogHelper.readObjectFromStream(in);
        } catch (Exception e) {
            LogUtil.e(TAG, "getExitAds catch exception");
        }
        return exitAds;
    }

    private static Ad pickWeightedAd(ExitAdList exitAds) {
        Ad ad = null;
        if (exitAds != null && exitAds.ads != null) {
            //step 1 get weight
            int count = 0;
            int weigth = 0;
            for (Ad temp : exitAds.ads) {
                weigth += temp.percentage;
            }
            LogUtil.e(TAG, "weight:" + weigth);

            Random random = new Random();
            int result = random.nextInt(weigth);

            //step 2 get target
            for (Ad temp : exitAds.ads) {
                count += temp.percentage;
                if (count > result) {
                    ad = temp;
                    break;
                }
            }
        }
        return ad;
    }

    /**
     * starts the ad's app if installed, otherwise asks first or downloads / opens it
     *
     * @param ad
     *            for promotion
     * @param bid
     *            for ad record
     */
    public void openAd(Ad ad,String bid,boolean isStatistics) {
        // The event is reported on every open attempt, before deciding whether to launch, ask,
        // download or browse.
        DGCInternal dgc = DGCInternal.getInstance();
        dgc.reportAdEvent(ad.id, bid, 6);
        boolean isInstalled = ContextUtil.isApplicationInstalled(context, ad.packageName);
        if (isInstalled) {
            ContextUtil.startPackage(ad.packageName, context);
        } else if (ad.show_tips) {
            final AdPushDialog dialog = new AdPushDialog(dgc.getCurrentActivity());
            dialog.setTitle(ad.adTitle != null ? ad.adTitle : ad.adName);
            dialog.setMessage(ad.adDesc);
            dialog.showConfirmButton(dgc.getString("BTN_SURE"), new AdSureClickListener(this, dialog, ad, bid, isStatistics));
            dialog.showCancelButton(dgc.getString("CANCEL"), new AdCancelClickListener(this, dialog, ad));
            dialog.show();
        } else {
            // downloadType 1 is what makes download() install an APK that is already cached rather
            // than skip it.
            if (ad.adType == 1) {// if is apk, start download
                ad.statisticsType = 1;
                ad.downloadType = 1;
                download(ad,bid, isStatistics);
            } else if (ad.adType == 2) {// if is http, open browser
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(ad.adUrl));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Reads only the on-disk cache, named the same way as in retrieveAdPic, and never downloads; a
     * missing or unreadable file gives null.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        if (url != null) {
            bitmap = BitmapFactory.decodeFile(AD_CACHE_DIR + URLEncoder.encode(url));
        }
        return bitmap;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // for popup ad control
    // /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * retrieve ad info from server
     *
     * @param context
     * @param bid
     */
    public void retrieveJcAd(Context context, String bid) {
        // Sends the bid and the current network type; JcAdLoadCallback receives the response along
        // with the bid.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("b", bid);
        params.put("n", ContextUtil.getNetworkAllType(context));
        Net.request("GET", "promotion/popup_banners", params, 0x0101, 135, new JcAdLoadCallback(this, bid));
    }

    /**
     * for preload case
     *
     * @param ads
     */
    static void storePreLoadedAd(Ads ads, String bid) {
        // Writes to a cache file named after the bid, replacing any earlier content; null ads
        // leave the previous file untouched.
        if (ads != null) {
            Log.e(TAG, "storePreLoadedAd:" + bid);
            File file = new File(DGCInternal.getInstance().getAppContext().getCacheDir(), bid);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                ThanksDialog.DialogHelper.writeObjectToStream(fos, ads);
            } catch (FileNotFoundException e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * retrieve ad local
     *
     * @param bid
     */
    public Ads retrievePreLoadedAd(String bid) {
        // Returns null when the file is missing or cannot be deserialized. The system may clear
        // the cache dir, so callers must treat null as "not preloaded".
        Ads ads = null;
        File file = new File(context.getCacheDir(), bid);
        if (file.exists()) {
            try {
                ads = (Ads) ThanksDialog.DialogHelper.readObjectFromStream(new FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ads;
    }

    /**
     * preload specfic ad
     *
     * @param bid
     */
    public void preloadADWithKey(String bid, DGC.PreloadADCallback adCallBack) {
        // Fetches and stores the group without showing it; adCallBack is handed to
        // AdPreloadCallback.
        preloadAdByBID(bid, false, adCallBack);
    }

    /**
     * fetch ad group from server
     */
    public void startActiveAd() {
        // step 1 get start times
        int number = PromotionDatabase.countToday();
        LogUtil.d(TAG, "number:" + number);
        // Clamp, e.g. 3 stays 3 and 12 becomes 7.
        int startTimes = number > MAX_SHOW_COUNT ? MAX_SHOW_COUNT : number;

        // step 2 reuse active ad data
        boolean needFetchData = false;
        AdBean adGroup = readAdGroupCache(context);
        // A cached group is shown immediately unless this is the first start counted today
        // (startTimes 0); in that case, and when there is no cache, fresh data is requested
        // instead.
        if (adGroup != null) {
            if (startTimes == 0) {
                needFetchData = true;
            } else {
                needFetchData = false;
                showAdGroup(adGroup, true, true);
            }
        } else {
            needFetchData = true;
        }

        // step 3 request ad group
        HashMap<String, Object> params = new HashMap<String, Object>();
        // For example, a clamped count of 3 is sent as 4, and the cap of 7 is sent as 8.
        params.put("start_times", startTimes + 1); // 原来的数+1
        // Two groups are requested when nothing was shown from cache or this is the first start;
        // otherwise one. AdSyncCallback learns from needFetchData whether the cached group was
        // already shown.
        params.put("limit_count", needFetchData || startTimes == 0 ? 2 : 1);
        Net.request("GET", "ad_block/adblock_infos", params, 0x0100, 211, new AdSyncCallback(this, needFetchData));
    }

    /**
     * Deletes and rewrites the cache so it holds only the latest group in the text form produced
     * by generate(), which readAdGroupCache parses back.
     */
    void saveAdGroupCache(AdBean adGroup) {
        if (adGroup != null) {
            deleteAdGroupCache();
            try {
                FileOutputStream fos = context.openFileOutput(ADGROUP_CACHE_FILE, Context.MODE_PRIVATE);
                String content = adGroup.generate();
                FileUtil.writeBytes(fos, content.getBytes());
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file is missing, empty, unreadable or unparsable, which startActiveAd
     * treats as "no cache".
     */
    private static AdBean readAdGroupCache(Context context) {
        AdBean adGroup = null;
        FileInputStream in = null;
        try {
            in = context.openFileInput(ADGROUP_CACHE_FILE);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            String content = FileUtil.readString(in, "utf-8");

            if (content == null || "".equals(content)) {
                return null;
            }
            Parser parser = ParserFactory.create(210, content);
            adGroup = (AdBean) parser.parse();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return adGroup;
    }

    final void deleteAdGroupCache() {
        context.deleteFile(ADGROUP_CACHE_FILE);
    }

    /**
     * Passing noInstalled as false means no PromotionDatabase record is inserted for this display.
     */
    void showAdGroupQuiet(AdBean adGroup) {
        showAdGroup(adGroup, false, true);
    }

    /**
     * A block with a pageUrl is shown as a promotion page downloaded on a worker thread. Otherwise
     * the first ad in list order whose app is not installed is loaded by AdPicRetrieveTask.
     * noInstalled controls whether a record is added to today's count.
     */
    void showAdGroup(AdBean adGroup, boolean noInstalled, boolean isActiveAd) {
        if (adGroup == null || adGroup.block == null) {
            return;
        }
        AdBlock adBlock = adGroup.block;
        if (!TextUtils.isEmpty(adBlock.pageUrl)) { // 推广页

            PromotionPageCache cache = PromotionPageCache.getInstance();
            new Thread(new PageDownloadTask(cache, adGroup.pageId, adBlock.pageUrl, noInstalled)).start();
            // Only counted displays record the page key.
            if (noInstalled) {
                PromotionDatabase.insertRecord("game_promotion_page");
            }

        } else { // 广告
            List<Ad> adList = adGroup.block.ads;

            if (null == adList || adList.size() == 0) {
                return; // just return when no data
            }
            Ad ad = null;
            for (int i = 0; i < adList.size(); i++) {
                Ad temp = adList.get(i);

                // List order sets priority; the first uninstalled app wins even if later ones have
                // other properties.
                boolean isApkInstalled = ContextUtil.isApplicationInstalled(context, temp.packageName);
                if (!isApkInstalled) {
                    ad = temp;
                    break;
                }
            }
            // When every app is installed, a NO_AD record is still written for counted displays,
            // so this start still adds to today's count.
            if (ad == null) { // all installed
                if (noInstalled) {
                    LogUtil.e(TAG, "all ready install show num +1");
                    PromotionDatabase.insertRecord(NO_AD);
                }
                return;
            }
            new Thread(new AdPicRetrieveTask(this, ad, noInstalled, isActiveAd, adGroup)).start();
        }
    }

    /**
     * Builds the overlay for one ad on the current activity. It scales and enlarges the picture,
     * wires the listeners, reports and records the show, optionally starts an auto download,
     * stores the overlay under bid and schedules its removal.
     */
    @SuppressWarnings("deprecation")
    void showPopupAd(Activity activity, Ad ad, Bitmap picture, boolean statistics, String bid) {
        final DGCInternal dgcInternal = DGCInternal.getInstance();
        final AdOverlay adOverlay = new AdOverlay(dgcInternal.getCurrentActivity());

        String[] size = new String[2];
        // img_size is a "width*height" pair, with '*', 'x' or 'X' as the separator and checked in
        // that order; for example "300x250" scales the picture to 300 by 250.
        if (ad.img_size != null && !ad.img_size.trim().equals("")) {
            if (ad.img_size.contains("*")) {
                size = ad.img_size.split("[*]");
            } else if (ad.img_size.contains("x")) {
                size = ad.img_size.split("x");
            } else if (ad.img_size.contains("X")) {
                size = ad.img_size.split("X");
            }
            picture = AdUtils.scaleBitmap(picture, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }

        final float density = ContextUtil.getDensity(activity);

        // On screens with density 1.3 or more the picture is enlarged as well.
        if (density >= 1.3F) {
            picture = AdUtils.enlargeBitmap(picture);
        }

        String netType = ContextUtil.getNetworkType(activity);
        // Type 1 is the floating ad with click, touch and detail listeners; every other type is
        // the positioned ad built below.
        if (ad.type == 1) {
            adOverlay.createAdView(picture, ad.fullScreen, false, new AdClickListener(this, adOverlay, ad, bid, statistics),
                    new AdTouchListener(this, adOverlay));
            adOverlay.setUserClickListener(new AdDetailClickListener(this, dgcInternal, ad, bid));
            // notify authority show ad
            if (statistics) {
                dgcInternal.reportAdEvent(ad.id, bid, 1);
            }
            PromotionDatabase.insertRecord(ad.id);
            // auto download if set
            if (ad.autoDownload && netType.contains("wifi")) {
                ad.downloadType = 0;
                download(ad, bid, statistics);
            }

        } else { // TYPE_POSITION
            try {
                // position holds "top,left" as floats and adMatrix holds "topRatio,widthRatio" as
                // integers. A malformed value throws inside the try, which skips the report and
                // record, but the overlay is still stored in adViews below.
                String[] posShow = ad.position.split(",");
                float top = Float.parseFloat(posShow[0]);
                float left = Float.parseFloat(posShow[1]);
                String[] sizeShow = ad.adMatrix.split(",");
                int topRatio = Integer.parseInt(sizeShow[0]);
                int widthRatio = Integer.parseInt(sizeShow[1]);

                adOverlay.createPositionedAdView(picture, topRatio, widthRatio, ad.adInterval, ad.fullScreen, top, left, false,
                        new AdCloseClickListener(this, adOverlay, ad, bid, statistics));

                if (statistics) {
                    dgcInternal.reportAdEvent(ad.id, bid, 1);
                }
                PromotionDatabase.insertRecord(ad.id);

                // auto download if set
                if (ad.autoDownload && netType.contains("wifi")) {
                    ad.downloadType = 0;
                    download(ad, bid, statistics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A later popup for the same bid replaces this map entry, so closeAdView only reaches the
        // newest overlay.
        adViews.put(bid, adOverlay);
        // showTime is in seconds, and -1 keeps the overlay until closed; for example 5 removes it
        // after 5000 ms.
        if (-1 != ad.showTime) {
            new Handler(Looper.getMainLooper()).postDelayed(new AdRemoveTask(this, adOverlay), ad.showTime * 1000);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // New model ad show
    // ///////////////////////////////////////////////////////////////////////

    /**
     * show ad with bid specific
     *
     * @param bid
     *            ad key
     */
    public void showAdByBID(String bid, boolean needQuick) {
        // A group saved under this bid is shown right away. Otherwise it is fetched, and shown
        // after loading only when needQuick is false.
        AdBean adGroup = loadAdGroupFile(bid);

        if (adGroup != null) {
            showAdGroup(adGroup, true, false);
        } else {
            preloadAdByBID(bid, needQuick ? false : true, null);
        }
    }

    /**
     * AdPreloadCallback receives the bid, the showAd flag and the optional callback to finish the
     * load.
     */
    @SuppressWarnings("deprecation")
    public void preloadAdByBID(String bid, boolean showAd, DGC.PreloadADCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("adblock_id", bid);
        Net.request("GET", "ad_block/adblock_info", params, 0x1100, 210, new AdPreloadCallback(this, bid, showAd, callback));
    }

    /**
     * Saves under a private file named after the bid, the same file loadAdGroupFile reads;
     * MODE_PRIVATE replaces any existing content.
     */
    void saveAdGroupFile(String bid, AdBean adGroup) {
        if (adGroup != null) {
            try {
                FileOutputStream fos = context.openFileOutput(bid, Context.MODE_PRIVATE);
                String content = adGroup.generate();
                FileUtil.writeBytes(fos, content.getBytes());
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any failure, including a missing file, returns null, which sends showAdByBID to the network
     * path.
     */
    private AdBean loadAdGroupFile(String bid) {
        AdBean adGroup = null;
        try {
            FileInputStream fis = context.openFileInput(bid);
            String content = FileUtil.readString(fis, "utf-8");
            adGroup = (AdBean) ParserFactory.create(210, content).parse();
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
        return adGroup;
    }

    // /////////////////////////////////////////////////////////////////////////
    // New model ad show

    /**
     * remove float ad and position ad of the bid
     */
    public void closeAdView(String bid) {
        // Removes the overlay's views but leaves the map entry in place; unknown bids are ignored.
        AdOverlay aov = adViews.get(bid);
        if (aov != null) {
            aov.removeAllViews();
        }
    }

    public void showGamePromotion() { // just show
        PromotionPageCache cache2 = PromotionPageCache.getInstance();
        cache2.showPage(ServerConfig.PROMOTION_PAGE, true);
    }

    /**
     * 后台下载应用
     *
     * @param packageName
     * @param adUrl
     * @param adName
     * @param type
     */
    public void download(String packageName, String adUrl, String adName, int type, String extras) {
        // The receiver gets type, package_name, url, ad_name and extras as bundle values.
        final Intent intent = new Intent(DOWNLOAD_ACTION);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("package_name", packageName);
        bundle.putString("url", adUrl);
        bundle.putString("ad_name", adName);
        bundle.putString("extras", extras);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * starts, installs or downloads the ad's app
     *
     * @param ad
     */
    public void download(Ad ad, String bid, boolean isStatistics) {
        // Order of checks: an installed app is launched, a cached APK is installed only when
        // downloadType is 1, and otherwise a download broadcast is sent.
        boolean isInstalled = ContextUtil.isApplicationInstalled(context, ad.packageName);

        if (isInstalled) {
            ContextUtil.startPackage(ad.packageName, context);
        } else {
            if (AdUtils.hasApkFile(ad.adName)) {
                if (ad.downloadType == 1) {
                    // For example, an adName of "Foo" gives the storage dir followed by "Foo.apk",
                    // the name hasApkFile was checked against.
                    String path = AdUtils.getAdStorageDir(context) + ad.adName + ".apk";
                    ContextUtil.installPackage(context, new File(path));
                }
            } else {
                final DGCInternal dgcInternal = DGCInternal.getInstance();
                final Intent intent = new Intent(DOWNLOAD_ACTION);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ad", ad);
                intent.putExtra("bid", bid);
                intent.putExtra("cid", dgcInternal.getClientId());
                GameInfo gameInfo = dgcInternal.getGameInfo();
                // pid first holds the game id sent as "gid", then is reused for the last logged-in
                // user id sent as "pid".
                String pid = null;
                if (gameInfo != null) {
                    pid = gameInfo.id;
                }
                intent.putExtra("gid", pid);
                final OfflineDB offlineDB = OfflineDB.getInstance(context);
                pid = offlineDB.getLastLoginUserId();
                intent.putExtra("pid", pid);
                intent.putExtra("packagename",context.getPackageName());
                intent.putExtra("is_statistics", isStatistics);
                intent.putExtras(bundle);
                // setPackage keeps the broadcast within this app's own receivers.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Receives the loaded ad image, or a failure, from image tasks.
     */
    interface AdPicCallback {
        void onPicLoaded(Bitmap bitmap);

        void onPicFailed();
    }


    /**
     * Receives the chosen ad together with its bitmap from dispatchAd and showAds, or a failure.
     */
    interface AdShowCallback {
        void onShow(Ad ad, Bitmap bitmap);

        void onShowFailed();
    }
}
