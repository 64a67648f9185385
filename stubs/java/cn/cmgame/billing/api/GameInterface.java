package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;

import carrierstub.Carrier;

/**
 * Stand-in for China Mobile's game billing SDK: SMS billing that answers unpaid unless a test sets
 * it, and its exit dialog that asks whether to leave the game.
 */
public class GameInterface {
    public interface BillingCallback {
        void onBillingSuccess(String billingIndex);

        void onBillingFail(String billingIndex);

        void onUserOperCancel(String billingIndex);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, final String billingIndex,
            final BillingCallback callback) {
        if (useSms) {
            Carrier.sendSms(activity, "cn.emagsoftware.telephony.SMS_SENT", billingIndex);
        }
        Carrier.answer(() -> {
            if (Carrier.paid()) {
                callback.onBillingSuccess(billingIndex);
            } else {
                callback.onBillingFail(billingIndex);
            }
        });
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onConfirmExit())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit()).show();
    }
}
