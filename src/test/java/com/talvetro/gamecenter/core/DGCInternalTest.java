package com.talvetro.gamecenter.core;

import static com.solsatra.android.ANMP.GloftA6HP.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.service.SkynetService;
import com.talvetro.gc.offline.OfflineDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The SDK's core as the game starts it: the device login, the login dialog, the account and the update check. */
@RunWith(RobolectricTestRunner.class)
public class DGCInternalTest {
    private StubServer server;
    private GLGame game;

    /** What the game's login listener heard. */
    private final Player[] loggedIn = new Player[1];
    private final DGC.LoginListener listener = new DGC.LoginListener() {
        @Override
        public void onUserLoggedIn(Player player, String sessionID, String sessionKey, String expires, String gameTag) {
            loggedIn[0] = player;
        }

        @Override
        public void onLoginCanceled() {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare(true);
        // each test starts the SDK anew, as a new process would
        ReflectionHelpers.setStaticField(DGCInternal.class, "sInstance", null);
        ReflectionHelpers.setStaticField(OfflineDB.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SkynetDatabaseHelper.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game starts, and with it the SDK, which logs the device in. */
    private void startGame() throws Exception {
        game = Robolectric.buildActivity(GLGame.class).setup().get();
        waitFor(AppHost::loginStored);
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void deviceLoginsGiveThePlayerWhoSetsANameAndPassword() throws Exception {
        startGame();
        assertEquals(SkynetService.class.getName(),
                shadowOf(game.getApplication()).getNextStartedService().getComponent().getClassName());
        Player player = DGC.getCurrentPlayer();
        assertEquals("Player1", player.nickname);
        assertFalse(DGC.hasUserPasswordSet());

        DGC.login(game, DGC.LOGIN_MODEL_DEVICE, "extra", listener);
        waitFor(() -> loggedIn[0] != null);
        assertEquals(player.id, loggedIn[0].id);

        final Object[] answer = new Object[1];
        DGC.UpdateAccountCallback callback = new DGC.UpdateAccountCallback() {
            @Override
            public void onUpdateSuccess(Player player) {
                answer[0] = player;
            }

            @Override
            public void onUpdateFailed(String info) {
                answer[0] = info;
            }
        };
        DGC.updateAccount("racer01", "secret1", null, callback);
        waitFor(() -> answer[0] != null);
        assertEquals("racer01", ((Player) answer[0]).nickname);
        assertTrue(DGC.hasUserPasswordSet());

        answer[0] = null;
        DGC.updateAccount(null, "secret2", "wrong0", callback);
        waitFor(() -> answer[0] != null);
        assertEquals("wrong password", answer[0]);
    }

    @Test
    public void loginDialogRegistersThenLogsInWithTheRightPasswordOnly() throws Exception {
        startGame();
        DGC.showLoginView(game, "tag", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), TextView.class, "Register").performClick();
        type(dialog, 112, "racer02");
        type(dialog, 122, "secret2");
        type(dialog, 132, "secret2");
        dialog.findViewById(141).performClick();
        waitFor(() -> loggedIn[0] != null);
        assertEquals("racer02", loggedIn[0].nickname);
        assertFalse(dialog.isShowing());

        loggedIn[0] = null;
        DGC.showLoginView(game, "tag", listener);
        dialog = ShadowDialog.getLatestDialog();
        type(dialog, 122, "racer02");
        type(dialog, 132, "secret9");
        find(dialog.getWindow().getDecorView(), Button.class, "Log in").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login failed, wrong account or password", ShadowToast.getTextOfLatestToast());
        assertEquals(null, loggedIn[0]);

        type(dialog, 132, "secret2");
        find(dialog.getWindow().getDecorView(), Button.class, "Log in").performClick();
        waitFor(() -> loggedIn[0] != null);
        assertEquals("racer02", loggedIn[0].nickname);
    }

    @Test
    public void sinaLoginByNameAndPasswordNeedsItsFirstPassword() throws Exception {
        startGame();
        final Object[] heard = new Object[1];
        DGC.OnSinaLoginListener sina = new DGC.OnSinaLoginListener() {
            @Override
            public void onLoginSucceeded(Player player) {
                heard[0] = player;
            }

            @Override
            public void onLoginFailed() {
                heard[0] = "failed";
            }
        };
        DGC.loginInSina("weibo1", "pass1", sina);
        waitFor(() -> heard[0] != null);
        assertEquals("weibo1", ((Player) heard[0]).nickname);
        assertTrue(DGC.isSinaAuthorized());

        heard[0] = null;
        DGC.loginInSina("weibo1", "pass2", sina);
        waitFor(() -> heard[0] != null);
        assertEquals("failed", heard[0]);
    }

    @Test
    public void qqLoginSignsInOnItsPageAndLogsIn() throws Exception {
        startGame();
        DGC.showLoginView(game, "tag", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(181).performClick();
        waitFor(() -> dialog.findViewById(142) != null
                && shadowOf((WebView) dialog.findViewById(142)).getLastLoadedUrl() != null);
        AppHost.signIn((WebView) dialog.findViewById(142), "qq1", "pass1");
        waitFor(() -> loggedIn[0] != null);
        assertEquals("qq1", loggedIn[0].nickname);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sinaLoginSignsInOnItsPageAndReportsTheSinaPlayer() throws Exception {
        startGame();
        final Player[] heard = new Player[1];
        DGC.loginInSina(game, new DGC.OnSinaLoginListener() {
            @Override
            public void onLoginSucceeded(Player player) {
                heard[0] = player;
            }

            @Override
            public void onLoginFailed() {
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(142) != null
                && shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(142)).getLastLoadedUrl() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.signIn((WebView) dialog.findViewById(142), "weibo2", "pass2");
        waitFor(() -> heard[0] != null);
        assertEquals("weibo2", heard[0].nickname);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aVersionBelowTheLowestAsksForTheUpdate() throws Exception {
        server.accounts.latestVersion = "1.3.0";
        server.accounts.lowestVersion = "1.3.0";
        startGame();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.3.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url() + "/download/game-1.3.0.apk", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndTheGameGoesOn() throws Exception {
        server.accounts.latestVersion = "1.4.0";
        startGame();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the game is out. Update now?", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(server.url() + "/download/game-1.4.0.apk", update.getDataString());
        assertFalse(game.isFinishing());
    }
}
