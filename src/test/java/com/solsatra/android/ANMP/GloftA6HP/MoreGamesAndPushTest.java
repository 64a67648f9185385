package com.solsatra.android.ANMP.GloftA6HP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftA6HP.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftA6HP.PushNotification.C2DMReceiver;
import com.solsatra.android.ANMP.GloftA6HP.PushNotification.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The more-games page, the in-app browser, push notifications and the game-network registration. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesAndPushTest {
    private StubServer server;
    private Application app;
    private GLGame game;

    @Before
    public void startGame() throws Exception {
        server = StubServer.start();
        AppHost.useSdkServer(server);
        app = RuntimeEnvironment.getApplication();
        Prefs.get(app).edit().putString("pushServer", server.url()).commit();
        System.setProperty("gllive.register.url", server.url() + "/ope/GenericXPlayer_v1.php");
        // A device has an Android id, which the push registration labels its endpoint with.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        game = Robolectric.buildActivity(GLGame.class).setup().get();
        // the SDK's service, which the SDK starts and these tests don't run
        shadowOf(app).clearStartedServices();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void moreGamesOpensInTheLanguageAndReturnsToTheGame() {
        GLGame.launchIGP(2);
        IGPActivity igp = Robolectric.buildActivity(IGPActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        String url = shadowOf(IGPActivity.mWebView).getLastLoadedUrl();
        assertTrue(url, url.contains("lg=DE") && url.contains("from=H319") && url.endsWith("&enc=1"));

        igp.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(GLGame.class.getName(), shadowOf(igp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(igp.isFinishing());

        // A language that the page doesn't have falls back to the first.
        GLGame.launchIGP(42);
        Robolectric.buildActivity(IGPActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertTrue(shadowOf(IGPActivity.mWebView).getLastLoadedUrl().contains("lg=EN"));
    }

    @Test
    public void browserOpensTheUrlAndReportsATwitterLogin() {
        GLGame.openBrowser("http://www.example.com/news");
        HDWebViewActivity browser = Robolectric.buildActivity(HDWebViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("http://www.example.com/news", shadowOf(browser.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        client.onPageStarted(browser.webView, "https://mobile.twitter.com/session/new", null);
        assertFalse(HDWebViewActivity.isJustLoggedin);
        client.onPageStarted(browser.webView, "https://mobile.twitter.com/", null);
        assertTrue(HDWebViewActivity.isJustLoggedin);

        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(GLGame.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertFalse(HDWebViewActivity.isJustLoggedin);
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheGame() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", "m1")
                .putExtra("type", "play").putExtra("body", "Race now").putExtra("title", "Cup");
        deliver(push);
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(GLGame.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("autoStartGame", false));
        assertEquals(1, C2DMAndroidUtils.LaunchGamebyNotification());

        // A "url" message opens the browser.
        deliver(new Intent(push).putExtra("id", "m2").putExtra("type", "url").putExtra("url", "http://www.example.com/cup"));
        Intent browse = shadowOf(notifications().get(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.example.com/cup", browse.getDataString());

        // The same message again is ignored, and none shows while the setting is off.
        deliver(push);
        C2DMAndroidUtils.EnableDisablePushNotifications(0);
        deliver(new Intent(push).putExtra("id", "m3"));
        assertEquals(2, notifications().size());
    }

    @Test
    public void aLocalPushIsSetRingsAndIsCancelled() {
        registerDevice();
        Bundle message = new Bundle();
        message.putString("body", "Your car is ready");
        message.putString("type", "launch");
        String id = C2DMAndroidUtils.SendPushToMyself(message, "60", null);
        assertTrue(id, id.startsWith("PN_LID_"));
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());

        deliver(shadowOf(alarms.get(0).operation).getSavedIntent());
        assertEquals(1, notifications().size());

        assertEquals(1, C2DMAndroidUtils.DeletePush(id));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void sendPushGoesThroughTheServer() throws Exception {
        assertNull(register("racer1", "secret99"));
        registerDevice();
        C2DMAndroidUtils.registerGLLiveAccount("racer1", "secret99");
        Bundle message = new Bundle();
        message.putString("username", "gllive:racer1");
        message.putString("body", "Beat my time");
        String id = C2DMAndroidUtils.SendPush(message, "0", null);
        assertFalse(id.isEmpty());

        // A user with no device gets nothing.
        message.putString("username", "gllive:nobody");
        assertEquals("", C2DMAndroidUtils.SendPush(message, "0", null));

        // A push to myself due in more than a day goes to the server and is deleted there.
        message.remove("username");
        String later = C2DMAndroidUtils.SendPushToMyself(message, "172800", null);
        assertFalse(later.isEmpty() || later.startsWith("PN_LID_"));
        assertEquals(1, C2DMAndroidUtils.DeletePush(later));
        assertEquals(0, C2DMAndroidUtils.DeletePush(later));
    }

    @Test
    public void gameNetworkRegistrationSucceedsOrIsRefused() throws Exception {
        assertNull(register("racer2", "secret99"));
        // A name already taken counts as registered.
        assertNull(register("racer2", "another1"));
        assertEquals("ERROR_NO_USERNAME", register("", "secret99"));
    }

    /** Registers a game-network account; null on success, else the failure message. */
    private static String register(String user, String password) throws Exception {
        String[] failure = {null};
        CountDownLatch done = new CountDownLatch(1);
        GLLiveUtils.sendRegister(user, password, new GLLiveUtils.GLLiveRegisterListener() {
            public void onSuccess() {
                done.countDown();
            }

            public void onFailure(String message) {
                failure[0] = message;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return failure[0];
    }

    /** The device registers with the push service, then gets its own push user. */
    private void registerDevice() {
        C2DMAndroidUtils.InstallerOnCreate(null);
        deliver(shadowOf(app).getNextStartedService());
        assertEquals(1, C2DMAndroidUtils.SetOfflineDeviceCredential());
    }

    /** Plays the system's part: runs the push receiver service with the intent. */
    private static void deliver(Intent intent) {
        Robolectric.buildService(C2DMReceiver.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }
}
