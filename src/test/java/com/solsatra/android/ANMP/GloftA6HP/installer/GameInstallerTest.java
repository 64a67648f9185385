package com.solsatra.android.ANMP.GloftA6HP.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.solsatra.android.ANMP.GloftA6HP.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.GameData;
import stubserver.StubServer;

/** GameInstaller's jobs, each started as the host starts the app, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class GameInstallerTest {
    private static final long WAIT = 20000;
    private StubServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = AppHost.prepare(true);
        data = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        GameData.files.put("data/track.bin", "the track's data".getBytes());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The installer's static state starts over, as in a new process. */
    private static void newProcess() throws Exception {
        GameInstaller.sbStarted = false;
        GameInstaller.m_pDownloader = null;
        GameInstaller.isReached = null;
        Field update = GameInstaller.class.getDeclaredField("sUpdateAPK");
        update.setAccessible(true);
        update.set(null, true);
    }

    private static Activity start() {
        return Robolectric.buildActivity(GameInstaller.class).setup().get();
    }

    private static View await(Activity activity, int id) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = activity.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
    }

    /** The activity that the app asked for next, or null when it asked for none within ms. */
    private static Intent next(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** A first start: the user agrees to the download and confirms it; the game starts. */
    private void install() throws Exception {
        Activity installer = start();
        await(installer, R.id.bt_ly_download_files_question_yes).performClick();
        await(installer, R.id.bt_ly_success_downloaded_ok).performClick();
        assertEquals(GLGame.class.getName(), next(WAIT).getComponent().getClassName());
    }

    @Test
    public void firstStartDownloadsUnpacksAndStartsTheGame() throws Exception {
        Activity installer = start();
        TextView question = (TextView) await(installer, R.id.txtDownloadQ);
        assertEquals("The game needs to download 1 MB of data. Download now?", question.getText().toString());
        await(installer, R.id.bt_ly_download_files_question_yes).performClick();
        await(installer, R.id.bt_ly_success_downloaded_ok).performClick();
        assertEquals(GLGame.class.getName(), next(WAIT).getComponent().getClassName());

        File track = new File(data, "data/track.bin");
        assertArrayEquals("the track's data".getBytes(), Files.readAllBytes(track.toPath()));
        assertFalse(new File(data, "data/track.bin.zip").exists());
        assertTrue(GameInstaller.m_iDownloadedSize > 0);
    }

    @Test
    public void startWithTheDataPresentStartsTheGame() throws Exception {
        install();
        newProcess();
        start();
        assertEquals(GLGame.class.getName(), next(WAIT).getComponent().getClassName());
    }

    @Test
    public void damagedDataIsVerifiedAndDownloadedAgain() throws Exception {
        install();
        newProcess();
        try (FileOutputStream out = new FileOutputStream(new File(data, "data/track.bin"))) {
            out.write("THE TRACK'S DATA".getBytes());
        }
        // without a verified version mark, the next start checks each file's CRC
        new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "prefs/gl_ver").delete();
        Activity installer = start();
        await(installer, R.id.bt_ly_download_files_question_yes);
        assertFalse(new File(data, "data/track.bin").exists());
    }

    @Test
    public void withNoNetworkTheNoConnectionScreenShows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity installer = start();
        // the wifi-mode server allows the carrier's network, which the user picks
        TextView use3g = (TextView) await(installer, R.id.bt_ly_download_files_no_wifi_question_no);
        assertEquals("Use 3G", use3g.getText().toString());
        use3g.performClick();
        await(installer, R.id.bt_ly_no_data_connection_found_yes);
    }

    @Test
    public void withTooLittleSpaceTheSpaceScreenShows() throws Exception {
        String path = data.getPath();
        ShadowStatFs.registerStats(path.substring(0, path.indexOf("/Android")), 100000, 0, 0);
        Activity installer = start();
        await(installer, R.id.bt_ly_sd_space_ok);
        TextView text = installer.findViewById(R.id.txSdSpaceText);
        assertEquals("Not enough space: free 1 MB of storage and start the game again.", text.getText().toString());
    }

    @Test
    public void aDeclinedDownloadEndsTheInstaller() throws Exception {
        Activity installer = start();
        await(installer, R.id.bt_ly_download_files_question_no).performClick();
        await(installer, R.id.bt_ly_download_anytime_ok).performClick();
        assertNull(next(1000));
        assertTrue(installer.isFinishing());
    }

    @Test
    public void aLostServerShowsTheDownloadError() throws Exception {
        Activity installer = start();
        await(installer, R.id.bt_ly_download_files_question_yes);
        server.stop();
        installer.findViewById(R.id.bt_ly_download_files_question_yes).performClick();
        await(installer, R.id.bt_ly_download_files_error_yes);
    }

    @Test
    public void anUpdateThatTheServerOffersIsAskedAbout() throws Exception {
        install();
        newProcess();
        // the last update check was 8 days ago; the server offers a newer version
        try (FileOutputStream out = new FileOutputStream(new File(data, "InsTime"))) {
            out.write((System.currentTimeMillis() / 1000 - 8 * 24 * 3600 + "/").getBytes());
        }
        GameData.liveVersion = "1.3.0";
        Activity installer = start();
        await(installer, R.id.bt_ly_confirm_update_yes).performClick();
        Intent view = next(WAIT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/download/game-1.3.0.apk", view.getDataString());
        assertNull(next(1000));
    }
}
