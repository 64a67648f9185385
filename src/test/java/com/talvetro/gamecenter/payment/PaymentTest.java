package com.talvetro.gamecenter.payment;

import static com.solsatra.android.ANMP.GloftA6HP.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.ui.DGCPaymentActivity;
import com.talvetro.gamecenter.ui.PaymentHost;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.ui.PurchageActivity;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.gc.offline.OfflineDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import carrierstub.Carrier;
import stubserver.Payments;
import stubserver.StubServer;

/** The game's purchases through PaymentAPI, PurchageActivity and DGCPaymentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StubServer server;
    private Activity game;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare(true);
        ReflectionHelpers.setStaticField(DGCInternal.class, "sInstance", null);
        ReflectionHelpers.setStaticField(OfflineDB.class, "INSTANCE", null);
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

    /**
     * The phone's SIM card: its operator code, or none for null. The SDK keeps the context of its
     * first start, which Robolectric gives each test anew, so both are told.
     */
    private void sim(String operator) {
        for (Context context : new Context[] {game, DGCInternal.getInstance().getAppContext()}) {
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setSimState(operator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
            shadowOf(phone).setSimOperator(operator);
        }
    }

    /** The game buys; the host starts the chooser and the channel, and hands back its result. */
    private Intent buy(String identifier) {
        PaymentAPI.getInstance().purchaseProduct(game, identifier);
        PurchageActivity chooser = Robolectric
                .buildActivity(PurchageActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pay;
        do {
            pay = shadowOf(chooser).getNextStartedActivityForResult();
            if (pay == null) {
                return null;
            }
        } while (!pay.intent.getComponent().getClassName().equals(DGCPaymentActivity.class.getName()));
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
        double paid = DGCInternal.getInstance().getDayPayAmount(7);
        int owned = PaymentAPI.getInstance().findItemByIdentifier("gold_200").itemCount;
        Intent pay = buy("gold_200");
        assertEquals(7, pay.getIntExtra("method", -1));
        assertEquals(Carrier.SMS_NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("[bought gold_200]", heard.toString());
        assertEquals(paid + 2.0, DGCInternal.getInstance().getDayPayAmount(7), 0.001);
        assertEquals(owned + 1, PaymentAPI.getInstance().findItemByIdentifier("gold_200").itemCount);
    }

    @Test
    public void unpaidAnswerFailsThePurchase() {
        sim("46003");
        Carrier.answerPaid(false);
        double paid = DGCInternal.getInstance().getDayPayAmount(7);
        buy("gold_200");
        assertEquals("[failed gold_200 -1]", heard.toString());
        assertEquals(paid, DGCInternal.getInstance().getDayPayAmount(7), 0.001);
    }

    @Test
    public void methodsFollowTheSimCard() {
        Item item = PaymentAPI.getInstance().findItemByIdentifier("gold_200");
        sim(null);
        assertEquals("[31, 1001]", ids(item));
        sim("46001");
        assertEquals("[32, 34]", ids(item));
        sim("46003");
        assertEquals("[7, 35]", ids(item));
        sim("46000");
        assertEquals("[26, 16, 37]", ids(item));
        Carrier.answerPaid(true);
        assertEquals(26, buy("gold_200").getIntExtra("method", -1));
        assertEquals("[bought gold_200]", heard.toString());
    }

    @Test
    public void otherSimCardsChooseFromAllMethods() {
        sim("99999");
        PaymentAPI.getInstance().purchaseProduct(game, "gold_200");
        PurchageActivity chooser = Robolectric
                .buildActivity(PurchageActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("购买道具", ((TextView) chooser.findViewById(1004)).getText().toString());
        GridView methods = (GridView) ((ViewGroup) chooser.findViewById(1002)).getChildAt(1);
        assertEquals(9, methods.getAdapter().getCount());
        methods.getChildAt(5).findViewById(100).performClick();
        assertEquals(7, shadowOf(chooser).getNextStartedActivityForResult().intent.getIntExtra("method", -1));
    }

    private static String ids(Item item) {
        List<String> ids = new ArrayList<>();
        for (PaymentMethod method : DGCInternal.getInstance().getPaymentMethods(item)) {
            ids.add(method.identifier);
        }
        return ids.toString();
    }

    @Test
    public void dailyLimitRefusesThePayment() {
        sim("46001");
        Carrier.answerPaid(true);
        DGCInternal.getInstance().addPayAmount(32, 99.0);
        assertNull(buy("gold_200"));
        assertEquals("[failed gold_200 20]", heard.toString());
    }

    /** Types the code in the redeem view and confirms; returns the dialog that then shows. */
    private AlertDialog redeem(String code, DGC.RedeemListener listener) throws Exception {
        DGC.showRedeemView(game, listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(code);
        int before = heard.size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> heard.size() > before || ShadowAlertDialog.getLatestDialog() != dialog
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void redeemCodeGivesItsProductOnce() throws Exception {
        waitFor(AppHost::loginStored);
        Payments.addCode("GIFT-1", "gold_200", "racing-android");
        DGC.RedeemListener listener = new DGC.RedeemListener() {
            @Override
            public void onRedeemSucceed(PayableProduct product) {
                heard.add("redeemed " + product.identifier);
            }

            @Override
            public void onRedeemFail(String message) {
                heard.add("refused " + message);
            }
        };
        redeem("GIFT-1", listener);
        assertEquals("[redeemed gold_200]", heard.toString());
        assertEquals("兑换码不存在", shadowOf(redeem("GIFT-1", listener)).getMessage().toString());
        assertEquals(1, heard.size());
    }

    @Test
    public void pendingOrderIsCheckedUntilPaid() throws Exception {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("product_id", "1001");
        extras.put("product_identifier", "gold_200");
        final Payment[] order = new Payment[1];
        Payment.createPayment(26, 2, 1f, 2f, extras, new Payment.PaymentCallback() {
            @Override
            public void onPaymentSuccess(Payment payment) {
                order[0] = payment;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(ResponseError error) {
            }
        });
        waitFor(() -> order[0] != null);
        // what PurchageActivity keeps when an SMS went out from the SDK's own screen (result 112)
        PaymentDB.getInstance(game).saveRequestOrder(order[0].orderId, order[0].generate().toString());
        DGCInternal.getInstance().handlePendingOrders();
        HandlerThread checker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // each test's SDK starts its own checker: the newest is this test's
            if (thread.getName().equals("payment_check") && (checker == null || thread.getId() > checker.getId())) {
                checker = (HandlerThread) thread;
            }
        }
        shadowOf(checker.getLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("[]", heard.toString());
        assertEquals(1, PaymentDB.getInstance(game).getAllPayments().size());
        Payments.settle(order[0].orderId, Payments.PAID);
        shadowOf(checker.getLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals("[bought gold_200]", heard.toString());
        assertEquals(0, PaymentDB.getInstance(game).getAllPayments().size());
    }

    @Test
    public void carrierActivationOnAPaidChannel() throws Exception {
        sim("46003");
        Carrier.answerPaid(true);
        Item item = PaymentAPI.getInstance().findItemByIdentifier("unlock_cars");
        int owned = item.itemCount;
        String lastOrder = Payments.lastOrderId();
        new PaymentHost(game, item).activate();
        waitFor(() -> !Objects.equals(Payments.lastOrderId(), lastOrder));
        assertTrue(DGCInternal.getInstance().getBoolean("activated"));
        assertEquals(owned + 1, item.itemCount);
    }
}
