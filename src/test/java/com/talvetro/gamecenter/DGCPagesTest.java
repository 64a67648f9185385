package com.talvetro.gamecenter;

import static com.solsatra.android.ANMP.GloftA6HP.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.SkynetDatabaseHelper;
import com.talvetro.gamecenter.ui.NativeObject;
import com.talvetro.gamecenter.ui.SkynetFeedbackActivity;
import com.talvetro.gamecenter.ui.SkynetWebActivity;
import com.talvetro.gc.offline.OfflineDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.StubServer;

/** The SDK's pages through DGC: feedback, the web pages, exit, the licence check, the channel and the plugin. */
@RunWith(RobolectricTestRunner.class)
public class DGCPagesTest {
    private StubServer server;
    private ActivityController<GLGame> controller;
    private GLGame game;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare(true);
        ReflectionHelpers.setStaticField(DGCInternal.class, "sInstance", null);
        ReflectionHelpers.setStaticField(OfflineDB.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SkynetDatabaseHelper.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startGame() throws Exception {
        controller = Robolectric.buildActivity(GLGame.class).setup();
        game = controller.get();
        waitFor(AppHost::loginStored);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity that the game was asked to start, started. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void feedbackIsPostedAndCannotBeSentEmpty() throws Exception {
        startGame();
        DGC.showFeedbackPage();
        SkynetFeedbackActivity page = next(SkynetFeedbackActivity.class);
        Button confirm = page.findViewById(810);
        EditText text = find(page.getWindow().getDecorView(), EditText.class);
        assertFalse(confirm.isEnabled());
        text.setText("   ");
        assertFalse(confirm.isEnabled());

        text.setText("The brakes squeak");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitFor(page::isFinishing);
        assertEquals(Arrays.asList("The brakes squeak"), server.pages.feedback);
        assertEquals("反馈成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebPageOpensAndItsBridgesReturnClosesIt() throws Exception {
        startGame();
        DGC.showFeaturedGames();
        SkynetWebActivity page = next(SkynetWebActivity.class);
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/skynet/index.html#featured_games", shadowOf(view).getLastLoadedUrl());
        page.getAssets().open("skynet/index.html").close();
        assertTrue(NativeObject.class.getMethod("action", String.class).isAnnotationPresent(JavascriptInterface.class));

        ((NativeObject) shadowOf(view).getJavascriptInterface("NativeInterface")).action("{\"actionName\":\"returnGame\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // back in the game, the SDK's dialogs show on it
        controller.pause().resume();
        DGC.showExitGameAlert();
        assertEquals(game, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void anActionLinkOfThePageReturnsToTheGame() throws Exception {
        startGame();
        DGC.showAbout();
        SkynetWebActivity page = next(SkynetWebActivity.class);
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        // as the web view hands on a link DGC:{"actionName":"returnGame"}
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "dgc:{%22actionName%22:%22returnGame%22}"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void leaderboardAndAchievementPagesOpenTheirOwnParts() throws Exception {
        startGame();
        String html = new String(game.getAssets().open("skynet/index.html").readAllBytes(), "UTF-8");
        Runnable[] shows = {() -> DGC.showLeaderboard("score"), DGC::showLeaderboards, DGC::showAchievements};
        String[] parts = {"leaderboard", "leaderboards", "achievements"};
        for (int i = 0; i < shows.length; i++) {
            shows[i].run();
            String part = parts[i];
            WebView view = find(next(SkynetWebActivity.class).getWindow().getDecorView(), WebView.class);
            assertEquals("file:///android_asset/skynet/index.html#" + part, shadowOf(view).getLastLoadedUrl());
            assertTrue(html.contains("<section id=\"" + part + "\">"));
        }
    }

    @Test
    public void exitIsConfirmedOrCancelledAndTheExitAlertEndsTheProcess() throws Exception {
        startGame();
        final StringBuilder heard = new StringBuilder();
        DGC.ExitCallback callback = new DGC.ExitCallback() {
            @Override
            public void onConfirmExit() {
                heard.append("confirm ");
            }

            @Override
            public void onCancelExit() {
                heard.append("cancel ");
            }
        };
        DGC.showExit(callback);
        assertEquals("Leave the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        DGC.showExit(callback);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cancel confirm ", heard.toString());

        DGC.showExitGameAlert();
        assertEquals("Leave the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        DGC.showExitGameAlert();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Clicks a button of the latest dialog, as a user does. */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChannelIdIsAskedOnlyAfterInitializeAndTheLicenceIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            DGC.getChannelID();
            fail();
        } catch (IllegalStateException expected) {
        }
        final Object[] answer = new Object[1];
        DGC.initialize(activity, new DGCSettings(), new DGCDelegate() {
            @Override
            public void onLicenseChecked(boolean legal) {
                answer[0] = legal;
            }

            @Override
            public void onLicenseCheckFailed(String message) {
                answer[0] = message;
            }
        });
        assertEquals("DEFAULT", DGC.getChannelID());

        DGC.checkLicense();
        waitFor(() -> answer[0] != null);
        assertEquals(false, answer[0]);
    }

    @Test
    public void withoutThePluginItsCallsTakeTheirNotLoadedPath() throws Exception {
        startGame();
        assertFalse(DGC.hasRegisterAcitivityData());
        DGC.showActivityView(game, null);
        try {
            DGC.showWebDialog(game, null);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
