package mm.sms.purchasesdk;

import java.util.HashMap;

/** Stand-in for China Mobile MM's SMS purchase SDK: the listener of {@link SMSPurchase}. */
public interface OnSMSPurchaseListener {
    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap info);
}
