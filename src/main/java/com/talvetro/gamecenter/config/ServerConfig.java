/*
 * Holds process-wide mutable static settings: the service, feed and secure endpoint URLs, callback
 * URLs derived from them, the current environment id, the debugEnabled flag, and display-density
 * helpers. initDebug is the entry point: it calls applyEnvironment, which picks one of six
 * endpoint sets and derives the callback URLs from feedUrl. initDebug then sets debugEnabled from
 * its own argument and, when the phone-state permission is granted, from the device id. Until
 * initDebug runs, the endpoints hold the live defaults and the two callback URLs are null. The
 * density helpers compute a scale on the first call and reuse it afterwards.
 */
package com.talvetro.gamecenter.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Central configuration holder for SDK server endpoints
 * and debug/environment flags.
 */
public final class ServerConfig {

    /**
     * Environment IDs
     */
    private static final int ENV_LIVE = 1;
    private static final int ENV_SANDBOX = 2;
    private static final int ENV_TEST_IDS = 3;
    private static final int ENV_TEST_UU = 4;
    private static final int ENV_V1_LIVE = 5;
    private static final int ENV_V1_TEST = 6;

    // ---------------------------------------------------------------
    // Live / default endpoints
    // ---------------------------------------------------------------
    public static boolean debugEnabled = false;

    /**
     * -1 means no environment has been applied yet; applyEnvironment treats -1 as ENV_LIVE and
     * stores the resolved id here.
     */
    public static int environment = -1;
    /**
     * These defaults equal the ENV_LIVE branch of applyEnvironment, so code that reads them before
     * initDebug sees the live endpoints.
     */
    public static String serviceUrl = "https://api.live.example:443/";
    public static String feedUrl = "https://stream.live.example:443/";
    public static String secureUrl = "https://auth.live.example:443/";
    public static String extraHost = "";
    public static String secondaryUrl = "";
    public static String tertiaryUrl = "";
    public static String domainListUrl = "http://files.live.example/sdk/sdk-live-domain.dat";

    // ---------------------------------------------------------------
    // Callback URLs
    // ---------------------------------------------------------------
    public static String alipayCallbackUrl;
    /**
     * Both callback URLs stay null until applyEnvironment derives them from feedUrl.
     */
    public static String tencentLoginCallbackUrl;

    private static String cachedSnsUrl = null;

    /**
     * The static block after sdkVersion overwrites this during class initialization, so
     * sessionToken starts as "1.5.2".
     */
    public static String sessionToken = "";
    public static String sessionId = "";

    private static boolean debugOverride = false;
    private static int envProduction = 1;
    private static int envSandbox = 2;
    private static int envTestIds = 3;
    private static int envTestUu = 4;
    private static int envV1 = 5;
    private static int envV1Test = 6;

    // ---------------------------------------------------------------
    // SNS / callback URL constants
    // ---------------------------------------------------------------
    private static String tauthCallbackUrl = "auth://tauth.qq.com/tencentsns/callback";
    private static String qzoneLoginProxyUrl = "http://qzs.qq.com/open/mobile/login/proxy.html";
    private static String tencentSnsUrl = "skynet://sns/tencent";
    private static String basicConfigName = "dgc_basic_config";

    // ---------------------------------------------------------------
    // Cache / retry / batch constants
    // ---------------------------------------------------------------
    private static long shortCacheMillis = 10 * 60 * 1000;
    /**
     * The product is computed in int before widening to long; 604,800,000 fits below
     * Integer.MAX_VALUE, but a period longer than about 24 days written this way would overflow.
     */
    private static long weekCacheMillis = 7 * 24 * 60 * 60 * 1000;
    private static long dayCacheMillis = 24 * 60 * 60 * 1000;
    private static int retryLimit = 2;
    private static int batchSize = 500;
    private static double defaultWeight = 7;

    // ---------------------------------------------------------------
    // Storage / resource name constants
    // ---------------------------------------------------------------
    private static String localGlobalName = "local_global";

    // ---------------------------------------------------------------
    // Misc constants
    // ---------------------------------------------------------------
    private static String extraParam = "";
    private static String testFeedUrl = "http://stream.staging-a.example:81/";
    /**
     * Must stay declared above the static block that copies it into sessionToken, because Java
     * runs static initializers in textual order.
     */
    private static String sdkVersion = "1.5.2";
    // the static package's resources are under assets/skynet/<SDK version>/
    static { sessionToken = sdkVersion; }
    private static String resourceDirName = "android_res";

    // ads: the ad block of the exit ads, and the page id of the game promotion page
    public static final String EXIT_AD_BID = "exit_ad";
    public static final String PROMOTION_PAGE = "game_promotion_page";

    /**
     * densityCached, not the -1 placeholder, marks whether cachedDensityScale holds a computed
     * value.
     */
    private static boolean densityCached = false;
    private static float cachedDensityScale = -1;

    private ServerConfig() {
    }

    /**
     * Applies the endpoint, URL, and callback configuration for the given
     * environment, including the environment's default {@link #debugEnabled} flag.
     */
    private static void applyEnvironment(int envId) {
        // Example: initDebug(context, -1, false) arrives here with -1, stores 1 in environment and
        // selects the live endpoints.
        if (envId == -1) {
            envId = ENV_LIVE;
        }
        environment = envId;
        // An id outside 1 to 6 matches no case: environment still records it, but the URLs and
        // debugEnabled keep whatever values they held before.
        switch (envId) {
            case ENV_LIVE:
                debugEnabled = false;
                serviceUrl = "https://api.live.example:443/";
                feedUrl = "https://stream.live.example:443/";
                secureUrl = "https://auth.live.example:443/";
                extraHost = "";
                break;
            case ENV_SANDBOX:
                debugEnabled = false;
                serviceUrl = "http://api.sandbox.example:80/";
                feedUrl = "";
                secureUrl = "http://auth.sandbox.example/";
                extraHost = "";
                break;
            case ENV_TEST_IDS:
                debugEnabled = true;
                serviceUrl = "http://api.staging-a.example:81/";
                feedUrl = "http://stream.staging-a.example:81/";
                secureUrl = "http://auth.staging-a.example:81/";
                extraHost = "";
                break;
            case ENV_TEST_UU:
                debugEnabled = true;
                serviceUrl = "http://api.staging-b.example/";
                feedUrl = "http://stream.staging-b.example/";
                secureUrl = "http://auth.staging-b.example/";
                extraHost = "";
                break;
            case ENV_V1_LIVE:
                debugEnabled = true;
                serviceUrl = "http://api.legacy.example:80/";
                feedUrl = "";
                secureUrl = "http://auth.legacy.example/";
                extraHost = "";
                break;
            case ENV_V1_TEST:
                debugEnabled = true;
                serviceUrl = "http://api.staging-a.example:81/";
                feedUrl = "http://stream.legacy-staging.example/";
                secureUrl = "http://auth.legacy-staging.example/";
                extraHost = "";
                break;
        }
        // String.replace changes every occurrence, so the live feed URL switches to the http
        // scheme and loses its :443 port before the suffix is appended. When feedUrl is empty, as
        // in the sandbox and legacy-live cases, the result is the bare path
        // alipay_client_callback.
        alipayCallbackUrl = feedUrl.replace("https", "http").replace(":443", "") + "alipay_client_callback";
        new StringBuilder(String.valueOf(feedUrl)).append("tencentsns/callback").toString();
        // This is plain concatenation, so an https feedUrl keeps its scheme and port here, unlike
        // alipayCallbackUrl.
        tencentLoginCallbackUrl = feedUrl + "tencent/social_login_callback";
    }

    /**
     * Initializes the SDK debug environment, endpoint URLs, and optional
     * local-dev device overrides.
     */
    public static void initDebug(Context context, int envId, boolean useSandbox) {
        Log.i("", "initDebugConfig:" + envId + "    openLog:" + useSandbox);
        applyEnvironment(envId);
        // From here on the third argument decides debugEnabled, replacing the default
        // applyEnvironment chose; only the device-id check below can still change it, and only to
        // true.
        debugEnabled = useSandbox;
        if (debugEnabled)
            Log.i("", "alipay url is " + alipayCallbackUrl);
        // getDeviceId requires READ_PHONE_STATE, so checking the grant first keeps the call from
        // throwing SecurityException when the permission is missing.
        if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            // If the telephony service is unavailable, deviceId stays null and the device check is
            // skipped.
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }

            // Known development devices always run with debug enabled.
            if (deviceId != null) {
                // A match on any listed id sets debugEnabled to true even when useSandbox was
                // false; no branch here ever turns it off.
                if (deviceId.equals("") ||
                        deviceId.equals("") ||
                        deviceId.equals("") ||
                        deviceId.equals("") ||
                        deviceId.equals("") ||
                        deviceId.equals("") ||
                        deviceId.equals("") ||
                        deviceId.equals("")) {
                    debugEnabled = true;
                    Log.e("", "device is owned by alex or kim, make debug true.");
                }
            }
        }
    }

    /**
     * Returns a scale factor derived from the display density ratio.
     * Result is cached after the first call.
     */
    public static float getDensityScale(Context context) {
        // The first call computes and stores the scale; later calls return that value even when
        // given a different Context or after the display configuration changes.
        float result = cachedDensityScale;
        if (!densityCached) {
            // The scale is relative to a density of 1.5: density 1.5 gives 1.0 and density 3.0
            // gives 2.0.
            result = context.getResources().getDisplayMetrics().density / 1.5f;
            cachedDensityScale = result;
            densityCached = true;
        }
        return result;
    }

    /**
     * Computes a density-scaled pixel size based on a 240px base unit.
     */
    public static int getDensityScaledSize(Context context) {
        // The cast truncates toward zero: density 3.0 gives scale 2.0 and a size of 480, and
        // density 1.5 gives 240.
        return (int) (240 * getDensityScale(context));
    }

    /**
     * Returns the current screen orientation.
     */
    public static int getScreenOrientation(Context context) {
        // Reads Configuration.orientation afresh on each call, for example ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE, unlike the cached density scale.
        return context.getResources().getConfiguration().orientation;
    }
}
