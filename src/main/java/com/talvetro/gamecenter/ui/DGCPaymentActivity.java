/*
 * Takes one purchase request from its launch Intent, checks and decodes it in checkArgs, then
 * branches on the numeric payMethod. The branches are a redeem-code dialog, Alipay, several
 * carrier SMS billing SDKs, or external billing activities. Each flow reports back through a
 * callback object or onActivityResult, and these end in notifyPaymentTransactionSuccess or
 * notifyPaymentTransactionError. Both of those pack the order fields into a result Intent, call
 * setResult and finish. The perform* methods read fields that checkArgs fills in, such as prices,
 * codes and names, so checkArgs must run first. Receivers registered for the chosen method are
 * removed in onDestroy.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.game189.sms.SMS;

import com.estore.iap.TypaySdkActivity;
import com.talvetro.gamecenter.alipay.AlipayInterface;
import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PaymentDB;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.ParamCipher;
import com.linktech.linksmspayment.LinkSMSMainActivity;
import com.linktech.linksmspayment.utiltools.ResourceTool;
import com.multimode_billing_sms.ui.MultiModePay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import mm.purchasesdk.Purchase;
import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DGCPaymentActivity是所有支付接口的调用入口界面。<br>
 * 
 * 这个activity接受所有的支付数据，调用各类支付，<br>
 * 并返回其结果，同时提供一些公用的方法。<br>
 * 
 */
public class DGCPaymentActivity extends Activity {
	
	static final private String TAG = "DGCPaymentLibraryActivity";
	
	
    /** RESULT BAREL */
    /** 成功，需服务器验证*/
    static final private int RESULT_SUCCESS = 110;
    /**
     * Every failure is reported with this code, including a user cancel through returnCancel, so
     * callers cannot tell a cancel from an error.
     */
    static final private int RESULT_ERROR = 102;
    /** 重试*/
    static final private int RESULT_RETRY = 111; 
    /**成功,无需服务器验证*/
    static final private int RESULT_ACTIVE_SUCCESS = 112;
    
    /** wgame返回码 */
    private static int wgameRequestCode = 1134 + 2;

    /**
     * 支付方法和支付类型;
     * 支付方法：支付类型不同，支付方法不同;
     */
    int payMethod;
    /**
     * Read from the "type" extra and only echoed back in the result Intent.
     */
    private int payType;

	/** 商品的名字 */
    String goodsName;

    /**
     * Set from the "name" extra in checkArgs and cleared in onDestroy.
     */
    String itemName;

    /** 商品详细描述 */
    private String itemDesc;
    /** 商品数量 */
    private float quantity;

    /** 订单Id */
    String orderId;
    /**包含了一些游戏的信息，不一定需要处理 */
    private String extras;
    /** 增加的可选字段，有的商品可能用得上 */
    private String orderExtra;
    /** 产品标识 */
    String productIdentifier;
    /** 产品ID,不一定需要处理 */
    String productId;
    /** 产品的类型 */
    private int productType;
    /**
     * 当前调用的支付方式是否不需要服务器端验证
     */
    private boolean noNeedServer;
    /**
     * 是否激活
     */
    String isActive ;
    /**
     * Its positive button is disabled right after show() in performRedeem.
     */
    AlertDialog redeemDialog;
    /** "true": a redeem code also sends the product and its price */
    String promoFlag;
    /**
     * 返回验证用的参数
     */
    private String params;
    
    /**
     * 支付结果广播的action，不需要时为null
     */
    private String receiverAction;

    /** 资费价格 */
    String priceText;
    /**
     * Set from the decoded params "price" entry, then replaced by the method's own price key when
     * that value parses. It is returned under both "wapMoney" and "price".
     */
    float price;

    /**
     * mmAppId, mmAppKey and mmPayCode are filled from the "appid", "appkey" and "paycode" params
     * for methods 16 and 37.
     */
    private String mmAppId;
    private String mmAppKey;
    String mmPayCode;
    /**
     * Static, so it keeps the application context, not this activity, after the activity is
     * destroyed.
     */
    static Context appContext;
    private String gameName;

    /*****************************wgame*********************************************/
    private String wgameGoodSubId;
    /**
     * The wgame fields come from "softcode", "softkey" and "cu_wgame_code" for method 34 and go
     * into the Bundle built in performWgame.
     */
    private String wgameSoftCode;
    private String wgameSoftKey;
    /*******************************编号**********************************************/
    private String cuCode;
    /** 中国天翼的appid,appkey*/
    private String cteCode;
    /**
     * Both must be non-empty, together with cteCode, or checkArgs rejects method 35.
     */
    private String cteAppId;
    private String cteAppSecret;
    /** 中国电信的编号 */
    private String ctCode;

    /** SDK底层数据类 */
    DGCInternal sdkInternal;
    /** 当前是否是独立模式 */
    private boolean sdkOnlyMode = false;
    
    /**
     * Filled from "cm_code" for method 26. The new billing path sends only its last three
     * characters.
     */
    String cmCode ;
    /** 当前移动购买成功的信息 */
    int smsStatus = 888;
    /**
     * Request code for TypaySdkActivity; onActivityResult matches on it to read "resultCode" and
     * "orderSn".
     */
    private static final int REQUEST_TYPAY = 1135;
    /**
     * Bound to the looper of the thread that builds the activity, so showMessage can be called
     * from SDK callback threads and the Toast still shows on that looper.
     */
    private final Handler handler = new Handler();

    /**
     * The format string is applied inside the posted Runnable, so args are formatted when the
     * Toast is shown, not when the call is made.
     */
    void showMessage(final String format, final Object...args) {
    	   handler.post(new Runnable() {

               @Override
               public void run() {
                   Toast.makeText(DGCPaymentActivity.this, String.format(format, args), Toast.LENGTH_SHORT)
                           .show();
               }

           });
    }
    
    /**
     * Same as the varargs overload but with a ready message and no formatting.
     */
    void showMessage(final String message) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(DGCPaymentActivity.this, message, Toast.LENGTH_SHORT).show();
            }

        });
 }
    /**
     * creat时候的初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank layout fills the window until a flow replaces it, as showCMBaseSocialPayView
        // does.
        setContentView(
                new RelativeLayout(this),
                new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT));
        // Stored statically so other code can reach a context that outlives this activity.
        appContext = getApplicationContext();
        sdkInternal = DGCInternal.getInstance(this);
        /**
         * keyIntent 当前界面的启动参数
         */
        Intent keyIntent = getIntent();
       
        // checkArgs writes fields even when it returns false. On failure no flow is started; the
        // error result is set and the activity finishes at once.
        if (!checkArgs(keyIntent)) {
            Log.e(TAG, "unknown arguments from this activity");
            notifyPaymentTransactionError();
        } else {
        		 // Read only after the arguments pass. It decides the noNeedServer value for
        		 // method 26 and the result code on success.
        		 sdkOnlyMode = sdkInternal.isSdkOnlyMode();
            if (payMethod == 1001) {
                // 兑换码
                noNeedServer = true;
                // The redeem flow is handled entirely by the local dialog and its listeners.
                performRedeem();
            } else if (payMethod == 31) {
                // 支付宝
                noNeedServer = false;
                // Registered before Alipay starts, so a package installed during the flow reaches
                // AliPayInstallReceiver.
                registerPackageAddedReceiver();
                performAliPay(this, keyIntent);
            } else if (payMethod == 26) {
                // 移动短信
                if (sdkOnlyMode) {
                    // In SDK-only mode the success result is RESULT_ACTIVE_SUCCESS whatever this
                    // flag says. The flag here only changes the "noNeedServerSupported" extra.
                    noNeedServer = false;
                } else {
                    noNeedServer = true;
                }
                // Setting receiverAction is what makes the registration after the if/else chain
                // listen for this SMS-sent broadcast.
                receiverAction = "cn.emagsoftware.telephony.SMS_SENT";
                performCMBase(this, keyIntent);
            } else if (payMethod == 7) {
                // 电信短信
                noNeedServer = true;
                receiverAction = "EGAME_SMS_SENT";
                // Started about 100 ms later through sdkInternal, not inside onCreate.
                // PerformCteRunnable below is delayed the same way.
                sdkInternal.postDelayedRunnable(new PerformCtRunnable(this, keyIntent), 100);
            } else if (payMethod == 35) {
                // 天翼空间
                noNeedServer = true;
                sdkInternal.postDelayedRunnable(new PerformCteRunnable(this), 100);
            } else if (payMethod == 16) {
                // 移动MM
                noNeedServer = true;
                performCMMM(this, keyIntent);
            } else if (payMethod == 32) {
                // 联通短信
                noNeedServer = true;
                performCUPay(this, keyIntent);
            } else if (payMethod == 34) {
                // 联通沃游戏
                noNeedServer = true;
                // Posted without a delay, unlike the two delayed telecom flows.
                sdkInternal.postRunnable(new PerformWgameRunnable(this));
            }else if (payMethod == 37) {
                // 移动MM短信
                noNeedServer = true;
                // Method 37 is the third and last method that sets receiverAction, after 26 and 7.
                receiverAction = "aspire.iap.SMS_SEND_ACTIOIN";
                performCMMMLX(this);
            } else {
                noNeedServer = false;
                // An unrecognised method code still passed checkArgs, because checkArgs only
                // rejects -1, so it is turned into an error here.
                notifyPaymentTransactionError();
            }
            
            // Only methods 26, 7 and 37 register resultReceiver. unregisterReceivers uses the same
            // empty test to decide whether to unregister it.
            if (!TextUtils.isEmpty(receiverAction)) {
                registerReceiver(resultReceiver, new IntentFilter(
                        receiverAction));
            }
        }

    }

    private void performCUPay(Activity activity, Intent intent) {
	    	// Sending is enabled before sms() is called. The SMS uses the name, price text and
	    	// cuCode that checkArgs stored.
	    	MultiModePay.getInstance().setEnableSend(true);
	    	String company = "示例游戏工作室";
	    	String tel = "000-00000000";
	    	MultiModePay.getInstance().sms(activity, 
	    			company, tel, gameName, goodsName, priceText,
	    			cuCode, new MultiModeSmsCallback(this));
	}
	/** 支付宝安装成功接收器 */
    private BroadcastReceiver packageReceiver;
    /**
     * Reuses the receiver instance if it already exists. The filter must have the "package" data
     * scheme because ACTION_PACKAGE_ADDED broadcasts carry a package: URI, and a filter without
     * that scheme does not match them.
     */
    private void registerPackageAddedReceiver() {
        if (packageReceiver == null)
            packageReceiver = new AliPayInstallReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    /**
     * Setting packageReceiver to null stops a second call from unregistering it twice. The
     * resultReceiver call is wrapped because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private void unregisterReceivers() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        if (!TextUtils.isEmpty(receiverAction))
        try {
            unregisterReceiver(resultReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the single result Intent for every outcome and then finishes the activity, so it must
     * be the last thing a flow does.
     */
    final void notifyPaymentTransaction(int resultCode) {
        Intent data = new Intent();

        data.putExtra("method", payMethod);
        data.putExtra("type", payType);
        data.putExtra("wapMoney", price);
        // Both keys carry the same price value.
        data.putExtra("price", price);
        data.putExtra("quantity", quantity);

        data.putExtra("order.id", orderId);
        data.putExtra("noNeedServerSupported", noNeedServer);
        data.putExtra("extras", extras);
        data.putExtra("product_type", productType);
        data.putExtra("order.extra", orderExtra);
        // The key is spelled "smsStatue" and holds smsStatus, which is 888 unless other code
        // changes it.
        data.putExtra("smsStatue", smsStatus);

        // product.id and product.identifier are added only when present, so the caller must handle
        // missing keys.
        if (productId != null) {
            data.putExtra("product.id", productId);
        }
        
        
        if (productIdentifier != null) {
            data.putExtra("product.identifier", productIdentifier);
        }

        // setResult must come before finish() so the caller receives this Intent.
        setResult(resultCode, data);

        finish();
    }

    private void notifyPaymentTransactionError() {
        notifyPaymentTransaction(RESULT_ERROR);
    }

    /**
     * Static entry point so that callback classes holding an activity reference can report
     * failure.
     */
    static void notifyPaymentTransactionFailed(DGCPaymentActivity activity) {
        activity.notifyPaymentTransactionError();
    }

    void returnCancel() {
        notifyPaymentTransactionError();
    }

    /**
     * In SDK-only mode it returns 112 and never marks activation. Otherwise it marks activation
     * only when isActive is "true" (any case), then returns 110.
     */
    final void notifyPaymentTransactionSuccess() {
    	
        if (sdkOnlyMode) {
        		// 单机版本直接返还 无需服务器验证
            notifyPaymentTransaction(RESULT_ACTIVE_SUCCESS);
        } else {
           if ("true".equalsIgnoreCase(isActive)) {
              sdkInternal.markActivated();
           }
           notifyPaymentTransaction(RESULT_SUCCESS);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ServerConfig.debugEnabled) {
            Log.i(TAG, "onActivityResult");
        }

        // wgameRequestCode is static and is replaced in performWgame before the launch, so this
        // compares against the code actually used.
        if (requestCode == wgameRequestCode) {
        	
        	   // A missing "result" extra defaults to 1, which counts as failure. Only 0 is
        	   // success.
        	   int result = data.getIntExtra("result", 1);

               if (result == 0) {
                   //成功
                  notifyPaymentTransactionSuccess();
               } else {
                   // Only the "errorstr" text from the billing activity is logged before the error
                   // result.
                   LogUtil.i(TAG, " " + data.getStringExtra("errorstr"));
                   notifyPaymentTransactionError();
               }
        } else if (requestCode == REQUEST_TYPAY) {
			Bundle datas = data.getExtras();
			// A "resultCode" of 0 means success. Any other value, or a missing value (getInt
			// returns 0 only when present or defaulted), is handled below.
			int tResultCode = datas.getInt("resultCode");
			if (tResultCode == 0) {
				Log.v("pay-success", "success");
				String orderSn = datas.getString("orderSn");
				Log.v("ordersn=", "" + orderSn);
				JSONObject json;
				try {
					// Adds the order number to the extras JSON under "extral_info". For example,
					// extras {"a":1} with orderSn "X9" becomes {"a":1,"extral_info":"cte=X9"}. If
					// extras is not JSON, the exception is swallowed, extras stays unchanged and
					// success is still reported.
					json = new JSONObject(extras);
					json.put("extral_info", "cte=" + orderSn);
					extras = json.toString();
				} catch (JSONException e) {
				}
				notifyPaymentTransactionSuccess();
			} else {
				notifyPaymentTransactionError();
			}
		}

    }

    @Override
    protected void onDestroy() {
        // Resets the request fields and removes any receivers registered in onCreate.
        super.onDestroy();
        if (ServerConfig.debugEnabled) {
            Log.i(TAG, "onDestroy");
        }
        payMethod = -1;
        payType = -1;
        itemName = null;
        itemDesc = null;
        quantity = -1;
        orderId = null;
        productIdentifier = null;
        unregisterReceivers();
    }

    /**
     * 检查intent的启动参数
     * 
     * @param currentIntent 当前的intent
     * @return 返回是否正确
     */
    private boolean checkArgs(Intent currentIntent) {
        // Most checks clear flag but keep going, so every problem gets logged. A JSON error inside
        // a method branch returns false at once. The method also stores the request fields as a
        // side effect.
        boolean flag = true;
        
        // 支付方式
        int method = currentIntent.getIntExtra("method", -1);
        // -1 is the default for a missing "method" extra. Any other value passes here.
        if (-1 == method) {
            if (ServerConfig.debugEnabled) {
                Log.e(TAG, "Unknown method " + method);
            }
            flag = false;
        } 
        //支付类型
        int type = currentIntent.getIntExtra("type", -1);
        if (-1 == type) {
            if (ServerConfig.debugEnabled) {
                Log.e(TAG, "Unknown type " + type);
            }
            flag = false;
        }
        // wapMoney is only checked to be positive; it is not stored.
        float wapMoney = currentIntent.getFloatExtra("wapMoney", 0.0f);
        if (wapMoney <= 0) {
            if (ServerConfig.debugEnabled) {
                Log.e(TAG, "wapMoney is not valid." );
            }
            flag = false;
        }
        //
        // price 
        //
        float price = currentIntent.getFloatExtra("price", 0.0f);
        
        float quantity = currentIntent.getFloatExtra("quantity", 0.0f);

        // This local price shadows the field. The field is set only from the decoded params below,
        // never from this "price" extra.
        if (price <= 0 || quantity <= 0) {
            if (ServerConfig.debugEnabled) {
                Log.e(TAG, "Price or quantity or both two is not valid." );
            }
            flag = false;
        }
        //
        // 商品的名字和商品描述
        //
        String name = currentIntent.getStringExtra("name");
        String desc = currentIntent.getStringExtra("desc");
        // Both name and desc are required, but an empty string passes.
        if (name == null || desc == null) {
            if(ServerConfig.debugEnabled){
                Log.e(TAG,"Name and desc should not be null.");
            }
            flag = false;
        }

        /** 订单的数据，包括订单号，产品，游离的数据 */
        orderId = currentIntent.getStringExtra("order.id");
        // These intent values are the fallback. The extras JSON below can overwrite them.
        productIdentifier = currentIntent.getStringExtra("product.identifier");
        productId = currentIntent.getStringExtra("product_id");
        productType = currentIntent.getIntExtra("product_type", -1);
        extras = currentIntent.getStringExtra("extras");
        orderExtra = currentIntent.getStringExtra("order.extra");
        
        try {
            // Overrides productIdentifier, then productId, from the extras JSON. getString throws
            // on a missing key, so with {"product_identifier":"a"} the identifier becomes "a"
            // while productId keeps its intent value. A null or non-JSON extras is caught as well.
            JSONObject object = new JSONObject(extras);
            productIdentifier = object.getString("product_identifier");
            productId = object.getString("product_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //
        // 保存参数到成员变量
        //
        this.payMethod = method;
        this.payType = type;
        this.itemName = name;
        this.itemDesc = desc;
        this.quantity = quantity;
        //
        // params and priceText 
        //
        String params = currentIntent.getStringExtra("params");
        if (params != null) {
            // Decoded by ParamCipher and trimmed first. An empty decode result is treated as
            // missing params and fails the check.
            params = new ParamCipher("skynet_p").decode(params.trim());
            if (!TextUtils.isEmpty(params)) {
                this.params = params;
                try {
                    JSONObject getParams = new JSONObject(params);
                    gameName = getParams.optString("game_name");
                    goodsName = getParams.optString("product_name");
                    isActive = getParams.optString("is_active");
                    priceText = getParams.optString("price");
                    
                    try {
                        // optString returns "" for a missing key, so a missing "price" fails to
                        // parse and rejects the request.
                        this.price = Float.parseFloat(priceText);
                    } catch (Exception e) {
                        Log.e(TAG, "price error");
                        flag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (ServerConfig.debugEnabled) {
                    Log.e(TAG, "on params for this item");
                }
                flag = false;
            }
        }
        //
        // cmcode 
        //
        if (method == 26) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject getParams = new JSONObject(params);
                    cmCode = getParams.optString("cm_code");
                    
                    if(TextUtils.isEmpty(cmCode)){
                        showMessage("该道具暂不支持移动短信购买");
                        flag = false;
                    }
                    
                    String pc = getParams
                            .optString("price_cm");
                    try {
                        this.price = Float.parseFloat(pc);
                        priceText = pc;
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    if (ServerConfig.debugEnabled) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        } else if(method == 32){
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject getParams = new JSONObject(params);
                    cuCode = getParams.optString("cu_code");
                    
                    if(TextUtils.isEmpty(cuCode)){
                        showMessage("此商品暂时无法购买\n请选择其他商品");
                        flag = false;
                    }
                    
                    String pc = getParams.optString("price_cu");
                    try {
                        this.price = Float.parseFloat(pc);
                        priceText = pc;
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    if (ServerConfig.debugEnabled) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        } else if (method == 7) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject getParams = new JSONObject(params);
                    ctCode = getParams.optString("ct_code");
                    if(TextUtils.isEmpty(ctCode)){
                        showMessage("该道具暂不支持电信短信购买");
                        flag = false;
                    }
                    String pc = getParams.optString("price_ct");
                    try {
                        this.price = Float.parseFloat(pc);
                        priceText = pc;
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    if (ServerConfig.debugEnabled) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        } else if (method == 35) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject getParams = new JSONObject(params);
                    cteCode = getParams.optString("cte_code");
                    cteAppId = getParams.optString("cte_appId");
                    cteAppSecret = getParams.optString("cte_apsecret");
                    if(TextUtils.isEmpty(cteCode) || TextUtils.isEmpty(cteAppId) || TextUtils.isEmpty(cteAppSecret)){
                        showMessage("该道具暂不支持天翼空间购买");
                        flag = false;
                    }
                    String pc = getParams.optString("price_cte");
                    try {
                        this.price = Float.parseFloat(pc);
                        priceText = pc;
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    if (ServerConfig.debugEnabled) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
            
        } else if (method == 16) {
        	if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject getParams = new JSONObject(params);
                    mmAppId = getParams.optString("appid");
                    mmAppKey = getParams.optString("appkey");
                    mmPayCode = getParams.optString("paycode");
                    if(TextUtils.isEmpty(mmAppId) || TextUtils.isEmpty(mmAppKey) || TextUtils.isEmpty(mmPayCode)){
                        showMessage("该道具暂不支持移动MM购买");
                        flag = false;
                    }
                    String pc = getParams.optString("price_mm");
                    try {
                        this.price = Float.parseFloat(pc);
                        priceText = pc;
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    if (ServerConfig.debugEnabled) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        } else if (method == 34) {
        	
        	if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject getParams = new JSONObject(params);
                    wgameSoftCode = getParams.optString("softcode");
                    wgameSoftKey = getParams.optString("softkey");
                    wgameGoodSubId = getParams.optString("cu_wgame_code");
                    if(TextUtils.isEmpty(wgameSoftCode) || TextUtils.isEmpty(wgameSoftKey) || TextUtils.isEmpty(wgameGoodSubId)){
                        showMessage("该道具暂不支持联通沃游戏购买");
                        flag = false;
                    }
                    String pc = getParams.optString("price_wg");
                    try {
                        this.price = Float.parseFloat(pc);
                        priceText = pc;
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    if (ServerConfig.debugEnabled) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        	
        } else if (method == 37) {
        	// Method 37 alone requires params; the other branches accept a request without them.
        	if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject getParams = new JSONObject(params);
                    mmAppId = getParams.optString("appid");
                    mmAppKey = getParams.optString("appkey");
                    mmPayCode = getParams.optString("paycode");
                    if(TextUtils.isEmpty(mmAppId) || TextUtils.isEmpty(mmAppKey) || TextUtils.isEmpty(mmPayCode)){
                        showMessage("该道具暂不支持移动MM购买");
                        flag = false;
                    }
                    String pc = getParams.optString("price_mm");
                    try {
                        this.price = Float.parseFloat(pc);
                        priceText = pc;
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    if (ServerConfig.debugEnabled) {
                        e.printStackTrace();
                    }
                    return false;
                }
            } else {
                // 没有参数时不能进行移动MM短信支付
                flag = false;
            }
        }
        
        return flag;
    }

    /**
     * 移动直接支付接口
     * 
     * @param activity
     * @param tKeyIntent
     */
    private void performCMBase(Activity activity, Intent tKeyIntent) {
        // SDK-only mode shows this activity's own confirmation screen. Otherwise billing goes to
        // one of two carrier SDK APIs, chosen by the "useOldCMPay" config value.
        if (sdkOnlyMode) {
        		// 单机模式要显示一个移动点信息提醒的页面
            showCMBaseSocialPayView(activity, "示例游戏工作室", "000-00000000");
        } else {
            if (sdkInternal.getConfig("useOldCMPay").equals("true")) {
                cn.emagsoftware.gamebilling.api.GameInterface.initializeApp(
                        this,
                        gameName,
                        "示例游戏工作室",
                        "000-00000000");
                BillingResultListener listener = new BillingResultListener(this);
                // Repeat billing is on unless isActive is "true". A null isActive also means
                // repeat, because equalsIgnoreCase(null) returns false.
                boolean repeatFlag = "true".equalsIgnoreCase(isActive) ? false : true ;
                Log.d(TAG,"isRepeat="+repeatFlag);
                cn.emagsoftware.gamebilling.api.GameInterface.doBilling(true, repeatFlag, cmCode, listener);
            } else {
            		// 计费点
                CmBillingCallback cmBillingCallback = new CmBillingCallback(this);
                // 是否循环计费
                boolean isRepeat = "true".equalsIgnoreCase(isActive) ? false : true ;
                // 是否需要短信确认计费
                boolean isSmsNeeded = true;
                // 取计费代码的后三位
                String code = cmCode;
                
                // Only the last three characters are sent, so "ABC123" becomes "123". A code of
                // three characters or fewer, or a null code, is passed unchanged.
                if (code != null && code.length() > 3){
                    code = code.substring(code.length() - 3);
                }
                
                GameInterface.doBilling(this, isSmsNeeded,isRepeat, code, cmBillingCallback);
            }
        }
    }

    /**
     * 移动购买直接支付的信息弹出框
     * @param context
     * @param company
     * @param tel
     */
    @SuppressWarnings("deprecation")
    private void showCMBaseSocialPayView(Context context, String company,
            String tel) {
        // Replaces the blank content view. Portrait stacks the title, text and buttons vertically.
        // Landscape uses a horizontal layout (the LinearLayout default) with the text on the left
        // and a title column on the right that holds the buttons.
        this.setTitle("感谢您支持正版游戏");
        // create view
        int orientation = context.getResources().getConfiguration().orientation;

        Log.d(TAG, "orientation:" + orientation);
        LinearLayout topView = new LinearLayout(context);
        topView.setBackgroundColor(Color.WHITE);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            topView.setOrientation(LinearLayout.VERTICAL);
            // title
            initCMTitleView(orientation, topView, context);
            /* 内容显示区 */
            initCMContentView(orientation, topView, context, company, tel);
            // bottom
            initCMBottomView(orientation, topView, context);
        } else {
            initCMContentView(orientation, topView, context, company, tel);
            initCMTitleView(orientation, topView, context);
        }
        this.setContentView(topView);
    }

    /**
     * 界面层  移动的标题
     * @param orientation
     * @param parent
     * @param context
     */
    private void initCMTitleView(int orientation, ViewGroup parent, Context context) {
        // Portrait adds a centred row of logo and title images. Landscape adds a divider, then a
        // vertical column of logo, title and buttons.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* title */
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout = new LinearLayout(context);
            parent.addView(linearLayout, lp);
            linearLayout.setGravity(Gravity.CENTER);
            /* logo */
            ImageView image = new ImageView(context);
            Drawable logo = getCMBaseDrawable(context, "g_logo_cmcc.png");
            image.setImageDrawable(logo);
            linearLayout.addView(image, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            /* title */
            ImageView title = new ImageView(context);
            title.setImageDrawable(getCMBaseDrawable(context,
                    "g_cmcc_title.png"));
            linearLayout.addView(title, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT);
            /* 分割线 */
            ImageView imageDivider = new ImageView(context);
            imageDivider.setImageDrawable(getCMBaseDrawable(context,
                    "g_divider_land.png"));
            lp.gravity = Gravity.CENTER_VERTICAL;
            parent.addView(imageDivider, lp);

            /* 标题 */
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            parent.addView(linearLayout, lp);
            linearLayout.setGravity(Gravity.CENTER);
            /* logo */
            ImageView logo = new ImageView(context);
            logo.setImageDrawable(getCMBaseDrawable(context, "g_logo_cmcc.png"));
            linearLayout.addView(logo, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            /* title */
            ImageView title = new ImageView(context);
            title.setImageDrawable(getCMBaseDrawable(context,
                    "g_cmcc_title.png"));
            linearLayout.addView(title, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            /* bottom */
            initCMBottomView(orientation, linearLayout, context);
        }
    }


	/**
	 * 标题中部显示区
	 * @param orientation
	 * @param parent
	 * @param context
	 * @param company
	 * @param tel
	 */
	private void initCMContentView(int orientation, ViewGroup parent,
									Context context, String company, String tel) {
		// Weight 1 lets the scrolling text take whatever space the title and buttons leave.
		ScrollView scrollView = new ScrollView(context);
		 LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
		 LayoutParams.FILL_PARENT);
		 lp.weight = 1;
		parent.addView(scrollView, lp);
		TextView textView = new TextView(context);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			flp.gravity = Gravity.CENTER_VERTICAL;
		}
		scrollView.addView(textView, flp);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(18);
		textView.setLineSpacing(5, 1);
		boolean hasPay = false;
		// Marks the item as bought before if a stored payment has the same productId and payMethod
		// 26. A null productId throws inside the loop; the exception is caught and hasPay stays
		// false.
		ArrayList<Payment> payList = PaymentDB.getInstance(context).getAllPayments();
		try {
		for (Payment p : payList) {
			if (productId.equals(p.product.id)) {
				if (p.payMethod == 26) {
					hasPay = true;
					break;
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The two texts differ only in the wording for a first or repeat purchase. The points
		// value is price times 100, truncated, so 1.5 shows as 150.
		if (!hasPay) {
			String text = "尊敬的用户，您即将购买：<br>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ goodsName
					+ "<br>"
					+ "共需支付话费"
					+ (price)
					+ "元（折合"
					+ ((int) (price * 100))
					+ "点）<br>请点击《确定》发送短信确认购买。<br><br>游戏名称："
					+ gameName + "<br>" + "游戏提供商：" + "" + company + "<br>"
					+ "客服电话：" + tel + "";
			textView.setText(Html.fromHtml(text));
		} else {
			String text = "尊敬的用户，您刚刚已购买：<br>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ goodsName
					+ "<br>"
					+ "共需支付话费"
					+ (price)
					+ "元（折合"
					+ ((int) (price * 100))
					+ "点）<br>请点击《确定》发送短信确认再次购买。<br><br>游戏名称："
					+ gameName + "<br>" + "游戏提供商：" + "" + company + "<br>"
					+ "客服电话：" + tel + "";
			textView.setText(Html.fromHtml(text));
		}

	}

    /**
     * 底部按钮显示区
     * @param orientation
     * @param parent
     * @param context
     */
    private void initCMBottomView(int orientation, ViewGroup parent,
            Context context) {
        LinearLayout bottomLayout = new LinearLayout(context);
        parent.addView(bottomLayout, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLayout.setGravity(Gravity.CENTER);

        // Buttons
        Button button = new Button(context);
        button.setTextSize(18);
        button.setText("确定");
        // "确定" starts sending through SmsSendClickListener; "取消" is handled by
        // ConfirmPayClickListener.
        button.setOnClickListener(new SmsSendClickListener(this, context));
        bottomLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.leftMargin = 30;

        
        Button cancel = new Button(context);
        bottomLayout.addView(cancel, llp);
        cancel.setTextSize(16);
        cancel.setText("取消");
        cancel.setOnClickListener(new ConfirmPayClickListener(this, context));
    }


    /**
     * 进行兑换码的兑换
     */
    private void performRedeem() {
    	// 进行兑换码对话框提示
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("兑换码");
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);
        tv.setText("请输入兑换码");
        linearLayout.addView(tv,new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        EditText editText = new EditText(this);
        editText.addTextChangedListener(new RedeemTextWatcher(this));
        linearLayout.addView(editText, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        dialogBuilder.setView(linearLayout);
        dialogBuilder.setPositiveButton("确定",
                new PromoCodeClickListener(this, editText));
        dialogBuilder.setNegativeButton("取消",
                new DialogDismissClickListener(this));
        dialogBuilder
                .setOnCancelListener(new DialogCancelListener(this));
        // getButton returns null until the dialog is shown, so the button can only be disabled
        // after show().
        redeemDialog = dialogBuilder.create();
        redeemDialog.show();
        redeemDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * 进行支付支付宝的操作
     * @param activity
     * @param intent
     */
    final void performAliPay(Activity activity, Intent intent) {
    	
    	// Product types 2 and 3 use callback A and all other types use callback B. Both pass the
    	// same price.
    	if (productType == 2 || productType == 3) {
             float yuan = Float.parseFloat(String.valueOf(price));
             new AlipayInterface(this, intent, yuan).pay(new AlipayPayCallbackA(this));
        } else {
             new AlipayInterface(this, intent, price)
                     .pay(new AlipayPayCallbackB(this));
        }
    }


    final void performWgame() {
    	
        try {
            Intent intent = new Intent(this, LinkSMSMainActivity.class);
            Bundle args = new Bundle();
            // 根据游戏道具定制参数
            args.putCharSequence("softcode", wgameSoftCode); // 游戏软件编号
            args.putCharSequence("goodname", goodsName); // 游戏道具名称
            args.putCharSequence("goodsubid", wgameGoodSubId); // 联通计费编号
            args.putCharSequence("company", "示例游戏工作室"); // 游戏开发的公司名称
            args.putCharSequence("costmoney", priceText); // 游戏道具的价格 
            args.putCharSequence("channelid", "001"); // 渠道id
            args.putCharSequence("gamename", gameName); // 游戏名称
            args.putCharSequence("softkey", wgameSoftKey); // 游戏的计费key
            args.putCharSequence("servicephone","000-00000000");
            intent.putExtras(args);
            // The static request code is overwritten with the SDK's constant so that
            // onActivityResult matches what this launch used. If anything throws, it is only
            // printed and no result is sent from here.
            wgameRequestCode = ResourceTool.SDK_DATA_REQ;
            this.startActivityForResult(intent, wgameRequestCode);
            LogUtil.i(TAG,"startActive");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** MMPurchase 支付实体 */
    private void performCMMM(Activity activity, Intent intent) {
        final Purchase purchase = Purchase.getInstance();

        // The non-cancelable progress dialog is passed to MmPurchaseListener along with the
        // purchase instance.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("请求中...");
        mProgressDialog.show();
        try {
            // setAppInfo must come before init. Exceptions are only printed, and the progress
            // dialog then stays on screen.
            purchase.setAppInfo(mmAppId, mmAppKey);
            purchase.init(this, new MmPurchaseListener(this, purchase, mProgressDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void performCMMMLX(Activity activity) {
    	 SMSPurchase purchase = SMSPurchase.getInstance();
        try {
        	purchase.setAppInfo(mmAppId, mmAppKey);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	// smsOrder runs even if setAppInfo threw just above.
    	purchase.smsOrder(activity, mmPayCode, new SmsPurchaseListener(this));
    	
    }


    /** 中国电信支付实体 */
    final void performCT(Activity activity, Intent intent) {
        if (isActive.equalsIgnoreCase("false")) {
            // When isActive is "false", the current time in milliseconds is added to the name so
            // each purchase gets a distinct name. The last argument to checkFee is true unless
            // isActive is "true".
            goodsName = goodsName + System.currentTimeMillis();
        }
        SMS.checkFee(goodsName, this, new SmsResultListener(this), ctCode, itemDesc, "购买成功", !"true".equalsIgnoreCase(isActive));
    }
    /**中国天翼的支付方法*/
    final void performCTE() {
        String appId = cteAppId;
        String appSecret = cteAppSecret;
        Intent intent = new Intent();
        intent.setClass(this, TypaySdkActivity.class);
        Bundle bundle = new Bundle();
        String cteCode_G = new String(cteCode);
        bundle.putString("appid",appId);
        bundle.putString("appcode", cteCode_G);
        bundle.putString("apsecret", appSecret);
        // Fixed flags, with the channel id taken from sdkInternal. The result comes back in
        // onActivityResult under REQUEST_TYPAY.
        bundle.putBoolean("testFlag", false);
        bundle.putBoolean("ScreenHorizontal", false);
        bundle.putString("channelId", sdkInternal.getChannelId());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_TYPAY);
    }
    /**
     * 获取移动点的图片资源
     * @param context
     * @param picName
     * @return
     */
    public Drawable getCMBaseDrawable(Context context, String picName) {

        Drawable d = null;
        // Loads an image from the assets folder "OpeningAnimation". If the asset is missing or
        // cannot be decoded, null is returned, and the ImageView is then left without an image.
        AssetManager am = context.getAssets();
        InputStream in = null;
        String path = "OpeningAnimation/" + picName;
        try {
            in = am.open(path);
        } catch (IOException e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap != null) {
            d = new BitmapDrawable(context.getResources(), bitmap);
        }

        return d;
    }
    /** 发送短信并等待返回 */
    final void sendSmsAndWait(String message, Context context) {
        String receiver = "106588992";
        if (ServerConfig.debugEnabled) {
            Log.e(TAG, "receiver is " + receiver
                    + ", message is " + message);
        }
        // The action name is made unique to this app's package. The receiver registered below
        // listens for it.
        final String SMS_SENT_ACTION = getPackageName() + ":SMS_SENT";

        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("发送短信中，请稍候");
        mProgressDialog.show();

        Intent sendIntent = new Intent(SMS_SENT_ACTION);
        // Request code 1001 with no flags. This broadcast fires when the SMS has been sent.
        PendingIntent sendPI = PendingIntent.getBroadcast(context,
                1001, sendIntent, 0);

        // Registered on the given context before sending, so the sent broadcast cannot arrive
        // before the receiver exists. The receiver gets the progress dialog.
        context.registerReceiver(new SmsSentReceiver(this, mProgressDialog),
                new IntentFilter(SMS_SENT_ACTION));

        SmsManager.getDefault()
                .sendTextMessage(receiver, null, message, sendPI, null);

    }
    
	/**
	 * Built with this activity. It is registered in onCreate only when receiverAction is set.
	 */
	private BroadcastReceiver resultReceiver = new SmsResultReceiver(this);
}
