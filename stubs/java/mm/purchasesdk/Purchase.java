package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

import carrierstub.Carrier;

/** Stand-in for China Mobile MM's purchase SDK: an order answers unpaid unless a test sets it. */
public class Purchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 102;
    public static final int ORDER_FAILED = 103;

    private static Purchase instance;

    public static Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static String getReason(int code) {
        return code == ORDER_OK ? "paid" : code == INIT_OK ? "ready" : "not paid (" + code + ")";
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, final OnPurchaseListener listener) {
        Carrier.answer(() -> listener.onInitFinish(INIT_OK));
    }

    public void order(Context context, final String payCode, final OnPurchaseListener listener) {
        Carrier.answer(() -> {
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("Paycode", payCode);
            listener.onBillingFinish(Carrier.paid() ? ORDER_OK : ORDER_FAILED, info);
        });
    }
}
