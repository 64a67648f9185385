package com.talvetro.gamecenter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.talvetro.gamecenter.bean.GameEvent;
import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.gamecenter.checkpoint.CheckpointManager;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ResourceManager;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.service.SkynetDatabase.DownloadRecord;
import com.talvetro.gc.property.Property;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.utils.FileUtil;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The SDK's background service. It downloads promoted games (resumable, see DownloadTask), shows
 * the server's push events as notifications, reminds to install what was downloaded, collects
 * and uploads download and push statistics, and reports checkpoint offers whose game got
 * installed. Started by DGCInternal.buildServiceIntent and, after boot, by OnBootReceiver's alarm.
 */
public class SkynetService extends Service implements DownloadTaskListener {

    private static final String TAG = "SkynetService";

    /** Data scheme of the pause and continue intents; the fragment is the download id. */
    static final String CONTROL_SCHEME = "skynet-download";
    /** Parse types of the service config and of the push event list. */
    private static final int TYPE_CONFIG = 140;
    private static final int TYPE_EVENTS = 141;

    /** The service database's folder, on external storage. */
    public static String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/.skynet/";
    /** Where downloaded packages go, as NAME.apk (NAME.apk.tmp until complete). */
    public static String BASE_DOWNLOAD_DIR = BASE_DIR + "ad/";
    /** Time between two queries of the server (ServiceConfig.pushInterval, in minutes). */
    static long syncIntervalMillis = 30 * 60000L;
    static ServiceConfig config = new ServiceConfig();

    /** Completed downloads by package name, waiting for the package to be installed. */
    final HashMap<String, DownloadRecord> cachedItems = new HashMap<String, DownloadRecord>();
    /** Running downloads by id. */
    final HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
    /** The receiver of each shown push notification, by GameEvent.mid. */
    final HashMap<String, BroadcastReceiver> registeredActions = new HashMap<String, BroadcastReceiver>();
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    InstallNotifier scheduler;
    ResourceManager resourceManager;
    NotificationManager notificationManager;
    DGCInternal dgcInternal;
    TimerHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new SkynetCrashHandler(this));
        dgcInternal = DGCInternal.getInstance(this);
        resourceManager = new ResourceManager(this);
        resourceManager.resetDirsForService();
        resourceManager.filterStringDirs();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new TimerHandler(this);
        FileUtil.ensureDir(BASE_DIR);
        SkynetDatabase.init(this);
        SkynetDatabase.updateGameLog(getPackageName(), getApplicationInfo().loadLabel(getPackageManager()).toString());
        loadConfig();
        Property.registerSubclass(ServiceConfig.getPropertyClass());
        Property.registerSubclass(GameEvent.getPropertyClass());
        Property.registerSubclass(StatisticsPromote.getPropertyClass());
        Property.registerSubclass(StatisticsPush.getPropertyClass());
        scheduler = new InstallNotifier(this);
        scheduler.activate();

        register(new DownloadActionReceiver(this), new IntentFilter("ad_download_action"), "ad_download_cancel", null);
        register(new DownloadControlReceiver(this), new IntentFilter("ad_download_pause_action"), "ad_download_continue_action", CONTROL_SCHEME);
        register(new PackageAddedReceiver(this), new IntentFilter(Intent.ACTION_PACKAGE_ADDED), null, "package");
        register(new MountReceiver(this), new IntentFilter(Intent.ACTION_MEDIA_EJECT), Intent.ACTION_MEDIA_MOUNTED, "file");
        register(new LocaleReceiver(this), new IntentFilter(Intent.ACTION_LOCALE_CHANGED), null, null);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("package", getPackageName());
        Net.request("GET", "service/config", params, 0x100, TYPE_CONFIG, new ServiceConfigCallback(this, this));
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter, String action, String scheme) {
        if (action != null) {
            filter.addAction(action);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        for (BroadcastReceiver receiver : registeredActions.values()) {
            unregisterReceiver(receiver);
        }
        registeredActions.clear();
        for (DownloadTask task : downloadTasks.values()) {
            task.pause();
        }
        scheduler.destroy();
        super.onDestroy();
    }

    private void loadConfig() {
        ServiceConfig saved = SkynetDatabase.loadConfig();
        if (saved != null) {
            config = saved;
            if (saved.pushInterval > 0) {
                syncIntervalMillis = saved.pushInterval * 60000L;
            }
        }
    }

    /** The server allows the service: query it now and then every syncIntervalMillis. */
    void testserver() {
        loadConfig();
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Periodic work: the server's push events, a call back to a game not played for a week, then
     * the statistics collected since last time.
     */
    void queryTodos() {
        if (!"false".equals(config.allowPush)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("package", getPackageName());
            Net.request("GET", "service/todos", params, 0x100, TYPE_EVENTS, new TodoListCallback(this));
        }
        HashMap<String, String> stale = config.allowCheckInactiveGame ? SkynetDatabase.getStaleGameLog(this) : null;
        if (stale != null) {
            GameEvent back = new GameEvent();
            back.event = "SIGN_BACK_IN";
            back.context = stale.get("pkgName");
            back.msg = stale.get("gameName");
            back.ticker = back.msg;
            showNotification(back);
        }
        uploadStatistics();
    }

    /** Sends every collected statistic, then deletes what was sent. */
    private void uploadStatistics() {
        List<StatisticsPromote> promotes = new ArrayList<StatisticsPromote>();
        for (int type = StatisticsPromote.TYPE_IMPRESSIONS; type <= StatisticsPromote.TYPE_CLOSE; type++) {
            List<StatisticsPromote> some = SkynetDatabase.getPromotesByEventType(type);
            if (some != null) {
                promotes.addAll(some);
            }
        }
        for (StatisticsPromote promote : promotes) {
            Net.request("POST", "service/statistics", toParams(promote), 0x100, -1, new PromoteStatisticsCallback(this, promote));
        }
        SkynetDatabase.deletePromotes(promotes);

        List<StatisticsPush> pushes = new ArrayList<StatisticsPush>();
        for (int type = StatisticsPush.TYPE_QUANTITY; type <= StatisticsPush.TYPE_INSTALLED; type++) {
            List<StatisticsPush> some = SkynetDatabase.getPushesByEventType(type);
            if (some != null) {
                pushes.addAll(some);
            }
        }
        for (StatisticsPush push : pushes) {
            Net.request("POST", "service/statistics", toParams(push), 0x100, -1, new PushStatisticsCallback(this, push));
        }
        SkynetDatabase.deletePushes(pushes);
    }

    private static HashMap<String, Object> toParams(Property bean) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(bean.generate());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "statistics", e);
        }
        return params;
    }

    /**
     * Counts a statistic of a download: type 1 (promotion) as a StatisticsPromote of the ad in the
     * extras, other types as a StatisticsPush of the message adId. phase is the event type.
     */
    void reportStatistics(int type, String adId, int phase, String extras) {
        if (type != 1) {
            reportAd(this, adId, phase);
            return;
        }
        StatisticsPromote promote = new StatisticsPromote();
        promote.aid = adId;
        promote.event_type = phase;
        if (extras != null) {
            try {
                JSONObject obj = new JSONObject(extras);
                if (!obj.optBoolean("is_statistics", true)) {
                    return;
                }
                promote.bid = obj.optString("bid", null);
                promote.cid = obj.optString("cid", null);
                promote.gid = obj.optString("gid", null);
                promote.pid = obj.optString("pid", null);
                promote.packagename = obj.optString("packagename", null);
            } catch (Exception e) {
                LogUtil.e(TAG, "extras " + extras, e);
            }
        }
        SkynetDatabase.upsertPromote(promote);
    }

    /** Counts a push message event (StatisticsPush.TYPE_*, e.g. 2 for a click). */
    void reportAd(Context context, String mid, int eventType) {
        if (mid != null) {
            StatisticsPush push = new StatisticsPush();
            push.mid = mid;
            push.event_type = eventType;
            SkynetDatabase.upsertPush(push);
        }
    }

    /** Queues the ad's package for download and starts it. */
    void downloadAd(Ad ad, int downloadType, String extras) {
        SkynetDatabase.insertAdDownload(ad, downloadType, ad.id, extras);
        DownloadRecord record = SkynetDatabase.getDownloadByPkg(ad.packageName);
        if (record != null) {
            startDownload(record.id);
        }
    }

    /**
     * Pauses the download named by the intent's data (pauseOnly), or cancels the one of the
     * package in the extra "pkg" and drops its partial file.
     */
    void cancelPkg(Intent intent, boolean pauseOnly) {
        if (pauseOnly) {
            DownloadTask task = downloadTasks.get(intent.getData().getFragment());
            if (task != null) {
                task.pause();
            }
            return;
        }
        String pkg = intent.getStringExtra("pkg");
        DownloadRecord record = SkynetDatabase.getDownloadByPkg(pkg);
        if (record != null) {
            DownloadTask task = downloadTasks.get(record.id + "");
            if (task != null) {
                task.cancel();
            } else {
                notificationManager.cancel((int) record.id);
                DownloadIntents.clearTempFile(pkg, record.path.substring(BASE_DOWNLOAD_DIR.length(), record.path.lastIndexOf(".apk")));
            }
        }
    }

    /** Starts (or resumes) the download with this id unless it runs already. */
    void startDownload(long id) {
        if (downloadTasks.containsKey(id + "") || SkynetDatabase.getDownloadById(id) == null) {
            return;
        }
        DownloadTask task = new DownloadTask(id);
        task.httpClient = Net.getHttpClient();
        task.listener = this;
        task.running = task.record.downloadType == 1;
        downloadTasks.put(id + "", task);
        new Thread(task, "download-" + id).start();
    }

    void assign(long id) {
        startDownload(id);
    }

    /**
     * Shows a download's progress (TYPE_PROCESS, TYPE_PAUSE: tapping pauses or continues it) or a
     * push event, whose tap goes to an AgencyReceiver registered for its mid.
     */
    void showNotification(GameEvent item) {
        boolean paused = "TYPE_PAUSE".equals(item.event);
        if (paused || "TYPE_PROCESS".equals(item.event)) {
            Intent control = new Intent(paused ? "ad_download_continue_action" : "ad_download_pause_action",
                    Uri.parse(CONTROL_SCHEME + "://" + getPackageName() + "#" + item.timeMillis));
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(paused ? android.R.drawable.ic_media_play : android.R.drawable.stat_sys_download)
                    .setContentTitle(item.msg).setContentText((int) item.progress + "%")
                    .setProgress(100, (int) item.progress, false).setOngoing(!paused)
                    .setContentIntent(PendingIntent.getBroadcast(this, 0, control, 0)).build();
            notificationManager.notify((int) item.timeMillis, notification);
            return;
        }
        PendingIntent intent = DownloadIntents.buildPendingIntent(this, item);
        if (intent == null) {
            return;
        }
        Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_notify_more)
                .setTicker(item.ticker).setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(item.msg).setContentIntent(intent).setAutoCancel(true).build();
        notificationManager.notify(String.valueOf(item.mid).hashCode(), notification);
        if (item.mid != null && !registeredActions.containsKey(item.mid)) {
            AgencyReceiver receiver = new AgencyReceiver(this, item);
            registerReceiver(receiver, new IntentFilter(item.mid));
            registeredActions.put(item.mid, receiver);
        }
    }

    /** Reloads the checkpoints, after the server has updated one. */
    void fetchCheckpoint() {
        CheckpointManager.getInstance().loadCheckpoints();
    }

    /** An offer's game got installed: tell the server. */
    void serviceUpdateCheckpoint(String cid, String offerId, String pid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cid", cid);
        params.put("aid", offerId);
        params.put("pid", pid);
        Net.request("POST", "service/checkpoint", params, 0x101, -1, new CheckpointCallback(this));
    }

    @Override
    public void onStarted(DownloadTask task) {
        handler.post(new ResumeTask(this, task));
    }

    @Override
    public void onProgress(DownloadTask task, int progress) {
        handler.post(new ProgressTask(this, progress, task));
    }

    @Override
    public void onPaused(DownloadTask task) {
        if (task.running) {
            GameEvent item = new GameEvent();
            item.event = "TYPE_PAUSE";
            item.timeMillis = task.taskId;
            item.progress = Math.max(task.getProgress(), 0);
            String path = task.record.path;
            item.msg = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".apk"));
            showNotification(item);
        }
        handler.post(new PauseTask(this, task));
    }

    @Override
    public void onCompleted(DownloadTask task) {
        handler.post(new CompleteTask(this, task));
    }

    @Override
    public void onFailed(DownloadTask task) {
        handler.post(new ExceptionTask(this, task));
    }

    @Override
    public void onCanceled(DownloadTask task) {
        handler.post(new ExceptionTask(this, task));
    }
}
