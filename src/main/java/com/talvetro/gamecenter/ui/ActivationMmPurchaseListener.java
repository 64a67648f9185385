/*
 * Handles the billing SDK's callbacks for an activation purchase. When the SDK reports that init
 * has finished, it places the order using the host's activity and pay code. The SDK then reports
 * the billing result back here. On status 102 or 104 it marks the host activated and bumps the
 * count of the matching product. It stamps each item with the current user id, saves the list to
 * the "products" file, and only for 102 sends an order with device and timing details through the
 * host. Any other status reports activation failure, and all shared state lives in the
 * PaymentHost.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

final class ActivationMmPurchaseListener implements OnPurchaseListener {
    private PaymentHost owner;
    private final Purchase purchase;

    ActivationMmPurchaseListener(PaymentHost paymentHost, Purchase purchase2) {
        this.owner = paymentHost;
        this.purchase = purchase2;
    }

    public final void onAfterApply() {
    }

    public final void onAfterDownload() {
    }

    public final void onBeforeApply() {
    }

    public final void onBeforeDownload() {
    }

    /**
     * The order is placed whatever code init returns, and this listener is passed in again so the
     * same object receives the billing result.
     */
    public final void onInitFinish(int i) {
        this.purchase.order(this.owner.activity, this.owner.payCode, this);
    }

    public final void onBillingFinish(int i, HashMap hashMap) {
        Log.d("ActiveWrapper", "billing finish, status code = " + i);
        String str = "订购结果：订购成功";
        // Both 102 and 104 count as success; every other code falls through to the failure report
        // at the end of the method.
        if (i == 102 || i == 104) {
            if (hashMap != null) {
                String str2 = (String) hashMap.get("LeftDay");
                if (!(str2 == null || str2.trim().length() == 0)) {
                    str = str + ",剩余时间 ： " + str2;
                }
                String str3 = (String) hashMap.get("OrderId");
                if (!(str3 == null || str3.trim().length() == 0)) {
                    str = str + ",OrderID ： " + str3;
                }
                String str4 = (String) hashMap.get("Paycode");
                if (!(str4 == null || str4.trim().length() == 0)) {
                    str = str + ",Paycode:" + str4;
                }
                String str5 = (String) hashMap.get("TradeID");
                if (!(str5 == null || str5.trim().length() == 0)) {
                    str = str + ",tradeID:" + str5;
                }
            }
            this.owner.dgc.markActivated();
            DGCInternal.showToast("激活成功");
            List<Item> productsList = PaymentAPI.getInstance(this.owner.activity).productsList();
            // Items match by product identifier, so each item sharing the host item's identifier
            // gains one, while every item, matched or not, gets the current user id.
            for (Item next : productsList) {
                if (next.product.identifier.equals(this.owner.item.product.identifier)) {
                    next.itemCount++;
                }
                next.myId = this.owner.dgc.getCurrentUserId();
            }
            try {
                // Overwrites the private "products" file with the whole list; a write failure is
                // printed only when debugging is enabled and does not stop the order below.
                ThanksDialog.DialogHelper.writeObjectToStream(this.owner.dgc.getAppContext().openFileOutput("products", 0), productsList);
            } catch (IOException e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            }
            if (i == 102) {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("product_identifier", this.owner.item.product.identifier);
                hashMap2.put("product_id", this.owner.item.product.id);
                // Both values are in milliseconds and are sent in whole seconds; for example, a
                // stored 1000000 and a current time of 1045500 give client_time 1000 and
                // callback_use_time 45.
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
                // The SMS status is sent only when the host has an SMS action, and smsResultCode
                // is filled in by the SMS result receiver.
                if (!TextUtils.isEmpty(this.owner.smsAction)) {
                    hashMap2.put("sms_statue", Integer.valueOf(this.owner.smsResultCode));
                }
                this.owner.createOrder(16, 2, 1.0f, this.owner.price, hashMap2);
            }
            return;
        }
        // Logs the SDK's reason text for the status code before telling the host that activation
        // failed.
        LogUtil.e("ActiveWrapper", "订购失败：" + Purchase.getReason(i));
        this.owner.reportActivationFailed();
    }

    public final void onQueryFinish(int i, HashMap hashMap) {
    }

    public final void onUnsubscribeFinish(int i) {
    }
}
