/*
 * Runs a paid activation for one item. activate decrypts the item's params, chooses a billing
 * channel from the configured payment methods and the SIM type, and then either starts that
 * channel's SDK directly or shows a confirmation dialog that later calls retryPayment with the
 * channel's number. Each start method checks its codes and hands a listener or callback to the
 * SDK; the cm, cu and ct paths also bump an attempt counter in preferences. The package-private
 * fields (activity, item, prefs, price, smsAction, smsResultCode, payCode) are the state those
 * listeners read when a result arrives. Success leads to createOrder, and failure exits the game.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.game189.sms.SMS;

import com.talvetro.analytics.ClickTracker;
import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.config.PayButtonConfig;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.sms.SmsDataStore;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.ParamCipher;
import com.multimode_billing_sms.ui.MultiModePay;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;
import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentHost {
    private static final String TAG = "ActiveWrapper";
    protected DGCInternal dgc;
    Activity activity;
    Item item;
    private String gameName = "";
    private String productName = "";
    private String cmCode;
    private String cuCode;
    private String ctCode;
    /**
     * It is registered at the end of activate only when smsAction is non-empty, and it is created
     * eagerly with this host as owner.
     */
    private BroadcastReceiver smsReceiver = new ActivationSmsResultReceiver(this);
    private String appId;
    private String appKey;
    String payCode;
    private String softCode;
    private String softKey;
    private String cuWgameCode;
    SharedPreferences prefs;
    /**
     * Starts at 0. activate overwrites it with the decrypted price, then with the channel-specific
     * param when that parses; a missing "price" key gives NaN from optDouble.
     */
    float price = 0;
    /**
     * Empty means no receiver is registered and no sms_statue is sent with the order.
     */
    String smsAction = "";
    /**
     * Stored in the SMS record and sent as sms_statue on success; it stays 888 until something
     * else sets it.
     */
    int smsResultCode = 888;

    /**
     * Saving client_time here makes callback_use_time in the order the time from construction to
     * the success callback.
     */
    public PaymentHost(Activity activity2, Item item2) {
        this.dgc = DGCInternal.getInstance(activity2);
        this.activity = activity2;
        this.item = item2;
        // Private preferences that hold the cm_count, cu_count and ct_count attempt counters.
        this.prefs = this.activity.getSharedPreferences("show_pay_count", 0);
        this.dgc.putLong2("client_time", System.currentTimeMillis());
    }

    /**
     * Throws on an empty code. The counter is bumped after SMS.checkFee returns, whatever its
     * result: with no stored value it tracks "1" and stores 2.
     */
    private void payByCt(String ctCode2) {
        if (TextUtils.isEmpty(ctCode2)) {
            throw new RuntimeException("Please, why ct_code is empty? Stupid boy/girl?");
        }
        if (ServerConfig.debugEnabled) {
            Log.e(TAG, "checkFee begins...");
        }
        boolean checkFee = SMS.checkFee(this.item.product.name, this.activity, new CtFeeListener(this), ctCode2, this.item.product.descCT, "激活成功", false);
        if (ServerConfig.debugEnabled) {
            Log.e(TAG, "checkFee return " + checkFee);
        }
        int i = this.prefs.getInt("ct_count", 1);
        HashMap hashMap = new HashMap();
        hashMap.put("count", String.valueOf(i));
        ClickTracker.trackEventWithParams("25", hashMap);
        this.prefs.edit().putInt("ct_count", i + 1).commit();
    }

    /**
     * Returns null unchanged, returns strings of three or fewer characters as given, and otherwise
     * returns the tail: "abcdef" gives "def".
     */
    public static String lastThreeChars(String str) {
        return (str == null || str.length() <= 3) ? str : str.substring(str.length() - 3);
    }

    /**
     * Throws if any of the three parameters is empty. Otherwise it initialises the Purchase
     * singleton with a listener that also receives that instance. No attempt counter is kept for
     * this channel.
     */
    private void payByMm(String appKey2, String appId2, String appPayCode) {
        if (TextUtils.isEmpty(appId2) || TextUtils.isEmpty(appKey2) || TextUtils.isEmpty(appPayCode)) {
            Log.e(TAG, "mm appkey, appid, or paycode not found");
            throw new RuntimeException("mm params error");
        }
        Purchase purchase = Purchase.getInstance();
        purchase.setAppInfo(this.appId, this.appKey);
        purchase.init(this.activity, new ActivationMmPurchaseListener(this, purchase));
    }

    private void payByMmSms() {
        SMSPurchase instance = SMSPurchase.getInstance();
        // A failure in setAppInfo is only printed; the SMS order is still sent with payCode.
        try {
            instance.setAppInfo(this.appId, this.appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance.smsOrder(this.activity, this.payCode, new MmSmsListener(this));
    }

    /**
     * Throws on an empty code. The cm_count counter is bumped after billing starts on either path.
     */
    private void payByCm(String cmCode2, String gameName2) {
        if (TextUtils.isEmpty(cmCode2)) {
            throw new RuntimeException("Please, why cm_code is empty? Stupid boy/girl?");
        }
        // Only the exact config value "true" selects the legacy SDK, which needs initializeApp
        // before doBilling.
        if (!this.dgc.getConfig("useOldCMPay").equals("true")) {
            ActivationCmBillingCallback billingCallback = new ActivationCmBillingCallback(this);
            GameInterface.doBilling(this.activity, true, false, cmCode2, billingCallback);
        } else {
            cn.emagsoftware.gamebilling.api.GameInterface.initializeApp(this.activity, gameName2, "Example Studio", "0000-00000000");
            cn.emagsoftware.gamebilling.api.GameInterface.doBilling(true, false, cmCode2, new OldCmBillingCallback(this));
        }
        int i = this.prefs.getInt("cm_count", 1);
        HashMap hashMap = new HashMap();
        hashMap.put("count", String.valueOf(i));
        ClickTracker.trackEventWithParams("01", hashMap);
        this.prefs.edit().putInt("cm_count", i + 1).commit();
    }

    /** The activation was not paid: the game ends. */
    void reportActivationFailed() {
        DGCInternal.showToast("激活失败");
        this.dgc.exit(this.activity);
    }

    /**
     * Billing callbacks call this on success with their event id and method; the method becomes
     * both the SMS record type and the order scheme. payByCm has already bumped cm_count, so one
     * is subtracted to report the attempt number.
     */
    void reportCmSuccess(String eventType, int method) {
        this.dgc.markActivated();
        SmsDataStore.insertRecord(this.smsResultCode, method, this.price);
        int i = this.prefs.getInt("cm_count", 1);
        HashMap hashMap = new HashMap();
        hashMap.put("count", String.valueOf(i - 1));
        ClickTracker.trackEventWithParams(eventType, hashMap);
        DGCInternal.showToast("激活成功");
        List<Item> productsList = PaymentAPI.getInstance(this.activity).productsList();
        for (Item next : productsList) {
            if (next.product.identifier.equals(this.item.product.identifier)) {
                next.itemCount++;
            }
            next.myId = this.dgc.getCurrentUserId();
        }
        try {
            ThanksDialog.DialogHelper.writeObjectToStream(this.dgc.getAppContext().openFileOutput("products", 0), productsList);
        } catch (IOException e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
        HashMap hashMap2 = new HashMap();
        hashMap2.put("product_identifier", this.item.product.identifier);
        hashMap2.put("product_id", this.item.product.id);
        long v = this.dgc.getLong("client_time");
        long currentTimeMillis = System.currentTimeMillis() - v;
        String networkType = ContextUtil.getNetworkType(this.activity);
        String localIpAddress = ContextUtil.getLocalIpAddress();
        hashMap2.put("client_time", Long.valueOf(v / 1000));
        hashMap2.put("callback_use_time", Long.valueOf(currentTimeMillis / 1000));
        hashMap2.put("net_type", networkType);
        hashMap2.put("ip", localIpAddress);
        hashMap2.put("security_software", this.dgc.getSecuritySoftware(this.activity));
        hashMap2.put("os", DGCInternal.getOsInfo((Context) this.activity));
        hashMap2.put("imsi", ContextUtil.getIMSI(this.activity));
        hashMap2.put("imei", ContextUtil.getIMEI(this.activity));
        hashMap2.put("apk_sign", ContextUtil.md5Sign(this.activity));
        if (!TextUtils.isEmpty(this.smsAction)) {
            hashMap2.put("sms_statue", Integer.valueOf(this.smsResultCode));
        }
        createOrder(method, 2, 1.0f, this.price, hashMap2);
    }

    private void payByCu(String cuCode2, String gameName2, String productName2, String price2) {
        if (TextUtils.isEmpty(cuCode2)) {
            throw new RuntimeException("Please, why cu_code is empty? Stupid boy/girl?");
        }
        // Sending is enabled on the singleton before the request. The price arrives as
        // String.valueOf(price), so 6.0f becomes "6.0".
        MultiModePay.getInstance().setEnableSend(true);
        MultiModePay.getInstance().sms(this.activity, "Example Studio", "0000-00000000", gameName2, productName2, price2, cuCode2, new CuSmsListener(this));
        int i = this.prefs.getInt("cu_count", 1);
        HashMap hashMap = new HashMap();
        hashMap.put("count", String.valueOf(i));
        ClickTracker.trackEventWithParams("30", hashMap);
        this.prefs.edit().putInt("cu_count", i + 1).commit();
    }

    /**
     * Going through the decimal string keeps the short form: 0.1f widened directly is
     * 0.10000000149011612, but through "0.1" it becomes 0.1.
     */
    private static double floatToDouble(float f) {
        return new BigDecimal(String.valueOf(f)).doubleValue();
    }

    /**
     * addPayAmount gets the price field, converted by floatToDouble, while price2 goes to the
     * payment and its callback. The map is serialised once for the debug log and again as the JSON
     * string handed to OrderSaveCallback along with the item's product id.
     */
    final void createOrder(int scheme, int deliveryAction, float moneyReceipt, float price2, HashMap<String, Object> hashMap) {
        double b = floatToDouble(this.price);
        this.dgc.addPayAmount(scheme, b);
        LogUtil.d(TAG, new JSONObject(hashMap).toString());
        if (ServerConfig.debugEnabled) {
            LogUtil.i(TAG, ("enter createOrder"));
        }
        String jSONObject = new JSONObject(hashMap).toString();
        Payment.createPayment(scheme, deliveryAction, moneyReceipt, price2, hashMap, new OrderSaveCallback(null, this.item.product.id, scheme, 1.0f, price2, jSONObject));
    }

    public final void activate() {
        // The trimmed item params are decrypted. A JSON error is printed only in debug builds and
        // leaves the fields as they were, so the codes stay null and the price stays 0.
        String params = new ParamCipher("skynet_p").decrypt(this.item.params.trim());
        try {
            JSONObject json = new JSONObject(params);
            this.gameName = json.optString("game_name");
            this.productName = json.optString("product_name");
            this.cmCode = json.optString("cm_code");
            this.cuCode = json.optString("cu_code");
            this.ctCode = json.optString("ct_code");
            this.appId = json.optString("appid");
            this.appKey = json.optString("appkey");
            this.payCode = json.optString("paycode");
            this.softCode = json.optString("softcode");
            this.softKey = json.optString("softkey");
            this.cuWgameCode = json.optString("cu_wgame_code");
            this.price = (float) json.optDouble("price");
        } catch (JSONException e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
        // A carrier version must use the first listed method, and it exits without registering
        // anything when the list is empty. Otherwise paymentMethod stays null, and only list
        // membership plus SIM type decide.
        ArrayList<PaymentMethod> list = DGCInternal.getInstance().getPaymentMethods(this.item);
        boolean isCarrierVersion = DGCInternal.getInstance().getConfig("is_carrier_version").equalsIgnoreCase("true");
        PaymentMethod paymentMethod = null;
        if (isCarrierVersion) {
            if (list.size() == 0) {
                Log.e(TAG, "carrier version, no way to activate this game, exit");
                DGCInternal.getInstance().exit(this.activity);
                return;
            }
            paymentMethod = list.get(0);
        }
        // 512: China Mobile SIM, 513: China Unicom SIM, 515: China Telecom SIM
        int simCardType = ContextUtil.getSimCardType(this.activity);
        // Branches are tried in order, so with SIM type 512 and both cmccButton and cmccMmButton
        // listed, this first branch wins.
        if (isCarrierVersion && paymentMethod == PayButtonConfig.cmccButton
                || list.contains(PayButtonConfig.cmccButton) && simCardType == 512) {
            if (ServerConfig.debugEnabled) {
                Log.i(TAG, "startCM");
            }
            try {
                // A missing or unparsable price param is ignored, which keeps the price from the
                // decrypted JSON.
                this.price = Float.parseFloat(this.item.getParam("price_cm"));
            } catch (Exception e2) {
            }
            // Only this branch, the cmccMm branch and the ct branch set an action, so only they
            // register the SMS result receiver.
            this.smsAction = "cn.emagsoftware.telephony.SMS_SENT";
            if (this.dgc.isPayConfirmEnabled()) {
                // With confirmation on, the dialog later starts the channel through retryPayment
                // with this number.
                showPayDialog(26);
            } else {
                payByCm(this.cmCode, this.gameName);
            }
        } else if (isCarrierVersion && paymentMethod == PayButtonConfig.cmccMmButton
                || list.contains(PayButtonConfig.cmccMmButton) && simCardType == 512) {
            if (ServerConfig.debugEnabled) {
                LogUtil.i(TAG, ("startMM LX"));
            }
            try {
                this.price = Float.parseFloat(this.item.getParam("price_mm"));
            } catch (Exception e3) {
            }
            this.smsAction = "aspire.iap.SMS_SEND_ACTIOIN";
            if (this.dgc.isPayConfirmEnabled()) {
                showPayDialog(37);
            } else {
                payByMmSms();
            }
        } else if (isCarrierVersion && paymentMethod == PayButtonConfig.miscButton
                || list.contains(PayButtonConfig.miscButton) && simCardType == 512) {
            if (ServerConfig.debugEnabled) {
                Log.i(TAG, "startMM");
            }
            try {
                this.price = Float.parseFloat(this.item.getParam("price_mm"));
            } catch (Exception e4) {
            }
            if (this.dgc.isPayConfirmEnabled()) {
                showPayDialog(16);
            } else {
                payByMm(this.appKey, this.appId, this.payCode);
            }
        } else if (isCarrierVersion && paymentMethod == PayButtonConfig.unicomButton
                || list.contains(PayButtonConfig.unicomButton) && simCardType == 513) {
            if (ServerConfig.debugEnabled) {
                Log.i(TAG, "startCU");
            }
            try {
                this.price = Float.parseFloat(this.item.getParam("price_cu"));
            } catch (Exception e5) {
            }
            if (this.dgc.isPayConfirmEnabled()) {
                showPayDialog(32);
            } else {
                payByCu(this.cuCode, this.gameName, this.productName, String.valueOf(this.price));
            }
        } else if (isCarrierVersion && paymentMethod == PayButtonConfig.telecomButton
                || list.contains(PayButtonConfig.telecomButton) && simCardType == 515) {
            if (ServerConfig.debugEnabled) {
                Log.i(TAG, "startCT");
            }
            try {
                this.price = Float.parseFloat(this.item.getParam("price_ct"));
            } catch (Exception e6) {
            }
            this.smsAction = "EGAME_SMS_SENT";
            if (this.dgc.isPayConfirmEnabled()) {
                showPayDialog(7);
            } else {
                payByCt(this.ctCode);
            }
        } else {
            // No listed method matches the SIM, so the item is offered through PurchaseDialog
            // instead.
            ClickTracker.trackEvent("06");
            new PurchaseDialog(this.activity, this.item).show();
        }
        // Runs after the branch so that whichever action it set is the one listened for; the
        // fallback and non-SMS branches leave it empty.
        if (!TextUtils.isEmpty(this.smsAction)) {
            this.activity.registerReceiver(this.smsReceiver, new IntentFilter(this.smsAction));
        }
    }

    /**
     * If the dialog cannot be built or shown, the error is logged and the channel starts directly,
     * so the payment still begins without confirmation.
     */
    private void showPayDialog(int channel) {
        try {
            ThanksDialog thanksDialog = new ThanksDialog(this.activity, this.dgc.getPayConfirmConfig());
            thanksDialog.setCallback(new ThanksDialog.DialogHelper(this, thanksDialog, channel));
            thanksDialog.show();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            retryPayment(channel);
        }
    }

    /**
     * Channel numbers match those activate passes to showPayDialog; an unknown number does
     * nothing.
     */
    void retryPayment(int channel) {
        switch (channel) {
            case 7:
                payByCt(this.ctCode);
                return;
            case 16:
                payByMm(this.appKey, this.appId, this.payCode);
                return;
            case 26:
                payByCm(this.cmCode, this.gameName);
                return;
            case 32:
                payByCu(this.cuCode, this.gameName, this.productName, String.valueOf(this.price));
                return;
            case 37:
                payByMmSms();
                return;
            default:
                return;
        }
    }
}
