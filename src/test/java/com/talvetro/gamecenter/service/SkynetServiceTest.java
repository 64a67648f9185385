package com.talvetro.gamecenter.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Ad;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServiceRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SkynetServiceTest {
    private StubServer server;
    private ServiceController<SkynetService> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ServerConfig.serviceUrl = server.url() + "/";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceRoutes.events.clear();
        ServiceRoutes.statistics.clear();
        ServiceRoutes.checkpoints.clear();
        ServiceRoutes.stall = null;
        app = RuntimeEnvironment.getApplication();
        AppHost.wifi(app);
        controller = Robolectric.buildService(SkynetService.class);
    }

    @After
    public void tearDown() {
        if (controller.get().handler != null) {
            controller.destroy();
        }
        server.stop();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
    }

    @Test
    public void adDownloadPausesResumesAndCompletesWhole() throws Exception {
        byte[] apk = new byte[100000];
        new Random(7).nextBytes(apk);
        ServiceRoutes.files.put("racer.apk", apk);
        ServiceRoutes.stall = new CountDownLatch(1);
        SkynetService service = controller.create().get();
        ShadowNotificationManager notifications = shadowOf(service.notificationManager);

        Ad ad = new Ad();
        ad.packageName = "com.example.racer";
        ad.adName = "racer";
        ad.adUrl = server.url() + "/service/apk/racer.apk";
        ad.downloadType = 1;
        ad.id = "ad1";
        Intent download = new Intent("ad_download_action");
        download.putExtra("ad", ad);
        download.putExtra("bid", "b1");
        download.putExtra("packagename", app.getPackageName());
        app.sendBroadcast(download);

        File part = new File(SkynetService.BASE_DOWNLOAD_DIR + "racer.apk.tmp");
        until(() -> !service.downloadTasks.isEmpty());
        until(() -> "Downloading racer....".equals(ShadowToast.getTextOfLatestToast()));
        long id = Long.parseLong(service.downloadTasks.keySet().iterator().next());
        until(() -> notifications.getNotification((int) id) != null);
        notifications.getNotification((int) id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceRoutes.stall.countDown();
        until(() -> SkynetDatabase.getDownloadByIdAndStatus2(id) != null && !service.downloadTasks.containsKey(id + ""));
        assertTrue(part.length() > 0 && part.length() < apk.length);

        notifications.getNotification((int) id).contentIntent.send();
        until(() -> SkynetDatabase.getDownloadById(id) == null);
        assertArrayEquals(apk, Files.readAllBytes(new File(SkynetService.BASE_DOWNLOAD_DIR + "racer.apk").toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.racer")));
        until(() -> !SkynetDatabase.getPromotesByEventType(StatisticsPromote.TYPE_INSTALLED).isEmpty());
        File reminders = new File(service.getFilesDir(), "install_note");
        until(() -> reminders.length() > 0);
        assertTrue(new String(Files.readAllBytes(reminders.toPath())).contains("|com.example.racer|"));
    }

    @Test
    public void pushEventBecomesNotificationWhoseClickIsRecorded() throws Exception {
        ServiceRoutes.events.add("{\"event\":\"BROWSER_ADS\",\"mid\":\"m7\",\"msg\":\"A new track\","
                + "\"ticker\":\"New\",\"context\":\"{\\\"url\\\":\\\"http://127.0.0.1/news\\\"}\"}");
        SkynetService service = controller.create().get();
        until(() -> service.registeredActions.containsKey("m7"));

        Notification shown = shadowOf(service.notificationManager).getNotification("m7".hashCode());
        assertEquals("A new track", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        until(() -> !service.registeredActions.containsKey("m7"));
        assertEquals("m7", SkynetDatabase.getPushesByEventType(StatisticsPush.TYPE_CLICKS).get(0).mid);
        assertEquals("http://127.0.0.1/news", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewGameWhoseLinkHasNoSchemeIsDownloadedOnItsClick() throws Exception {
        byte[] apk = new byte[5000];
        new Random(3).nextBytes(apk);
        ServiceRoutes.files.put("kart.apk", apk);
        String link = server.url().substring("http://".length()) + "/service/apk/kart.apk";
        ServiceRoutes.events.add("{\"event\":\"NEW_GAME\",\"mid\":\"m8\",\"msg\":\"A new game\",\"ticker\":\"New\","
                + "\"packagename\":\"com.example.kart\",\"filename\":\"kart\",\"context\":\"{\\\"url\\\":\\\"" + link + "\\\"}\"}");
        SkynetService service = controller.create().get();
        until(() -> service.registeredActions.containsKey("m8"));

        shadowOf(service.notificationManager).getNotification("m8".hashCode()).contentIntent.send();
        File file = new File(SkynetService.BASE_DOWNLOAD_DIR + "kart.apk");
        until(file::exists);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aGameNotPlayedForAWeekIsCalledBack() throws Exception {
        ComponentName main = new ComponentName("com.example.old", "com.example.old.Main");
        PackageInfo old = new PackageInfo();
        old.packageName = main.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(old);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        SkynetDatabase.init(app);
        SkynetDatabase.updateGameLog(main.getPackageName(), "Old Racer");
        SkynetDatabase.dbHelper.getWritableDatabase().execSQL("UPDATE games_log SET last_open_time = ? WHERE pkg = ?",
                new Object[] {System.currentTimeMillis() - 8 * 86400000L, main.getPackageName()});

        SkynetService service = controller.create().get();
        ShadowNotificationManager notifications = shadowOf(service.notificationManager);
        until(() -> notifications.size() > 0);
        Notification back = notifications.getAllNotifications().get(0);
        assertEquals("Old Racer", back.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(main, shadowOf(back.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void anInstalledOfferGameUpdatesItsCheckpoint() throws Exception {
        SkynetService service = controller.create().get();
        service.cachedItems.put("com.example.offer", new SkynetDatabase.DownloadRecord(3, "", "", -1, 4, 2, 0, "of1",
                "{\"cid\":\"c1\",\"aid\":\"of1\",\"pid\":\"p1\"}", 0));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")));
        until(() -> !ServiceRoutes.checkpoints.isEmpty());
        Map<String, String> update = ServiceRoutes.checkpoints.get(0);
        assertEquals("c1|of1|p1", update.get("cid") + "|" + update.get("aid") + "|" + update.get("pid"));
    }

    @Test
    public void bootSetsTheAlarmThatStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= SystemClock.elapsedRealtime() + 119000);
        assertEquals(SkynetService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void statisticsAreUploadedAndCleared() throws Exception {
        SkynetDatabase.init(app);
        SkynetService service = controller.get();
        service.reportStatistics(1, "ad9", StatisticsPromote.TYPE_DOWNLOADS, "{\"bid\":\"b9\",\"packagename\":\"com.example\"}");
        service.reportAd(service, "m9", StatisticsPush.TYPE_CLICKS);

        // the clicks that earlier tests left in the database may be sent too, so it waits for these two
        Callable<Boolean> bothSent = () -> {
            boolean promote = false;
            boolean push = false;
            for (Map<String, String> sent : ServiceRoutes.statistics) {
                promote |= "ad9".equals(sent.get("aid")) && "b9".equals(sent.get("bid")) && "2".equals(sent.get("event_type"));
                push |= "m9".equals(sent.get("mid")) && "2".equals(sent.get("event_type"));
            }
            return promote && push;
        };
        controller.create();
        until(bothSent);
        assertTrue(bothSent.call());
        assertTrue(SkynetDatabase.getPromotesByEventType(StatisticsPromote.TYPE_DOWNLOADS).isEmpty());
        assertTrue(SkynetDatabase.getPushesByEventType(StatisticsPush.TYPE_CLICKS).isEmpty());
    }
}
