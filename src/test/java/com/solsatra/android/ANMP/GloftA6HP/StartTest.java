package com.solsatra.android.ANMP.GloftA6HP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.ui.SkynetSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the app as the host starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherComesUp() throws Exception {
        AppHost host = new AppHost();
        AppHost.prepare(true);
        // the user agrees to download the game data, then confirms its installation
        host.answers.add(R.id.bt_ly_download_files_question_yes);
        host.answers.add(R.id.bt_ly_success_downloaded_ok);
        host.run(Long.getLong("host.wait", 20000));
        assertTrue(host.started.size() >= 1);
        assertEquals(GLGame.class, host.started.get(host.started.size() - 1).getClass());
        assertEquals(SkynetSplashActivity.class, host.started.get(0).getClass());
        assertTrue(DGC.isInit());
    }
}
