package com.talvetro.gamecenter;

import static com.solsatra.android.ANMP.GloftA6HP.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.gamecenter.checkpoint.CheckpointDatabase;
import com.talvetro.gamecenter.checkpoint.CheckpointManager;
import com.talvetro.gamecenter.ui.DGCPaymentActivity;
import com.talvetro.gamecenter.ui.PurchageActivity;
import com.talvetro.gamecenter.ui.SkynetProductActivity;
import com.talvetro.gc.offline.OfflineDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import carrierstub.Carrier;
import stubserver.Checkpoints;
import stubserver.StubServer;

/** The mall (DGC.showMall) and the checkpoints (DGC.checkpoint) with their purchases. */
@RunWith(RobolectricTestRunner.class)
public class MallAndCheckpointTest {
    private StubServer server;
    private Activity game;
    private final List<String> heard = new ArrayList<>();
    private final DGC.CheckpointCallback callback = new DGC.CheckpointCallback() {
        @Override
        public void onCheckPointFinished(String identifier) {
            heard.add("finished " + identifier);
        }

        @Override
        public void onCheckPointFailed(String identifier) {
            heard.add("failed " + identifier);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a SIM the checkpoints are paid through Alipay.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        DGC.initialize(game, new DGCSettings(), new DGCDelegate() {});
        // The player logs in (the checkpoints' callbacks are kept under the last login's id), and
        // the checkpoint lists arrive.
        waitFor(() -> AppHost.loginStored() && CheckpointManager.getInstance().findGroup("world2") != null
                && CheckpointManager.getInstance().checkpoints.size() == Checkpoints.levels.size());
    }

    @After
    public void tearDown() {
        Carrier.answerPaid(false);
        server.stop();
    }

    /** Waits for the dialog that the checkpoint shows, and presses one of its buttons. */
    private void press(int button) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        dialog.getButton(button).performClick();
    }

    /** The host starts the chooser that the SDK asks for, then the channel, and hands back its result. */
    private void pay() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent chooserIntent = started[0];
        assertEquals(PurchageActivity.class.getName(), chooserIntent.getComponent().getClassName());
        PurchageActivity chooser = Robolectric.buildActivity(PurchageActivity.class, chooserIntent).setup().get();
        ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (pay[0] = shadowOf(chooser).getNextStartedActivityForResult()) != null
                && pay[0].intent.getComponent().getClassName().equals(DGCPaymentActivity.class.getName()));
        ActivityController<DGCPaymentActivity> channel = Robolectric.buildActivity(DGCPaymentActivity.class, pay[0].intent).setup();
        // the channel answers when its order has come back from the server
        waitFor(() -> channel.get().isFinishing());
        shadowOf(chooser).receiveResult(pay[0].intent, shadowOf(channel.get()).getResultCode(),
                shadowOf(channel.get()).getResultIntent());
    }

    private boolean completeLocally(String id) {
        return CheckpointDatabase.getInstance(game).isComplete(id, OfflineDB.getInstance(game).getLastLoginUserId());
    }

    @Test
    public void mallListsTheProductsAndOpensAPurchase() throws Exception {
        DGC.showMall();
        Intent intent = shadowOf(game).getNextStartedActivity();
        SkynetProductActivity mall = Robolectric.buildActivity(SkynetProductActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((ViewGroup) mall.findViewById(800).getParent()).getChildAt(1);
        assertEquals(2, list.getChildCount());
        View firstItem = list.getChildAt(0);
        assertEquals("200金币", ((TextView) ((ViewGroup) firstItem.findViewById(34822)).getChildAt(0)).getText().toString());
        firstItem.findViewById(2049).performClick();
        Intent purchase = shadowOf(mall).getNextStartedActivity();
        assertEquals(PurchageActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("gold_200", purchase.getStringExtra("identifier"));
    }

    @Test
    public void checkpointCompleteLocallyPasses() throws Exception {
        Checkpoint level = new Checkpoint();
        level.id = "level8";
        level.complete = true;
        CheckpointDatabase.getInstance(game).saveCheckpoint(level, OfflineDB.getInstance(game).getLastLoginUserId());
        DGC.checkpoint("level8", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finished level8]", heard.toString());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lockedCheckpointIsBoughtAndComplete() throws Exception {
        Carrier.answerPaid(true);
        DGC.checkpoint("level9", callback);
        press(DialogInterface.BUTTON_POSITIVE);
        pay();
        waitFor(() -> !heard.isEmpty());
        assertEquals("[finished level9]", heard.toString());
        assertTrue(completeLocally("level9"));
    }

    @Test
    public void groupUnlockCompletesEveryCheckpointOfTheGroup() throws Exception {
        Carrier.answerPaid(true);
        DGC.checkpoint("level5", callback);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        pay();
        waitFor(() -> !heard.isEmpty());
        assertEquals("[finished level5]", heard.toString());
        assertTrue(completeLocally("level5"));
        assertTrue(completeLocally("level6"));
    }

    @Test
    public void unpaidAnswerLeavesTheCheckpointLocked() throws Exception {
        DGC.checkpoint("level7", callback);
        press(DialogInterface.BUTTON_POSITIVE);
        pay();
        waitFor(() -> !heard.isEmpty());
        assertEquals("[failed level7]", heard.toString());
        assertFalse(completeLocally("level7"));
    }
}
