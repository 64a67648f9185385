package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;

import cn.cmgame.billing.api.GameInterface;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.PlayerList;
import com.talvetro.gamecenter.SinaPlayerList;
import com.talvetro.gamecenter.bean.Achievement;
import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.gamecenter.bean.AdBlock;
import com.talvetro.gamecenter.bean.ApiAddresses;
import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.gamecenter.bean.CheckpointGroup;
import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.gamecenter.bean.GameEvent;
import com.talvetro.gamecenter.bean.HighScore;
import com.talvetro.gamecenter.bean.LeaderboardConfig;
import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.bean.PaymentListChooser;
import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.bean.PaymentResult;
import com.talvetro.gamecenter.bean.PlayerAchievement;
import com.talvetro.gamecenter.bean.RedeemCoins;
import com.talvetro.gamecenter.bean.RegisterInfo;
import com.talvetro.gamecenter.bean.Requirement;
import com.talvetro.gamecenter.bean.ServiceAdConfig;
import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.gamecenter.bean.SocialLoginId;
import com.talvetro.gamecenter.bean.SocialLoginInfo;
import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.gamecenter.bean.VersionInfo;
import com.talvetro.gamecenter.bean.WhiteListInfo;
import com.talvetro.gamecenter.channel.ChannelManager;
import com.talvetro.gamecenter.checkpoint.CheckpointManager;
import com.talvetro.gamecenter.config.PayButtonConfig;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.gamecenter.resource.DialogInfo;
import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.ui.PaymentHost;
import com.talvetro.gamecenter.ui.PurchageActivity;
import com.talvetro.gamecenter.ui.SkynetFeedbackActivity;
import com.talvetro.gamecenter.ui.SkynetProductActivity;
import com.talvetro.gamecenter.ui.SkynetWebActivity;
import com.talvetro.gamecenter.ui.ThanksDialog;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.gc.filter.CallRestrictionFilter;
import com.talvetro.gc.filter.EmptyTextFilter;
import com.talvetro.gc.filter.RateLimitFilter;
import com.talvetro.gc.filter.SimRestrictionFilter;
import com.talvetro.gc.offline.OfflineConfig;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.sms.SmsClock;
import com.talvetro.gc.sms.SmsConfigLoader;
import com.talvetro.gc.sms.SmsDataStore;
import com.talvetro.gc.sms.SmsFilter;
import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ClientInfo;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.LibraryListener;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.OAuthHelper;
import com.talvetro.lib.internal.OptionStore;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.oauth.Request;
import com.talvetro.lib.utils.ChargeFilter;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.ParamCipher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core: the one instance behind every DGC call. It starts the library with the game's
 * client info, keeps the session, the player and the SDK's settings, and serves the SDK's
 * localized strings and drawables.
 */
public class DGCInternal extends LibraryImpl {

    private static DGCInternal sInstance;

    private static boolean testMode;

    /** The game's callbacks, given to initialize. */
    DGCDelegate dgcListener;

    private boolean initializeCalled;
    private boolean initDone;
    private boolean gameRunning;
    private boolean loginInProgress;

    /** The session timer, restarted by SessionStartTask with the time left. */
    SessionTimer sessionTimer;
    long sessionDuration = 30 * 60 * 1000L;
    long sessionElapsed;

    /** Token-login failures since start. */
    int loginFailCount;

    /** Puts what was kept offline on the server after each login; syncConfig hears of it. */
    final OfflineSyncManager syncManager = new OfflineSyncManager();
    final OfflineSyncManager.Callback syncConfig = new SettingsSyncListener(this);

    private String currentUserId;
    private boolean accountLogin;

    private LibraryListener activationCallback;

    protected DGCInternal(Context context) {
        super(context);
    }

    public static synchronized DGCInternal getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DGCInternal(context);
        }
        return sInstance;
    }

    public static DGCInternal getInstance() {
        return getInstance(null);
    }

    // ------------------------------------------------------------------ lifecycle

    public void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
        initialize(activity, settings, delegate, true);
    }

    /**
     * Starts the library for the game: the server list, the resources, the receivers, the SMS
     * store and clock, the channel, and a background login unless autoLogin is false.
     */
    public void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate, boolean autoLogin) {
        initializeCalled = true;
        dgcListener = delegate;
        Context context = activity.getApplicationContext();
        ServerConfig.initDebug(context, ServerConfig.environment, ServerConfig.debugEnabled);
        loadServerList(context);

        activationCallback = new UserLoginListener(this, activity);
        // The game's key and secret: the settings', else the SDK's config.
        OptionStore config = new OptionStore(context);
        start(activity, new ClientInfo(settings.clientId != null ? settings.clientId : config.get("client_id"),
                settings.clientSecret != null ? settings.clientSecret : config.get("client_secret")),
                activationCallback, autoLogin);
        // Fetched once start has given the library its preferences, which each request reads.
        Net.request("GET", ServerConfig.domainListUrl, null, 0, -1, new ServerListCallback(this));

        WebCacheManager.getInstance(context);
        WebCacheManager.initCacheDir();
        ResourceManager resources = getResourceManager();
        resources.resetDirs(WebCacheManager.getCacheDirPath());
        resources.filterDrawableDirs();
        resources.filterStringDirs();
        context.registerReceiver(new LocaleChangeReceiver(this), new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        media.addDataScheme("file");
        context.registerReceiver(new StatusReceiver(this), media);

        ApiCallQueue.getInstance();
        ChannelManager.getInstance(activity).resetChannelId();
        SmsDataStore.init(context);
        SmsClock.getInstance(context).start();
        postRunnable(new SessionStartTask(this));
        startAds();
        startPayments(activity);
        initCheckpoints();
        context.startService(buildServiceIntent(context, new android.os.Bundle()));
        initDone = true;
    }

    /** Applies the server list stored by the last domain-list fetch. */
    private void loadServerList(Context context) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("p_server_list", null);
        if (stored != null) {
            ApiAddresses addresses = ApiAddresses.parse(getLogger().decode(stored));
            if (addresses != null) {
                ServerConfig.serviceUrl = addresses.service;
                ServerConfig.feedUrl = addresses.feed;
                ServerConfig.secureUrl = addresses.secure;
            }
        }
    }

    public boolean isInit() {
        return initDone;
    }

    public boolean isInitializeCalled() {
        return initializeCalled;
    }

    public void endSession() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
    }

    public void setGameState(boolean running) {
        gameRunning = running;
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public void onNetworkChanged(boolean available) {
        if (available && !isLoggedIn()) {
            resetLogin();
        }
    }

    /** The md5 of a packaged file that orders carry; none is packaged. */
    public String getMd5File() {
        return "";
    }

    public ResourceManager getResourceManager() {
        return (ResourceManager) resourceManager;
    }

    /** The directory of this SDK version's resources under assets/skynet and the web cache. */
    public String getResourceDirName() {
        return getSdkVersion();
    }

    /** The session's clock: the time left runs on the main thread, and endSession stops it. */
    final class SessionTimer extends Handler implements Runnable {
        private long startedAt;

        SessionTimer() {
            super(Looper.getMainLooper());
        }

        void start(long millis) {
            startedAt = SystemClock.elapsedRealtime();
            postDelayed(this, millis);
        }

        /** Stops the clock; the time run so far counts. */
        void cancel() {
            removeCallbacks(this);
            sessionElapsed += SystemClock.elapsedRealtime() - startedAt;
        }

        /** The session has run its length. */
        @Override
        public void run() {
            sessionElapsed = sessionDuration;
        }
    }

    // ------------------------------------------------------------------ threads

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postRunnable(runnable);
        }
    }

    public void runInBackground(Runnable runnable) {
        Net.executor.execute(runnable);
    }

    // ------------------------------------------------------------------ config

    public boolean isSoundEnabled() {
        return !getConfig("sound_enabled").equalsIgnoreCase("false");
    }

    public boolean isMoreGameEnabled() {
        return getConfig("more_game_enabled").equalsIgnoreCase("true");
    }

    public boolean isRedeemEnabled() {
        return getConfig("redeem_enabled").equalsIgnoreCase("true");
    }

    public boolean isOperatorVersion() {
        return getConfig("is_carrier_version").equalsIgnoreCase("true");
    }

    public boolean isAccountModifiable() {
        return !getConfig("account_modifiable").equalsIgnoreCase("false");
    }

    public DGCDelegate getDelegate() {
        return dgcListener;
    }

    @Override
    protected String getGameId() {
        GameInfo game = getGameInfo();
        return game != null ? game.id : getConfig("game_id");
    }

    @Override
    protected String getGameName() {
        return getAppName();
    }

    @Override
    protected String getAppName() {
        return getAppContext().getApplicationInfo().loadLabel(getAppContext().getPackageManager()).toString();
    }

    @Override
    protected String getSdkName() {
        return "skynet";
    }

    @Override
    protected String getSdkVersion() {
        return "1.5.2";
    }

    @Override
    protected long getLoginTimeout() {
        return 30 * 1000L;
    }

    /** Registers the SDK's own property classes and the parse codes of its requests. */
    @Override
    protected void onInit() {
        Property.registerSubclass(RegisterInfo.buildDescriptor());
        Property.registerSubclass(SocialLoginInfo.buildDescriptor());
        Property.registerSubclass(SocialLoginId.buildDescriptor());
        Property.registerSubclass(DialogInfo.getPropertyClass());
        Property.registerSubclass(OfflineConfig.getPropertyClass());
        Property.registerSubclass(Achievement.getPropertyClass());
        Property.registerSubclass(LeaderboardConfig.getPropertyClass());
        Property.registerSubclass(HighScore.getPropertyClass());
        Property.registerSubclass(PlayerAchievement.buildDescriptor());
        Property.registerSubclass(Item.createDescriptor());
        Property.registerSubclass(Product.createDescriptor());
        Property.registerSubclass(Payment.getPropertyClass());
        Property.registerSubclass(PaymentMethod.getPropertyClass());
        Property.registerSubclass(PaymentListChooser.getPropertyClass());
        Property.registerSubclass(PaymentResult.buildDescriptor());
        Property.registerSubclass(RedeemCoins.buildDescriptor());
        Property.registerSubclass(Checkpoint.getPropertyClass());
        Property.registerSubclass(CheckpointGroup.getPropertyClass());
        Property.registerSubclass(Requirement.getPropertyClass());
        Property.registerSubclass(GameEvent.getPropertyClass());
        Property.registerSubclass(StatisticsPromote.getPropertyClass());
        Property.registerSubclass(StatisticsPush.getPropertyClass());
        Property.registerSubclass(ServiceAdConfig.buildDescriptor());
        Property.registerSubclass(ServiceConfig.getPropertyClass());
        Property.registerSubclass(WhiteListInfo.getPropertyClass());
        Property.registerSubclass(Ads.getPropertyClass());
        Property.registerSubclass(AdBean.getPropertyClass());
        Property.registerSubclass(AdBlock.getPropertyClass());
        Property.registerSubclass(ExitAdList.getPropertyClass());
    }

    /** A forced update: the game ends when the player confirms. */
    @Override
    protected void onUpdateReady(VersionInfo info) {
        offerUpdate(info, true);
    }

    /** An update that the player may put off: the dialog may be closed. */
    @Override
    protected void onUpdateCleared(VersionInfo info) {
        offerUpdate(info, false);
    }

    /** Offers the update; confirming opens its address, and a forced update then ends the game. */
    private void offerUpdate(final VersionInfo info, boolean forced) {
        final Activity activity = getCurrentActivity();
        if (activity == null || info == null) {
            return;
        }
        DialogInfo dialog = new DialogInfo();
        dialog.title = info.nextVersion;
        dialog.message = getString(forced ? "UPDATE_FORCED_TIP" : "UPDATE_TIP");
        dialog.finishActivity = forced;
        final FinishActivityClickListener finish = new FinishActivityClickListener(this, dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(dialog.title)
                .setMessage(dialog.message)
                .setPositiveButton(getString("BTN_SURE"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                        finish.onClick(dialogInterface, which);
                    }
                })
                .setCancelable(!forced);
        if (!forced) {
            builder.setNegativeButton(getString("DOWNLOAD_REJECT"), null);
        }
        builder.show();
    }

    // ------------------------------------------------------------------ strings, drawables, toasts

    /** The SDK's localized text for id, from its assets. */
    public String getString(String id) {
        return getResourceManager().getString(id);
    }

    public Drawable getDrawable(String name) {
        return getResourceManager().getDrawable(name);
    }

    /** The text to show for an error: the network text, else the server's message. */
    public String getErrorMessage(ResponseError error) {
        if (error == null) {
            return "";
        }
        if (error.code == ResponseParser.NETWORK_ERROR.code || error.code == ResponseParser.TIMEOUT_ERROR.code) {
            return getString("NETWORK_ERROR");
        }
        return error.message != null ? error.message : "";
    }

    public static void showToast(String text) {
        getInstance().makeToast(text);
    }

    // ------------------------------------------------------------------ account, login, session

    public boolean isPlayerAuthenticated() {
        return isLoggedIn() && getPlayer() != null;
    }

    public void setLoginInProgress(boolean inProgress) {
        loginInProgress = inProgress;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    /** The login has ended. */
    public void notifyLoginFinished() {
        loginInProgress = false;
    }

    /** The player is in: the orders left unchecked are checked (PaymentCheckThread). */
    public void finishLogin() {
        handlePendingOrders();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String id) {
        currentUserId = id;
    }

    public void loginWithCachedAccount(AdAccountCallback callback) {
        loginAsync(callback, true, false);
    }

    /**
     * The device login: a session for this device, then the player's account, then the open id
     * and session id that the listener receives. model is LOGIN_MODEL_DEVICE; extra comes back to
     * the listener as the account.
     */
    public void login(Activity activity, int model, String extra, DGC.LoginListener listener) {
        setCurrentActivity(activity);
        Request request = OAuthHelper.create(4);
        request.setCallback(new LoginTokenCallback(this, extra, listener));
        request.execute();
    }

    public void showLoginView(Activity activity, String gameTag, DGC.LoginListener listener) {
        setCurrentActivity(activity);
        runOnUiThread(new ShowLoginDialogRunnable(this, activity, gameTag, listener));
    }

    public void setLoginCallback(LibraryListener listener) {
        loginListener = listener;
    }

    public LibraryListener getActivationCallback() {
        return activationCallback;
    }

    /** Keeps the one session of this device in the tokens table. */
    public void saveToken(String key, String secret) {
        SQLiteDatabase db = SkynetDatabaseHelper.getWritableDb(getAppContext());
        db.delete("tokens", null, null);
        ContentValues values = new ContentValues();
        values.put("access_token", key);
        values.put("token_secret", secret);
        db.insert("tokens", null, values);
    }

    @Override
    protected Request.Credentials getStoredLogin() {
        Cursor cursor = SkynetDatabaseHelper.getReadableDb(getAppContext())
                .rawQuery("SELECT access_token, token_secret FROM tokens", null);
        try {
            return cursor.moveToFirst() ? new Request.Credentials(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onSessionChanged(String sessionId, String sessionSecret) {
        saveToken(sessionId, sessionSecret);
    }

    public void setAccountLogin(boolean account) {
        accountLogin = account;
    }

    /** The session's token and secret. */
    public Request.AuthInfo getAuthInfo() {
        Request.AuthInfo info = new Request.AuthInfo();
        info.token = getSessionIdValue();
        info.tokenSecret = getSessionSecretValue();
        return info;
    }

    /** After the device session: the player's account, then the login result. */
    static void completeLogin(DGCInternal internal, String openId, DGC.LoginListener listener) {
        internal.loginAsync(new LoginResultHandler(internal, listener, openId), false, true);
    }

    static void notifyLoginFailed(DGCInternal internal, DGC.LoginListener listener) {
        internal.postRunnable(new LoginCanceledNotifier(internal, listener));
    }

    /** Asks for the player's open id and session id and hands them to the listener. */
    static void handleLoginResult(DGCInternal internal, LoginResult result, String account, DGC.LoginListener listener) {
        ServiceApi.requestPlayerLogin(result.player.id, internal.getClientId(),
                new LoginResponseHandler(internal, internal, listener, result.player, account));
    }

    static void finishLoginSetup(DGCInternal internal) {
        internal.setLoginInProgress(false);
    }

    static void initStatic() {
    }

    /** Tells the login listener and every added listener of the current player. */
    public void notifyPlayerUpdate() {
        if (loginListener != null) {
            loginListener.onPlayerUpdate(getPlayer());
        }
        for (LibraryListener listener : listeners) {
            listener.onPlayerUpdate(getPlayer());
        }
    }

    /** The game's properties and traced data kept while offline go up after a login. */
    public void syncAfterLogin() {
        runInBackground(new DevPropertySyncTask(this, false));
        runInBackground(new TraceTimeUploadTask(this));
    }

    /** The orders paid while offline go up after a login. */
    public void uploadAfterLogin() {
        runInBackground(new PayProductUploadTask(this, getAppContext()));
    }

    /** The value of key in the query or fragment of an OAuth redirect URL. */
    private static String redirectParam(String url, String key) {
        Uri uri = Uri.parse(url.replace('#', url.contains("?") ? '&' : '?'));
        return uri.getQueryParameter(key);
    }

    public static String parseAccessToken(String url) {
        return redirectParam(url, "access_token");
    }

    public static String parseOpenId(String url) {
        return redirectParam(url, "openid");
    }

    /** The server's key of the leaderboard that the game names identifier. */
    public String getLeaderboardId(String identifier) {
        return OfflineDB.getInstance(getAppContext()).getLeaderboardKey(identifier);
    }

    /** The server's id of the achievement that the game names identifier: the same name. */
    public String getAchievementId(String identifier) {
        return identifier;
    }

    public boolean hasUserPasswordSet() {
        Player player = getPlayer();
        return player != null && player.hasPassword;
    }

    /** Changes the player's name and password; the callback hears on the main thread. */
    public void updateAccount(String newName, String newPassword, String oldPassword,
                              DGC.UpdateAccountCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (newName != null) {
            params.put("nickname", newName);
        }
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        params.put("type", "2");
        Net.request("POST", "account/update_security", params, 4353, -1,
                new UpdateAccountHandler(this, newName, callback));
    }

    /** The answer to updateAccount: the player gets the new name and has a password. */
    static final class UpdateAccountHandler implements AuthCallback {
        private final DGCInternal internal;
        private final String newName;
        private final DGC.UpdateAccountCallback callback;

        UpdateAccountHandler(DGCInternal internal, String newName, DGC.UpdateAccountCallback callback) {
            this.internal = internal;
            this.newName = newName;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result) {
            Player player = internal.getPlayer();
            if (player != null) {
                if (newName != null) {
                    player.nickname = newName;
                }
                player.hasPassword = true;
            }
            if (callback != null) {
                callback.onUpdateSuccess(player);
            }
        }

        @Override
        public void onFail(ResponseError error) {
            if (callback != null) {
                callback.onUpdateFailed(internal.getErrorMessage(error));
            }
        }
    }

    // ------------------------------------------------------------------ the jobs of later issues
    // Members that DGC calls. Those whose classes are not in the build yet have no body; the
    // issue named beside each fills it in.

    /** Checks the checkpoint on the UI thread, where its dialogs are built. */
    public void checkpoint(final String identifier, final DGC.CheckpointCallback callback) {
        runOnUiThread(new Runnable() {
            public void run() {
                CheckpointManager.getInstance().startCheckpoint(identifier, callback);
            }
        });
    }

    /** The products and their purchase. */
    public void showMall() {
        getActivity().startActivity(new Intent(getActivity(), SkynetProductActivity.class));
    }

    /** Asks whether to leave the game (the carrier build: in its carrier's dialog); the callback hears the answer. */
    public void showExit(DGC.ExitCallback callback) {
        if (isOperatorVersion()) {
            GameInterface.exit(getCurrentActivity(), new GameExitAdapter(this, callback));
            return;
        }
        new AlertDialog.Builder(getCurrentActivity()).setMessage(getString("EXIT_TIP"))
                .setView(buildExitAdView(getCurrentActivity()))
                .setPositiveButton(getString("BTN_SURE"), new ConfirmExitListener(this, callback))
                .setNegativeButton(getString("CANCEL"), new CancelExitListener(this, callback)).show();
    }

    /** Asks whether to leave the game, and ends it on yes. */
    public void showExitGameAlert() {
        new AlertDialog.Builder(getCurrentActivity()).setMessage(getString("EXIT_TIP"))
                .setPositiveButton(getString("BTN_SURE"), new ExitGameListener(this))
                .setNegativeButton(getString("CANCEL"), null).show();
    }

    /** Ends the game's process. */
    static final class ExitGameListener implements DialogInterface.OnClickListener {
        private final DGCInternal internal;

        ExitGameListener(DGCInternal internal) {
            this.internal = internal;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            internal.postRunnable(new ProcessKillTask(internal));
        }
    }

    // payments

    private static final int[] SMS_CHARGE_IDS = {7, 26, 32, 37};

    private PaymentCheckThread paymentCheckThread;

    /** The game's own build: carrier SMS goes out from the SDK's own screen, no server checks it. */
    public boolean isSdkOnlyMode() {
        return getConfig("sdk_only_mode").equalsIgnoreCase("true");
    }

    /** Every purchase first creates its order on the server. */
    public boolean isOrderIdRequired() {
        return getConfig("order_id_required").equalsIgnoreCase("true");
    }

    /** The charge filters block the carrier and redeem methods. */
    public boolean isCallRestricted() {
        return getConfig("call_restricted").equalsIgnoreCase("true");
    }

    /** The recharge dialog also takes an amount that the player types. */
    public static boolean isCustomAmountEnabled() {
        return getInstance().getConfig("custom_amount_enabled").equalsIgnoreCase("true");
    }

    /** A carrier charge is confirmed in a dialog first, with getPayConfirmConfig's text. */
    public boolean isPayConfirmEnabled() {
        return getConfig("pay_confirm_enabled").equalsIgnoreCase("true");
    }

    public String getPayConfirmConfig() {
        return getConfig("pay_confirm_text");
    }

    /** The system that an order reports. */
    public static String getOsInfo(Context context) {
        return "android " + Build.VERSION.RELEASE;
    }

    /** The security apps that an order reports; none are looked for. */
    public String getSecuritySoftware(Context context) {
        return "";
    }

    /** The SDK holds no loading dialog of its own in the purchase flow. */
    public void dismissLoading() {
    }

    /** The carrier build can't be activated: the game ends. */
    public void exit(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        postRunnable(new ProcessKillTask(this));
    }

    /**
     * The methods that can pay for the item: each of PayButtonConfig's buttons that the charge
     * filters let through (its code in the item, the SIM, restrictions, pay limits, SMS limits).
     */
    public ArrayList<PaymentMethod> getPaymentMethods(Item item) {
        PaymentMethod[] buttons = {PayButtonConfig.cmccButton, PayButtonConfig.miscButton,
                PayButtonConfig.cmccMmButton, PayButtonConfig.unicomButton, PayButtonConfig.unicomSpecialButton,
                PayButtonConfig.telecomButton, PayButtonConfig.telecomSpaceButton, PayButtonConfig.alipayButton,
                PayButtonConfig.promoButton};
        String[] codeKeys = {"cm_code", "paycode", "paycode", "cu_code", "cu_wgame_code", "ct_code", "cte_code", null, null};
        ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
        for (int i = 0; i < buttons.length; i++) {
            int id = Integer.parseInt(buttons[i].identifier);
            ChargeFilter filter = new EmptyTextFilter(new ChargeFilter(id),
                    codeKeys[i] == null ? null : item.getParam(codeKeys[i]));
            filter = new RateLimitFilter(new CallRestrictionFilter(new SimRestrictionFilter(filter, getAppContext())));
            if (Arrays.binarySearch(SMS_CHARGE_IDS, id) >= 0) {
                filter = new SmsFilter(filter, getAppContext());
            }
            if (!filter.isFiltered()) {
                methods.add(buttons[i]);
            }
        }
        return methods;
    }

    /** Polls the server for the orders that PaymentDB keeps. */
    public synchronized void handlePendingOrders() {
        if (paymentCheckThread == null) {
            paymentCheckThread = new PaymentCheckThread();
            paymentCheckThread.start();
        }
        paymentCheckThread.startChecking();
    }

    public void notifyBuyCoinResult(int coins, boolean ok) {
        LogUtil.i("DGCInternal", "bought " + coins + " coins: " + ok);
    }

    public void notifyDeductCoinResult(int coins, int balance, boolean ok) {
        LogUtil.i("DGCInternal", "deducted " + coins + " coins, " + balance + " left: " + ok);
    }

    /** Records a payment in the pay_records table, dated today. */
    public void addPayAmount(int method, double amount) {
        ContentValues values = new ContentValues();
        values.put("_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        values.put("_method", method);
        values.put("_amount_paid", amount);
        SkynetDatabaseHelper.getInstance(getAppContext()).getWritableDatabase().insert("pay_records", null, values);
    }

    public double getDayPayAmount(int method) {
        return payAmount(method, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    public double getMonthPayAmount(int method) {
        return payAmount(method, new SimpleDateFormat("yyyy-MM-").format(new Date()) + "%");
    }

    private double payAmount(int method, String dates) {
        Cursor cursor = SkynetDatabaseHelper.getInstance(getAppContext()).getReadableDatabase().rawQuery(
                "SELECT SUM(_amount_paid) FROM pay_records WHERE _method = ? AND _date LIKE ?",
                new String[] {String.valueOf(method), dates});
        try {
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The carrier build's game is activated (or was already bought): not asked for again. */
    public void markActivated() {
        putBoolean2("activated", true);
    }

    /**
     * The payments' part of initialize: the SMS limits from the server, and a carrier build's
     * activation. A carrier build runs once activated: until then its activation product (the
     * first product, is_active in its params) is bought through PaymentHost.
     */
    private void startPayments(Activity activity) {
        SmsConfigLoader.requestConfig(getClientId(), getChannelId(), getAppContext());
        if (!isOperatorVersion() || getBoolean("activated")) {
            return;
        }
        List<Item> items = PaymentAPI.getInstance(activity).productsList();
        if (!items.isEmpty() && "true".equals(items.get(0).getParam("is_active"))) {
            new PaymentHost(activity, items.get(0)).activate();
        }
    }

    /** Closing the chooser while activating starts the payment again. */
    public void handleRetry(PurchageActivity activity) {
        activity.startActivity(activity.getIntent());
        activity.finish();
    }

    public void reportError(Activity activity) {
        LogUtil.e("DGCInternal", "the SDK's s_config.txt is missing");
    }

    /** Asks for a redeem code; the server gives its product (promotioncode/update). */
    public void showRedeemView(Activity activity, DGC.RedeemListener listener) {
        EditText code = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("兑换码").setView(code)
                .setPositiveButton("确定", new RedeemClickListener(this, code, activity, listener))
                .setNegativeButton("取消", null).show();
    }

    static void showRedeemError(DGCInternal internal, Activity activity, String message) {
        new AlertDialog.Builder(activity).setTitle("兑换码").setMessage(message).setPositiveButton("确定", null).show();
    }

    /** A checkpoint bought through PurchageActivity. */
    public void onCheckpointPurchased(String checkpointId, boolean ok) {
        CheckpointManager.getInstance().setComplete(checkpointId, ok);
    }

    /** A checkpoint group bought through PurchageActivity. */
    public void onCheckpointGroupPurchased(String checkpointId, String groupId, boolean ok) {
        CheckpointManager.getInstance().unlockGroup(checkpointId, groupId, ok);
    }

    // scores, social, game data

    /** Parse code of one HighScore (lib.parser.ParserFactory). */
    private static final int PARSE_HIGH_SCORE = 110;
    /** Parse code of a list of Player. */
    private static final int PARSE_PLAYERS = 111;

    /** Set by the Sina login handlers. */
    boolean sinaLoggedIn;

    /** The score goes into OfflineDB, then to the server when a player is logged in. */
    public void reportScore(float score, String identifier, boolean background) {
        Player player = getPlayer();
        OfflineDB db = OfflineDB.getInstance(getAppContext());
        db.insertHighScore(player != null ? player.id : db.getLastLoginUserId(),
                player != null ? player.nickname : null, identifier, score);
        if (isLoggedIn()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("leaderboard_id", new JSONArray(Collections.singletonList(getLeaderboardId(identifier))).toString());
            params.put("score", new JSONArray(Collections.singletonList(score)).toString());
            Net.request("POST", "highscores/create", params, 4353, -1,
                    new HighScorePostCallback(this, identifier, background));
        }
    }

    public void reportScore(int score, String identifier, boolean background) {
        reportScore((float) score, identifier, background);
    }

    /** The progress goes into OfflineDB, then to the server. */
    public void updateAchievement(float percentage, String identifier) {
        Player player = getPlayer();
        OfflineDB db = OfflineDB.getInstance(getAppContext());
        db.saveAchievement(player != null ? player.id : db.getLastLoginUserId(), identifier, percentage);
        PlayerAchievement.updatePercentage(getAchievementId(identifier), percentage,
                new AchievementUnlockCallback(this, percentage, identifier));
    }

    /** The player's best score on the leaderboard and its rank among type (DGC.LEADERBOARD_TYPE_*). */
    public void getCurrentPlayerScore(String leaderboard, String type, DGC.GetPlayerScoreCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("leaderboard_id", getLeaderboardId(leaderboard));
        params.put("type", type);
        Net.request("GET", "highscores/show", params, 4353, PARSE_HIGH_SCORE,
                new GetPlayerScoreResponseHandler(this, callback));
    }

    /** The deprecated fetches: DGC hands on none of their arguments, and no result is read. */
    public void fetchGlobalLeaderboardByPage() {
    }

    public void fetchGlobalLeaderboardByRange() {
    }

    public void fetchFriendsLeaderboardByPage() {
    }

    public void fetchFriendsLeaderboardByRange() {
    }

    /** Every leaderboard's scores, best first, by leaderboard key. */
    public void getScoreSampling(final DGC.OnScoreSamplingListener listener) {
        Net.request("GET", "highscores/sampling", null, 4353, -1, new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                try {
                    JSONObject json = new JSONObject((String) result).getJSONObject("result");
                    for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                        String key = keys.next();
                        data.put(key, json.get(key));
                    }
                } catch (JSONException e) {
                    onFail(null);
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFail(ResponseError error) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /** The leaderboard and achievement pages, each a part of the SDK's local index.html. */
    public void showLeaderboard() {
        openPage("index.html#leaderboard");
    }

    public void showLeaderboards() {
        openPage("index.html#leaderboards");
    }

    public void showAchievements() {
        openPage("index.html#achievements");
    }

    /** A page of player lists: the players whom player (the current one if null) added as friends. */
    public void getFriends(Player player, int page, DGC.getFriendsCallback callback) {
        requestPlayers("friends/list", player, page, new PlayerList(), new FriendsCallback(this, callback));
    }

    /** The players who added player as a friend. */
    public void getFollowers(Player player, int page, DGC.getFollowersCallback callback) {
        requestPlayers("friends/followers", player, page, new PlayerList(), new FollowersCallback(this, callback));
    }

    /** The players who are friends of player both ways. */
    public void getBilateral(Player player, int page, DGC.getBilateralCallback callback) {
        requestPlayers("friends/bilateral", player, page, new PlayerList(), new BilateralCallback(this, callback));
    }

    private void requestPlayers(String path, Player player, int page, List<Player> list, AuthCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("player_id", player != null ? player.id : "");
        params.put("page", String.valueOf(page));
        Net.request("GET", path, params, 4353, PARSE_PLAYERS, new PlayerListCallback(list, callback));
    }

    /** Hands the parsed players on in the list type that the callback takes. */
    static final class PlayerListCallback implements AuthCallback {
        private final List<Player> list;
        private final AuthCallback callback;

        PlayerListCallback(List<Player> list, AuthCallback callback) {
            this.list = list;
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Object result) {
            list.addAll((List<Player>) result);
            callback.onSuccess(list);
        }

        @Override
        public void onFail(ResponseError error) {
            callback.onFail(error);
        }
    }

    /** Before a login the call waits in ApiCallQueue; the login replays it. */
    public void postMessage(String message, DGC.postMessageCallback callback) {
        if (!isLoggedIn()) {
            ApiCallQueue.getInstance().enqueueDgcCall("postMessage", new Object[] {message, callback},
                    new Class<?>[] {String.class, DGC.postMessageCallback.class});
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("message", message);
        Net.request("POST", "messages/create", params, 4353, -1, new PostMessageCallback(this, callback));
    }

    public void addFriend(Player player, DGC.addFriendCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("friend_id", player.id);
        Net.request("POST", "friends/create", params, 4353, -1, new AddFriendCallback(this, callback));
    }

    /** Sends the fields that are given; before a login the call waits in ApiCallQueue. */
    public void updateUserInfo(String nickname, int gender, Date birthday, String message,
                               DGC.updateUserInfoCallback callback) {
        if (!isLoggedIn()) {
            ApiCallQueue.getInstance().enqueueDgcCall("updateUserInfo",
                    new Object[] {nickname, gender, birthday, message, callback},
                    new Class<?>[] {String.class, int.class, Date.class, String.class, DGC.updateUserInfoCallback.class});
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        params.put("gender", String.valueOf(gender));
        if (birthday != null) {
            params.put("birthdate", String.valueOf(birthday.getTime() / 1000L));
        }
        if (message != null) {
            params.put("message", message);
        }
        Net.request("POST", "players/update", params, 4353, -1,
                new UpdateUserInfoCallback(this, params, nickname, gender,
                        birthday == null ? null : new Date(birthday.getTime() / 1000L), message, callback));
    }

    /** Posts the status to the player's Sina account; the delegate hears how it went. */
    public void updateSinaStatus(String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(DGC.TYPE_SNS_SINA));
        params.put("status", status);
        Net.request("POST", "sns/update_status", params, 4353, -1, new SinaStatusCallback(this, status));
    }

    /** The Sina token is no longer good: it is forgotten. */
    void handleSinaAuthError(String status) {
        putString2("sina_token_info", "");
        sinaLoggedIn = false;
    }

    /** Posts to a bound SNS account at once, else after the player binds it in the login dialog. */
    public void postSnsMessage(int type, String message, byte[] picture, String[] keys, String[] values) {
        if (isBinded(type)) {
            updateSnsStatus(type, message, picture, null, null, keys, values, new UpdateSnsCallback(this));
        } else {
            runOnUiThread(new ShowDialogRunnable(this, type,
                    new SnsUpdateCallback(this, type, message, picture, keys, values)));
        }
    }

    /**
     * Posts a status with its picture (the request's body) and extra key/value pairs to the SNS
     * account of type; token and openId are those of a login just made, or null.
     */
    void updateSnsStatus(int type, String text, byte[] picture, String token, String openId,
                         String[] keys, String[] values, AuthCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("status", text);
        if (token != null) {
            params.put("access_token", token);
            params.put("openid", openId);
        }
        for (int i = 0; keys != null && values != null && i < keys.length; i++) {
            params.put(keys[i], values[i]);
        }
        if (picture != null) {
            Net.upload("image/jpeg", picture, "sns/update_status", 4353, params, callback);
        } else {
            Net.request("POST", "sns/update_status", params, 4353, -1, callback);
        }
    }

    /** A Sina status that mentions the players. */
    public void postSinaMessage(String message, String... playerIds) {
        StringBuilder status = new StringBuilder(message);
        for (String id : playerIds) {
            status.append(" @").append(id);
        }
        updateSinaStatus(status.toString());
    }

    public void loginInSina(Activity activity, DGC.OnSinaLoginListener listener) {
        runOnUiThread(new ShowSinaLoginDialogRunnable(this, activity, listener));
    }

    public void loginInSina(String name, String password, DGC.OnSinaLoginListener listener) {
        ServiceApi.requestThirdPartyAuth(getUuid(), String.valueOf(DGC.TYPE_SNS_SINA), name, password, getClientId(),
                new SinaLoginResponseHandler(this, listener));
    }

    public boolean isSinaAuthorized() {
        return sinaLoggedIn || isBinded(DGC.TYPE_SNS_SINA);
    }

    /** Whether the player has bound the SNS account of type: its token is kept. */
    public boolean isBinded(int type) {
        String key = type == DGC.TYPE_SNS_SINA ? "sina_token_info"
                : type == DGC.TYPE_SNS_TENCENT ? "tencent_token_info" : null;
        return key != null && getStoredString(key) != null && getStoredString(key).length() > 0;
    }

    /** Up to size of the Sina players who follow the player. */
    public void getSinaFollowers(int size, DGC.FollowCallback callback) {
        requestSinaPlayers("followers", size, callback);
    }

    /** Up to size of the Sina players whom the player follows. */
    public void getSinaFollowees(int size, DGC.FollowCallback callback) {
        requestSinaPlayers("followees", size, callback);
    }

    public void getSinaBilateral(int size, DGC.FollowCallback callback) {
        requestSinaPlayers("bilateral", size, callback);
    }

    private void requestSinaPlayers(String kind, int size, final DGC.FollowCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(DGC.TYPE_SNS_SINA));
        params.put("kind", kind);
        params.put("size", String.valueOf(size));
        Net.request("GET", "sns/followers", params, 4353, PARSE_PLAYERS,
                new PlayerListCallback(new SinaPlayerList(), new AuthCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (callback != null) {
                            callback.onFollowersGot((SinaPlayerList) result);
                        }
                    }

                    @Override
                    public void onFail(ResponseError error) {
                        if (callback != null) {
                            callback.onFailed(getErrorMessage(error));
                        }
                    }
                }));
    }

    public void showBindSnsPage(int type) {
        runOnUiThread(new ShowDialogRunnable(this, type, new NoopSwitchSnsAccountCallback(this)));
    }

    public void switchSnsAccount(int type, DGC.OnSwitchSnsAccountListener listener) {
        runOnUiThread(new ShowSwitchAccountDialogTask(this, type, new SwitchSnsAccountCallback(this, listener), listener));
    }

    public void unbindSns(int type, DGC.UnBindSNSCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        Net.request("POST", "sns/unbind", params, 4353, -1, new UnBindSnsResponseHandler(this, callback, type));
    }

    /** The id that the player's game data is kept under: the player's, else the last login's. */
    private String gameDataUserId() {
        Player player = getPlayer();
        return player != null ? player.id : OfflineDB.getInstance(getAppContext()).getLastLoginUserId();
    }

    /** Adds the map under the user's id to a file of maps by user id. */
    @SuppressWarnings("unchecked")
    private void mergeUserMap(String file, HashMap<String, String> map) {
        HashMap<String, HashMap<String, String>> all = null;
        try {
            all = (HashMap<String, HashMap<String, String>>) ThanksDialog.DialogHelper
                    .readObjectFromStream(getAppContext().openFileInput(file));
        } catch (FileNotFoundException e) {
            // none kept yet
        }
        if (all == null) {
            all = new HashMap<String, HashMap<String, String>>();
        }
        String userId = gameDataUserId();
        HashMap<String, String> own = all.get(userId);
        if (own == null) {
            own = new HashMap<String, String>();
            all.put(userId, own);
        }
        own.putAll(map);
        try {
            ThanksDialog.DialogHelper.writeObjectToStream(getAppContext().openFileOutput(file, 0), all);
        } catch (FileNotFoundException e) {
            LogUtil.e("DGCInternal", "can't keep " + file);
        }
    }

    /** The properties are kept in dev_properties, then go up; the delegate hears how it went. */
    public void setGameProperty(HashMap<String, String> properties) {
        mergeUserMap("dev_properties", properties);
        runInBackground(new DevPropertySyncTask(this, true));
    }

    /**
     * The delegate gets the server's properties with those kept here over them; before a login
     * the call waits in ApiCallQueue.
     */
    public void getGameProperty() {
        if (!isLoggedIn()) {
            ApiCallQueue.getInstance().enqueueDgcCall("getGameProperty", new Object[0], new Class<?>[0]);
            return;
        }
        Net.request("GET", "players/get_gameinfo", null, 4353, -1,
                new GamePropertyFetchCallback(this, new HashMap<String, String>(), dgcListener));
    }

    public void traceCurrentTimeGameData(HashMap<String, String> data) {
        runInBackground(new GameInfoUploadTask(this, data));
    }

    /** Traced data that could not go up, kept for TraceTimeUploadTask. */
    void cacheGameInfo(HashMap<String, String> data) {
        mergeUserMap("trace_current_time_properties", data);
    }

    /** The game document goes up as the player's archive under its name. */
    public void storeGameDocument(String name, byte[] data, DGCDelegate.StoreGameDocumentListener listener) {
        runInBackground(new GameArchiveUploadTask(this, name, data, listener));
    }

    /** The address of the player's archive, then the archive. */
    public void downloadGameDocument(String name, DGCDelegate.DownloadGameDocumentListener listener) {
        runInBackground(new GameArchiveDownloadTask(this, name, listener));
    }

    /** The archive's address in the answer of players/get_game_archive_url. */
    String parseArchiveUrl(String response) throws JSONException {
        return new JSONObject(response).getJSONObject("result").getString("url");
    }

    /** The body at url, or null. */
    byte[] downloadBytes(String url) {
        HttpResult response = new Net.RequestBuilder().setMethod("GET").setUrl(url).build()
                .execute(Net.getHttpClient());
        return response.exception == null && response.statusCode == 200 ? response.body : null;
    }

    // pages, exit, plugin, licence

    /** The game-center web pages, each a part of the SDK's local index.html. */
    public void showDashboard() {
        openPage("index.html#dashboard");
    }

    public void showFeaturedGames() {
        openPage("index.html#featured_games");
    }

    public void showMoreGames() {
        openPage("index.html#more_games");
    }

    public void showAbout() {
        openPage("index.html#about");
    }

    public void showGuidePage() {
        openPage("index.html#guide");
    }

    private void openPage(String entrance) {
        Activity activity = getCurrentActivity();
        activity.startActivity(new Intent(activity, SkynetWebActivity.class).putExtra("entrance", entrance));
    }

    public void showFeedbackPage() {
        Activity activity = getCurrentActivity();
        activity.startActivity(new Intent(activity, SkynetFeedbackActivity.class));
    }

    /** The SDK's resources load while initialize runs; no web resource or language pack is downloaded. */
    public boolean needLoadResource() {
        return isInitializing();
    }

    public boolean needLoadLanguage() {
        return false;
    }

    public boolean isInitializing() {
        return initializeCalled && !initDone;
    }

    public boolean isUpdating() {
        return false;
    }

    /** The plugin's campaign data: nothing in the SDK holds any. */
    public String getActivityInfo() {
        return null;
    }

    /** Whether the game is licensed: the delegate hears the server's answer. */
    public void checkLicense() {
        Net.request("GET", "license/check", null, 4353, -1, new LicenseCheckCallback(this));
    }

    // service

    /** The intent that starts the SDK's download and push service, with extras. */
    public static Intent buildServiceIntent(Context context, android.os.Bundle extras) {
        return new Intent(context, com.talvetro.gamecenter.service.SkynetService.class).putExtras(extras);
    }

    /** After a locale change the SDK's strings come from the service's reloaded resources. */
    public void reloadResources(ResourceManager reloaded) {
        resourceManager = reloaded;
    }

    // ads

    /** Shows the start-up ad and fetches the day's exit ads. */
    void startAds() {
        com.talvetro.gamecenter.ad.AdModelImpl ads = com.talvetro.gamecenter.ad.AdModelImpl.getDefault(getAppContext());
        ads.startActiveAd();
        ads.retrieveExitAd();
    }

    public void preloadAdWithKey(String key, DGC.PreloadADCallback callback) {
        com.talvetro.gamecenter.ad.AdModelImpl.getDefault(getAppContext()).preloadADWithKey(key, callback);
    }

    /** Shows the ad block of the key, from its cache, else as soon as it is fetched. */
    public void showAdWithKey(String key) {
        com.talvetro.gamecenter.ad.AdModelImpl.getDefault(getAppContext()).showAdByBID(key, false);
    }

    public void closeAdView(String key) {
        com.talvetro.gamecenter.ad.AdModelImpl.getDefault(getAppContext()).closeAdView(key);
    }

    /** The game promotion page, or the game zone while no page is cached. */
    public void showAdOffers() {
        com.talvetro.gamecenter.ad.AdModelImpl.getDefault(getAppContext()).showGamePromotion();
    }

    /** The picture of an exit ad picked by weight, which opens its ad; null without exit ads. */
    android.view.View buildExitAdView(Activity activity) {
        com.talvetro.gamecenter.ad.AdModelImpl ads = com.talvetro.gamecenter.ad.AdModelImpl.getDefault(getAppContext());
        com.talvetro.gamecenter.resource.Ad ad = ads.getExitAd();
        android.graphics.Bitmap picture = ad == null ? null : ads.getBitmap(ad.imageUrl);
        if (picture == null) {
            return null;
        }
        android.widget.ImageView view = new android.widget.ImageView(activity);
        view.setImageBitmap(picture);
        view.setOnClickListener(new ExitAdClickListener(ad));
        return view;
    }

    static final class ExitAdClickListener implements android.view.View.OnClickListener {
        private final com.talvetro.gamecenter.resource.Ad ad;

        ExitAdClickListener(com.talvetro.gamecenter.resource.Ad ad) {
            this.ad = ad;
        }

        @Override
        public void onClick(android.view.View v) {
            com.talvetro.gamecenter.ad.AdModelImpl.getDefault(v.getContext()).openAd(ad, ServerConfig.EXIT_AD_BID, true);
        }
    }

    /**
     * Counts an event (StatisticsPromote.TYPE_*: 1 shown, 6 clicked, 7 closed) of ad aid in block
     * bid; the service uploads the counts.
     */
    public void reportAdEvent(String aid, String bid, int eventType) {
        com.talvetro.gamecenter.bean.StatisticsPromote promote = new com.talvetro.gamecenter.bean.StatisticsPromote();
        promote.aid = aid;
        promote.bid = bid;
        promote.cid = getClientId();
        GameInfo game = getGameInfo();
        promote.gid = game == null ? null : game.id;
        Player player = getPlayer();
        promote.pid = player == null ? null : player.id;
        promote.event_type = eventType;
        promote.packagename = getAppContext().getPackageName();
        com.talvetro.gamecenter.service.SkynetDatabase.upsertPromote(promote);
    }

    /** The game zone: the game-center pages. */
    public void openGameZone(int tab) {
        showDashboard();
    }

    /** A page of the game center and its parameters, as a promotion page names it. */
    public static class ViewSpec {
        public String id;
        public String viewName;
        public HashMap<String, Object> params;
    }

    /** Opens the game center's pages, at their start. */
    public void navigate(ViewSpec viewSpec) {
        showDashboard();
    }

    // mall and checkpoints

    /** Loads the checkpoint and group lists. */
    void initCheckpoints() {
        CheckpointManager.getInstance().loadCheckpoints();
        CheckpointManager.getInstance().loadCheckpointGroups();
    }

    /** Buys one checkpoint through PurchageActivity, which reports to onCheckpointPurchased. */
    public void unlockCheckpoint(Checkpoint checkpoint) {
        purchaseCheckpoint(PurchageActivity.TYPE_PRODUCT_CHECKPOINT, checkpoint.id, null, checkpoint.name,
                checkpoint.desc, checkpoint.price);
    }

    /**
     * Buys the checkpoints of a group that are not complete yet, for the sum of their prices;
     * PurchageActivity reports to onCheckpointGroupPurchased.
     */
    public void unlockCheckpointGroup(CheckpointGroup group) {
        float price = 0;
        for (Checkpoint checkpoint : CheckpointManager.getInstance().checkpoints) {
            if (group.id.equals(checkpoint.groupId) && !checkpoint.complete) {
                price += checkpoint.price;
            }
        }
        purchaseCheckpoint(PurchageActivity.TYPE_PRODUCT_CPGROUP, group.checkpointId, group.id, group.desc,
                group.desc, price);
    }

    private void purchaseCheckpoint(int type, String checkpointId, String groupId, String name, String desc,
            float price) {
        Item item = new Item();
        item.product = new Product();
        item.product.id = groupId == null ? checkpointId : groupId;
        item.product.identifier = item.product.id;
        item.product.name = name;
        item.product.description = desc;
        item.params = new ParamCipher("skynet_p").encrypt("{\"price\":\"" + price + "\"}");
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("cp_id", checkpointId);
        info.put("cp_group_id", groupId);
        Intent intent = new Intent(getActivity(), PurchageActivity.class);
        intent.putExtra("product_type", type);
        intent.putExtra("item", item);
        intent.putExtra("extraInfo", new JSONObject(info).toString());
        getActivity().startActivity(intent);
    }

    /** The free retrieval goes to an offers service that this program does not have: it fails. */
    public void freeRetrieve(Checkpoint checkpoint) {
        CheckpointManager.getInstance().notifyResult(checkpoint.id, false);
    }
}
