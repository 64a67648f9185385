package com.talvetro.gamecenter.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.ui.DGCPaymentActivity;
import com.talvetro.gamecenter.ui.PurchageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import carrierstub.Carrier;
import stubserver.StubServer;

/** The game's purchases through PaymentAPI, PurchageActivity and DGCPaymentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StubServer server;
    private Activity game;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DGC.initialize(game, new DGCSettings(), new DGCDelegate() {});
        PaymentAPI.getInstance(game).setDelegate(new PaymentDelegate() {
            @Override
            public void onProductPurchased(PayableProduct product, String extraInfo, String serverId, String orderId) {
                heard.add("bought " + product.identifier);
            }

            @Override
            public void onProductPurchaseFailed(PayableProduct product, String extraInfo, String serverId,
                    String orderId, PaymentError error) {
                heard.add("failed " + product.identifier + " " + error.getErrorCode());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void sim(String operator) {
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator(operator);
    }

    /** The game buys; the host starts the chooser and the channel, and hands back its result. */
    private Intent buy(String identifier) {
        PaymentAPI.getInstance().purchaseProduct(game, identifier);
        PurchageActivity chooser = Robolectric
                .buildActivity(PurchageActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pay = shadowOf(chooser).getNextStartedActivityForResult();
        if (pay == null) {
            return null;
        }
        ActivityController<DGCPaymentActivity> channel = Robolectric.buildActivity(DGCPaymentActivity.class, pay.intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(chooser).receiveResult(pay.intent, shadowOf(channel.get()).getResultCode(),
                shadowOf(channel.get()).getResultIntent());
        return pay.intent;
    }

    @Test
    public void paidSmsPurchaseReachesTheGame() {
        sim("46003");
        Carrier.answerPaid(true);
        Intent pay = buy("gold_200");
        assertEquals(7, pay.getIntExtra("method", -1));
        assertEquals(Carrier.SMS_NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("[bought gold_200]", heard.toString());
        assertEquals(2.0, DGCInternal.getInstance().getDayPayAmount(7), 0.001);
        assertEquals(1, PaymentAPI.getInstance().findItemByIdentifier("gold_200").itemCount);
    }

    @Test
    public void unpaidAnswerFailsThePurchase() {
        sim("46003");
        Carrier.answerPaid(false);
        buy("gold_200");
        assertEquals("[failed gold_200 -1]", heard.toString());
        assertEquals(0.0, DGCInternal.getInstance().getDayPayAmount(7), 0.001);
    }
}
