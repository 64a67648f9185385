/*
 * Shared base for the SDK's runtime state. A subclass constructor records the object as the static
 * instance and as Net.sdk. start then binds the activity, client credentials and login listener,
 * registers the Property types once and does one-time context setup. After that it either replays
 * the logged-in player to listeners or, when the server is reachable, starts a background login
 * and a version check. Background login runs loginRunnable on a main-thread Handler, verifies
 * stored credentials through AccountVerifyTask on Net.executor or else runs an OAuth request, and
 * retries with doubling delays. Settings live in the "dgc_basic_config" preferences, and the class
 * also supplies session, client and device values for requests, including a cached user-agent
 * string.
 */
package com.talvetro.lib.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.bean.VersionInfo;
import com.talvetro.gamecenter.core.ResourceManager;
import com.talvetro.gamecenter.resource.ConfigInfo;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.ChannelInfo;
import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.ToastInfo;
import com.talvetro.gc.property.Property;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.core.SdkContext;
import com.talvetro.lib.oauth.Request;
import com.talvetro.lib.oauth.RequestInterceptor;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.ParamCipher;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理SDK一些公共方法的实现类，用于描述SDK公用的属性和结构
 */
public abstract class LibraryImpl implements SdkContext,  RequestInterceptor,
        Net.SessionInfo, Net.DeviceInfo {

    private static final String AD_SUPPORT_FILE = "ad_support";

    private static final String LOG_TAG = "LibraryImpl";

    /**
     * 监听账户信息变化的监听器
     */
    protected ArrayList<LibraryListener> listeners = new ArrayList<LibraryListener>();

    /**
     * Device identifier cached by getUuid on its first call and reused after that.
     */
    private String uuid;

    private static String noValue = "-1";

    /**
     * 当前的activity
     */
    private Activity currentActivity;

    /**
     * 当前activity的弱引用
     */
    private WeakReference<Activity> activityRef;

    /**
     * Version data that UpdateCheckCallback hands to onUpdateReady or onUpdateCleared when a check
     * reports an update.
     */
    VersionInfo updateInfo;

    /**
     * Background login attempt counter: resetLogin sets it to 1 and scheduleRetryLogin increments
     * it before computing the next delay.
     */
    int loginRetryCount;

    public int state;

    /**
     * Bound to the main looper, so login runs, retries and toast tasks posted here execute on the
     * UI thread whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ParamCipher sdkLogger = new ParamCipher("sampledev");

    /**
     * 应用包信息
     */
    private final HashMap<String, String> packageInfoMap = new HashMap<String, String>();

    /**
     * Static, so it is shared by every instance: the fixed device fields are filled on the first
     * build, while ip, network type and location are overwritten on each call.
     */
    private static HashMap<String, String> deviceInfo;

    /**
     * Null until the constructor receives a non-null context or start runs, and every preference
     * helper dereferences it, so one of those must come first.
     */
    private SharedPreferences prefs = null;

    /**
     * Callback that loginInBackground passes to loginAsync when stored credentials are found.
     */
    protected AdAccountCallback loginCallback = new DefaultAccountCallback(this);

    /**
     * 用于后台登录的任务
     */
    Runnable loginRunnable = new LoginRunnable(this);

    /**
     * Static part of the user agent, built once by getUserAgent; later calls only append the
     * current network type.
     */
    private String userAgent;

    /**
     * Request type codes assigned in the static block; version checks pass TYPE_DATA (101) to
     * Net.request.
     */
    private static int TYPE_BASIC;
    private static int TYPE_DATA;
    private static int TYPE_EXTENDED;
    private static int TYPE_EXTENDED_DATA;

    /**
     * Created by the constructor when it gets a context, otherwise by the first start or
     * initContext.
     */
    protected ResourceManager resourceManager;

    /**
     * 用于关联到当前工程的ApplicationContext
     */
    Context appContext;

    /**
     * Set only inside initResources, so the Property registrations and onInit happen at most once
     * per instance.
     */
    private boolean initialized;
    /**
     * Shared by start and initContext: whichever runs first does the setup, and later calls keep
     * its appContext, receiver and package info.
     */
    private boolean contextReady;

    /**
     * True while a background login is in progress; loginInBackground refuses to begin another,
     * and only setBackgroundLogging resets it.
     */
    private boolean backgroundLoginRunning;
    /**
     * When true, start replays the stored player to listeners instead of logging in or checking
     * for updates.
     */
    boolean loggedIn;
    boolean shouldRetry;

    private boolean flagged;

    private boolean autoLoginDone;
    boolean reachable;
    /**
     * Most recently constructed object; every constructor call overwrites it.
     */
    static LibraryImpl instance;

    private Player player;
    private GameInfo gameInfo;
    private ChannelInfo channelInfo;
    protected LibraryListener loginListener;

    /**
     * 客户端ID和密钥
     */
    private ClientInfo sessionInfo;

    /**
     * Session token pair returned by getSessionIdValue and getSessionSecretValue;
     * loginInBackground fills it from stored credentials before verifying them.
     */
    private String sessionId, sessionSecret;

    /**
     * Created on demand for CONNECTIVITY_CHANGE broadcasts; unregisterConnectivityReceiver nulls
     * it, so the next registration builds a new receiver.
     */
    BroadcastReceiver connectivityReceiver;

    static {
        TYPE_BASIC = 100;
        TYPE_DATA = 101;
        TYPE_EXTENDED = 800;
        TYPE_EXTENDED_DATA = 801;
    }

    /**
     * Registers itself as instance and Net.sdk before the null check, so even a context-less
     * construction replaces both. With a null context, prefs, resourceManager and appContext stay
     * null until start supplies an activity.
     */
    protected LibraryImpl(final Context context) {
        instance = this;
        Net.sdk = this;
        if (context != null) {
            // The application context is kept rather than the one passed in, so the stored
            // reference outlives any single activity.
            Context applicationContext = context.getApplicationContext();

            prefs = applicationContext.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE);

            resourceManager = new ResourceManager(applicationContext);
            appContext = applicationContext;
        }
        // All login flags start cleared; only shouldRetry starts true.
        initialized = contextReady = backgroundLoginRunning = loggedIn = autoLoginDone = false;
        shouldRetry = true;
    }

    /**
     * Registers the Property subclass of each resource type, then calls onInit, so that hook sees
     * every registration in place.
     */
    private void initResources() {
        if (!initialized) {
            initialized = true;
            Property.registerSubclass(ResponseError.getPropertyClass());
            Property.registerSubclass(Player.getPropertyClass());
            Property.registerSubclass(GameInfo.getPropertyClass());
            Property.registerSubclass(ChannelInfo.getPropertyClass());
            Property.registerSubclass(Ad.getPropertyClass());
            Property.registerSubclass(LoginResult.getPropertyClass());
            Property.registerSubclass(ConfigInfo.getPropertyClass());
            Property.registerSubclass(ToastInfo.getPropertyClass());
            Property.registerSubclass(VersionInfo.createVersionInfo());

            onInit();
        }
    }

    /**
     * Hook run once from initResources after the Property registrations; the default does nothing.
     */
    protected void onInit() {
    }

    /**
     * Listeners keep insertion order and are not de-duplicated, so a listener added twice is
     * notified twice by start.
     */
    public final void addListener(LibraryListener listener) {
        listeners.add(listener);
    }

    /**
     * Refreshes the account from the server without the login's retries; the callback, which may
     * be null, hears of the result.
     */
    public final void addListener(AdAccountCallback callback) {
        loginAsync(callback, false, true);
    }

    public final void clearListeners() {
        listeners.clear();
    }

    /**
     * The activity must be non-null because its application context is read unconditionally. The
     * ClientInfo is kept for getClientId and getClientSecret, and the listener for player updates.
     * Setup runs first; then the logged-in player is replayed, or, when the server is reachable, a
     * login (only with connectivity) and an update check begin.
     */
    public final void start(Activity activity, ClientInfo info, LibraryListener listener, boolean connectivity) {
        this.currentActivity = activity;
        // Clears the previous weak reference before replacing it, so the old activity is no longer
        // reachable through it.
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<Activity>(activity);
        this.sessionInfo = info;
        this.loginListener = listener;

        // Runs before the context setup so onContextReady already sees the registered Property
        // types.
        initResources();

        Context applicationContext = activity.getApplicationContext();
        if (contextReady) {
        } else {
            contextReady = true;
            appContext = applicationContext;
            if (prefs == null) {
                prefs = applicationContext.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE);
            }
            if (resourceManager == null) {
                resourceManager = new ResourceManager(applicationContext);
            }

            // If the package lookup fails the map stays empty, and getPkgName and getPkgVersion
            // return null.
            try {
                PackageManager pkgManager = applicationContext.getPackageManager();
                PackageInfo pkgInfo = pkgManager.getPackageInfo(applicationContext.getPackageName(), 0);

                packageInfoMap.put("pkg_name", pkgInfo.packageName);
                packageInfoMap.put("pkg_version", pkgInfo.versionName);
                // The version code is stored as a decimal string, for example 42 becomes "42".
                packageInfoMap.put("pkg_version_code", String.valueOf(pkgInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
            }

            // The receiver is registered only inside this one-time block, so a later start with
            // connectivity true does not register it again.
            if (connectivity) {
                if (connectivityReceiver == null) {
                    connectivityReceiver = new NetworkReceiver(this);
                }
                appContext.registerReceiver(connectivityReceiver, new IntentFilter(
                        "android.net.conn.CONNECTIVITY_CHANGE"));
            }
            onContextReady(applicationContext);
        }

        //已登录时直接通知当前玩家信息
        if (loggedIn) {
            // The login listener hears first, then each registered listener in insertion order.
            if (loginListener != null) {
                loginListener.onPlayerUpdate(player);
            }
            for (LibraryListener libraryListener : listeners) {
                libraryListener.onPlayerUpdate(player);
            }
        } else {
            // When the server is unreachable nothing happens here: no login and no update check.
            if (ContextUtil.isServerReachable(appContext)) {
                // Without connectivity no background login is started from here.
                if (connectivity) {
                    resetLogin();
                }

                // Time of the last update check in milliseconds, or -1 when none is stored.
                long timestamp = getLong("key_check_update");
                long gap = System.currentTimeMillis() - timestamp;
                // With connectivity, the check runs only if no stamp exists or a day (86,400,000
                // ms) has passed. A stamp 25 hours old gives a gap of 90,000,000 and checks, while
                // one an hour old skips. Without connectivity the check always runs.
                boolean checkUpdate = connectivity ? ((timestamp == -1 || gap >= 86400000L) ? true : false) : true;
                if(checkUpdate){
                    UpdateCheckCallback updateCheckCallback = new UpdateCheckCallback(this);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("game_uri", getPkgName());
                    map.put("internal_version", getConfig("game_version"));
                    map.put("channel_id", getChannelId());
                    // Same request that requestUpdateCheck builds; UpdateCheckCallback routes the
                    // outcome to onUpdateReady, onUpdateCleared or onAccountChanged.
                    Net.request("GET", "version/checkupdate", map, 256,
                            TYPE_DATA, new UpdateCheckHandler(this, updateCheckCallback));
                }
            }
        }
    }

    /**
     * Hook that UpdateCheckCallback.onUpdateFailed calls with the error; the default does nothing.
     */
    protected void onAccountChanged(ResponseError responseError)  {
    }

    private void startWithDefaults(Activity activity, ClientInfo sessionInfo,
                                   LibraryListener loginListener) {
        start(activity, sessionInfo, loginListener, true);
    }

    public final boolean isContextReady() {
        return contextReady;
    }

    protected void onUpdateReady(VersionInfo au) {
    }

    protected void onUpdateCleared(VersionInfo au) {
    }

    /**
     * Context-only form of start's one-time setup; it returns at once if either path has already
     * set contextReady.
     */
    private void initContext(Context context, boolean connectivity) {
        if (contextReady) {
            return;
        }
        contextReady = true;
        appContext = context;
        if (prefs == null) {
            prefs = context.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE);
        }
        if (resourceManager == null) {
            resourceManager = new ResourceManager(context);
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            packageInfoMap.put("pkg_name", pi.packageName);
            packageInfoMap.put("pkg_version", pi.versionName);
            packageInfoMap.put("pkg_version_code", String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (connectivity) {
            if (connectivityReceiver == null) {
                connectivityReceiver = new NetworkReceiver(this);
            }
            appContext.registerReceiver(connectivityReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        onContextReady(context);
    }

    protected void onContextReady(Context context) {
    }

    private static void initStatic() {
    }

    /**
     * Restarts background login: the count goes back to 1 and any pending run is removed, so only
     * one is queued. The run is then posted to execute next on the main thread.
     */
    public final void resetLogin() {
        loginRetryCount = 1;
        if (ServerConfig.debugEnabled) {
            Log.i(LOG_TAG, "reset login");
        }
        mainHandler.removeCallbacks(loginRunnable);
        postRunnable(loginRunnable);
    }

    /**
     * The delay is 15 * 2^count seconds, capped at 3600. With count 2 that is 60 s, 3 gives 120 s,
     * 4 gives 240 s, and 8 gives 3840, capped to 3600. The run is then posted after that many
     * milliseconds.
     */
    void scheduleRetryLogin() {
        loginRetryCount++;
        int delaySeconds = Math.min(15 * (int) Math.pow(2.0, loginRetryCount),
                3600);
        if (delaySeconds > 3600) {
            Log.i(LOG_TAG, "Login progress failed too many times, stop trying.");
        } else {
            if (ServerConfig.debugEnabled) {
                Log.e(LOG_TAG, "background login times " + loginRetryCount
                        + " and delay " + delaySeconds + " s");
            }
            postDelayedRunnable(loginRunnable, delaySeconds * 1000);
        }
    }

    /**
     * Starts a login only when not logged in and none is running. Stored credentials become the
     * session token and are verified through loginAsync with cache and network. Without them an
     * OAuthHelper.create(4) request runs with LoginListener. Nothing here clears
     * backgroundLoginRunning; it stays true until setBackgroundLogging(false).
     */
    protected final void loginInBackground() {
        if (loggedIn) {
            Log.i(LOG_TAG, "Ignore background logging, user logged in already, ignoring.");
        } else if (backgroundLoginRunning) {
            Log.i(LOG_TAG, "Ignore background logging, a login process is already there.");
        } else {
            if (ServerConfig.debugEnabled) {
                Log.i(LOG_TAG, "begins to login in background...");
            }
            backgroundLoginRunning = true;
            Request.Credentials creds = getStoredLogin();
            if (creds != null) {
                sessionId = creds.id;
                sessionSecret = creds.secret;
                // Set before verification starts, so isAutoLoginDone reports true from here on
                // whatever the outcome.
                autoLoginDone = true;

                loginAsync(loginCallback, true, true);
            } else {
                Request c1 = OAuthHelper.create(4);
                c1.setCallback(new LoginListener(this));
                c1.execute();
            }
        }
    }

    /**
     * Verification runs on Net.executor rather than the calling thread, and the callback is handed
     * to AccountVerifyTask.
     */
    public final void loginAsync(AdAccountCallback adAccountCallback, boolean loadCache, boolean network) {
        Net.executor.execute(
                new AccountVerifyTask(this, loadCache, network, adAccountCallback));
    }

    /**
     * A stored channel wins. When it is missing or empty, the configured channel_id is copied into
     * preferences, so later config changes do not alter it. For example, stored "" with config
     * "c7" stores and returns "c7".
     */
    public String getChannelId() {
        String channel = getStoredString("channel_id");
        String channelId = getConfig("channel_id");
        if (channel == null || "".equals(channel)) {
            channel = channelId;
            putString2("channel_id", channel);
        }
        return channel;
    }

    private String getGameVersion() {
        return getConfig("game_version");
    }

    /**
     * Creates a new OptionStore over appContext for each lookup.
     */
    public final String getConfig(String key) {
        return new OptionStore(appContext).get(key);
    }

    private void removeRunnable(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public final void postDelayedRunnable(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public final void postRunnable(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public final Context getAppContext() {
        return appContext;
    }

    private boolean hasStoragePermission() {
        return hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private LibraryListener getLoginListener() {
        return loginListener;
    }

    /**
     * commit writes synchronously, blocking the caller until the preference is saved.
     */
    public final void putString2(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public final String getStoredString(String key) {
        return prefs.getString(key, null);
    }

    public final void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, true).commit();
    }

    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    private void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * Returns -1 when the key is absent.
     */
    private int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public final void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * Returns -1 when absent; start treats -1 as a check that never happened.
     */
    public final long getLong(String key) {
        return prefs.getLong(key, -1L);
    }

    public final void removePref(String key) {
        prefs.edit().remove(key).commit();
    }

    public void onRelease() {
        Context context = appContext;
    }

    /**
     * A toast is posted unless channel info exists and has toasts turned off, so every toast shows
     * before channel info arrives.
     */
    public void makeToast(String text) {
        if(channelInfo == null || channelInfo.toastEnabled){
            mainHandler.post(new ToastTask(this, text));
        }
    }

    /**
     * Posts a ForcedToastTask whatever the channel's toast setting.
     */
    public void makeToast(String text, Object... args) {
        mainHandler.post(new ForcedToastTask(this, text));
    }

    private void retryLogin() {
        resetLogin();
    }

    void onNetworkChanged(boolean networkAvaliable) {
    }

    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new NetworkReceiver(this);
        }
        appContext.registerReceiver(connectivityReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Unregisters and forgets the receiver; a second call finds null and does nothing.
     */
    void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            appContext.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    private void requestUpdateCheck(UpdateCheckCallback updateCheckCallback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("game_uri", getPkgName());
        map.put("internal_version", getConfig("game_version"));
        map.put("channel_id", getChannelId());
        Net.request("GET", "version/checkupdate", map, 256,
                TYPE_DATA, new UpdateCheckHandler(this, updateCheckCallback));
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = true;
    }

    public final boolean isBackgroundLogging() {
        return backgroundLoginRunning;
    }

    public final void setBackgroundLogging(boolean backgroundLogging) {
        this.backgroundLoginRunning = backgroundLogging;
    }

    public final void setAutoLoginDone(boolean autoLoginDone) {
        this.autoLoginDone = true;
    }

    /**
     * Returns null before start or once the activity has been garbage collected.
     */
    public final Activity getActivity() {
        if (activityRef != null) {
            return (Activity) activityRef.get();
        }
        return null;
    }

    /**
     * Replaces only the strong field; getActivity still follows the weak reference set by start.
     */
    public final void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    public final String getUuid() {
        if (uuid == null) {
            uuid = ContextUtil.getUUID(appContext);
        }
        return uuid;
    }

    /**
     * Null before any context setup or when the package lookup failed.
     */
    public final String getPkgName() {
        return (String) packageInfoMap.get("pkg_name");
    }

    private String getPkgVersionCode() {
        return (String) packageInfoMap.get("pkg_version_code");
    }

    public final String getPkgVersion() {
        return (String) packageInfoMap.get("pkg_version");
    }

    private static String getIpAddress() {
        return ContextUtil.getLocalIpAddress();
    }

    @Override
    public final String getSessionIdValue() {
        return sessionId;
    }

    public final void setSessionId(String str) {
        this.sessionId = str;
    }

    @Override
    public final String getSessionSecretValue() {
        return sessionSecret;
    }

    public final void setSessionSecret(String str) {
        this.sessionSecret = str;
    }

    public final Player getPlayer() {
        return player;
    }

    public final void setPlayer(Player player) {
        this.player = player;
    }

    public final GameInfo getGameInfo() {
        return gameInfo;
    }

    public final void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public final void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public final ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * Nests each present object's generated JSON under "player", "game" or "channel" and omits
     * absent ones. With only a player set, for example, the result is {"player":{...}}. Any JSON
     * or IO failure yields null.
     */
    private String buildInfoJson() {
        HashMap<String, JSONObject> hashMap = new HashMap<String, JSONObject>();
        try {
            String playerJson = null;
            if (player != null) {
                playerJson = player.generate();
            }
            if (playerJson != null) {
                hashMap.put("player", new JSONObject(playerJson));
            }
            String gameJson = null;
            if (gameInfo != null) {
                gameJson = gameInfo.generate();
            }
            if (gameJson != null) {
                hashMap.put("game", new JSONObject(gameJson));
            }
            String channelJson = null;
            if (channelInfo != null) {
                channelJson = channelInfo.generate();
            }
            if (channelJson != null) {
                hashMap.put("channel", new JSONObject(channelJson));
            }
            String json = new JSONObject(hashMap).toString();
            return json;
        } catch (JSONException e) {
        } catch (IOException e2) {
        }
        return null;
    }

    @Override
    public final boolean isAutoLoginDone() {
        return autoLoginDone;
    }

    public final ParamCipher getLogger() {
        return sdkLogger;
    }

    public final void refreshAccessToken(final PaymentMethod.ResultCallback purchaseAdCallback) {
        if (ServerConfig.debugEnabled) {
            Log.i("refreshAccessToken", "begin to refresh access token...");
        }
        Request c1 = OAuthHelper.create(4);
        c1.setCallback(new RefreshTokenListener(this, purchaseAdCallback));
        c1.execute();
    }

    /**
     * A configured locale is kept only if it is zh_CN, zh_TW or en_US; any other value gives
     * zh_CN. An empty config falls back to the device: Chinese in China gives zh_CN, other Chinese
     * gives zh_TW, English gives en_US, and anything else, such as fr_FR, gives zh_CN.
     */
    public final String getLocale() {
        String locale = getConfig("locale");
        if (!locale.equals("")) {
            return (locale.equals("zh_CN") || locale.equals("zh_TW") || locale.equals("en_US")) ? locale : "zh_CN";
        } else {
            String countryRegion = "zh_CN";
            Locale curLocale = Locale.getDefault();
            String country = curLocale.getCountry();
            String curEnLocale = curLocale.getLanguage();
            if (Locale.CHINESE.getLanguage().equals(curEnLocale)) {
                if (Locale.CHINA.getCountry().equals(country)) {
                    countryRegion = "zh_CN";
                } else {
                    countryRegion = "zh_TW";
                }
            } else if (Locale.ENGLISH.getLanguage().equals(curEnLocale)) {
                countryRegion = "en_US";
            }
            return countryRegion;
        }
    }

    public final String getDeviceId() {
        return ContextUtil.getDeviceId(appContext);
    }

    public final String getAccountInfo() {
        return ContextUtil.getAccountInfo(appContext);
    }

    public final String getResolution() {
        return ContextUtil.getResolutionAsString(appContext);
    }

    private static String getDefaultLocation() {
        return "unknown";
    }

    /**
     * Fills brand, model, OS release, resolution, udid, CPU frequency, account and phone number
     * only on the first build. The ip, network type and the fixed "unknown" location are rewritten
     * on every call.
     */
    private static HashMap<String, String> buildDeviceInfo(Context context) {
        if (deviceInfo == null) {
            deviceInfo = new HashMap<String, String>();
            deviceInfo.put("device_brand", Build.BRAND);
            deviceInfo.put("device_model", Build.MODEL);
            deviceInfo.put("device_system_version", Build.VERSION.RELEASE);
            deviceInfo.put("resolution", ContextUtil.getResolutionAsString(context));
            deviceInfo.put("udid", ContextUtil.getUUID(context));
            deviceInfo.put("cpu_freq", Long.toString(ContextUtil.getCpuFre()));
            deviceInfo.put("google_account", ContextUtil.getAccountInfo(context));
            deviceInfo.put("phone_number", ContextUtil.getPhoneNum(context));
        }
        deviceInfo.put("ip", getIpAddress());
        deviceInfo.put("network_type", ContextUtil.getNetworkType(context));
        deviceInfo.put("location", getDefaultLocation());
        return deviceInfo;
    }

    /**
     * The static part looks like "SkyNet/<game
     * name>(android:<release>;package:...;location:unknown;". Each call then appends
     * "network_type:<type>)". Because that part is cached, later changes to channel, locale or
     * version do not appear in it for this instance.
     */
    @Override
    public final String getUserAgent() {
        if (userAgent == null) {
            String deviceType = Build.VERSION.RELEASE;
            String channelId = getChannelId();
            Context context = appContext;
            HashMap<String, String> buildDeviceInfo = buildDeviceInfo(context);
            String sdkName = getGameName();
            String packageName = context.getPackageName();
            String locale = getLocale();
            String appVersion = getPkgVersion();
            String channel = channelId;
            // The label is URL-encoded so characters such as ';' or ':' cannot break the key:value
            // list.
            String gameLabel = URLEncoder.encode(ContextUtil.getLabel(context));
            String sdkVersion = getSdkVersion();
            String deviceId = ContextUtil.getDeviceId(context);
            String location = getDefaultLocation();
            StringBuilder sb = new StringBuilder(256);
            sb.append("SkyNet/").append(sdkName);
            sb.append("(android");
            sb.append(":").append(deviceType);
            sb.append(";package").append(":").append(packageName);
            sb.append(";lang").append(":").append(locale);
            sb.append(";app_version").append(":").append(appVersion);
            sb.append(";channel").append(":").append(channel);
            sb.append(";device_brand").append(":").append((String) buildDeviceInfo.get("device_brand"));
            sb.append(";device_model").append(":").append((String) buildDeviceInfo.get("device_model"));
            sb.append(";resolution").append(":").append((String) buildDeviceInfo.get("resolution"));
            sb.append(";udid").append(":").append((String) buildDeviceInfo.get("udid"));
            sb.append(";cpu_freq").append(":").append((String) buildDeviceInfo.get("cpu_freq"));
            sb.append(";google_account").append(":").append((String) buildDeviceInfo.get("google_account"));
            sb.append(";phone_number").append(":").append((String) buildDeviceInfo.get("phone_number"));
            sb.append(";game_name").append(":").append(gameLabel);
            sb.append(";encoded").append(":").append("true");
            sb.append(";sdk_version").append(":").append(sdkVersion);
            sb.append(";imei").append(":").append(deviceId);
            sb.append(";location").append(":").append(location);
            sb.append(";");
            userAgent = sb.toString();
        }
        StringBuilder sb2 = new StringBuilder(2);
        sb2.append(userAgent);
        sb2.append("network_type:").append(ContextUtil.getNetworkType(appContext)).append(")");
        return sb2.toString();
    }

    /**
     * sessionInfo is set by start, so this and getClientSecret throw NullPointerException if
     * called before start.
     */
    @Override
    public final String getClientId() {
        return sessionInfo.clientId;
    }

    @Override
    public final String getClientSecret() {
        return sessionInfo.clientSecret;
    }

    @Override
    public final String getImei() {
        return ContextUtil.getIMEI(appContext);
    }

    @Override
    public final String getNetworkType() {
        return ContextUtil.getNetworkType(appContext);
    }

    public final String getPhoneNum() {
        return ContextUtil.getPhoneNum(appContext);
    }

    public final boolean isServerReachable() {
        return ContextUtil.isServerReachable(appContext);
    }

    public final boolean hasPermission(String permission) {
        return ContextUtil.checkPermission(appContext, permission);
    }

    /**
     * 处理版本更新检查的结果
     **/
    static class UpdateCheckCallback {
        final LibraryImpl library;

        UpdateCheckCallback(com.talvetro.lib.internal.LibraryImpl libraryImpl) {
            library = libraryImpl;
        }

        /**
         * A forced update passes the stored updateInfo to onUpdateReady.
         */
        public void onUpdateForced() {
            library.onUpdateReady(library.updateInfo);
            if (ServerConfig.debugEnabled) {
                Log.i("LibraryImpl", "check update result, forced to update.");
            }
        }

        public void onUpdateAvailable() {
            if (ServerConfig.debugEnabled) {
                Log.i("LibraryImpl", "check update result, has available update.");
            }
            // An optional update goes to onUpdateCleared with the same stored updateInfo.
            library.onUpdateCleared(library.updateInfo);
        }

        public void onAlreadyLatest() {
            if (ServerConfig.debugEnabled) {
                Log.i("LibraryImpl", "check update result, the app is latest.");
            }
        }

        public void onUpdateFailed(ResponseError errorCode) {
            if (ServerConfig.debugEnabled) {
                Log.i("LibraryImpl", "check update result, failed");
            }
            // A failed check is forwarded to onAccountChanged with its error.
            library.onAccountChanged(errorCode);
        }
    }

    /**
     * Callback given to loginAsync and passed on to AccountVerifyTask; background login uses
     * DefaultAccountCallback.
     */
    public interface AdAccountCallback {
        void onAdReceived(LoginResult loginResult);

        void onAccountReceived(ResponseError responseError);
    }

    /**
     * Subclass-supplied values: getGameName and getSdkVersion feed the user agent, and
     * getStoredLogin decides whether background login verifies a stored token or starts an OAuth
     * request.
     */
    protected abstract String getGameId();

    protected abstract String getGameName();

    protected abstract Request.Credentials getStoredLogin();

    protected abstract long getLoginTimeout();

    protected abstract String getAppName();

    protected abstract String getSdkName();

    protected abstract String getSdkVersion();

    protected abstract void onSessionChanged(String str, String str2);
}
