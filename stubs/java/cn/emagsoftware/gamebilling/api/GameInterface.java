package cn.emagsoftware.gamebilling.api;

import android.app.Activity;

import carrierstub.Carrier;

/** Stand-in for the older China Mobile game billing SDK: SMS billing that answers unpaid unless a test sets it. */
public class GameInterface {
    public interface BillingCallback {
        void onBillingSuccess();

        void onBillingFail();

        void onUserOperCancel();
    }

    private static Activity activity;

    public static void initializeApp(Activity app, String gameName, String company, String tel) {
        activity = app;
    }

    public static void doBilling(boolean useSms, boolean repeated, String billingIndex, final BillingCallback callback) {
        if (useSms && activity != null) {
            Carrier.sendSms(activity, "cn.emagsoftware.telephony.SMS_SENT", billingIndex);
        }
        Carrier.answer(() -> {
            if (Carrier.paid()) {
                callback.onBillingSuccess();
            } else {
                callback.onBillingFail();
            }
        });
    }
}
