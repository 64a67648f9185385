package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talvetro.lib.utils.ContextUtil;

import java.io.File;

public final class WebCacheManager {
    private static int MSG_CACHE_READY_BASE = 0;
    private static String CACHE_DIR_NAME_DEFAULT = "webViewCache";
    private static String skynetName = "skynet";
    private static String skynetDirName = ".skynet";
    private static WebCacheManager instance;
    private static String cacheBaseUrl;
    private static String cacheDirPath;
    private static String assetBaseUrl;
    private Handler handler;
    private Context context;
    private boolean started;
    private Handler messageHandler;
    private boolean ready;
    private static int STATE_ONE = 1;
    private static int STATE_TWO = 2;

    /**
     * The first caller's context is stored, and context arguments of later calls are ignored.
     */
    public static WebCacheManager getInstance(Context context) {
        if (WebCacheManager.instance == null) {
            WebCacheManager.instance = new WebCacheManager(context);
        }

        return WebCacheManager.instance;
    }

    /**
     * getInstance must have been called first; otherwise instance is null and this throws
     * NullPointerException.
     */
    public static void initCacheDir() {
        WebCacheManager.instance.initCacheDirOnStart();
    }

    /**
     * Null until initCacheDir has run, and it ends with '/' so file names can be appended.
     */
    public static String getCacheBaseUrl() {
        return WebCacheManager.cacheBaseUrl;
    }

    public static String getCacheDirPath() {
        return WebCacheManager.cacheDirPath;
    }

    public static String getAssetBaseUrl() {
        return WebCacheManager.assetBaseUrl;
    }

    /**
     * Both Handler constructions need a thread with a Looper, so the first getInstance call must
     * come from such a thread, such as the main thread.
     */
    private WebCacheManager(Context context) {
        this.started = false;
        this.ready = false;
        new Handler();
        this.context = context;
        WebCacheManager.assetBaseUrl = "file:///android_asset/" + WebCacheManager.skynetName + '/';
        this.messageHandler = new CacheMessageHandler(this);
    }

    private void initCacheDirOnStart() {
        // Without write permission the external directory is not tried at all.
        if (!ContextUtil.checkPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.useFilesDirFallback();
        } else if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            File skynetDir = new File(file, ".skynet");
            // An existing directory is treated as a ready cache and announced, while a newly
            // created one is not.
            if (skynetDir.exists() && skynetDir.isDirectory()) {
                this.sendCacheReady();
            } else {
                skynetDir.mkdirs();
            }

            WebCacheManager.cacheBaseUrl = "file://" + skynetDir.getAbsolutePath() + '/';
            WebCacheManager.cacheDirPath = skynetDir.getAbsolutePath() + '/';
        } else {
            this.useFilesDirFallback();
        }
    }

    /**
     * Same steps as the external-storage branch, for any given parent directory.
     */
    private void initCacheDirIn(File file) {
        File skynetDir = new File(file, ".skynet");
        if (skynetDir.exists() && skynetDir.isDirectory()) {
            this.sendCacheReady();
        } else {
            skynetDir.mkdirs();
        }

        WebCacheManager.cacheBaseUrl = "file://" + skynetDir.getAbsolutePath() + '/';
        WebCacheManager.cacheDirPath = skynetDir.getAbsolutePath() + '/';
    }

    /**
     * Uses the app-private files directory; skynetDir and skynetDir2 name the same path.
     */
    private void useFilesDirFallback() {
        File cacheDir = this.context.getFilesDir();
        File skynetDir = new File(cacheDir, ".skynet");
        File skynetDir2 = new File(cacheDir, ".skynet");
        if (skynetDir2.exists() && skynetDir2.isDirectory()) {
            this.sendCacheReady();
        } else {
            skynetDir2.mkdirs();
        }

        WebCacheManager.cacheBaseUrl = "file://" + skynetDir.getAbsolutePath() + '/';
        WebCacheManager.cacheDirPath = skynetDir.getAbsolutePath() + '/';
    }

    /**
     * Posts message code 2 to CacheMessageHandler on the looper it was created on.
     */
    private void sendCacheReady() {
        Message.obtain(messageHandler, 2).sendToTarget();
    }
}
