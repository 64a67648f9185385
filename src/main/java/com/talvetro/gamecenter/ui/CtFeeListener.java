/*
 * Handles the outcome of the SMS fee check that PaymentHost.payByCt starts, and reads its owner's
 * shared fields (item, price, prefs, smsAction, smsResultCode) as they stand when the callback
 * fires. On success it marks the game activated, records the SMS, increments the bought item in
 * the saved product list and sends order details to createOrder. On failure or cancel it tracks an
 * event, shows a toast and exits the game.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.game189.sms.SMSListener;

import com.talvetro.analytics.ClickTracker;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.sms.SmsDataStore;
import com.talvetro.lib.utils.ContextUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

final class CtFeeListener implements SMSListener {
    private PaymentHost owner;

    CtFeeListener(PaymentHost paymentHost) {
        this.owner = paymentHost;
    }

    /**
     * Follows the same steps as PaymentHost.reportCmSuccess, but with the ct_count counter and a
     * fixed scheme of 7.
     */
    public final void smsOK(String str) {
        if (ServerConfig.debugEnabled) {
            Log.e("ActiveWrapper", "checkFee smsOK");
        }
        this.owner.dgc.markActivated();
        if (ServerConfig.debugEnabled) {
            Log.i("Sms", "ct sms code is " + this.owner.smsResultCode);
        }
        SmsDataStore.insertRecord(this.owner.smsResultCode, 7, this.owner.price);
        // payByCt stores the incremented counter right after starting the check, so subtracting
        // one reports this attempt's number. On the first attempt payByCt reads 1 and stores 2,
        // and smsOK then reports "1".
        int i = this.owner.prefs.getInt("ct_count", 1);
        HashMap hashMap = new HashMap();
        hashMap.put("count", String.valueOf(i - 1));
        ClickTracker.trackEventWithParams("18", hashMap);
        DGCInternal.showToast("激活成功");
        List<Item> productsList = PaymentAPI.getInstance(this.owner.activity).productsList();
        // Every saved item gets the current user id; only the item matching the bought identifier
        // has its count raised.
        for (Item next : productsList) {
            if (next.product.identifier.equals(this.owner.item.product.identifier)) {
                next.itemCount++;
            }
            next.myId = this.owner.dgc.getCurrentUserId();
        }
        // A write failure is printed only in debug builds; activation and the order still go
        // ahead.
        try {
            ThanksDialog.DialogHelper.writeObjectToStream(this.owner.dgc.getAppContext().openFileOutput("products", 0), productsList);
        } catch (IOException e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
        HashMap hashMap2 = new HashMap();
        hashMap2.put("product_identifier", this.owner.item.product.identifier);
        hashMap2.put("product_id", this.owner.item.product.id);
        // client_time was saved in the PaymentHost constructor. Both values are sent as whole
        // seconds by integer division, so 12345 ms elapsed becomes 12.
        long v = this.owner.dgc.getLong("client_time");
        long currentTimeMillis = System.currentTimeMillis() - v;
        String networkType = ContextUtil.getNetworkType(this.owner.activity);
        String localIpAddress = ContextUtil.getLocalIpAddress();
        hashMap2.put("client_time", Long.valueOf(v / 1000));
        hashMap2.put("callback_use_time", Long.valueOf(currentTimeMillis / 1000));
        hashMap2.put("net_type", networkType);
        hashMap2.put("ip", localIpAddress);
        hashMap2.put("security_software", this.owner.dgc.getSecuritySoftware(this.owner.activity));
        hashMap2.put("os", DGCInternal.getOsInfo((Context) this.owner.activity));
        hashMap2.put("imsi", ContextUtil.getIMSI(this.owner.activity));
        hashMap2.put("imei", ContextUtil.getIMEI(this.owner.activity));
        hashMap2.put("apk_sign", ContextUtil.md5Sign(this.owner.activity));
        // The status is sent only when a broadcast action was set, which the ct branch of activate
        // always does.
        if (!TextUtils.isEmpty(this.owner.smsAction)) {
            hashMap2.put("sms_statue", Integer.valueOf(this.owner.smsResultCode));
        }
        // Scheme 7, delivery action 2 and a receipt of 1.0 are fixed for this channel.
        this.owner.createOrder(7, 2, 1.0f, this.owner.price, hashMap2);
    }

    public final void smsFail(String str, int i) {
        if (ServerConfig.debugEnabled) {
            Log.e("ActiveWrapper", "checkFee smsFail");
        }
        ClickTracker.trackEvent("19");
        DGCInternal.showToast("激活失败");
        // Failure exits with a null activity, while cancel passes the current one.
        this.owner.dgc.exit((Activity) null);
    }

    public final void smsCancel(String str, int i) {
        if (ServerConfig.debugEnabled) {
            Log.e("ActiveWrapper", "checkFee smsCancel");
        }
        ClickTracker.trackEvent("20");
        DGCInternal.showToast("用户取消操作");
        this.owner.dgc.exit(this.owner.dgc.getCurrentActivity());
    }
}
