package mm.sms.purchasesdk;

import android.content.Context;

import carrierstub.Carrier;

/** Stand-in for China Mobile MM's SMS purchase SDK: sends the order SMS and answers unpaid unless a test sets it. */
public class SMSPurchase {
    public static final int ORDER_OK = 1001;
    public static final int ORDER_FAILED = 1002;

    private static SMSPurchase instance;

    public static SMSPurchase getInstance() {
        if (instance == null) {
            instance = new SMSPurchase();
        }
        return instance;
    }

    public static String getReason(int code) {
        return code == ORDER_OK ? "paid" : "not paid (" + code + ")";
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener) {
        Carrier.sendSms(context, "aspire.iap.SMS_SEND_ACTIOIN", payCode);
        Carrier.answer(() -> listener.onBillingFinish(Carrier.paid() ? ORDER_OK : ORDER_FAILED, null));
    }
}
