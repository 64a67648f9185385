package mm.purchasesdk;

import java.util.HashMap;

/** Stand-in for China Mobile MM's purchase SDK: the listener of {@link Purchase}. */
public interface OnPurchaseListener {
    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap info);

    void onQueryFinish(int code, HashMap info);

    void onUnsubscribeFinish(int code);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
