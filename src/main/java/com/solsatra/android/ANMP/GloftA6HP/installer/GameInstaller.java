package com.solsatra.android.ANMP.GloftA6HP.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Device;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.XPlayer;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.ZipFile;
import com.solsatra.android.ANMP.GloftA6HP.R;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.CRC;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.Defs;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.Downloader;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.GiSettings;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.HttpClient;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.PackFile;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.PackFileReader;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.Tracker;
import com.solsatra.android.ANMP.GloftA6HP.installer.utils.Tracking;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * The activity is also the Runnable that onStart() hands to a new Thread, so its fields are
 * written both by that worker (inside update()) and by UI callbacks such as buttonsAction() and
 * the lifecycle methods.
 */
public class GameInstaller extends Activity implements Runnable, Defs {

    /**
     * Assigned in onCreate() before readInstallerResource() runs, because that method and
     * getWifiMode() both read the SIM and operator state from it.
     */
    public static TelephonyManager mDeviceInfo;
    private static AlertDialog m_Dialog;
    /**
     * Byte count reported by the Downloader and cast to int, so it only stays correct for totals
     * below 2 GiB; its value in KB becomes mCurrentProgress.
     */
    public static int m_iDownloadedSize = 0;
    /**
     * Sum of the zip lengths of the packs still to fetch, rebuilt by validateFiles(); it is the
     * Downloader's total and the source of the rounded-up MB figure shown in the download question
     * and Wi-Fi notice.
     */
    public static int m_iRealRequiredSize = 0;
    /**
     * Static, so it outlives this activity instance; the first download creates it, and later
     * attempts reuse it through retryDownload() with the current required list.
     */
    public static Downloader m_pDownloader = null;
    /**
     * Set just before the game activity is started; it ends the run() loop, and onDestroy() kills
     * the process only while it is still false.
     */
    public static boolean sbStarted = false;
    /**
     * Mirrors the window focus: run() waits on it before startActivity, so the game is launched
     * only once the installer window has focus again.
     */
    public static boolean s_isPauseGame = false;
    public static GameInstaller m_sInstance = null;
    public static String mPreferencesName = "GLGamePrefs";
    private static boolean sUpdateAPK = true;
    public static String m_portalCode = "";
    /**
     * Default install folder; onCreate() and validateFiles() may replace it, and while it is the
     * empty string no folder has been chosen yet.
     */
    public static String sd_folder = "/sdcard/gameloft/games/GloftA6HP";
    /**
     * Always sd_folder plus a trailing slash; every pack path, the QA config file and the InsTime
     * stamp are built from it, so it must be reset whenever sd_folder changes.
     */
    static String DATA_PATH = sd_folder + "/";
    /**
     * Pack offset of the next byte waiting in mDIStream; downloadFile() compares it with a file's
     * offset to decide whether the stream must be reopened.
     */
    static long slLastIndex = 0;
    /**
     * Written by the probe thread in canReach() and polled by the calling thread, so it is
     * volatile; null means no answer has arrived yet.
     */
    public static volatile Boolean isReached = null;
    /**
     * Set by onPause() and cleared by onResume(); while true, run() only keeps download and
     * checksum states ticking and progress goes to the notification instead of the screen.
     */
    public static boolean bIsPaused = false;
    /**
     * Time of the last counted corner tap in onTouchEvent(); taps more than m_delayTime apart
     * restart the QA sequences.
     */
    private static long startTime = 0;
    private static int leftTapCount = 0;
    private static int rightTapCount = 0;
    //QA Testing
    private static int TAP_COUNT_MAX = 3;
    /**
     * Side in pixels of the square corner zones that take QA taps; computed once on the first
     * touch and then cached.
     */
    private static int m_toastSize = 0;
    /**
     * Maximum gap in milliseconds between two QA taps, so three left taps must each follow within
     * 1.5 s.
     */
    private static int m_delayTime = 1500;
    private static int m_toastExtra = 20;
    /**
     * Guards m_errorMessage in addErrorNumber(), which is static and called from the worker
     * thread.
     */
    private static Object m_objectToastLock = new Object();
    /**
     * Space-separated list of numeric error codes gathered since the last error screen;
     * clearErrorHistory() moves it to m_prevErrorMessage.
     */
    private static String m_errorMessage = "";
    private static String m_prevErrorMessage = ""; // previous error message, shown in the QA dialog
    /**
     * Progress flags of the left-right-left-right corner tap sequence that opens the configuration
     * dialog: A after the first left tap, B after a right, C after the next left.
     */
    private static boolean statePressA = false;
    private static boolean statePressB = false;
    private static boolean statePressC = false;
    /**
     * Filled by readInstallerResource() from PackFileReader and shown only in the QA dialog; -1
     * means the list was never read.
     */
    private static long pack_biggestFile = -1;
    private static int pack_NoFiles = -1;
    /**
     * Path of the pack list inside the app's private data directory, set in onCreate(); the master
     * file's header is copied here.
     */
    private String INFO_FILE_NAME;
    private boolean mbLicense = false;
    private int miLicenseMessage = 0;
    private final boolean DEBUG = false;
    private final boolean HAS_PIRACY_TEST = false;
    private final boolean HAS_AUTO_UPDATE = true;
    /**
     * Compared in seconds by CheckDayToUpdateNewVersion(): 7 days is 7 × 24 × 60 × 60 = 604800 s.
     */
    public final int DATE_TO_UPDATE_NEW_VERSION = 7; // days between checks for a new update
    AssetManager mAssetManager;
    /**
     * Values returned by getWifiMode(), which also returns them as the literals 0, 1 and 2;
     * getConfigurationCode() maps them to 1, 0 and 2.
     */
    private final int WIFI_3G = 0, WIFI_ONLY = 1, WIFI_3G_ORANGE_IL = 2;
    /**
     * Stays WIFI_3G until setState(GI_STATE_SOLSATRA_LOGO) asks getWifiMode(), so states reached
     * without the logo screen use this default.
     */
    private int WIFI_MODE = WIFI_3G;
    /**
     * Set when WIFI_ONLY mode opens the system Wi-Fi settings; onResume() and the
     * GI_STATE_FIND_WIFI frame clear it once Wi-Fi comes up.
     */
    private boolean isWifiSettingsOpen = false;
    /**
     * Largest chunk downloadFile() reads per call, so one update() frame moves at most 32768 bytes
     * on that path.
     */
    private final int BUFFER_SIZE = 32 * 1024;
    /**
     * Same id for every installer notification, so a new one replaces the previous one and
     * cancelNotification() removes whichever is shown.
     */
    private final int NOTIFICATION_ID = 7176;
    /**
     * Started by class name inside this package by run() once installation is complete.
     */
    private final String GAME_ACTIVITY = "com.solsatra.android.ANMP.GloftA6HP.GLGame";
    PendingIntent contentIntentNotification;
    HttpClient mClientHTTP;
    ConnectivityManager mConnectivityManager;
    public DataInputStream mDIStream;
    private String SERVER_URL = "";
    /**
     * Full pack list parsed from pack.info; null or empty means no list is on disk, which sends
     * the flow to fetching the master file.
     */
    Vector<PackFile> mPackFileInfo;
    /**
     * Packs that still need downloading, rebuilt by validateFiles(); indices into it are used by
     * Install(), currentDownloadFile and the cancel path.
     */
    Vector<PackFile> mRequiredResources = new Vector<PackFile>();
    /**
     * Bytes of unpacked data still needed plus the largest zip, from validateFiles();
     * SUBSTATE_DOWNLOAD_MANAGER_INIT later overwrites it with the zip total.
     */
    long mRequiredSize = 0;
    /**
     * Free space in MB measured by checkAvailableSpace() or checkSDAvailable(); the space error
     * layout shows mbRequired minus this value.
     */
    int mbAvailable = 0;
    /**
     * MB needed on storage, always at least 1 because validateFiles() rounds up by adding one.
     */
    int mbRequired = 0;
    /**
     * When true, validateFiles() also checks the CRC of every file already present and reports
     * progress per file; only GI_STATE_VERIFYING_CHECKSUM sets it.
     */
    boolean mRequestAll = false;

    /**
     * Zip bytes of all packs, required or not; it sets the progress bar maximum in KB and the
     * total MB in the progress text.
     */
    long mTotalSize = 0;
    /**
     * Zip bytes of packs already on disk; the progress bar starts from this amount so the bar
     * measures the whole set.
     */
    long mDownloadedSize = 0;

    /**
     * Status codes kept in mStatus; run() launches the game only when mStatus is still
     * STATUS_NO_ERROR (0) at the end of the loop.
     */
    final int STATUS_NO_ERROR = 0;
    final int STATUS_NETWORK_UNAVALIABLE = -1;
    final int STATUS_FILE_NOT_FOUND = -2;
    final int STATUS_NO_EXTERNAL_STORAGE_FOUND = -3;
    final int STATUS_ERROR = -4;
    final int STATUS_DOWNLOADING = -5;

    /**
     * State ids held in mState; update() dispatches on them every frame and setState() runs their
     * entry side effects. Ids that no case handles simply idle.
     */
    public final int GI_STATE_CHECK_PIRACY = 0;
    public final int GI_STATE_PIRACY_ERROR = 1;
    public final int GI_STATE_CHECK_ERRORS = 2;
    public final int GI_STATE_SOLSATRA_LOGO = 3;
    public final int GI_STATE_SOLVE_ERROR = 4;
    public final int GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION = 5;
    public final int GI_STATE_FIND_WIFI = 6;
    public final int GI_STATE_WAITING_FOR_WIFI = 7;
    public final int GI_STATE_CONFIRM_WAITING_FOR_WIFI = 8;
    public final int GI_STATE_DOWNLOAD_FILES_QUESTION = 9;
    public final int GI_STATE_CONFIRM_3G = 10;
    public final int GI_STATE_NO_DATA_CONNECTION_FOUND = 11;
    public final int GI_STATE_DOWNLOAD_FILES = 12;
    public final int GI_STATE_DOWNLOAD_FILES_SUCCESFUL = 13;
    public final int GI_STATE_DOWNLOAD_FILES_ERROR = 14;
    public final int GI_STATE_DOWNLOAD_ANYTIME = 19;
    public final int GI_STATE_VERIFYING_CHECKSUM = 20;
    public final int GI_STATE_FINALIZE = 21;

    public final int GI_STATE_INIT_UPDATE_VERSION = 23;
    public final int GI_STATE_SEND_REQUEST = 24;
    public final int GI_STATE_WAIT_REPONSE = 25;
    public final int GI_STATE_RECEIVE_REQUEST = 26;
    public final int GI_STATE_CONFIRM_UPDATE_VERSION = 27;
    public final int GI_STATE_RETRY_UPDATE_VERSION = 28;
    public final int GI_STATE_NO_NEW_VERSION = 29;
    public final int GI_STATE_UPDATE_GET_NEW_VERSION = 30;

    public final int GI_STATE_DEVICE_NOT_SUPPORTED = 31;
    public final int GI_STATE_CHECK_JP_HD_SUBCRIPTION = 32;
    public final int GI_STATE_CHECK_JP_HD_SUBCRIPTION_NO_NETWORK = 33;

    /**
     * SUBSTATE_SHOW_LAYOUT is what setState() always writes, so the first update() after a state
     * change turns it into SUBSTATE_INIT or, for downloads, SUBSTATE_DOWNLOAD_MANAGER_INIT.
     */
    public final int SUBSTATE_SHOW_LAYOUT = -1;
    public final int SUBSTATE_INIT = 0;
    public final int SUBSTATE_PROCESS = 1;
    public final int SUBSTATE_DOWNLOAD_CREATE_CLIENT = 2;
    public final int SUBSTATE_CHECK_MASTER_FILE = 3;
    public final int SUBSTATE_DOWNLOAD_DOWNLOAD_FILE = 4;
    public final int SUBSTATE_DOWNLOAD_FILE_CANCEL_QUESTION = 5;
    public final int SUBSTATE_DOWNLOAD_MANAGER_INIT = 6;
    public final int SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE = 7;
    public final int SUBSTATE_DOWNLOAD_CHECK_SPACE = 8;
    public final int SUBSTATE_DOWNLOAD_LAUNCH = 9;
    public final int SUBSTATE_CHECK_LATEST_VERSION = 10;

    /**
     * Result of the last network or install step; the download helpers write it as a side effect
     * and run() reads it after the loop.
     */
    private int mStatus;
    /**
     * Keeps onStart() from starting a second worker thread when the activity is restarted.
     */
    private boolean mInstallerStarted = false;
    /**
     * Minimum time in ms the logo layout stays before GI_STATE_SOLSATRA_LOGO decides the next
     * state.
     */
    private final int GL_LOGO_DELAY = 3000;
    /**
     * After this many ms in GI_STATE_WAITING_FOR_WIFI with the window focused, update() sends the
     * task to the background.
     */
    private final int WAITING_FOR_WIFI_IN_BACKGROUND_DELAY = 30000; //30s
    private long mLogoTimeElapsed;
    private long mWaitingForWifiTimeElapsed;
    /**
     * Written only by setState(), except that the download cancel buttons swap mSubstate directly.
     */
    public int mState, mSubstate;
    /**
     * mPrevState lets the SHOW_LAYOUT step and GI_STATE_FIND_WIFI tell where they came from;
     * mPrevSubstate saves the download substate while the cancel question is shown.
     */
    public int mPrevState, mPrevSubstate;
    public int m_nLogoStep;
    /**
     * Number of required packs when the download started; the per-file install path stops when
     * currentDownloadFile reaches it.
     */
    public int mNumberOfNeededFiles = 0;
    public String mReqRes;
    /**
     * Data version read from server headers and saved in preferences; -1 means unknown, which
     * hasNativeError() reports as 1.
     */
    private int mCurrentVersion = -1;
    /**
     * Whether the server marks the data as generic; a change from generic to non-generic triggers
     * the update prompt in GI_STATE_WAIT_REPONSE.
     */
    private boolean mIsGenericBuild = true;
    /**
     * True when the QA config file supplies the data link, in which case the version header
     * request is skipped and version 1 is assumed.
     */
    private boolean mIsOverwrittenLink = false;
    //For user confirmation
    public int NO_ACTION = 0;
    public int ACTION_NO = 1;
    public int ACTION_YES = 2;
    public int ACTION_CANCEL = 3;
    //Some errors could happen
    public final int ERROR_NO_SD = 0;
    public final int ERROR_NO_ENOUGH_SPACE = 1;
    public final int ERROR_FILES_NOT_VALID = 2;
    public final int ERROR_NEED_FILE_CHECKSUM_TEST = 3;
    public int[] errorPresent = {0, 0, 0, 0};
    /**
     * Network chosen for the download: -1 not chosen yet, 0 the mobile or other non-Wi-Fi link, 1
     * Wi-Fi. Install() and the manager substate treat a change of that link as a lost connection.
     */
    private int currentNetUsed = -1;
    /**
     * Set when the installer switched Wi-Fi on or off itself, so run() can restore the previous
     * Wi-Fi state before launching the game.
     */
    public boolean wasWifiActivatedByAPP = false;
    public boolean wasWifiDeActivatedByAPP = false;

    /**
     * True while an update check started in GI_STATE_INIT_UPDATE_VERSION is running;
     * updateNewVersionStates() finalizes as soon as it is false.
     */
    private boolean isUpdatingNewVersion = false;
    /**
     * Airplane state recorded when the locks are taken; the airplane receiver compares against it
     * to decide when to release them.
     */
    private boolean mIsAirplaneOn = false;
    private final int TEXT_TYPE_PVRT = 0;
    private final int TEXT_TYPE_ATC = 1;
    private final int TEXT_TYPE_DXT = 2;
    private final int TEXT_TYPE_ETC = 3;
    BroadcastReceiver mAirPlaneReceiver = null;
    BroadcastReceiver wifiChangeListener = null;
    /**
     * Set when the user agreed to wait for Wi-Fi in the background; errors then return to waiting
     * and completion posts a notification.
     */
    public boolean m_bDownloadBackground = false;
    public boolean m_bScanningWifi = false;
    /**
     * Lets the Wi-Fi receiver ignore the first broadcast it gets after registration.
     */
    public boolean m_bSkipFirstScan = true;
    /**
     * True from the moment the user confirms the download until the success state has reported it,
     * which hides the OK button until update() shows it.
     */
    public boolean mbStartDownloaded = false;
    /**
     * Makes GI_STATE_CHECK_ERRORS run its checks once per worker thread.
     */
    public boolean firstCheckFinished = false;
    /**
     * Index into mRequiredResources of the pack being installed on the per-file path, also used to
     * delete the partial zip on cancel.
     */
    public int currentDownloadFile = 0;

    /**
     * SUtils gets its context here, before onCreate(), so the preference and file calls made early
     * in onCreate() already have one.
     */
    public GameInstaller() {
        super();
        mStatus = STATUS_NO_ERROR;
        SUtils.setContext(this);
    }

    /**
     * err is one of the ERROR_* indices; value is expected to be 0 or 1, since getErrorPresent()
     * only treats 1 as set.
     */
    public void setErrorPresent(int err, int value) {
        this.errorPresent[err] = value;
    }

    public void resetErrorPresent() {
        for (int i = 0; i < errorPresent.length; i++)
            this.errorPresent[i] = 0;
    }

    public boolean getErrorPresent(int err) {
        return (this.errorPresent[err] == 1);
    }

    /**
     * Splits mPackFileInfo into packs to fetch and packs already present, and computes the sizes
     * the rest of the installer shows and checks. Returns 1 when something must be downloaded or
     * no list exists, 0 when every pack is in place. As a side effect it may choose sd_folder from
     * pathAndSizes the first time the needed size is known.
     */
    private int validateFiles() {
        if (mPackFileInfo == null) {
            return 1;
        }

        int numberOfFiles = mPackFileInfo.size();
        if (numberOfFiles <= 0) {
            return 1;
        }

        // All totals are rebuilt from scratch on each call, so calling it again after a partial
        // download gives fresh figures.
        mRequiredResources.clear();
        mRequiredSize = 0;
        mDownloadedSize = 0;
        m_iRealRequiredSize = 0;
        PackFile packfile;
        int maxExtraSpaceNeeded = 0;

        for (int i = 0; i < numberOfFiles; i++) {
            packfile = mPackFileInfo.get(i);
            // isRequiredFile() also deletes any file it rejects, so this loop can remove stale
            // data from disk.
            if (isRequiredFile(packfile, mRequestAll)) {
                mRequiredResources.add(packfile);

                mRequiredSize += packfile.getLength();
                m_iRealRequiredSize += packfile.getZipLength();
                if (packfile.getZipLength() > maxExtraSpaceNeeded) {
                    maxExtraSpaceNeeded = packfile.getZipLength();
                }
            } else {
                // Packs already present count toward mDownloadedSize by their zip length, so the
                // progress bar starts partway along.
                mDownloadedSize += packfile.getZipLength();
            }

            // Only the full CRC pass moves the verifying bar per file; its maximum is
            // mPackFileInfo.size(), set when the verifying layout opens.
            if (mRequestAll && mState == GI_STATE_VERIFYING_CHECKSUM) {
                mCurrentProgress = i;
                updateProgressBar();
            }
        }

        if (mState == GI_STATE_VERIFYING_CHECKSUM) {
            mCurrentProgress = mRequiredResources.size();
            updateProgressBar();
        }

        // Example: packs of 8 MB and 15 MB zipped still needed and 20 MB already present give
        // mTotalSize 43 MB.
        mTotalSize = m_iRealRequiredSize + mDownloadedSize;

        // add the biggest file to make sure there is enough space to unzip the file
        mRequiredSize += maxExtraSpaceNeeded;

        // Example: two packs of 10 MB and 20 MB unpacked with a largest zip of 15 MB give
        // mRequiredSize 47185920 bytes; 47185920 >> 20 is 45, plus 1 gives mbRequired 46.
        mbRequired = (int) ((mRequiredSize >> 20) + 1);

        if (mbRequired > 0) {
            mbRequired += 0;
        }

        // An empty sd_folder means setSDFolder() found no folder already holding data; the first
        // candidate with at least mbRequired MB free is chosen and stored, e.g. with 46 MB needed
        // and candidates of 30, 500 and 2000 MB, the 500 MB one wins.
        if (GameInstaller.sd_folder.equals("")) {
            Iterator<Pair<String, Long>> intr = pathAndSizes.iterator();
            Pair<String, Long> aux;
            while (intr.hasNext()) {
                aux = intr.next();
                if (aux.second >= mbRequired) {
                    GameInstaller.sd_folder = aux.first;

                    SUtils.setPreference("SDFolder", GameInstaller.sd_folder, mPreferencesName);
                    GameInstaller.DATA_PATH = GameInstaller.sd_folder + "/";
                    break;
                }
            }
        }
        // If no candidate had enough room, the fixed /sdcard folder is used and the space check
        // later reports the shortfall.
        if (GameInstaller.sd_folder.equals("")) {
            GameInstaller.sd_folder = "/sdcard/gameloft/games/GloftA6HP";
            GameInstaller.DATA_PATH = GameInstaller.sd_folder + "/";
        }
        return (mRequiredResources.size() > 0) ? 1 : 0;
    }

    /**
     * Creates the folder chain if needed and an empty .nomedia file in it, the Android marker that
     * keeps the media scanner out of the folder; any I/O failure is swallowed.
     */
    private void createNoMedia(String folder) {
        if (folder == null) {
            return;
        }
        try {
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(folder + "/.nomedia");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the data folder exists and the version file does not hold the marker that
     * saveVersion() writes, which is the case that calls for a full CRC pass. A missing folder
     * returns false because there is nothing to verify.
     */
    private boolean isValidResourceVersion() {
        File file = new File(DATA_PATH);
        if (!file.exists()) {
            return false;
        }

        String currentVersion;
        boolean bValid = true;
        currentVersion = readVersion();
        if (currentVersion != null) {
            if (currentVersion.length() > 0) {
                if (currentVersion.compareTo("128") == 0) {
                    bValid = false;
                }
            }
        }
        return bValid;
    }

    /**
     * Reads gl_ver under the app's private data dir; a missing or empty file leaves
     * isValidResourceVersion() returning true.
     */
    private String readVersion() {
        String saveFileName = getApplicationInfo().dataDir + "/prefs/gl_ver";
        String actual = SUtils.ReadFile(saveFileName);
        return actual;
    }

    /**
     * Writes the marker that makes isValidResourceVersion() return false, so the next launches
     * skip the full CRC pass.
     */
    private void saveVersion() {
        saveVersion("128");
    }

    /**
     * Replaces any earlier value by deleting the file first; on first use the prefs folder is
     * created. The answer to the update prompt stores a different value so the next launch
     * verifies again.
     */
    private void saveVersion(String version) {
        try {
            String saveFileName = getApplicationInfo().dataDir + "/prefs/gl_ver";
            File pref = new File(saveFileName);
            if (!pref.exists()) {
                File dir = new File(pref.getParent());
                dir.mkdirs();

            } else {
                pref.delete();
            }
            SUtils.WriteFile(saveFileName, version);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the on-disk path of a pack entry and returns null unless its canonical form lies
     * under DATA_PATH. Example: folder ".\data\sub" and name "a.bin" become DATA_PATH +
     * "data/sub/a.bin", while a folder "..\x" maps outside the base and yields null.
     */
    private static String getPackFilePath(String folder, String name) {
        String path = DATA_PATH + folder.replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/" + name;
        try {
            String base = new File(DATA_PATH).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            if (new File(path).getCanonicalPath().startsWith(base)) {
                return path;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Decides whether a pack must be fetched: a file with the listed length is kept unless
     * bChecksum is set and its CRC fails. Despite its name, bValidCrc becomes true exactly when
     * the CRC check fails. Any file judged required is deleted here, and a null path counts as not
     * required.
     */
    private boolean isRequiredFile(PackFile packfile, boolean bChecksum) {
        String path = getPackFilePath(packfile.getFolder(), packfile.getName());
        if (path == null) {
            return false;
        }
        long checksum = packfile.getChecksum();

        File file = new File(path);
        boolean bNeeded = true;
        boolean bValidCrc = false;
        if (file.exists()) {
            if (file.length() == packfile.getLength()) {
                bNeeded = false;
            }
        }

        if (!bNeeded) {
            if (!bChecksum) {
                bValidCrc = false;
            } else if (!CRC.isValidChecksum(path, checksum)) {
                bValidCrc = true;
            } else {
                bValidCrc = false;
            }
        }
        //If file exists but with wrong size or wrong crc then delete it.
        try {
            if ((bNeeded || bValidCrc) && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }

        return (bNeeded || bValidCrc);
    }

    /**
     * Opens url through mClientHTTP and wraps the body in mDIStream, replacing any earlier stream.
     * On failure it records an error code and mStatus, and closes the streams and client through
     * destroyObjects(); a timeout also raises the client's connection timeout for the next try.
     */
    private boolean getDataStream(String url) {
        try {
            InputStream in = mClientHTTP.getInputStream(url);

            if (in == null) {
                mStatus = STATUS_FILE_NOT_FOUND;
                addErrorNumber(220);
                return false;
            }

            if (mDIStream != null) {
                mDIStream.close();
                mDIStream = null;
            }
            mDIStream = new DataInputStream(in);
        } catch (SocketTimeoutException e) {
            addErrorNumber(221);
            mClientHTTP.incrementConnectionTimeout();
            destroyObjects();
            return false;
        } catch (FileNotFoundException e) {
            addErrorNumber(222);
            mStatus = STATUS_FILE_NOT_FOUND;
            destroyObjects();
            return false;
        } catch (Exception e) {
            addErrorNumber(223);
            mStatus = STATUS_NETWORK_UNAVALIABLE;
            destroyObjects();
            return false;
        }

        return true;
    }

    /**
     * Closes the HTTP connection but keeps mDIStream and the client object, unlike
     * destroyObjects().
     */
    private void closeDLStream() {
        try {
            if (mClientHTTP != null) {
                mClientHTTP.close();
            }
        } catch (Exception e) {
            addErrorNumber(516);
        }
    }

    /**
     * Opens a new request on SERVER_URL for the pack bytes from startByte, passing the master
     * header size (mInfoFileLength + 4 for the leading length int) and the number of bytes wanted.
     * Any failure records a distinct code, sets mStatus and tears the streams down.
     */
    private boolean createDLStream(long startByte, long length) {
        try {
            if (mClientHTTP == null) {
                mClientHTTP = new HttpClient();
            } else {
                mClientHTTP.close();
            }
            InputStream in = mClientHTTP.getInputStream(SERVER_URL, startByte, mInfoFileLength + 4, length);
            if (in == null) {
                addErrorNumber(515);
                mStatus = STATUS_FILE_NOT_FOUND;
                return false;
            }

            if (mDIStream != null) {
                mDIStream.close();
                mDIStream = null;
            }
            mDIStream = new DataInputStream(in);
            return true;
        } catch (SocketException e) {
            addErrorNumber(510);
            mStatus = STATUS_NETWORK_UNAVALIABLE;
        } catch (SocketTimeoutException e) {
            addErrorNumber(511);
            mStatus = STATUS_NETWORK_UNAVALIABLE;
            mClientHTTP.incrementConnectionTimeout();
        } catch (FileNotFoundException e) {
            addErrorNumber(512);
            mStatus = STATUS_FILE_NOT_FOUND;
        } catch (IOException e) {
            addErrorNumber(513);
            mStatus = STATUS_NETWORK_UNAVALIABLE;
        } catch (Exception e) {
            addErrorNumber(514);
            mStatus = STATUS_NETWORK_UNAVALIABLE;
        }

        destroyObjects();
        return false;
    }

    /**
     * Output stream of the pack being written; non-null means downloadFile() is partway through a
     * file and must not reopen it.
     */
    FileOutputStream out;
    /**
     * mDownloadSize is bytes of the current zip still to read; mCurrentSize holds leftover bytes
     * under 1 KB not yet added to mCurrentProgress.
     */
    int mDownloadSize, mCurrentSize;
    PackFile mCurrPackFile;
    int mCurrFileSize;

    /**
     * Downloads one required pack a chunk at a time: the first call opens the output file and, if
     * needed, the network stream; each later call moves up to BUFFER_SIZE bytes and returns -1.
     * The call after the last chunk closes the file, unzips it into DATA_PATH and returns 1, or 0
     * if unzipping fails. Exceptions set mStatus, tear down the streams and return 0.
     */
    private int downloadFile(int index) {
        try {
            if (out == null) {
                mCurrPackFile = mRequiredResources.get(index);
                String path = getPackFilePath(mCurrPackFile.getFolder(), mCurrPackFile.getZipName());
                int offset = mCurrPackFile.getOffset();

                mCurrFileSize = mCurrPackFile.getZipLength();
                mCurrPackFile.getLength();

                // create new empty file
                if (path == null) {
                    throw new FileNotFoundException(mCurrPackFile.getZipName());
                }
                File file = new File(path);
                // Any earlier copy of the zip is replaced with an empty file, and the folder gets
                // a .nomedia marker when it is new.
                if (!file.exists()) {
                    createNoMedia(file.getParent());
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }

                mDownloadSize = mCurrFileSize;
                out = new FileOutputStream(path);

                // reopen the stream at this file's offset when it does not follow the previous one
                if (slLastIndex != offset) {
                    int size = 0;
                    // Example: required packs A at offset 0 and C at offset 300 with zip lengths
                    // 100 and 20; after A, slLastIndex is 100, so C opens a new stream at 300
                    // asking for 20 bytes, the sum of the zips from this index on. A first pack at
                    // offset 0 reads on from the stream the master file left open.
                    for (int i = index; i < mRequiredResources.size(); ++i) {
                        size += mRequiredResources.get(i).getZipLength();
                    }

                    slLastIndex = offset;
                    createDLStream(offset, size);
                }
            }

            // readFully blocks until the whole chunk arrives or throws on end of stream, so a
            // short response ends in the IOException branch.
            if (mDownloadSize > 0) {
                int byteToRead = Math.min(mDownloadSize, BUFFER_SIZE);
                mDownloadSize -= byteToRead;
                byte[] temp = new byte[byteToRead];

                mDIStream.readFully(temp);
                out.write(temp);
                out.flush();

                mCurrentSize += byteToRead;
                // Whole KB go into mCurrentProgress and the remainder is kept: 5000 bytes add 4 KB
                // and leave 904 in mCurrentSize.
                mCurrentProgress = mCurrentProgress + (mCurrentSize / 1024);
                mCurrentSize = mCurrentSize % 1024;
                addErrorNumber(501);
                return -1;
            }

            out.close();
            out = null;

            mDownloadSize = 0;
            // Advancing by the zip length keeps slLastIndex equal to the next file's offset when
            // packs follow each other in the stream, so no reopen is needed.
            slLastIndex += mCurrFileSize;

            // UnZip file
            if (ZipFile.unZip(mCurrPackFile, DATA_PATH)) {
                return 1;
            }
            addErrorNumber(502);
            return 0;
        } catch (SocketException e) {
            addErrorNumber(503);
            mStatus = STATUS_NETWORK_UNAVALIABLE;
        } catch (SocketTimeoutException e) {
            addErrorNumber(504);
            mClientHTTP.incrementConnectionTimeout();
            mStatus = STATUS_NETWORK_UNAVALIABLE;
        } catch (FileNotFoundException e) {
            addErrorNumber(505);
            mStatus = STATUS_FILE_NOT_FOUND;
        } catch (IOException e) {
            addErrorNumber(506);
            mStatus = STATUS_NETWORK_UNAVALIABLE;
        } catch (NullPointerException e) {
            addErrorNumber(507);
            mStatus = STATUS_FILE_NOT_FOUND;
        } catch (Exception e) {
            addErrorNumber(508);
            mStatus = STATUS_FILE_NOT_FOUND;
        }

        destroyObjects();
        return 0;
    }

    /**
     * Closes the network stream, the partial output file and the HTTP connection, ignoring
     * failures; out becomes null, so the next downloadFile() starts its file from the beginning.
     */
    public void destroyObjects() {
        try {
            if (mDIStream != null) {
                mDIStream.close();
                mDIStream = null;
            }

            if (out != null) {
                out.close();
                out = null;
            }

            if (mClientHTTP != null) {
                mClientHTTP.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs one downloadFile() step and turns its result into a status: 1 becomes STATUS_NO_ERROR,
     * -1 STATUS_DOWNLOADING and 0 STATUS_ERROR. On error the partial zip of that pack is deleted
     * so a retry starts clean.
     */
    public int Install(int index) {
        int downloadState = downloadFile(index);
        mReqRes = mRequiredResources.get(index).getName();

        // the network in use was lost
        if ((currentNetUsed == 1 && !isWifiAlive()) || (currentNetUsed == 0 && (isWifiAlive() || !isOtherNetAlive()))) {
            closeDLStream();
            mStatus = STATUS_ERROR;
        } else {
            if (downloadState == 0) {
                mStatus = STATUS_ERROR;
            } else if (downloadState == 1) {
                mStatus = STATUS_NO_ERROR;
            } else if (downloadState == -1) {
                mStatus = STATUS_DOWNLOADING;
            }

            if (mStatus == STATUS_ERROR) {
                try {
                    PackFile packFile = mRequiredResources.get(index);
                    String path = getPackFilePath(packFile.getFolder(), packFile.getZipName());
                    File tmpFile = (path != null) ? new File(path) : null;
                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.delete(); // delete the zipped file, to avoid problems after if downloading error
                    }
                } catch (Exception e) {
                    addErrorNumber(509);
                }
            }
        }
        return mStatus;
    }

    /**
     * Resolves the data URL once; callers check for an empty SERVER_URL before calling, so the QA
     * override is read only the first time.
     */
    private void setDataServerUrl() {
        SERVER_URL = getDataServerUrl(-1);
        Log.d("GameInstaller", "SERVER_URL: " + SERVER_URL);
    }

    /**
     * Worker thread body: runs update() in a loop until GI_STATE_FINALIZE or sbStarted, then
     * launches the game when mStatus is 0 and launchGame is set, and finishes the activity either
     * way.
     */
    public void run() {
        long loopSleep = 50;
        Log.d("GameInstaller", "sbStarted: " + sbStarted);
        Log.d("GameInstaller", "mState != STATE_FINALIZE: " + (mState != GI_STATE_FINALIZE));
        // Gives this thread a Looper so code run from it that needs one does not throw.
        Looper.prepare();
        mState = GI_STATE_CHECK_PIRACY;
        mSubstate = SUBSTATE_INIT;
        mStatus = 0;
        launchGame = true;
        mbStartDownloaded = false;
        formatter = new DecimalFormat("#,##0.00");

        // canInterrupt is false while a frame is in progress and true between frames.
        while ((mState != GI_STATE_FINALIZE) && !sbStarted) {
            canInterrupt = false;
            long enteringLoopTime = System.currentTimeMillis();
            if (bIsPaused) {
                // While paused, only the checksum pass and the active download substates keep
                // running; every other state just sleeps 50 ms per turn so no layouts or prompts
                // advance.
                if ((mState == GI_STATE_DOWNLOAD_FILES || mState == GI_STATE_VERIFYING_CHECKSUM) && (mState != GI_STATE_DOWNLOAD_FILES || mSubstate == SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE || mSubstate == SUBSTATE_DOWNLOAD_FILE_CANCEL_QUESTION || mSubstate == SUBSTATE_DOWNLOAD_DOWNLOAD_FILE)) {
                    try {
                        if (mState == GI_STATE_DOWNLOAD_FILES && mSubstate == SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE) {
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                    continue;
                }
            }
            update();
            if (mState == GI_STATE_DOWNLOAD_FILES && mSubstate == SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE) {
                // The sleep shrinks as the frame gets slower: a 10 ms frame sleeps 50 / 10 = 5 ms
                // and a frame over 50 ms sleeps 0, while a frame under 1 ms sleeps the full 50 ms.
                long finishingLoopTime = System.currentTimeMillis() - enteringLoopTime;
                if (finishingLoopTime == 0) {
                    try {
                        Thread.sleep(loopSleep);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        Thread.sleep(loopSleep / (System.currentTimeMillis() - enteringLoopTime));
                    } catch (Exception e) {
                    }
                }
            } else {
                // sleep 20ms between frames
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                }
            }
            canInterrupt = true;
        }
        // launchGame is cleared by the cancel, exit and update-redirect paths, so those end the
        // installer without starting the game.
        if (mStatus == 0 && launchGame) {
            Intent intent;
            // Puts Wi-Fi back the way the user had it before the installer switched it on or off.
            if (wasWifiActivatedByAPP) {
                mWifiManager.setWifiEnabled(false);
            } else if (wasWifiDeActivatedByAPP) {
                mWifiManager.setWifiEnabled(true);
            }
            createNoMedia(GameInstaller.DATA_PATH);

            sbStarted = true;
            intent = new Intent();
            intent.setClassName(getPackageName(), GAME_ACTIVITY);
            // Waits for focus so the game is not started while the installer is behind another
            // window.
            while (s_isPauseGame) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            startActivity(intent);
        }
        finish();
    }

    int mCurrentProgress; // We save the former progress value to make the progress bar fluid
    NetworkInfo mNetInfo = null;

    /**
     * One frame of the state machine. A SUBSTATE_SHOW_LAYOUT frame only picks the starting
     * substate; other frames run the current state's work, which may call setState() and so end
     * the frame in a new state.
     */
    public void update() {
        if (mSubstate == SUBSTATE_SHOW_LAYOUT) {
            if (mState == GI_STATE_DOWNLOAD_FILES) {
                // Coming from the download question or the 3G confirmation, the required list is
                // already known and the user agreed, so the frame skips straight to starting the
                // Downloader.
                if ((mPrevState == GI_STATE_DOWNLOAD_FILES_QUESTION) || (mPrevState == GI_STATE_CONFIRM_3G)) {
                    // only when coming from the download question or the 3G confirmation
                    mNumberOfNeededFiles = mRequiredResources.size();
                    mSubstate = SUBSTATE_DOWNLOAD_MANAGER_INIT;
                } else {
                    mSubstate = SUBSTATE_INIT;
                }
            } else {
                mSubstate = SUBSTATE_INIT;
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
        } else {
            switch (mState) {
                case GI_STATE_CHECK_PIRACY:
                    setState(GI_STATE_CHECK_ERRORS);
                    break;
                case GI_STATE_PIRACY_ERROR:
                    break;
                case GI_STATE_CHECK_ERRORS:
                    // The QA config file can set SKIP_VALIDATION to 1 to finalize at once;
                    // checkUpdate is set too, so FINALIZE does not turn into an update check.
                    if (!firstCheckFinished) {
                        firstCheckFinished = true;
                        resetErrorPresent();
                        // QA setting to skip the validation
                        String data = SUtils.getOverriddenSetting(DATA_PATH + "qaTestingConfigs.txt", "SKIP_VALIDATION");
                        if (data != null && data.equals("1")) {
                            setState(GI_STATE_FINALIZE);
                            mStatus = STATUS_NO_ERROR;

                            checkUpdate = true;
                            launchGame = true;
                        } else {
                            currentDownloadFile = 0;
                            // With no pack list on disk, the logo state follows and then the
                            // download path fetches the master file to get one.
                            if ((mPackFileInfo == null) || (mPackFileInfo.size() <= 0)) {
                                setState(GI_STATE_SOLSATRA_LOGO);
                                break;
                            }

                            // ERROR_NO_ENOUGH_SPACE is measured only when packs are missing; when
                            // nothing is missing it stays 0 from resetErrorPresent().
                            setErrorPresent(ERROR_NO_SD, hasSDCard());
                            setErrorPresent(ERROR_NEED_FILE_CHECKSUM_TEST, (isValidResourceVersion()) ? 1 : 0);
                            setErrorPresent(ERROR_FILES_NOT_VALID, validateFiles());
                            if (getErrorPresent(ERROR_FILES_NOT_VALID)) {
                                setErrorPresent(ERROR_NO_ENOUGH_SPACE, checkSDAvailable());
                            }

                            if (!getErrorPresent(ERROR_NO_SD) && !getErrorPresent(ERROR_NO_ENOUGH_SPACE) && !getErrorPresent(ERROR_FILES_NOT_VALID) && !getErrorPresent(ERROR_NEED_FILE_CHECKSUM_TEST)) {
                                Log.d("GameInstaller", "After GI_STATE_CHECK_ERRORS, setState(GI_STATE_FINALIZE); ");
                                setState(GI_STATE_FINALIZE);
                            } else {
                                setState(GI_STATE_SOLSATRA_LOGO);
                            }

                        }
                    }
                    break;
                case GI_STATE_SOLSATRA_LOGO:
                    // After the 3000 ms logo, storage problems go to the error layout, a pending
                    // CRC pass goes to verifying, and otherwise the network decides: no Wi-Fi asks
                    // the user, Wi-Fi that cannot reach SERVER_URL is an error, and reachable
                    // Wi-Fi starts the download.
                    if ((System.currentTimeMillis() - mLogoTimeElapsed) > GL_LOGO_DELAY) {
                        if ((mPackFileInfo != null) && (mPackFileInfo.size() > 0)) {
                            if (!getErrorPresent(ERROR_NO_SD) && !getErrorPresent(ERROR_NO_ENOUGH_SPACE)) {
                                if (getErrorPresent(ERROR_NEED_FILE_CHECKSUM_TEST)) {
                                    setState(GI_STATE_VERIFYING_CHECKSUM);
                                } else {
                                    if (!isWifiAlive()) {
                                        addErrorNumber(240);
                                        setState(GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION);
                                    } else if (isWifiAlive() && !canReach(SERVER_URL)) {
                                        addErrorNumber(260);
                                        setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                                    } else {
                                        setState(GI_STATE_DOWNLOAD_FILES);
                                    }
                                }
                            } else {
                                setState(GI_STATE_SOLVE_ERROR);
                            }
                        } else {
                            // Without a pack list there is nothing to check locally, so only the
                            // network decides.
                            if (!isWifiAlive()) {
                                addErrorNumber(241);
                                setState(GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION);
                            } else if (isWifiAlive() && !canReach(SERVER_URL)) {
                                addErrorNumber(261);
                                setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                            } else {
                                setState(GI_STATE_DOWNLOAD_FILES);
                            }
                        }
                    }
                    break;
                case GI_STATE_SOLVE_ERROR:
                    break;
                case GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                    // The no-Wi-Fi layout first shows a spinner with the mobile-data button
                    // hidden; in the 3G modes this frame reveals the button and hides the spinner.
                    if (mSubstate == SUBSTATE_INIT) {
                        Tracker.launchInstallerTracker(WIFI_MODE, false);
                        if (WIFI_MODE == WIFI_3G || WIFI_MODE == WIFI_3G_ORANGE_IL) {
                            setButtonVisibility(R.id.bt_ly_download_files_no_wifi_question_no, true);
                            setBarVisibility(R.id.WaitingBar01, false);
                        }
                        mSubstate = SUBSTATE_PROCESS;
                    }
                    break;

                case GI_STATE_FIND_WIFI:
                    // In the 3G modes activateWifi() is stepped once per frame; 1 means Wi-Fi is
                    // up and the download state was already set, -1 means the retries ran out.
                    // When not waiting in the background, the first failure asks the user and a
                    // second failure after that prompt goes to waiting for Wi-Fi.
                    if (WIFI_MODE == WIFI_3G || WIFI_MODE == WIFI_3G_ORANGE_IL) {
                        int result = activateWifi();
                        if (m_bDownloadBackground) {
                            if (result > 0) {
                                Log.d("GameInstaller", "internet found start to download");
                                removeWifiListener();
                            } else if (result < 0) {
                                Log.d("GameInstaller", "no internet found");
                                setState(GI_STATE_WAITING_FOR_WIFI);
                            }
                        } else if (result < 0) {
                            if (mPrevState == GI_STATE_CONFIRM_WAITING_FOR_WIFI) {
                                setState(GI_STATE_WAITING_FOR_WIFI);
                            } else {
                                setState(GI_STATE_CONFIRM_WAITING_FOR_WIFI);
                            }
                        }
                    } else {
                        // In WIFI_ONLY mode the user turns on Wi-Fi in the system settings, so
                        // this only watches for the link to come up.
                        if (isWifiSettingsOpen && isWifiAlive()) {
                            setState(GI_STATE_DOWNLOAD_FILES);
                            isWifiSettingsOpen = false;
                        }
                    }
                    break;
                case GI_STATE_WAITING_FOR_WIFI:
                    // mWaitingForWifiTimeElapsed is reset on every focus change, so the 30 s count
                    // restarts whenever the user returns.
                    if (mhasFocus
                            && ((System.currentTimeMillis() - mWaitingForWifiTimeElapsed) > WAITING_FOR_WIFI_IN_BACKGROUND_DELAY)) {
                        moveTaskToBack(true);
                    }
                    break;
                case GI_STATE_DOWNLOAD_FILES_QUESTION:
                    break;
                case GI_STATE_NO_DATA_CONNECTION_FOUND:
                    break;
                case GI_STATE_DOWNLOAD_FILES:
                    // A SUBSTATE_INIT frame clears the progress counters; the next frame goes
                    // through updateDownloadFiles() from SUBSTATE_DOWNLOAD_CREATE_CLIENT.
                    if (mSubstate == SUBSTATE_INIT) {
                        mCurrentProgress = 0;
                        mCurrentSize = 0;
                        mSubstate = SUBSTATE_DOWNLOAD_CREATE_CLIENT;
                    } else {
                        updateDownloadFiles();
                    }

                    break;
                case GI_STATE_DOWNLOAD_FILES_SUCCESFUL:
                    if (mSubstate == SUBSTATE_INIT) {
                        // Only a download the user started through the question reports completion
                        // and reveals the OK button; the Wi-Fi and wake locks are released here.
                        if (mbStartDownloaded) {
                            Tracker.downloadFinishTracker(WIFI_MODE, currentNetUsed == 0);
                            setButtonVisibility(R.id.bt_ly_success_downloaded_ok, true);
                            setBarVisibility(R.id.WaitingBar01, false);
                            mbStartDownloaded = false;
                            releaseWifiLock();
                        }
                        mSubstate = SUBSTATE_PROCESS;
                    }
                    break;
                case GI_STATE_DOWNLOAD_FILES_ERROR:
                    break;
                case GI_STATE_DOWNLOAD_ANYTIME:
                    break;
                case GI_STATE_VERIFYING_CHECKSUM:
                    // Runs the full CRC pass over all packs in a single frame; every pack that
                    // fails or is missing is deleted by isRequiredFile() and lands in
                    // mRequiredResources.
                    mRequestAll = true;
                    int result = validateFiles();
                    if (mRequiredResources.size() > 0) {
                        mRequestAll = false;
                        // The marker is saved in both outcomes, so the pass runs at most once
                        // until something writes a different version.
                        saveVersion();
                        setErrorPresent(ERROR_NO_SD, hasSDCard());
                        setErrorPresent(ERROR_FILES_NOT_VALID, result);
                        setErrorPresent(ERROR_NO_ENOUGH_SPACE, checkSDAvailable());
                        if (!getErrorPresent(ERROR_NO_SD) && !getErrorPresent(ERROR_NO_ENOUGH_SPACE)) {
                            setState(GI_STATE_DOWNLOAD_FILES_QUESTION);
                        } else {
                            setState(GI_STATE_SOLVE_ERROR);
                        }
                    } else {
                        saveVersion();
                        setState(GI_STATE_FINALIZE);
                    }

                    break;
                case GI_STATE_INIT_UPDATE_VERSION:
                case GI_STATE_SEND_REQUEST:
                case GI_STATE_WAIT_REPONSE:
                case GI_STATE_CONFIRM_UPDATE_VERSION:
                case GI_STATE_RETRY_UPDATE_VERSION:
                case GI_STATE_NO_NEW_VERSION:
                case GI_STATE_UPDATE_GET_NEW_VERSION:
                    // All update-check states share updateNewVersionStates(), which may finalize
                    // at the end of the frame.
                    updateNewVersionStates();
                    break;
                case GI_STATE_RECEIVE_REQUEST:
                    break;
                case GI_STATE_CHECK_JP_HD_SUBCRIPTION:
                    break;
                case GI_STATE_CHECK_JP_HD_SUBCRIPTION_NO_NETWORK:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Advances the download sub-flow one substate per frame: create the client, read version
     * headers, fetch the master file and pack list, check space, then either ask the user or
     * finish. Once confirmed, the Downloader is started and polled. Progress is pushed to the
     * screen after every frame.
     */
    private void updateDownloadFiles() {
        switch (mSubstate) {
            case SUBSTATE_DOWNLOAD_CREATE_CLIENT:
                // The locks are taken before any network traffic so the device does not sleep or
                // drop Wi-Fi while the master file is read.
                acquireWifiLock();
                mClientHTTP = new HttpClient();
                mStatus = STATUS_NO_ERROR;
                mSubstate = SUBSTATE_CHECK_LATEST_VERSION;

                goToLayout(R.layout.gi_layout_checking_required_files);
                Log.d("GameInstaller", "mSubstate = SUBSTATE_CHECK_MASTER_FILE");
                break;
            case SUBSTATE_CHECK_LATEST_VERSION:
                // An overridden QA link has no version headers, so version 1 and a non-generic
                // build are stored without asking the server.
                if (mIsOverwrittenLink) {
                    mCurrentVersion = 1;
                    mIsGenericBuild = false;
                    SUtils.setPreference("CurrentVersion", mCurrentVersion, mPreferencesName);
                    SUtils.setPreference("IsGenericBuild", mIsGenericBuild, mPreferencesName);
                    mSubstate = SUBSTATE_CHECK_MASTER_FILE;
                } else if (getDataStream(SERVER_URL + "&head=1")) {
                    int latestVersion = getHeaderInt(mClientHTTP, "x-gl-version", -1);
                    mIsGenericBuild = getHeaderBoolean(mClientHTTP, "x-gl-generic", true);
                    Log.d("GameInstaller", "getRequiredResourcesValues(), latestVersion = " + latestVersion);
                    Log.d("GameInstaller", "getRequiredResourcesValues(), mIsGenericBuild = " + mIsGenericBuild);
                    Log.d("GameInstaller", "getRequiredResourcesValues(), mCurrentVersion = " + mCurrentVersion);
                    if (mCurrentVersion != latestVersion) {
                        mCurrentVersion = latestVersion;
                        SUtils.setPreference("CurrentVersion", mCurrentVersion, mPreferencesName);
                        SUtils.setPreference("IsGenericBuild", mIsGenericBuild, mPreferencesName);
                    }
                    mSubstate = SUBSTATE_CHECK_MASTER_FILE;
                } else {
                    addErrorNumber(184);
                    setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                    if (mClientHTTP != null) {
                        mClientHTTP.close();
                        mClientHTTP = null;
                    }
                }
                break;
            case SUBSTATE_CHECK_MASTER_FILE:
                // The full response starts with a length int followed by the pack list, and the
                // packs themselves follow; getRequiredResourcesValues() copies the list to
                // pack.info and readInstallerResource() reloads mPackFileInfo from it.
                if (getDataStream(SERVER_URL)) {
                    // File is downloaded, we have the opened stream ready.
                    // Read it to create the file list of all resources with size and checksum
                    if (getRequiredResourcesValues()) {
                        readInstallerResource();
                        mSubstate = SUBSTATE_DOWNLOAD_CHECK_SPACE;
                    } else {
                        addErrorNumber(203);
                        setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                    }
                } else {
                    addErrorNumber(204);
                    setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                    if (mClientHTTP != null) {
                        mClientHTTP.close();
                        mClientHTTP = null;
                    }
                }
                break;
            case SUBSTATE_DOWNLOAD_CHECK_SPACE:
                // Re-runs the same local checks as GI_STATE_CHECK_ERRORS against the freshly
                // fetched list. Storage errors win, then a pending CRC pass, then missing packs go
                // to the download question, and with nothing missing the flow finishes.
                currentDownloadFile = 0;
                setErrorPresent(ERROR_NO_SD, hasSDCard());
                setErrorPresent(ERROR_NEED_FILE_CHECKSUM_TEST, (isValidResourceVersion()) ? 1 : 0);
                setErrorPresent(ERROR_FILES_NOT_VALID, validateFiles());
                if (getErrorPresent(ERROR_FILES_NOT_VALID)) {
                    setErrorPresent(ERROR_NO_ENOUGH_SPACE, checkSDAvailable());
                }

                if (mPackFileInfo != null && mPackFileInfo.size() > 0) {
                    if (getErrorPresent(ERROR_NO_SD) || getErrorPresent(ERROR_NO_ENOUGH_SPACE)) {
                        setState(GI_STATE_SOLVE_ERROR);
                    } else {
                        if (getErrorPresent(ERROR_NEED_FILE_CHECKSUM_TEST)) {
                            setState(GI_STATE_VERIFYING_CHECKSUM);
                        } else {
                            if (getErrorPresent(ERROR_FILES_NOT_VALID)) {
                                // ERROR_FILES_NOT_VALID with an empty required list only happens
                                // when the pack list is empty, which is reported as error 201.
                                if (mRequiredResources.size() > 0) {
                                    setState(GI_STATE_DOWNLOAD_FILES_QUESTION);
                                } else {
                                    addErrorNumber(201);
                                    setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                                }

                            } else {
                                mSubstate = SUBSTATE_DOWNLOAD_LAUNCH;
                            }
                        }
                    }
                } else {
                    addErrorNumber(202);
                    setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                }
                break;
            case SUBSTATE_DOWNLOAD_MANAGER_INIT:
                acquireWifiLock();
                Log.d("GameInstaller", "URL = " + SERVER_URL);
                Log.d("GameInstaller", "SD_FOLDER = " + GameInstaller.DATA_PATH);
                // From here mRequiredSize is the zip total the Downloader fetches, not the
                // unpack-size figure used for the space check.
                mRequiredSize = m_iRealRequiredSize;
                if (m_pDownloader == null) {
                    // The base offset mInfoFileLength + 4 skips the length int and the pack list
                    // at the start of the server file.
                    m_pDownloader = new Downloader(SERVER_URL, GameInstaller.sd_folder, mRequiredResources, mInfoFileLength + 4, m_iRealRequiredSize);
                } else {
                    m_pDownloader.retryDownload(mRequiredResources);
                }
                m_pDownloader.start();

                if (mCurrentVersion != SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                    SUtils.setPreference("CurrentVersion", mCurrentVersion, mPreferencesName);
                    SUtils.setPreference("IsGenericBuild", mIsGenericBuild, mPreferencesName);
                }
                mSubstate = SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE;
                break;

            case SUBSTATE_DOWNLOAD_DOWNLOAD_FILE:
                // Install() returns 0 only when a pack has been fully written and unzipped;
                // STATUS_DOWNLOADING frames leave currentDownloadFile unchanged.
                int status = Install(currentDownloadFile);
                if (status == 0) {
                    currentDownloadFile++;
                    if (currentDownloadFile == mNumberOfNeededFiles) {
                        closeDLStream();
                        mSubstate = SUBSTATE_DOWNLOAD_LAUNCH;
                    }
                } else if (status == STATUS_ERROR) {
                    addErrorNumber(500);
                    setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                    if (mClientHTTP != null) {
                        mClientHTTP.close();
                        mClientHTTP = null;
                    }
                }
                break;

            case SUBSTATE_DOWNLOAD_LAUNCH:
                // Saving the date resets the update-check timer, and checkUpdate keeps FINALIZE
                // from starting an update check right after a fresh download.
                SUtils.setPreference("CurrentVersion", mCurrentVersion, mPreferencesName);
                SUtils.setPreference("IsGenericBuild", mIsGenericBuild, mPreferencesName);
                SaveDateLastUpdate();
                checkUpdate = true;
                setState(GI_STATE_DOWNLOAD_FILES_SUCCESFUL);
                Log.d("GameInstaller", "Success download, opening app: " + this.getClass().getName());
                break;

            case SUBSTATE_DOWNLOAD_FILE_CANCEL_QUESTION:
            case SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE:
                // Same lost-link rule as Install(): the Downloader is flagged failed before the
                // error state stops it.
                if (currentNetUsed == 1 && !isWifiAlive() || currentNetUsed == 0 && (isWifiAlive() || !isOtherNetAlive())) {
                    Log.d("GameInstaller", "Downloading error: Internet connection lost");
                    m_pDownloader.m_isDownloadFailed = true;
                    addErrorNumber(246);
                    setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                    return;
                }
                m_pDownloader.update();

                m_iDownloadedSize = (int) m_pDownloader.getDownloadedSize();
                // Bytes to KB by shifting: 3145728 bytes >> 10 is 3072, which updateProgressBar()
                // adds to the KB already on disk.
                mCurrentProgress = (m_iDownloadedSize >> 10);

                if (m_pDownloader.m_isDownloadCompleted) {
                    Log.d("GameInstaller", "Downloading completed!");
                    setState(GI_STATE_DOWNLOAD_FILES_SUCCESFUL);
                }

                if (m_pDownloader.m_isDownloadFailed) {
                    addErrorNumber(550);
                    setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                    Log.d("GameInstaller", "Downloading failed!");
                }
                break;
        }

        // on an error while downloading in background, go back to waiting for wifi
        if (m_bDownloadBackground && !mhasFocus && mState == GI_STATE_DOWNLOAD_FILES_ERROR) {
            Log.d("GameInstaller", "Error: downloading in background, send to waitting for Wi-fi");
            currentDownloadFile = 0;
            validateFiles();
            destroyObjects();
            setState(GI_STATE_WAITING_FOR_WIFI);
        }

        updateProgressBar();
        updateProgressText();
    }

    /**
     * Does nothing while the download uses the non-Wi-Fi link; otherwise it records the airplane
     * state and holds a full Wi-Fi lock and a partial wake lock, creating each only once.
     */
    private void acquireWifiLock() {
        if (currentNetUsed != 0) {
            mIsAirplaneOn = isAirplaneModeOn(this);
            // Turn on the wifi lock only it wifi is activated
            if (mWifiLock == null) {
                mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Installer");
            }
            if (!mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
            if (mWakeLock == null) {
                mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Installer_PowerLock");
            }
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * Mirrors acquireWifiLock(): skipped on the non-Wi-Fi link, and both locks are nulled so the
     * next acquire creates new ones.
     */
    private void releaseWifiLock() {
        if (currentNetUsed != 0) {
            Log.d("GameInstaller", "releaseWifiLock()");
            if (mWifiLock != null) {
                if (mWifiLock.isHeld()) {
                    mWifiLock.release();
                }
                mWifiLock = null;
            }

            if (mWakeLock != null) {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                mWakeLock = null;
            }
        }
    }

    /**
     * Posts a progress update to the UI thread only while verifying or while the Downloader is
     * running, and never while paused or during the cancel question. Verifying shows the file
     * index; downloading shows KB on disk plus KB fetched, e.g. 10240 + 2048 = 12288 against a
     * maximum of mTotalSize / 1024 + 1.
     */
    private void updateProgressBar() {
        if (((mState == GI_STATE_DOWNLOAD_FILES) || (mState == GI_STATE_VERIFYING_CHECKSUM)) && (mSubstate != SUBSTATE_DOWNLOAD_FILE_CANCEL_QUESTION) //Downloading or checking files and not waiting for cancel user confirmation
                && ((mState != GI_STATE_DOWNLOAD_FILES) || (mSubstate == SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE))
                && !bIsPaused) {

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ProgressBar progress = (ProgressBar) findViewById(R.id.donloadProgressBar);
                        if (progress != null) {
                            if (mState == GI_STATE_VERIFYING_CHECKSUM) {
                                progress.setProgress(mCurrentProgress);
                            } else {
                                progress.setProgress((int) (mDownloadedSize / 1024) + mCurrentProgress);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    DecimalFormat formatter;

    /**
     * Builds "downloaded of total" in MB with two decimals, clamped so it never exceeds the total.
     * Example: 10485760 bytes on disk and 2048 KB fetched give (10240 + 2048) / 1024 = 12.00 MB.
     */
    private void updateProgressText() {
        if ((mState == GI_STATE_DOWNLOAD_FILES) && ((mState != GI_STATE_DOWNLOAD_FILES) || (mSubstate == SUBSTATE_DOWNLOAD_MANAGER_DOWNLOAD_FILE) || (mSubstate == SUBSTATE_DOWNLOAD_FILE_CANCEL_QUESTION && bIsPaused))) {
            float mDownloadMB = (float) (((mDownloadedSize / 1024.0) + mCurrentProgress) / 1024.);
            float mSizeMB = (float) (mTotalSize / (1024 * 1024.0));
            if (mDownloadMB > mSizeMB) {
                mDownloadMB = mSizeMB;
            }
            final String downloadText = getString(R.string.DOWNLOADING).replace("{SIZE}", "" + formatter.format(mDownloadMB)).replace("{TOTAL_SIZE}", "" + formatter.format(mSizeMB));
            if (!bIsPaused && mSubstate != SUBSTATE_DOWNLOAD_FILE_CANCEL_QUESTION) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        try {
                            TextView txDownloading = (TextView) findViewById(R.id.txDownloading);
                            if (txDownloading != null) {
                                txDownloading.setVisibility(View.VISIBLE);
                                txDownloading.setText(downloadText);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else if (bIsPaused) {
                // While paused the same text goes into the throttled progress notification instead
                // of the layout.
                showNotification(GI_STATE_DOWNLOAD_FILES, downloadText, (int) (mTotalSize / 1024 + 1), (int) (mDownloadedSize / 1024) + mCurrentProgress);
            }
        }
    }

    /**
     * Posts to the UI thread because it is called from the worker; a missing view is ignored.
     */
    private void setButtonVisibility(final int id, final boolean visible) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Button but = ((Button) findViewById(id));
                    but.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                } catch (Exception e) {
                }
            }
        });
    }

    private void setBarVisibility(final int id, final boolean visible) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ProgressBar bar = ((ProgressBar) findViewById(id));
                    bar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Runs the periodic update check, first for an app update through XPlayer while sUpdateAPK is
     * true, then for new data through the data server. Every outcome ends in GI_STATE_FINALIZE, in
     * a confirm or retry prompt, or in GI_STATE_DOWNLOAD_FILES for new data.
     */
    private void updateNewVersionStates() {
        switch (mState) {
            case GI_STATE_INIT_UPDATE_VERSION:
                Log.d("GameInstaller", "STATE_INIT_UPDATE_VERSION");
                if (SERVER_URL.length() == 0) {
                    setDataServerUrl();
                }
                if (!sUpdateAPK) {
                    // With the app check done, a data check runs only when the 7-day timer has
                    // expired; otherwise checkUpdate is set so FINALIZE ends the loop instead of
                    // looping back here.
                    if (!checkUpdate && !isUpdatingNewVersion && CheckDayToUpdateNewVersion()) {
                        checkUpdate = true;
                        sbStarted = false;
                        mStatus = STATUS_NO_ERROR;
                        isUpdatingNewVersion = true;
                        setState(GI_STATE_SEND_REQUEST);
                    } else {
                        checkUpdate = true;
                        launchGame = true;
                        setState(GI_STATE_FINALIZE);
                    }

                }
                if (sUpdateAPK) {
                    isEnoughInternalSpace();
                    // CheckDayToUpdateNewVersion() is reached only when the flags allow, and it
                    // re-saves the date when it returns true.
                    if (launchGame && !checkUpdate && !isUpdatingNewVersion && CheckDayToUpdateNewVersion()) {
                        sbStarted = false;
                        mDevice = new Device();
                        mXPlayer = new XPlayer(mDevice);

                        isUpdatingNewVersion = true;
                        setState(GI_STATE_SEND_REQUEST);
                        checkUpdate = true;
                    } else {
                        // Reset all flags for a new check
                        isUpdatingNewVersion = false;
                        checkUpdate = false;
                        sUpdateAPK = false;
                        setState(GI_STATE_INIT_UPDATE_VERSION);
                        // The return skips the check at the end of the method, which would
                        // otherwise finalize because isUpdatingNewVersion was just cleared; the
                        // next frame runs the data check with sUpdateAPK false.
                        return;
                    }

                }
                break;
            case GI_STATE_SEND_REQUEST:
                if (!sUpdateAPK) {
                    String updateServer;
                    mClientHTTP = new HttpClient();
                    // An overridden QA link is requested in full because it carries no header-only
                    // mode.
                    if (mIsOverwrittenLink) {
                        updateServer = SERVER_URL;
                    } else {
                        updateServer = SERVER_URL + "&head=1";
                    }
                    if (getDataStream(updateServer)) {
                        setState(GI_STATE_WAIT_REPONSE);
                    } else {
                        setState(GI_STATE_RETRY_UPDATE_VERSION);
                    }
                }
                if (sUpdateAPK) {
                    // The request carries the serial key read from a raw resource.
                    String key = "key=" + SUtils.ReadFile(R.raw.serialkey);
                    String URL = "https://update.example/partners/android/update_check.php";
                    mXPlayer.sendRequestNewVersion(URL, key);
                    setState(GI_STATE_WAIT_REPONSE);
                }
                break;
            case GI_STATE_WAIT_REPONSE:
                if (!sUpdateAPK) {
                    // A build that was generic and is now reported non-generic always prompts,
                    // otherwise only a version above the saved one does; with neither, the date is
                    // saved and the game launches.
                    int latestVersion = getHeaderInt(mClientHTTP, "x-gl-version", 0);
                    mIsGenericBuild = getHeaderBoolean(mClientHTTP, "x-gl-generic", true);
                    if (!this.mIsGenericBuild && SUtils.getPreferenceBoolean("IsGenericBuild", false, mPreferencesName)) {
                        mCurrentVersion = latestVersion;
                        setState(GI_STATE_CONFIRM_UPDATE_VERSION);
                    } else if (latestVersion > SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                        mCurrentVersion = latestVersion;
                        setState(GI_STATE_CONFIRM_UPDATE_VERSION);
                    } else {
                        SaveDateLastUpdate();
                        launchGame = true;
                        mStatus = STATUS_NO_ERROR;
                        setState(GI_STATE_FINALIZE);
                    }
                }
                if (sUpdateAPK) {
                    // Blocks the worker thread, polling every 50 ms, until XPlayer reports the
                    // request handled, so no other state advances meanwhile.
                    while (!mXPlayer.handleRequestNewVersion()) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                        }
                    }
                    if (mXPlayer.str_response == null) {
                        setState(GI_STATE_RETRY_UPDATE_VERSION);
                    } else {
                        String local_version = "";
                        String server_version = "";
                        // A server answer with no live release falls back to the data check
                        // through the same flag reset as above.
                        if (mXPlayer.str_response.contains("Error: No live release")) {
                            launchGame = true;
                            mStatus = STATUS_NO_ERROR;
                            // Reset all flags for a new check
                            isUpdatingNewVersion = false;
                            checkUpdate = false;
                            launchGame = false;
                            sUpdateAPK = false;
                            setState(GI_STATE_INIT_UPDATE_VERSION);
                            return;
                        }
                        try {
                            local_version = SUtils.ReadFile(R.raw.infoversion).trim();
                            server_version = GetCurrentVersion(mXPlayer.str_response).trim();
                        } catch (Exception e) {
                            isUpdatingNewVersion = false;
                        }
                        // Equal local and server version strings mean no app update; launchGame is
                        // cleared only until the data check sets it again.
                        if (local_version.compareTo(server_version) == 0) {
                            launchGame = true;
                            mStatus = STATUS_NO_ERROR;
                            setState(GI_STATE_FINALIZE);
                            // Reset all flags for a new check
                            isUpdatingNewVersion = false;
                            checkUpdate = false;
                            launchGame = false;
                            sUpdateAPK = false;
                            setState(GI_STATE_INIT_UPDATE_VERSION);
                            return;
                        } else {
                            setState(GI_STATE_CONFIRM_UPDATE_VERSION);
                        }
                    }
                }
                break;
            case GI_STATE_CONFIRM_UPDATE_VERSION:
                // Sets launchGame on every frame while the prompt is open; the buttons decide what
                // follows.
                launchGame = true;
                break;
            case GI_STATE_UPDATE_GET_NEW_VERSION:
                if (!sUpdateAPK) {
                    setState(GI_STATE_DOWNLOAD_FILES);
                }
                if (sUpdateAPK) {
                    try {
                        // Opens the download link found in the response in another app and clears
                        // launchGame; if no link is found the exception is swallowed and the
                        // installer still finalizes.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GetUrl(mXPlayer.str_response)));
                        startActivity(intent);
                        launchGame = false;
                    } catch (Exception exc) {
                    }
                    // Do not run the old version
                    setState(GI_STATE_FINALIZE);
                }
                break;
            default:
                break;
        }
        // Any state reached here with no check running ends the installer; after an app-update
        // redirect both branches return before this.
        if (!isUpdatingNewVersion)
            setState(GI_STATE_FINALIZE);
    }

    private void updateCheckPiracy() {
        setState(GI_STATE_CHECK_ERRORS);
    }

    /**
     * Picks the network policy: a QA override wins, then a non-CDMA phone without a usable SIM is
     * forced to WIFI_ONLY, and otherwise the XPlayer answer decides. A null answer, an error code
     * or an unknown string all fall back to WIFI_3G.
     */
    public int getWifiMode() {
        Log.d("GameInstaller", "getWifiMode request");

        String ovMode = ovWifiMode();
        if (ovMode != null) {
            Log.d("GameInstaller", "File qaWifiOnlyMode.txt found with " + ovMode);

            Log.d("GameInstaller", "File qaWifiOnlyMode.txt found with " + ovMode.equals("WIFI_3G"));

            if (ovMode.equals("WIFI_ONLY") || ovMode.equals("TRUE")) {
                Log.d("GameInstaller", "QA Overriding WifiMode: WIFI_ONLY");
                return WIFI_ONLY;
            } else if (ovMode.equals("WIFI_3G") || ovMode.equals("FALSE")) {
                Log.d("GameInstaller", "QA Overriding WifiMode: WIFI_3G");
                return WIFI_3G;
            } else if (ovMode.equals("WIFI_3G_ORANGE_IL")) {
                Log.d("GameInstaller", "QA Overriding WifiMode: WIFI_3G_ORANGE_IL");
                return WIFI_3G_ORANGE_IL;
            }

        }
        int result = 0;
        if (mDeviceInfo.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && (mDeviceInfo.getSimState() == TelephonyManager.SIM_STATE_ABSENT || mDeviceInfo.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)) {
            result = 1;
            Log.d("GameInstaller", "No sim found. Overriding WifiMode: WIFI_ONLY");
            return result;
        }
        mDevice = new Device();
        mXPlayer = new XPlayer(mDevice);

        mXPlayer.sendWifiModeRequest();

        // Blocks the calling thread, polling every 50 ms; setState(GI_STATE_SOLSATRA_LOGO) calls
        // this on the worker thread.
        while (!mXPlayer.handleWifiModeRequest()) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }

        if (XPlayer.getWHTTP().m_response == null) {
            Log.d("GameInstaller", "mXPlayer.getWHTTP().m_response is null, return WIFI_3G");
            result = 0;
        } else {
            Log.d("GameInstaller", XPlayer.getWHTTP().m_response);
            if (XPlayer.getLastErrorCode() == 0) {
                if (XPlayer.getWHTTP().m_response.equals("WIFI_ONLY")) {
                    Log.d("GameInstaller", "WifiMode is WIFI_ONLY");
                    result = 1;
                } else if (XPlayer.getWHTTP().m_response.equals("WIFI_3G")) {
                    Log.d("GameInstaller", "WifiMode is WIFI_3G");
                    result = 0;
                } else if (XPlayer.getWHTTP().m_response.equals("WIFI_3G_ORANGE_IL")) {
                    Log.d("GameInstaller", "WifiMode is WIFI_3G_ORANGE_IL");
                    result = 2;
                } else {
                    Log.d("GameInstaller", "WifiMode is WIFI_3G");
                    result = 0;
                }

            } else {
                Log.d("GameInstaller", "WifiMode is WIFI_3G");
                result = 0;
            }
        }
        return result;

    }

    /**
     * Returns the QA config value for WIFI_MODE, or null when the file or key is absent.
     */
    public String ovWifiMode() {
        String ovSetting = SUtils.getOverriddenSetting(GameInstaller.DATA_PATH + "qaTestingConfigs.txt", "WIFI_MODE");
        if (ovSetting == null) {
            return null;
        } else {
            return ovSetting;
        }

    }

    /**
     * Both conditions are needed: Wi-Fi switched on and the Wi-Fi network actually connected. A
     * missing ConnectivityManager or Wi-Fi info counts as not connected.
     */
    public boolean isWifiAlive() {
        boolean bWifi = true;
        boolean bNetwork = false;
        if (mConnectivityManager != null && mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            bNetwork = (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());
        }
        bWifi = mWifiManager.isWifiEnabled();


        return (bWifi && bNetwork);
    }

    /**
     * wifiStep is the current step of activateWifi(); netLookupRetry counts 1 s waits in steps 3
     * and 4.
     */
    public int wifiStep = 0, netLookupRetry = 0;
    final public int NET_RETRY_MAX = 30;

    /**
     * Brings Wi-Fi up one step per call: enable the radio, create the lock, acquire it, wait for
     * connection info, wait for a live link. Each step decrements wifiStep before the shared
     * increment so it repeats until done. Returns 0 while in progress, 1 when connected (which
     * also switches to GI_STATE_DOWNLOAD_FILES) and -1 after more than NET_RETRY_MAX 1 s waits,
     * about 31 s.
     */
    public int activateWifi() {
        int result = 0;
        switch (wifiStep) {
            case 0:
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                    --wifiStep;
                }
                break;
            case 1:
                if (mWifiLock == null) {
                    mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Installer");
                    --wifiStep;
                }
                break;
            case 2:
                if (!mWifiLock.isHeld()) {
                    mWifiLock.acquire();
                    --wifiStep;
                }
                break;
            case 3:
                // A -1 from this step leaves wifiStep at 3, so the next call keeps waiting on
                // connection info.
                if (mWifiManager.getConnectionInfo() == null) {
                    --wifiStep;
                    ++netLookupRetry;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                    if (netLookupRetry > NET_RETRY_MAX) {
                        result = -1;
                        if (mClientHTTP != null) {
                            mClientHTTP.close();
                            mClientHTTP = null;
                        }
                    }
                } else {
                    netLookupRetry = 0;
                }
                break;
            case 4:
                if (!isWifiAlive()) {
                    --wifiStep;
                    ++netLookupRetry;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                    if (netLookupRetry > NET_RETRY_MAX) {
                        if (mNetInfo == null) {
                            result = -1;
                            if (mClientHTTP != null) {
                                mClientHTTP.close();
                                mClientHTTP = null;
                            }
                        } else {
                            result = -1;
                        }

                        // wifiStep -1 plus the increment below starts the next attempt at step 0.
                        wifiStep = -1;
                        netLookupRetry = 0;
                    }
                } else {
                    netLookupRetry = -1;
                    // After success the increment leaves wifiStep at 1, so the next attempt skips
                    // the enable step.
                    wifiStep = 0;
                    currentNetUsed = 1;
                    setState(GI_STATE_DOWNLOAD_FILES);
                    wasWifiActivatedByAPP = true;
                    result = 1;
                }
                break;
        }
        ++wifiStep;
        return result;
    }

    /**
     * Always false in WIFI_ONLY mode; otherwise true only for a connected active network that is
     * not Wi-Fi. mNetInfo is kept for activateWifi().
     */
    public boolean isOtherNetAlive() {
        boolean bOtherNet = false;
        if (WIFI_MODE != WIFI_ONLY) {
            mNetInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetInfo != null && mNetInfo.getType() != ConnectivityManager.TYPE_WIFI && mNetInfo.isConnected()) {
                bOtherNet = true;
            }
        }
        return bOtherNet;
    }

    /**
     * Probes address from a separate thread and spins for up to 2 s waiting for isReached; a
     * missing answer counts as unreachable.
     */
    public boolean canReach(final String address) {
        // Connect to the server to check if server is ok.
        long startTime = System.currentTimeMillis();
        Thread connect = new Thread() {
            public void run() {
                try {
                    URL aURL = new URL(address);
                    HttpURLConnection mConn = (HttpURLConnection) aURL.openConnection();
                    mConn.connect();
                    isReached = Boolean.TRUE;
                    if (mConn != null)
                        mConn.disconnect();
                } catch (Exception e) {
                    isReached = Boolean.FALSE;
                }
            }
        };
        connect.start();
        // wait up to 2 seconds for the answer
        while ((null == isReached) && ((System.currentTimeMillis() - startTime) < 2000)) {
        }
        if (isReached == null) {
            isReached = false;
        }
        return isReached;
    }

    /**
     * nm is created lazily by the notification helpers; handler posts to the main looper for
     * toasts.
     */
    NotificationManager nm;
    private Handler handler;
    private Device mDevice;
    private XPlayer mXPlayer;
    /**
     * Both locks are held only during a Wi-Fi download and released on success, on airplane mode
     * or in onDestroy().
     */
    WifiManager.WifiLock mWifiLock;
    PowerManager.WakeLock mWakeLock;
    WifiManager mWifiManager;

    /**
     * Picks the storage folder, drops pack.info when a CRC pass is pending, reloads the pack list
     * and registers the airplane receiver. The state machine itself starts later, from onStart().
     * An intent carrying finishGame closes the installer at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("GameInstaller", "Installer version: 3.4.47054");
        Log.d("GameInstaller", "onCreate");
        super.onCreate(savedInstanceState);
        INFO_FILE_NAME = getApplicationInfo().dataDir + "/pack.info";
        Intent sender = getIntent();
        // An empty saved folder makes setSDFolder() run again; it may return the empty string, in
        // which case validateFiles() chooses the folder once the needed size is known.
        if ("".equals(SUtils.getPreferenceString("SDFolder", "", mPreferencesName))) {
            sd_folder = setSDFolder();
            SUtils.setPreference("SDFolder", sd_folder, mPreferencesName);
        } else {
            sd_folder = SUtils.getPreferenceString("SDFolder", "", mPreferencesName);
        }
        DATA_PATH = sd_folder + "/";
        Log.d("GameInstaller", "sd_folder:" + sd_folder);
        if (sender != null) {
            if (sender.getExtras() != null) {
                boolean isAppTerminated = sender.getExtras().getBoolean("finishGame");
                if (isAppTerminated) {
                    finish();
                    return;
                }
            }
        }

        handler = new Handler(Looper.getMainLooper());
        // Full screen and keep the screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Centered loading spinner until the first layout is shown
        RelativeLayout mView = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams lpGame = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpGame.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        lpGame.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);
        mView.addView(new ProgressBar(this, null, android.R.attr.progressBarStyleLarge), lpGame);

        setContentView(mView);
        m_portalCode = "china_market";

        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mDeviceInfo = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mGiSettings = new GiSettings();
        mGiSettings.readSettings(this);

        // When a full CRC pass is due the local pack list is not trusted: the file is deleted, so
        // the list comes fresh from the server.
        if (isValidResourceVersion()) {
            File tmpFile = new File(INFO_FILE_NAME);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            mPackFileInfo = null;
        }
        readInstallerResource();
        mStatus = 0;
        launchGame = false;

        Tracking.init(mDeviceInfo);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // If airplane mode was recorded off, any change event releases the locks and records it
        // on; once on, only events that find airplane mode on release them.
        mAirPlaneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("GameInstaller", "ACTION_AIRPLANE_MODE_CHANGED state changed");
                // release wifi lock only if airplane mode turned on
                if (!mIsAirplaneOn || isAirplaneModeOn(context)) {
                    if (!mIsAirplaneOn) {
                        mIsAirplaneOn = true;
                    }
                    releaseWifiLock();
                }
            }
        };
        registerReceiver(mAirPlaneReceiver, intentFilter);
        m_sInstance = this;
    }

    /**
     * Candidate folders with their free MB, filled only when setSDFolder() returns the empty
     * string; validateFiles() reads it then.
     */
    Vector<Pair<String, Long>> pathAndSizes;

    /**
     * Returns free MB on the volume holding path. Example: 4096-byte blocks × 262144 free blocks =
     * 1073741824 bytes, 1024 MB; the long casts keep the product from overflowing int. A folder
     * created just to measure, or an empty one, is removed again together with the parent of a
     * trailing "/files".
     */
    private long checkAvailableSpace(String path) {
        boolean isNewDir = false;
        try {
            File dirFile = new File(path + "/");
            if (!dirFile.exists()) {
                isNewDir = true;
                dirFile.mkdirs();
            }

            StatFs stat = new StatFs(path);
            mbAvailable = (int) ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks() / (1024 * 1024));
            if (isNewDir || dirFile.list().length == 0) {
                if (dirFile.getAbsolutePath().endsWith("/files") || dirFile.getAbsolutePath().endsWith("/files/")) {
                    dirFile.delete();
                    dirFile = new File(dirFile.getAbsolutePath().substring(0, dirFile.getAbsolutePath().lastIndexOf("/files")));
                    dirFile.delete();
                } else {
                    dirFile.delete();
                }
            }

        } catch (Exception e) {
            return 0;
        }
        return mbAvailable;
    }

    /**
     * Lists candidate install folders in order of preference: the app's external files dir, a
     * per-package folder on each /mnt/sdcard mount, then the fixed fallback.
     */
    private Vector<String> getPaths() {
        Vector<String> somePaths = new Vector<String>();

        try {
            File externalFilesPath = this.getExternalFilesDir(null);
            if (externalFilesPath != null) {
                somePaths.add(externalFilesPath.getAbsolutePath());
                if (externalFilesPath.exists() || externalFilesPath.list().length == 0) {
                    externalFilesPath.delete();
                    externalFilesPath = new File(externalFilesPath.getAbsolutePath().substring(0, externalFilesPath.getAbsolutePath().lastIndexOf("/files")));
                    externalFilesPath.delete();
                }
            }
        } catch (Exception e) {

        }

        try {
            FileInputStream fstream = new FileInputStream("/proc/mounts");
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // /proc/mounts lines read "device mountpoint type options …", so the second field
                // is taken: "/dev/x /mnt/sdcard vfat rw 0 0" gives "/mnt/sdcard".
                if (strLine.contains("/mnt/sdcard") && !strLine.contains("android_secure")) {
                    strLine = strLine.substring(strLine.indexOf((int) ' ') + 1);
                    somePaths.add(strLine.substring(0, strLine.indexOf((int) ' ')) + "/Android/data/com.solsatra.android.ANMP.GloftA6HP/files");
                }
            }
            br.close();
            in.close();
        } catch (Exception e) {
        }
        // Always have the emulated sdcard in the list
        somePaths.add("/sdcard/gameloft/games/GloftA6HP");
        return somePaths;
    }

    /**
     * Returns the first candidate that already holds files, so an existing install keeps its
     * folder. If none does, it records each candidate's free space and returns the empty string.
     * Very old API levels or any exception use the fixed /sdcard folder.
     */
    private String setSDFolder() {
        Vector<String> paths;
        Iterator<String> pathI;
        String retval = "", nextPath;
        String emulated = "/sdcard/gameloft/games/GloftA6HP";
        File auxF;
        int apiLevel = Build.VERSION.SDK_INT;

        try {
            if (apiLevel >= 8) {
                Vector<String> gingerPaths = new Vector<String>();
                gingerPaths.add(emulated);
                paths = getPaths();
                pathI = paths.iterator();

                while (pathI.hasNext()) {
                    nextPath = pathI.next();
                    auxF = new File(nextPath);

                    if (auxF.exists()) {
                        if (auxF.list().length > 0) {
                            retval = nextPath;
                            return retval;
                        }
                    }
                }
                // No folder with data yet: remember the free space of each candidate
                pathAndSizes = new Vector<Pair<String, Long>>();
                pathI = paths.iterator();
                while (pathI.hasNext()) {
                    nextPath = pathI.next();
                    pathAndSizes.add(new Pair<String, Long>(nextPath, Long.valueOf(checkAvailableSpace(nextPath))));
                }
                return "";
            } else {
                retval = "/sdcard/gameloft/games/GloftA6HP";
            }
        } catch (Exception e) {
            retval = "/sdcard/gameloft/games/GloftA6HP";
        }
        return retval;
    }

    private static String getSDFolder() {
        return sd_folder;
    }

    /**
     * Uses the QA DATA_LINK override if present; otherwise takes the URL after "DYNAMIC:" (8
     * characters) in the raw data resource, up to a carriage return or the end. It then appends
     * model, device, product, version and portal parameters, with one model name replaced by a
     * fixed string.
     */
    public String getDataServerUrl(int position) {
        // QA can override the data link in qaTestingConfigs.txt
        String strURL;
        String overriddenValue;

        overriddenValue = SUtils.getOverriddenSetting(DATA_PATH + "qaTestingConfigs.txt", "DATA_LINK");
        if (overriddenValue != null) {
            mIsOverwrittenLink = true;
            strURL = overriddenValue;
        } else {
            mIsOverwrittenLink = false;
            String raw_str = SUtils.ReadFile(R.raw.data);
            int indexURL = raw_str.indexOf("DYNAMIC:") + 8;
            int endIndex = raw_str.indexOf((char) 13, indexURL);
            if (endIndex == -1) endIndex = raw_str.length();

            strURL = raw_str.substring(indexURL, endIndex);

            // the device name of this model is spoofed for the servers
            String device_name = Build.MODEL;
            if (device_name.equals("Lenovo K800") || device_name.equals("LenovoK800"))
                device_name = "BKBGB";

            strURL += "?model=" + device_name + "&device=" + SUtils.getPhoneDevice() + "&product=1388&version=1.2.8";

            strURL += "&portal=" + m_portalCode;

            Log.d("GameInstaller", "URL: " + strURL);
        }
        System.out.println("url=" + strURL);
        return strURL;
    }

    /**
     * Replaces "$" with the required MB rounded up; mRequiredSize of 45 MB gives "46".
     */
    public String getRealSizeNeddedString(String text) {
        return text.replace("$", "" + ((mRequiredSize / (1024 * 1024)) + 1));
    }

    /**
     * Returns 0 when external storage is mounted, even read-only, and 1 otherwise, following the
     * errorPresent convention.
     */
    public int hasSDCard() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 0;
        }
        return 1;
    }

    /**
     * Measures free MB on the volume holding sd_folder and returns 1 when it is below mbRequired.
     * For a per-package folder it stats the part of the path before the package name. Example: 30
     * MB free against 46 needed returns 1, and any exception also returns 1.
     */
    public int checkSDAvailable() {
        try {
            File bsFile;
            if (sd_folder.contains("com.solsatra.android.ANMP.GloftA6HP")) {
                bsFile = new File(sd_folder.substring(0, sd_folder.indexOf("com.solsatra.android.ANMP.GloftA6HP")));
            } else {
                if (sd_folder == "/sdcard/gameloft/games/GloftA6HP")
                    bsFile = new File("/sdcard/");
                else
                    bsFile = new File(sd_folder);
            }
            if (!bsFile.exists()) {
                bsFile.mkdirs();
            }
            StatFs stat = new StatFs(bsFile.getAbsolutePath());
            mbAvailable = (int) ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks() / (1024 * 1024));

            // Zero free space may mean the card is gone, so the card state is re-checked if it was
            // not already flagged.
            if ((mbAvailable == 0) && (getErrorPresent(ERROR_NO_SD) == false)) {
                setErrorPresent(ERROR_NO_SD, hasSDCard());
            }
        } catch (Exception e) {
            return 1;
        }

        Log.d("GameInstaller", "Required: " + mbRequired + " / Avaialble: " + mbAvailable);
        return (mbAvailable < mbRequired) ? 1 : 0;
    }

    /**
     * Ends the whole process, not just the activity, so no installer state survives into the next
     * launch.
     */
    public static void Exit() {
        if (Build.VERSION.SDK_INT > 7) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        Log.d("GameInstaller", "onStart");
        Log.d("GameInstaller", "mInstallerStarted: " + mInstallerStarted);
        super.onStart();
        // Starts the worker only once per instance; later onStart calls after a restart do
        // nothing.
        if (!mInstallerStarted) {
            mInstallerStarted = true;
            mAssetManager = this.getAssets();
            new Thread(this).start();
        }
    }


    @Override
    protected void onDestroy() {
        Log.d("GameInstaller", "onDestroy");
        super.onDestroy();
        if (mClientHTTP != null) {
            mClientHTTP.close();
            mClientHTTP = null;
        }
        releaseWifiLock();
        if (mAirPlaneReceiver != null) {
            unregisterReceiver(mAirPlaneReceiver);
            mAirPlaneReceiver = null;
        }
        m_sInstance = null;
        mAssetManager = null;
        // Leaving without launching the game kills the process, which also stops a running
        // Downloader.
        if (!sbStarted) {
            Exit();
        }
    }


    protected void onPause() {
        Log.d("GameInstaller", "onPause");
        super.onPause();

        // Makes run() pause everything except active downloads and checksum work, and makes
        // progress go to the notification.
        bIsPaused = true;

        cancelDialog();
    }


    protected void onResume() {
        Log.d("GameInstaller", "onResume");
        super.onResume();

        bIsPaused = false;

        // Returning from the system Wi-Fi settings in WIFI_ONLY mode continues the download if
        // Wi-Fi is now up; either way the flag is cleared.
        if (WIFI_MODE == WIFI_ONLY && isWifiSettingsOpen && mState != GI_STATE_PIRACY_ERROR) {
            if (isWifiAlive()) {
                setState(GI_STATE_DOWNLOAD_FILES);
            }
            isWifiSettingsOpen = false;

        }

        // The screen shows progress again, so the background notification is removed.
        cancelNotification();
    }


    protected void onStop() {
        Log.d("GameInstaller", "onStop");
        super.onStop();
    }


    protected void onRestart() {
        Log.d("GameInstaller", "onRestart");
        super.onRestart();
    }

    public boolean mhasFocus = false;

    /**
     * Focus feeds the launch wait in run() and the background paths, and restarts the 30 s
     * waiting-for-Wi-Fi timer.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        mhasFocus = hasFocus;
        GameInstaller.s_isPauseGame = !hasFocus;
        mWaitingForWifiTimeElapsed = System.currentTimeMillis();
    }

    /**
     * Volume and camera keys go to the system; every other key press is consumed so the installer
     * cannot be left by accident.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            return false;
        }
        return true;
    }

    /**
     * Back acts on release, once per press, through backButtonAction(); volume and camera releases
     * are left to the system.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bVolumeControlHandledEvent = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    backButtonAction();
                }
                bVolumeControlHandledEvent = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                bVolumeControlHandledEvent = false;
                break;
        }

        return bVolumeControlHandledEvent;
    }

    /**
     * Hidden QA gestures in the two top corners. Three left-corner taps, each within m_delayTime,
     * show the last error codes while an error or no-Wi-Fi screen is up. The sequence left, right,
     * left, right, with each right tap within the delay, shows configuration, install path and
     * pack statistics.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean retval = false;
        if (m_toastSize == 0 && m_toastSize == 0) {
            // The corner size comes from the title bar dimension text with its non-numeric part
            // removed, plus 25 and m_toastExtra.
            m_toastSize = Integer.parseInt(getString(R.dimen.gi_tittle_bar_size_h).replaceAll("[\\D]+[^.]", "")) + 25 + m_toastExtra;
        }
        int action = event.getAction();
        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        display.getHeight();

        if ((event.getX() < m_toastSize) && (event.getY() < m_toastSize)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if ((leftTapCount == 0) || ((System.currentTimeMillis() - startTime) < m_delayTime)) {
                        leftTapCount++;
                        startTime = System.currentTimeMillis();

                        // A first left tap starts sequence A; a left tap after A and B completes
                        // C; any other left tap restarts the sequence at A.
                        if (!statePressA && !statePressB && !statePressC) {
                            statePressA = true;
                        } else {
                            if (statePressA && statePressB && !statePressC) {
                                statePressC = true;
                            } else {
                                statePressA = statePressB = statePressC = false;
                                statePressA = true;
                            }
                        }

                        if (leftTapCount == TAP_COUNT_MAX) {
                            leftTapCount = 0;
                            // m_prevErrorMessage is filled only when an error state is entered, so
                            // the dialog shows the codes collected before the most recent error
                            // screen.
                            if (m_prevErrorMessage != "" && (mState == GI_STATE_PIRACY_ERROR ||
                                    mState == GI_STATE_DOWNLOAD_FILES_ERROR || mState == GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION || mState == GI_STATE_DEVICE_NOT_SUPPORTED)) {
                                m_Dialog = new AlertDialog.Builder(this).setNeutralButton("Close", null).create();
                                String configText = "Configuration: " + getConfigurationCode();
                                String deviceText = "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
                                String gameText = "\nGame: " + getString(R.string.app_name) + " 1.2.8";
                                String errorText = "\nError:" + m_prevErrorMessage;
                                m_Dialog.setMessage(configText + deviceText + gameText + errorText);
                                m_Dialog.setTitle("Installer version 3.4.47054");
                                m_Dialog.show();
                                retval = true;
                            }
                        }
                    } else {
                        leftTapCount = 0;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
        } else {
            // A right-corner tap resets the left tap count, so the two gestures cannot mix.
            if ((event.getX() < width) && (event.getX() > width - m_toastSize) && (event.getY() < m_toastSize)) {
                leftTapCount = 0;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - startTime) < m_delayTime) {
                            // With A set and B not, the tap records B and restarts the timer; with
                            // A, B and C set it opens the dialog; anything else clears the
                            // sequence.
                            if (!statePressA || statePressB) {
                                if (statePressA && statePressB && statePressC) {
                                    statePressB = statePressC = statePressA = false;

                                    m_Dialog = new AlertDialog.Builder(this).setNeutralButton("Close", null).create();
                                    StringBuilder strBuild = new StringBuilder();
                                    strBuild.append("Configuration: " + getConfigurationCode());

                                    strBuild.append("\nInstallation Path: " + GameInstaller.DATA_PATH);
                                    strBuild.append("\nBiggest file: " + (pack_biggestFile != -1 ? (new DecimalFormat("#,##0.00")).format((pack_biggestFile >> 10) / 1024.) + " MB" : ""));
                                    strBuild.append("\nNumber of files: " + (pack_NoFiles != -1 ? pack_NoFiles : ""));
                                    String text = strBuild.toString();
                                    m_Dialog.setMessage(text);
                                    m_Dialog.setTitle("Installer version 3.4.47054");
                                    m_Dialog.show();
                                    retval = true;
                                } else {
                                    statePressC = statePressB = statePressA = false;
                                }
                            } else {
                                startTime = System.currentTimeMillis();
                                statePressB = true;
                            }
                        } else {
                            statePressC = statePressB = statePressA = false;
                            rightTapCount = 0;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            } else {
                statePressC = statePressB = statePressA = false;
                rightTapCount = 0;
            }
        }
        return retval;
    }

    public void cancelDialog() {
        if (m_Dialog != null) {
            m_Dialog.cancel();
        }
    }

    /**
     * Appends a numeric code once, checked by substring, so repeats of a code within one error
     * episode are dropped.
     */
    public static void addErrorNumber(int number) {
        synchronized (m_objectToastLock) {
            if (!m_errorMessage.contains("" + number)) {
                m_errorMessage = m_errorMessage + " " + number;
            }
        }
    }

    /**
     * Called by setState() on entering an error state, so the QA dialog shows the codes that led
     * there and a new episode starts empty.
     */
    private static void clearErrorHistory() {
        m_prevErrorMessage = m_errorMessage;
        m_errorMessage = "";
    }

    /**
     * Fixed digits followed by one for WIFI_MODE, then portal and product; in WIFI_ONLY mode the
     * result is "110200-china_market-1388".
     */
    private String getConfigurationCode() {
        String ret = "";

        ret += "1";
        ret += "1";
        ret += "0";
        ret += "2";
        ret += "0";
        switch (WIFI_MODE) {
            case WIFI_3G:
                ret += "1";
                break;
            case WIFI_ONLY:
                ret += "0";
                break;
            case WIFI_3G_ORANGE_IL:
                ret += "2";
                break;
            default:
                ret += "x";
                break;
        }
        ret += "-china_market";
        ret += "-1388";
        return ret;
    }

    private GiSettings mGiSettings;

    public boolean canInterrupt = false;

    /**
     * Set once the update check has run or is not wanted; while false, entering GI_STATE_FINALIZE
     * with launchGame set is turned into GI_STATE_INIT_UPDATE_VERSION.
     */
    public boolean checkUpdate = false;
    /**
     * Must be true with mStatus 0 when the loop ends for the game to start; the cancel and exit
     * paths clear it.
     */
    public boolean launchGame = true;
    public int mStillHasError = 0;

    /**
     * Enables background downloading and registers the Wi-Fi receiver only if it is not registered
     * yet.
     */
    public void initWifiListener() {
        m_bDownloadBackground = true;

        if (wifiChangeListener == null) {
            m_bSkipFirstScan = true;
            this.changeWiFiListener(this);
        }
    }

    public void removeWifiListener() {
        if (wifiChangeListener != null) {
            this.unregisterReceiver(wifiChangeListener);
            wifiChangeListener = null;
        }
    }

    /**
     * Registers a receiver for Wi-Fi network state changes; when Wi-Fi is enabled it moves to
     * GI_STATE_FIND_WIFI, where activateWifi() connects and removes the receiver on success.
     */
    public void changeWiFiListener(final Context context) {
        wifiChangeListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // This action is a sticky broadcast, so registering delivers the current state at
                // once; that first delivery is skipped.
                if (m_bSkipFirstScan) {
                    m_bSkipFirstScan = false;
                } else {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                    //Wifi state has changed
                    if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                        if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED && mState != GI_STATE_FIND_WIFI) {
                            setState(GI_STATE_FIND_WIFI);
                        } else {
                            Log.d("GameInstaller", "wifi scanning in progress ");
                        }
                    }
                }
            }

        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiChangeListener, intentFilter);
    }

    private int mSavedLayoutToDisplay = 0;

    /**
     * Runs the entry side effects of newState, such as layouts, notifications and timers, and only
     * then records the previous and new state and sets mSubstate to SUBSTATE_SHOW_LAYOUT. Callable
     * from both threads.
     */
    private void setState(int newState) {
        if ((newState == GI_STATE_PIRACY_ERROR) || (newState == GI_STATE_DOWNLOAD_FILES_ERROR) || (newState == GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION) || (newState == GI_STATE_DEVICE_NOT_SUPPORTED)) {
            clearErrorHistory();
        }

        switch (newState) {
            case GI_STATE_CHECK_PIRACY:
                break;
            case GI_STATE_PIRACY_ERROR:
                goToLayout(R.layout.gi_layout_license_info);
                break;
            case GI_STATE_CHECK_ERRORS:
                break;
            case GI_STATE_SOLSATRA_LOGO:
                // The logo timer starts here; the server URL and WIFI_MODE are resolved during
                // this call, and getWifiMode() may block on its network request.
                mLogoTimeElapsed = System.currentTimeMillis();
                goToLayout(R.layout.gi_layout_logo);
                if (SERVER_URL.length() == 0) {
                    setDataServerUrl();
                }
                Log.d("GameInstaller", "SERVER_URL=" + SERVER_URL);
                WIFI_MODE = getWifiMode();
                Tracker.launchInstallerTracker(WIFI_MODE, true);
                break;
            case GI_STATE_SOLVE_ERROR:
                goToLayout(R.layout.gi_layout_sd_space_info);
                break;
            case GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                goToLayout(R.layout.gi_layout_download_files_no_wifi_question);
                break;
            case GI_STATE_FIND_WIFI:
                // WIFI_ONLY opens the system Wi-Fi settings in a new task and waits for the user;
                // the other modes show a searching layout while activateWifi() runs.
                if (WIFI_MODE == WIFI_ONLY) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    isWifiSettingsOpen = true;
                } else {
                    goToLayout(R.layout.gi_layout_searching_for_wifi);
                }
                break;
            case GI_STATE_WAITING_FOR_WIFI:
                this.initWifiListener();
                mWaitingForWifiTimeElapsed = System.currentTimeMillis();
                goToLayout(R.layout.gi_layout_waiting_for_wifi);
                break;
            case GI_STATE_CONFIRM_WAITING_FOR_WIFI:
                goToLayout(R.layout.gi_layout_confirm_waiting_for_wifi);
                break;
            case GI_STATE_DOWNLOAD_FILES_QUESTION:
                goToLayout(R.layout.gi_layout_download_files_question);
                break;
            case GI_STATE_CONFIRM_3G:
                goToLayout(R.layout.gi_layout_confirm_3g);
                break;
            case GI_STATE_NO_DATA_CONNECTION_FOUND:
                goToLayout(R.layout.gi_layout_no_data_connection_found);
                break;
            case GI_STATE_DOWNLOAD_FILES:
                break;
            case GI_STATE_DOWNLOAD_FILES_SUCCESFUL:

                goToLayout(R.layout.gi_layout_success_downloaded);
                // When in background, notify; else bring the installer to the front
                if (m_bDownloadBackground || mhasFocus == false) {
                    if (mhasFocus == false) {
                        showNotification(GI_STATE_DOWNLOAD_FILES_SUCCESFUL, "", 0, 0);
                    } else {
                        Intent intent = getIntent();
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
                // A successful download after a pending CRC pass writes the marker so the next
                // launch does not verify again.
                if (getErrorPresent(ERROR_NEED_FILE_CHECKSUM_TEST) == true) {
                    saveVersion();
                }
                break;
            case GI_STATE_DOWNLOAD_FILES_ERROR:
                // Skipped while the download-anytime screen is up, so a cancelled download does
                // not replace the exit screen. The Downloader is stopped from a new thread, off
                // the calling thread.
                if (mCurrentLayout != R.layout.gi_layout_download_anytime) {
                    goToLayout(R.layout.gi_layout_download_files_error);
                    // Stop the downloader
                    new Thread() {
                        public void run() {
                            if (m_pDownloader != null)
                                m_pDownloader.stopDownload();
                        }
                    }.start();

                    if (m_bDownloadBackground || mhasFocus == false) {
                        if (mhasFocus == false) {
                            showNotification(GI_STATE_DOWNLOAD_FILES_ERROR, "", 0, 0);
                        } else {
                            Intent intent = getIntent();
                            try {
                                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                break;
            case GI_STATE_DOWNLOAD_ANYTIME:
                goToLayout(R.layout.gi_layout_download_anytime);
                break;
            case GI_STATE_VERIFYING_CHECKSUM:
                goToLayout(R.layout.gi_layout_verifying_files);
                break;
            case GI_STATE_FINALIZE:
                Log.d("GameInstaller", "GI_STATE_FINALIZE");
                // The first FINALIZE with launchGame set becomes an update check; the return skips
                // the state bookkeeping below because the recursive call already did it.
                if (!checkUpdate && launchGame) {
                    Log.d("GameInstaller", "GI_STATE_FINALIZE, setState(GI_STATE_INIT_UPDATE_VERSION)");
                    setState(GI_STATE_INIT_UPDATE_VERSION);
                    return;
                }
                break;
            case GI_STATE_INIT_UPDATE_VERSION:
                break;
            case GI_STATE_SEND_REQUEST:
                goToLayout(R.layout.gi_layout_searching_for_new_version);
                break;
            case GI_STATE_WAIT_REPONSE:
                break;
            case GI_STATE_RECEIVE_REQUEST:
                break;
            case GI_STATE_CONFIRM_UPDATE_VERSION:
                goToLayout(R.layout.gi_layout_confirm_update);
                break;
            case GI_STATE_RETRY_UPDATE_VERSION:
                goToLayout(R.layout.gi_layout_retry_update_version);
                break;
            case GI_STATE_NO_NEW_VERSION:
                break;
            case GI_STATE_UPDATE_GET_NEW_VERSION:
                break;
            case GI_STATE_CHECK_JP_HD_SUBCRIPTION:
                break;
            case GI_STATE_CHECK_JP_HD_SUBCRIPTION_NO_NETWORK:
                break;
        }

        mPrevState = mState;
        mState = newState;
        // SUBSTATE_SHOW_LAYOUT; the next update() decides the real starting substate.
        mSubstate = -1;
    }

    /**
     * Maps a layout id to its resource name for the log in goToLayout(); unknown ids get a
     * numbered placeholder.
     */
    public String GetLayoutName(int layout) {
        String nameStr;
        switch (layout) {
            case R.layout.gi_layout_checking_required_files:
                nameStr = "gi_layout_checking_required_files";
                break;
            case R.layout.gi_layout_confirm_3g:
                nameStr = "gi_layout_confirm_3g";
                break;
            case R.layout.gi_layout_confirm_update:
                nameStr = "gi_layout_confirm_update";
                break;
            case R.layout.gi_layout_confirm_waiting_for_wifi:
                nameStr = "gi_layout_confirm_waiting_for_wifi";
                break;
            case R.layout.gi_layout_download_anytime:
                nameStr = "gi_layout_download_anytime";
                break;
            case R.layout.gi_layout_download_files:
                nameStr = "gi_layout_download_files";
                break;
            case R.layout.gi_layout_download_files_ads:
                nameStr = "gi_layout_download_files_ads";
                break;
            case R.layout.gi_layout_download_files_cancel_question:
                nameStr = "gi_layout_download_files_cancel_question";
                break;
            case R.layout.gi_layout_download_files_error:
                nameStr = "gi_layout_download_files_error";
                break;
            case R.layout.gi_layout_download_files_no_wifi_question:
                nameStr = "gi_layout_download_files_no_wifi_question";
                break;
            case R.layout.gi_layout_download_files_question:
                nameStr = "gi_layout_download_files_question";
                break;
            case R.layout.gi_layout_license_info:
                nameStr = "gi_layout_license_info";
                break;
            case R.layout.gi_layout_logo:
                nameStr = "gi_layout_logo";
                break;
            case R.layout.gi_layout_no_data_connection_found:
                nameStr = "gi_layout_no_data_connection_found";
                break;
            case R.layout.gi_layout_retry_update_version:
                nameStr = "gi_layout_retry_update_version";
                break;
            case R.layout.gi_layout_sd_space_info:
                nameStr = "gi_layout_sd_space_info";
                break;
            case R.layout.gi_layout_searching_for_new_version:
                nameStr = "gi_layout_searching_for_new_version";
                break;
            case R.layout.gi_layout_searching_for_wifi:
                nameStr = "gi_layout_searching_for_wifi";
                break;
            case R.layout.gi_layout_success_downloaded:
                nameStr = "gi_layout_success_downloaded";
                break;
            case R.layout.gi_layout_verifying_files:
                nameStr = "gi_layout_verifying_files";
                break;
            case R.layout.gi_layout_waiting_for_wifi:
                nameStr = "gi_layout_waiting_for_wifi";
                break;
            case R.layout.gi_main:
                nameStr = "gi_main";
                break;
            default:
                nameStr = "Unknown Layout(" + layout + ")";
                break;
        }
        return nameStr;
    }

    private int mPrevLayout = 0;
    private int mCurrentLayout = 0;

    /**
     * Swaps the content view on the UI thread, records the previous and current layout, fills the
     * button list for that layout and attaches the shared click listener. Mode-specific text is
     * set per WIFI_MODE. Any exception while filling a layout finalizes the installer.
     */
    public void goToLayout(final int layout) {
        Log.d("GameInstaller", "Wrapper: goToLayout(" + this.GetLayoutName(layout) + ")");
        // A new empty list is installed on the calling thread; the posted runnable fills it later
        // on the UI thread.
        this.setButtonList(new ArrayList<Button>());
        this.getButtonList().clear();
        final Context mcontext = this.getApplicationContext();
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    GameInstaller.this.setContentView(layout);
                    mPrevLayout = mCurrentLayout;
                    mCurrentLayout = layout;
                    switch (layout) {
                        case R.layout.gi_layout_checking_required_files:
                            break;
                        case R.layout.gi_layout_confirm_3g: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_confirm_3g_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_confirm_3g_no));
                            if (WIFI_MODE == WIFI_3G_ORANGE_IL) {
                                TextView mText = ((TextView) GameInstaller.this.findViewById(R.id.txtDownloadQ));
                                mText.setText(getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION_3G_ORANGE_IL, mcontext));
                            }
                        }
                        break;
                        case R.layout.gi_layout_confirm_update: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_confirm_update_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_confirm_update_no));
                        }
                        break;
                        case R.layout.gi_layout_confirm_waiting_for_wifi: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_confirm_waiting_for_wifi_retry));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_confirm_waiting_for_wifi_carrier));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_confirm_waiting_for_wifi_cancel));
                            if (WIFI_MODE == WIFI_3G_ORANGE_IL) {
                                Button but = ((Button) findViewById(R.id.bt_ly_confirm_waiting_for_wifi_carrier));
                                but.setText(getString(R.string.USE_3G_ORANGE_IL, mcontext));
                                TextView mText = ((TextView) GameInstaller.this.findViewById(R.id.txtDownloadQ));
                                mText.setText(getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, mcontext));
                            }
                        }
                        break;
                        case R.layout.gi_layout_download_anytime: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_anytime_ok));
                            if (WIFI_MODE == WIFI_ONLY) {
                                TextView mText = ((TextView) GameInstaller.this.findViewById(R.id.txDownloadAnytime));
                                mText.setText(getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_MINIMAL, mcontext));
                            } else if (WIFI_MODE == WIFI_3G_ORANGE_IL) {
                                TextView mText = ((TextView) GameInstaller.this.findViewById(R.id.txDownloadAnytime));
                                mText.setText(getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_3G_ORANGE_IL, mcontext));
                            }
                            cancelNotification();
                        }
                        break;
                        case R.layout.gi_layout_download_files:
                        case R.layout.gi_layout_download_files_ads: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_cancel));
                            ProgressBar progress = (ProgressBar) findViewById(R.id.donloadProgressBar);
                            // Maximum in KB plus one, matching the KB values updateProgressBar()
                            // sets.
                            progress.setMax((int) (mTotalSize / 1024 + 1));
                            TextView text;
                            text = ((TextView) GameInstaller.this.findViewById(R.id.txDownloading));
                            text.setVisibility(View.INVISIBLE);
                            if (WIFI_MODE != WIFI_ONLY) {
                                if (currentNetUsed == 1) {
                                    text = ((TextView) GameInstaller.this.findViewById(R.id.txMessageInfo));
                                    // Required zip MB rounded up: 47185920 bytes >> 20 is 45, plus
                                    // 1 shows 46.
                                    int size = ((m_iRealRequiredSize >> 20) + 1);
                                    text.setText(getStringFormated(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, null, "" + size));
                                }
                            }
                        }
                        break;
                        case R.layout.gi_layout_download_files_cancel_question:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_cancel_question_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_cancel_question_no));
                            break;
                        case R.layout.gi_layout_download_files_error:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_error_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_error_no));
                            break;
                        case R.layout.gi_layout_download_files_no_wifi_question: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_no_wifi_question_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_no_wifi_question_no));
                            if (WIFI_MODE == WIFI_ONLY) {
                                Button but = ((Button) findViewById(R.id.bt_ly_download_files_no_wifi_question_no));
                                but.setText(getString(R.string.LATER, mcontext));
                                TextView mText = ((TextView) GameInstaller.this.findViewById(R.id.txtDownloadNoWifiQ));
                                mText.setText(getString(R.string.ERROR_NO_WIFI_DETECTED_MINIMAL, mcontext));
                            } else if (WIFI_MODE == WIFI_3G) {
                                Button but = ((Button) findViewById(R.id.bt_ly_download_files_no_wifi_question_no));
                                but.setText(getString(R.string.USE_3G, mcontext));
                                but.setVisibility(View.INVISIBLE);
                                ProgressBar pbr = (ProgressBar) GameInstaller.this.findViewById(R.id.WaitingBar01);
                                pbr.setVisibility(View.VISIBLE);
                                but = ((Button) findViewById(R.id.bt_ly_download_files_no_wifi_question_yes));
                                but.setText(getString(R.string.USE_WIFI, mcontext));
                            } else if (WIFI_MODE == WIFI_3G_ORANGE_IL) {
                                Button but = ((Button) findViewById(R.id.bt_ly_download_files_no_wifi_question_no));
                                but.setText(getString(R.string.USE_3G_ORANGE_IL, mcontext));
                                TextView mText = ((TextView) GameInstaller.this.findViewById(R.id.txtDownloadNoWifiQ));
                                mText.setText(getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION_3G_ORANGE_IL, mcontext));
                                but.setVisibility(View.INVISIBLE);
                                ProgressBar pbr = (ProgressBar) GameInstaller.this.findViewById(R.id.WaitingBar01);
                                pbr.setVisibility(View.VISIBLE);
                                but = ((Button) findViewById(R.id.bt_ly_download_files_no_wifi_question_yes));
                                but.setText(getString(R.string.USE_WIFI, mcontext));
                            }
                        }
                        break;
                        case R.layout.gi_layout_download_files_question: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_question_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_download_files_question_no));
                            TextView text = ((TextView) GameInstaller.this.findViewById(R.id.txtDownloadQ));
                            int size = ((m_iRealRequiredSize >> 20) + 1);
                            text.setText(getStringFormated(R.string.DOWNLOAD_FILES_QUESTION, null, "" + size));
                        }
                        break;
                        case R.layout.gi_layout_license_info:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_license_info_ok));
                            TextView text = ((TextView) GameInstaller.this.findViewById(R.id.txMessageLicense));
                            text.setText(getStringFormated(miLicenseMessage, "{GAME_NAME}", getString(R.string.app_name)));
                            break;
                        case R.layout.gi_layout_logo:
                            break;
                        case R.layout.gi_layout_no_data_connection_found:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_no_data_connection_found_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_no_data_connection_found_no));
                            break;
                        case R.layout.gi_layout_retry_update_version:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_retry_update_yes));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_retry_update_no));
                            break;
                        case R.layout.gi_layout_sd_space_info: {
                            getButtonList().add((Button) findViewById(R.id.bt_ly_sd_space_ok));
                            if (getErrorPresent(ERROR_NO_SD)) {
                                text = ((TextView) GameInstaller.this.findViewById(R.id.txSdSpaceText));
                                text.setText(getStringFormated(R.string.NO_EXTERNAL_STORAGE_FOUND, null, "" + mbRequired));
                            } else if (getErrorPresent(ERROR_NO_ENOUGH_SPACE)) {
                                text = ((TextView) GameInstaller.this.findViewById(R.id.txSdSpaceText));
                                text.setText(getStringFormated(R.string.NO_ENOUGH_SPACE_AVAILABLE, null, "" + (mbRequired - mbAvailable)));
                            }
                        }
                        break;
                        case R.layout.gi_layout_searching_for_new_version:
                            break;
                        case R.layout.gi_layout_searching_for_wifi:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_searching_for_wifi_cancel));
                            break;
                        case R.layout.gi_layout_success_downloaded:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_success_downloaded_ok));
                            if (GameInstaller.this.mState == GI_STATE_NO_NEW_VERSION) {
                                text = ((TextView) GameInstaller.this.findViewById(R.id.txtMessageInfo));
                                text.setText(getString(R.string.STATE_NO_NEW_VERSION, mcontext));
                            } else if (mbStartDownloaded) {
                                Button but = (Button) findViewById(R.id.bt_ly_success_downloaded_ok);
                                but.setVisibility(View.INVISIBLE);

                                ProgressBar pbr = (ProgressBar) GameInstaller.this.findViewById(R.id.WaitingBar01);
                                pbr.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.layout.gi_layout_verifying_files: {
                            ProgressBar progress = (ProgressBar) findViewById(R.id.donloadProgressBar);
                            // Maximum is the pack count because the verifying pass reports
                            // progress per file.
                            progress.setMax(mPackFileInfo.size());
                        }
                        break;
                        case R.layout.gi_layout_waiting_for_wifi:
                            getButtonList().add((Button) findViewById(R.id.bt_ly_waiting_for_wifi_cancel));
                            getButtonList().add((Button) findViewById(R.id.bt_ly_waiting_for_wifi_ok));
                            if (WIFI_MODE == WIFI_3G_ORANGE_IL) {
                                TextView mText = ((TextView) GameInstaller.this.findViewById(R.id.txMessageInfo));
                                mText.setText(getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, mcontext));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A layout missing an expected view ends the installer rather than leaving a
                    // screen without working buttons.
                    setState(GI_STATE_FINALIZE);
                    return;
                }

                try {
                    for (Button but : getButtonList()) {
                        but.setOnClickListener(btnOnClickListener);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    private ArrayList<Button> buttonList;

    public void setButtonList(ArrayList<Button> buttonList) {
        this.buttonList = buttonList;
    }

    public ArrayList<Button> getButtonList() {
        return this.buttonList;
    }

    /**
     * Shared by every installer button; an ImageButton is handled through the cast fallback, and
     * the id goes to buttonsAction().
     */
    public View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id;
            try {
                Button but = (Button) v;
                id = but.getId();
            } catch (Exception e) {
                ImageButton but = (ImageButton) v;
                id = but.getId();
            }

            buttonsAction(id);
        }
    };

    /**
     * Applies a button's choice to the state machine; backButtonAction() also calls it with the id
     * of the button Back stands for. It runs on the UI thread while the worker may be mid-frame.
     */
    public void buttonsAction(int id) {
        switch (id) {
            // Choosing the carrier link turns Wi-Fi off first, remembering that for run(), then
            // downloads over the other network or reports that none is connected.
            case R.id.bt_ly_confirm_3g_yes:
            case R.id.bt_ly_confirm_waiting_for_wifi_carrier:
                if (mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(false);

                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }

                    wasWifiDeActivatedByAPP = true;
                }

                if (isOtherNetAlive()) {
                    this.currentNetUsed = 0;
                    setState(GI_STATE_DOWNLOAD_FILES);
                } else {
                    setState(GI_STATE_NO_DATA_CONNECTION_FOUND);
                }
                break;
            case R.id.bt_ly_confirm_3g_no:
            // Declining a download goes to the download-anytime exit screen.
            case R.id.bt_ly_download_files_question_no:
                setState(GI_STATE_DOWNLOAD_ANYTIME);
                break;
            case R.id.bt_ly_confirm_update_yes:
                // Saving a value other than the marker forces a full CRC pass on the next launch,
                // after the update.
                saveVersion("0.0.1"); // Save this version to force validation at starting.
                setState(GI_STATE_UPDATE_GET_NEW_VERSION);
                break;
            case R.id.bt_ly_confirm_update_no:
                setState(GI_STATE_FINALIZE);
                break;
            case R.id.bt_ly_confirm_waiting_for_wifi_retry:
            case R.id.bt_ly_download_files_no_wifi_question_yes:
            case R.id.bt_ly_no_data_connection_found_yes:
                setState(GI_STATE_FIND_WIFI);
                break;
            // Cancelling the wait also ends background mode, then falls through to the shared
            // cancel path that closes the client and shows the exit screen.
            case R.id.bt_ly_waiting_for_wifi_cancel:
                m_bDownloadBackground = false;
            case R.id.bt_ly_confirm_waiting_for_wifi_cancel:
            case R.id.bt_ly_download_files_error_no:
            case R.id.bt_ly_no_data_connection_found_no:
            case R.id.bt_ly_searching_for_wifi_cancel:
                if (mClientHTTP != null) {
                    mClientHTTP.close();
                    mClientHTTP = null;
                }

                launchGame = false;
                setState(GI_STATE_DOWNLOAD_ANYTIME);

                break;
            // These exits finish without the game: launchGame is cleared before FINALIZE, so run()
            // skips the launch.
            case R.id.bt_ly_download_anytime_ok:
            case R.id.bt_ly_license_info_ok:
            case R.id.bt_ly_sd_space_ok:
                launchGame = false;
                setState(GI_STATE_FINALIZE);
                this.finish();
                break;
            case R.id.bt_ly_download_files_cancel:
                // Saves the running substate and shows the cancel question; the substate change
                // pauses progress updates.
                if (mState == GI_STATE_DOWNLOAD_FILES) {
                    mPrevSubstate = mSubstate;
                    mSubstate = SUBSTATE_DOWNLOAD_FILE_CANCEL_QUESTION;
                    goToLayout(R.layout.gi_layout_download_files_cancel_question);
                }
                break;
            case R.id.bt_ly_download_files_cancel_question_yes:
                // Stops the Downloader off the UI thread, shows the exit screen, closes the
                // streams and deletes the partial zip of the current pack.
                new Thread() {
                    public void run() {
                        if (m_pDownloader != null)
                            m_pDownloader.stopDownload();
                    }
                }.start();
                //Delete bad zip files
                setState(GI_STATE_DOWNLOAD_ANYTIME);
                try {
                    launchGame = false;
                    destroyObjects();
                    PackFile packFile = mRequiredResources.get(currentDownloadFile);
                    String path = getPackFilePath(packFile.getFolder(), packFile.getZipName());
                    File tmpFile = (path != null) ? new File(path) : null;
                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.delete(); // delete the zipped file, to avoid problems after if downloading error
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.bt_ly_download_files_cancel_question_no:
                if (mState == GI_STATE_DOWNLOAD_FILES) {
                    // Restores the saved substate so the download resumes where it paused.
                    mSubstate = mPrevSubstate;
                    goToLayout(R.layout.gi_layout_download_files);
                }
                break;
            case R.id.bt_ly_download_files_error_yes:
                // A retry restarts the per-file index and drops open streams; without Wi-Fi it
                // asks about the network again.
                currentDownloadFile = 0;

                destroyObjects();
                if (!isWifiAlive()) {
                    addErrorNumber(244);
                    setState(GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION);
                } else {
                    setState(GI_STATE_DOWNLOAD_FILES);
                }
                break;
            case R.id.bt_ly_download_files_no_wifi_question_no:
                // In WIFI_ONLY mode this button means "later"; in the other modes it means use the
                // carrier link.
                if (WIFI_MODE == WIFI_ONLY) {
                    setState(GI_STATE_DOWNLOAD_ANYTIME);
                } else {
                    if (mWifiManager.isWifiEnabled()) {
                        mWifiManager.setWifiEnabled(false);

                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                        }

                        wasWifiDeActivatedByAPP = true;
                    }

                    if (isOtherNetAlive()) {
                        this.currentNetUsed = 0;
                        setState(GI_STATE_DOWNLOAD_FILES);
                    } else {
                        setState(GI_STATE_NO_DATA_CONNECTION_FOUND);
                    }
                }
                break;
            case R.id.bt_ly_download_files_question_yes:
                // With no link chosen or Wi-Fi chosen, the download requires Wi-Fi. After the user
                // picked the carrier link, live Wi-Fi is an error (517), because the lost-link
                // check treats Wi-Fi coming up as a lost carrier link.
                if (currentNetUsed != 0) {
                    this.currentNetUsed = 1;
                    if (!isWifiAlive()) {
                        addErrorNumber(245);
                        setState(GI_STATE_DOWNLOAD_FILES_NO_WIFI_QUESTION);
                        break;
                    }
                } else {
                    if (isWifiAlive()) {
                        this.currentNetUsed = 1;
                        addErrorNumber(517);
                        setState(GI_STATE_DOWNLOAD_FILES_ERROR);
                        break;
                    }
                }


                // The start is reported once per download; mbStartDownloaded also controls the
                // success screen.
                if (!mbStartDownloaded) {
                    Tracker.downloadStartTracker(WIFI_MODE, currentNetUsed == 0);
                    mbStartDownloaded = true;
                }
                createNoMedia(GameInstaller.DATA_PATH);
                mStatus = 0;
                // Entered from GI_STATE_DOWNLOAD_FILES_QUESTION, so the SHOW_LAYOUT frame jumps
                // straight to SUBSTATE_DOWNLOAD_MANAGER_INIT.
                setState(GI_STATE_DOWNLOAD_FILES);
                goToLayout(R.layout.gi_layout_download_files);

                break;
            case R.id.bt_ly_retry_update_yes:
                setState(GI_STATE_SEND_REQUEST);
                break;
            case R.id.bt_ly_retry_update_no:
                // Skipping the retry still launches the current version.
                mStatus = STATUS_NO_ERROR;
                setState(GI_STATE_FINALIZE);
                break;
            case R.id.bt_ly_success_downloaded_ok:
                launchGame = true;
                mStatus = STATUS_NO_ERROR;
                setState(GI_STATE_FINALIZE);
                break;
            // Leaves the installer running in the background while it waits for Wi-Fi.
            case R.id.bt_ly_waiting_for_wifi_ok:
                moveTaskToBack(true);
                break;
        }
    }

    /**
     * Gives the Back key the meaning of the layout's safest button; layouts not listed ignore it.
     */
    private void backButtonAction() {
        switch (mCurrentLayout) {
            case R.layout.gi_layout_confirm_3g:
                buttonsAction(R.id.bt_ly_confirm_3g_no);
                break;
            case R.layout.gi_layout_confirm_update:
                buttonsAction(R.id.bt_ly_confirm_update_no);
                break;
            case R.layout.gi_layout_confirm_waiting_for_wifi:
                buttonsAction(R.id.bt_ly_confirm_waiting_for_wifi_cancel);
                break;
            case R.layout.gi_layout_download_anytime:
                buttonsAction(R.id.bt_ly_download_anytime_ok);
                break;
            case R.layout.gi_layout_download_files:
            case R.layout.gi_layout_download_files_ads:
                buttonsAction(R.id.bt_ly_download_files_cancel);
                break;
            case R.layout.gi_layout_download_files_cancel_question:
                buttonsAction(R.id.bt_ly_download_files_cancel_question_no);
                break;
            case R.layout.gi_layout_download_files_error:
                buttonsAction(R.id.bt_ly_download_files_error_no);
                break;
            case R.layout.gi_layout_download_files_no_wifi_question:
                // Outside WIFI_ONLY mode that button would switch to the carrier link, so Back
                // does nothing there.
                if (WIFI_MODE == WIFI_ONLY)
                    buttonsAction(R.id.bt_ly_download_files_no_wifi_question_no);

                break;
            case R.layout.gi_layout_download_files_question:
                buttonsAction(R.id.bt_ly_download_files_question_no);
                break;
            case R.layout.gi_layout_license_info:
                buttonsAction(R.id.bt_ly_license_info_ok);
                break;
            case R.layout.gi_layout_no_data_connection_found:
                buttonsAction(R.id.bt_ly_no_data_connection_found_no);
                break;
            case R.layout.gi_layout_retry_update_version:
                buttonsAction(R.id.bt_ly_retry_update_no);
                break;
            case R.layout.gi_layout_sd_space_info:
                buttonsAction(R.id.bt_ly_sd_space_ok);
                break;
            case R.layout.gi_layout_searching_for_wifi:
                buttonsAction(R.id.bt_ly_searching_for_wifi_cancel);
                break;
            case R.layout.gi_layout_success_downloaded:
                buttonsAction(R.id.bt_ly_success_downloaded_ok);
                break;
            case R.layout.gi_layout_waiting_for_wifi:
                buttonsAction(R.id.bt_ly_waiting_for_wifi_cancel);
                break;
        }
    }

    /**
     * Replaces pattern in the string resource, "{SIZE}" when pattern is null.
     */
    public String getStringFormated(int id, String patern, String replace) {
        String retval = getString(id);
        if (patern == null) patern = "{SIZE}";
        retval = retval.replace(patern, replace);
        return retval;
    }

    Notification notif;

    /**
     * Prepares one reusable notification whose tap reopens this activity with
     * FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top receives it instead of a new one.
     */
    private void initializeNotification() {
        if (nm == null)
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentNotification = new Intent(this, GameInstaller.class);
        intentNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        contentIntentNotification = PendingIntent.getActivity(this, 0, intentNotification, 0);
        notif = new Notification();
        notif.icon = R.drawable.icon;
        notif.when = System.currentTimeMillis();
        notif.contentIntent = contentIntentNotification;
    }

    void showToast(String text) {
        showToast(null, text);
    }

    /**
     * Posts to the main looper so the worker thread can call it; the toast uses the installer's
     * custom layout, with the title only when one is given.
     */
    void showToast(final String title, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.gi_layout_download_toast_message,
                        (ViewGroup) findViewById(R.id.toast_layout));

                TextView dialogBody = (TextView) (layout.findViewById(R.id.txDownloading_notif));
                dialogBody.setText(text);
                if (title != null) {
                    TextView titleText = (TextView) (layout.findViewById(R.id.toast_title));
                    titleText.setText(title);
                }

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);

                toast.setView(layout);
                toast.show();
            }
        });
    }

    private long notificationLastUpdate = 0;
    /**
     * Minimum ms between progress notification refreshes.
     */
    private long notificationUpdateDelay = 1000;

    /**
     * Shows progress, success or failure in the status bar. Progress updates are throttled to one
     * per second, while success and failure always post, together with a toast. Failures are
     * swallowed.
     */
    void showNotification(int state, String text, int max, int progress) {
        try {
            if ((state != GI_STATE_DOWNLOAD_FILES) ||
                    (System.currentTimeMillis() - notificationLastUpdate) > notificationUpdateDelay) {

                if (notif == null) {
                    initializeNotification();
                }

                switch (state) {
                    case GI_STATE_DOWNLOAD_FILES:
                        notif.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.gi_notification_progress_bar);
                        notif.contentView.setProgressBar(R.id.notification_progress, max, progress, false);
                        notif.contentView.setTextViewText(R.id.txDownloading_notif, text);
                        notif.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
                        break;

                    case GI_STATE_DOWNLOAD_FILES_SUCCESFUL:
                        notif.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.gi_notification_message);
                        notif.contentView.setTextViewText(R.id.txDownloading_notif, getString(R.string.NOTIFY_MESSAGE_OK));
                        notif.flags = Notification.FLAG_AUTO_CANCEL;
                        showToast(getString(R.string.NOTIFY_MESSAGE_OK));
                        break;
                    case GI_STATE_DOWNLOAD_FILES_ERROR:
                        notif.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.gi_notification_message);
                        notif.contentView.setTextViewText(R.id.txDownloading_notif, getString(R.string.NOTIFY_MESSAGE_FAIL));
                        notif.flags = Notification.FLAG_AUTO_CANCEL;
                        showToast(getString(R.string.NOTIFY_MESSAGE_FAIL));
                        break;
                }
                notif.contentView.setImageViewResource(R.id.ImageView_notif, R.drawable.icon);
                notif.contentView.setTextViewText(R.id.title_notif, getString(R.string.app_name));
                notificationLastUpdate = System.currentTimeMillis();
                nm.notify(NOTIFICATION_ID, notif);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Always fetches the manager again so it works before any notification was built.
     */
    void cancelNotification() {
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }

    /**
     * Reads the global airplane setting, where any nonzero value means on.
     */
    public boolean isAirplaneModeOn(Context currentContext) {
        boolean result = false;
        int statusValue = Settings.System.getInt(currentContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);

        if (statusValue != 0) {
            result = true;
        }

        Log.d("GameInstaller", "isAirplaneModeOn = " + result);
        return result;
    }

    /**
     * Writes the current time in epoch seconds followed by "/" to InsTime in the data folder, e.g.
     * "1000000/".
     */
    public boolean SaveDateLastUpdate() {
        String data;
        long curSeconds = System.currentTimeMillis() / 1000;
        data = String.format("%d/", curSeconds);
        Log.d("GameInstaller", "SaveDateLastUpdate data = " + data);
        SUtils.WriteFile(GameInstaller.DATA_PATH + "InsTime", data);

        return true;
    }

    /**
     * Returns true when at least 7 days have passed since the saved stamp and saves a new stamp.
     * Example: saved 1000000, now 1604800, difference 604800, returns true. A missing file, a
     * stamp in the future, extra fields or an unreadable file save a new stamp and return false.
     */
    public boolean CheckDayToUpdateNewVersion() {
        Log.d("GameInstaller", "CheckDayToUpdateNewVersion()");
        File f = new File(GameInstaller.DATA_PATH + "InsTime");
        if (!f.exists()) {
            // No file yet: save the current time
            Log.d("GameInstaller", "CheckDayToUpdateNewVersion(), SaveDateLastUpdate");
            SaveDateLastUpdate();

        } else {
            try {
                String data = SUtils.ReadFile(GameInstaller.DATA_PATH + "InsTime");
                Log.d("GameInstaller", "CheckDayToUpdateNewVersion(), data = " + data + " " + DATE_TO_UPDATE_NEW_VERSION * 24 * 60 * 60);
                String[] temp = data.split("/");
                long seconds = Long.parseLong(temp[0]);
                long curSeconds = System.currentTimeMillis() / 1000;
                //There is case where we save twice the time in the same file Patch
                if (temp.length > 2) {
                    Log.d("GameInstaller", "CheckDayToUpdateNewVersion(),  SaveDateLastUpdate(); false");
                    SaveDateLastUpdate();
                } else if ((curSeconds - seconds) < 0) {
                    Log.d("GameInstaller", "CheckDayToUpdateNewVersion(),  SaveDateLastUpdate(); false 2");
                    SaveDateLastUpdate();
                } else if (curSeconds - seconds >= DATE_TO_UPDATE_NEW_VERSION * 24 * 60 * 60) {
                    Log.d("GameInstaller", "CheckDayToUpdateNewVersion(), SaveDateLastUpdate(); true");
                    SaveDateLastUpdate();
                    return true;
                }
            } catch (Exception e) {
                Log.e("HDVD", "Some problem with the InsTime file");
                Log.d("GameInstaller", "CheckDayToUpdateNewVersion(), SaveDateLastUpdate");
                SaveDateLastUpdate();
            }
        }
        return false;
    }

    /**
     * Returns the response from the first "http" onward; with none, the exception reaches the
     * caller's try and the redirect is skipped.
     */
    public String GetUrl(String str_response) {
        int i = str_response.indexOf("http");
        String kq;
        kq = str_response.substring(i, str_response.length());
        return kq;
    }

    /**
     * Takes the text before the URL key, splits at "VERSION_AVAILABLE" and drops two characters at
     * each end of what follows. Example: a segment "=\"1.3.0\"\n" yields "1.3.0". Any parsing
     * failure returns the default string.
     */
    public String GetCurrentVersion(String str_response) {
        String kq = "3.1.4";
        try {
            String[] tmp = {""};
            if (!sUpdateAPK) tmp = str_response.split("SERVER_URL");
            if (sUpdateAPK) tmp = str_response.split("DOWNLOAD_URL");
            tmp = tmp[0].split("VERSION_AVAILABLE");
            kq = tmp[1].substring(2, (tmp[1].length() - 2));
        } catch (Exception exc) {
        }
        return kq;
    }

    public boolean isEnoughInternalSpace() {
        long availableMb = 0;

        File root = Environment.getDataDirectory();
        StatFs stat = new StatFs(root.getPath());
        availableMb = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks() / (1024 * 1024);
        return true;
    }

    // Read the pack file list
    public void readInstallerResource() {
        // Reloads mPackFileInfo and the QA statistics from pack.info and logs device details. If
        // reading throws, mPackFileInfo stays null, which the rest of the installer treats as "no
        // list on disk".
        Log.d("GameInstaller", "MANUFACTURER: " + Build.MANUFACTURER);
        Log.d("GameInstaller", "MODEL: " + Build.MODEL);
        Log.d("GameInstaller", "PRODUCT: " + Build.PRODUCT);
        Log.d("GameInstaller", "CPU_ABI: " + Build.CPU_ABI);
        Log.d("GameInstaller", "TAGS: " + Build.TAGS);
        Log.d("GameInstaller", "CARRIER: " + mDeviceInfo.getNetworkOperatorName());
        deviceName = Build.MANUFACTURER + Build.MODEL;

        loadPack = null;
        loadPack = new PackFileReader(this);
        try {
            mPackFileInfo = null;
            mPackFileInfo = loadPack.read(INFO_FILE_NAME);
            pack_biggestFile = loadPack.getBiggestSize();
            pack_NoFiles = mPackFileInfo.size();
        } catch (Exception e) {
        }
    }

    /**
     * Recreated on every readInstallerResource() call.
     */
    private PackFileReader loadPack;

    public String deviceName;

    /**
     * Length of the pack list in the server file, from its leading int; mInfoFileLength + 4 is
     * where the pack data begins.
     */
    private int mInfoFileLength = 0;

    /**
     * Reads the big-endian length int from mDIStream and copies exactly that many bytes to
     * pack.info, replacing any earlier file. Example: 70000 bytes arrive as chunks of 32768, 32768
     * and 4464. The stream is left open, positioned at the first pack byte.
     */
    private boolean getRequiredResourcesValues() {
        if (mDIStream == null) {
            Log.d("GameInstaller", "getRequiredResourcesValues(), mDIStream = null");
            return false;
        }
        try {
            // The stream starts with the length of the pack info file, followed by the file itself
            mInfoFileLength = mDIStream.readInt();
            Log.d("GameInstaller", "getRequiredResourcesValues(), mInfoFileLength = " + mInfoFileLength);
            int readSize = 0;

            File packFile = new File(INFO_FILE_NAME);
            if (packFile.exists()) {
                packFile.delete();
            }

            packFile.createNewFile();

            FileOutputStream fOut = new FileOutputStream(INFO_FILE_NAME);
            final int BUFFER_SIZE = 32 * 1024;
            int size;
            byte[] tmpByte;
            while (readSize < mInfoFileLength) {
                size = mInfoFileLength - readSize;
                size = size > BUFFER_SIZE ? BUFFER_SIZE : size;
                tmpByte = new byte[size];
                mDIStream.readFully(tmpByte);
                fOut.write(tmpByte);
                fOut.flush();
                readSize += size;
            }

            fOut.close();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Removes dots before parsing, so a header "2.0.1" gives 201; an empty header returns def.
     */
    private int getHeaderInt(HttpClient conn, String field, int def) {
        String head = conn.getHeaderField(field);
        Log.d("GameInstaller", "Header " + field + ": " + head);
        return (head.compareTo("") != 0) ? Integer.parseInt((head).replace(".", "")) : def;
    }

    /**
     * Case-insensitive: "no" or "0" give false, "yes" or "1" give true, and any other value
     * returns def.
     */
    private boolean getHeaderBoolean(HttpClient conn, String field, boolean def) {
        String head = conn.getHeaderField(field);
        Log.d("GameInstaller", "Header " + field + ": " + head);
        if (conn.getHeaderField(field).compareToIgnoreCase("no") == 0) {
            def = false;
        } else if (conn.getHeaderField(field).compareToIgnoreCase("0") == 0) {
            def = false;
        } else if (conn.getHeaderField(field).compareToIgnoreCase("yes") == 0) {
            def = true;
        } else if (conn.getHeaderField(field).compareToIgnoreCase("1") == 0) {
            def = true;
        }

        return (def);
    }

    /**
     * Returns 1 while no data version is known (mCurrentVersion below 0) and 0 once one has been
     * read or saved.
     */
    public int hasNativeError() {
        return (mCurrentVersion < 0 ? 1 : 0);
    }

    /**
     * Reads version and generic flag from the named preferences, defaulting to -1 and true when
     * missing.
     */
    private void loadPreferences(String PreferencesName) {
        mCurrentVersion = SUtils.getPreferenceInt("CurrentVersion", -1, PreferencesName);
        mIsGenericBuild = SUtils.getPreferenceBoolean("IsGenericBuild", true, PreferencesName);
        Log.d("GameInstaller", "mCurrentVersion: " + mCurrentVersion);
        Log.d("GameInstaller", "mIsGenericBuild: " + mIsGenericBuild);
    }
}
