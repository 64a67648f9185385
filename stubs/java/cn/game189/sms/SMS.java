package cn.game189.sms;

import android.app.Activity;

import carrierstub.Carrier;

/** Stand-in for China Telecom's SMS billing SDK: sends the fee SMS and answers unpaid unless a test sets it. */
public class SMS {
    public static final int SEND_FAILED = 1;

    public static boolean checkFee(final String feeName, Activity activity, final SMSListener listener,
            String feeCode, String feeDesc, String okText, boolean repeated) {
        Carrier.sendSms(activity, "EGAME_SMS_SENT", feeCode);
        final boolean paid = Carrier.paid();
        Carrier.answer(() -> {
            if (paid) {
                listener.smsOK(feeName);
            } else {
                listener.smsFail(feeName, SEND_FAILED);
            }
        });
        return paid;
    }
}
