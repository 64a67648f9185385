package com.multimode_billing_sms.ui;

import android.app.Activity;

import carrierstub.Carrier;

/** Stand-in for China Unicom's SMS billing SDK: sends the SMS and answers unpaid (2) unless a test sets paid (1). */
public class MultiModePay {
    public interface SMSCallBack {
        void ButtonCLick(int status);

        void SmsResult(int result, String desc);
    }

    private static MultiModePay instance;
    private boolean enableSend;

    public static MultiModePay getInstance() {
        if (instance == null) {
            instance = new MultiModePay();
        }
        return instance;
    }

    public void setEnableSend(boolean enable) {
        enableSend = enable;
    }

    public void sms(Activity activity, String company, String tel, String gameName, String goods, String price,
            String code, final SMSCallBack callback) {
        if (enableSend) {
            callback.ButtonCLick(1);
            Carrier.sendSms(activity, null, code);
        }
        final boolean paid = enableSend && Carrier.paid();
        Carrier.answer(() -> callback.SmsResult(paid ? 1 : 2, paid ? "paid" : "not paid"));
    }

    public void DismissProgressDialog() {
    }
}
