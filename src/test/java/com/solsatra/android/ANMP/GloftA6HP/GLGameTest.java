package com.solsatra.android.ANMP.GloftA6HP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.InputMethodManager;
import android.widget.VideoView;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ParamCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SdkAccounts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GLGameTest {
    private StubServer server;

    @Before
    public void pointTheSdkAtTheStubServer() throws Exception {
        server = StubServer.start();
        AppHost.useSdkServer(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsItsSurface() {
        GLGame game = Robolectric.buildActivity(GLGame.class).setup().get();
        GameGLSurfaceView view = (GameGLSurfaceView) shadowOf(game).getContentView();
        assertEquals(game, GLGame.m_sInstance);
        assertTrue(view.getRenderer().getKeyboard() != null);
    }

    @Test
    public void introVideoPlaysOnceThenReturnsToTheGame() {
        GLGame game = Robolectric.buildActivity(GLGame.class).setup().get();
        GameGLSurfaceView view = (GameGLSurfaceView) shadowOf(game).getContentView();
        view.getRenderer().onSurfaceCreated(null, null);
        Intent video = shadowOf(game).getNextStartedActivity();
        assertEquals(game.getPackageName() + ".MyVideoView", video.getComponent().getClassName());
        assertTrue(video.getStringExtra("video_name").endsWith("/intro.mp4"));
        assertTrue(game.isFinishing());

        MyVideoView player = Robolectric.buildActivity(MyVideoView.class, video).setup().get();
        VideoView surface = player.findViewById(R.id.surface_view);
        assertTrue(surface.isPlaying());
        shadowOf(surface).getOnCompletionListener().onCompletion((MediaPlayer) null);
        assertEquals(GLGame.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, MyVideoView.isVideoCompleted());

        GLGame again = Robolectric.buildActivity(GLGame.class).setup().get();
        ((GameGLSurfaceView) shadowOf(again).getContentView()).getRenderer().onSurfaceCreated(null, null);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void theSurfacesEndReachesTheEngineOnce() throws Exception {
        GLGame game = Robolectric.buildActivity(GLGame.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((GameGLSurfaceView) shadowOf(game).getContentView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceDestroyed(holder);
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("HDVD").stream().anyMatch(log -> log.msg.equals("onSurfaceDestroyed")));
        assertEquals(1, ShadowLog.getLogsForTag("HDVD").stream().filter(log -> log.msg.equals("onSurfaceDestroyed")).count());
    }

    @Test
    public void typedAndCommittedTextReachTheKeyboard() {
        // a touch screen: no view has focus until one asks for it
        new Instrumentation().setInTouchMode(true);
        GLGame game = Robolectric.buildActivity(GLGame.class).setup().get();
        GameRenderer.setKeyboard(1, "", 5);
        shadowOf(Looper.getMainLooper()).idle();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.dispatchKeyEvent(new KeyEvent(0, "b c!def", 0, 0));
        assertEquals("ab cd", new String(GameRenderer.getKeyboardText()));
    }

    @Test
    public void theEnginesHideAfterItsShowLeavesTheKeyboardDown() throws Exception {
        GLGame game = Robolectric.buildActivity(GLGame.class).setup().get();
        Thread engine = new Thread(() -> {
            GameRenderer.setKeyboard(1, "", 5);
            GameRenderer.setKeyboard(0, "", 5);
        });
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, GameRenderer.isKeyboardVisible());
        assertFalse(shadowOf(game.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void startedWithoutTheSplashItStoresTheNewServerList() throws Exception {
        StubServer next = StubServer.start();
        try {
            ServerConfig.domainListUrl = next.url() + "/sdk/sdk-live-domain.dat";
            ReflectionHelpers.setStaticField(DGCInternal.class, "sInstance", null);
            AppHost.wifi(RuntimeEnvironment.getApplication());
            Robolectric.buildActivity(GLGame.class).setup();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            AppHost.waitFor(() -> SdkAccounts.domains(next.url()).equals(
                    new ParamCipher("sampledev").decode(prefs.getString("p_server_list", null))));
        } finally {
            next.stop();
        }
    }
}
