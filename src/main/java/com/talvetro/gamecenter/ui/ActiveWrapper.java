/*
 * Runs a one-time activation payment for an item. activate() decodes the item's encrypted
 * parameter string into carrier billing codes and a price, then picks one payment channel from the
 * channel list and the SIM card type. It then either shows a PayDialog or starts the matching
 * billing SDK at once; the dialog path comes back through startActivePay with the same integer
 * pay-method code, so both paths reach the same start method. The CM, CU and CT start methods
 * count each attempt in SharedPreferences and report it to ClickTracker, and createOrder records
 * the payment before submitting the order with an OrderCallback.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.game189.sms.SMS;

import com.talvetro.analytics.ClickTracker;
import com.talvetro.gamecenter.bean.OrderRequest;
import com.talvetro.gamecenter.bean.PayChannel;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.config.PayChannels;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.utils.ParamCipher;
import com.talvetro.lib.utils.ContextUtil;
import com.multimode_billing_sms.ui.MultiModePay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.Purchase;
import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveWrapper {


	protected DGCInternal mInternal;

	Activity mActivity;

	Item mItem;

	private String mGameName = "";

	private String mProductName = "";

	/*
	 * 充值代码
	 */
	private String mCmCode;// 移动

	private String mCuCode;// 联通

	private String mCtCode;// 电信

	private String mMMAppId;

	private String mMMAppKey;

	String mMMPayCode;// 计费点

	private String mWGSoftCode;

	private String mWGSoftKey;

	private String mWGCode;

	/**
	 * Set first from the decoded "price" (NaN from optDouble when that key is missing), then
	 * replaced by the chosen channel's own price parameter when it parses; createOrder records
	 * this value and startCU sends it as the product count.
	 */
	float mRealPaid = 0.0f;

	/**
	 * Stays empty unless the CM or CT branch of activate sets it, and activate registers
	 * mSmsReceiver only when it is non-empty.
	 */
	String mReceiverAction = "";

	private static final String TAG = "ActiveWrapper";

	int mSmsCode = 888;

	/**
	 * Holds the per-channel attempt counters ct_count, cm_count and cu_count; mode 0 is
	 * Context.MODE_PRIVATE.
	 */
	SharedPreferences mPreferences;

	public ActiveWrapper(Activity activity, Item mItem) {
		this.mInternal = DGCInternal.getInstance(activity);
		this.mActivity = activity;
		this.mItem = mItem;
		mPreferences = mActivity.getSharedPreferences(
				"show_pay_count", 0);

		// Stores the moment this wrapper was built under "client_time" in the shared DGCInternal.
		mInternal.putLong("client_time", System.currentTimeMillis());
	}

	/**
	 * 电信计费
	 */
	private void startCT(String ctCode) {

		// An empty code throws, and the exception propagates out of activate or startActivePay to
		// their caller.
		if (TextUtils.isEmpty(ctCode)) {
			throw new RuntimeException(
					"Please, why ct_code is empty? Stupid boy/girl?");
		}

		if (ServerConfig.debugEnabled) {
			Log.e(TAG, "checkFee begins...");
		}
		// The returned flag is only logged; the billing outcome arrives through FeeCallback.
		boolean result = SMS.checkFee(mItem.product.name,
				mActivity,
				new FeeCallback(this),
				ctCode,
				mItem.product.descCT,
				"激活成功",
				false);

		if (ServerConfig.debugEnabled) {
			Log.e(TAG, "checkFee return " + result);
		}
		// 电信激活record
		int ctCount = mPreferences.getInt("ct_count", 1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(ctCount));
		ClickTracker.trackEventWithParams("25", params);

		// record激活count
		mPreferences.edit().putInt("ct_count", ++ctCount).commit();
	}

	/**
	 * 所谓尾号
	 */
	public static String getLastThreeChars(String originString) {
		// Null is returned as is and strings of three or fewer characters are returned whole, so
		// "12345" gives "345" and "ab" gives "ab".
		if (originString == null) {
			return originString;
		}
		if (originString.length() > 3) {
			return originString.substring(originString.length() - 3);
		}

		return originString;
	}

	private void startMM(String mmAppKey, String mmAppID, String mmPayCode) {
		// Every caller passes the mMM fields themselves, so this check covers the same values that
		// setAppInfo reads from the fields below.
		if (TextUtils.isEmpty(mmAppID) || TextUtils.isEmpty(mmAppKey)
				|| TextUtils.isEmpty(mmPayCode)) {
			Log.e(TAG, "mm appkey, appid, or paycode not found");
			throw new RuntimeException("mm params error");
		}

		Purchase purchase = Purchase.getInstance();
		purchase.setAppInfo(this.mMMAppId, this.mMMAppKey);
		// The purchase itself is started later by MMInitCallback, which receives this Purchase
		// instance once init finishes.
		purchase.init(mActivity, new MMInitCallback(this, purchase));
	}

	private void startCMMMLX() {

		SMSPurchase purchase = SMSPurchase.getInstance();
		// An exception from setAppInfo is only printed and the SMS order is still sent; no empty
		// check is made on the MM values here, and the result arrives through SmsOrderCallback.
		try {
			purchase.setAppInfo(this.mMMAppId, this.mMMAppKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		purchase.smsOrder(mActivity, mMMPayCode, new SmsOrderCallback(this));
	}

	/**
	 * 移动计费
	 */
	private void startCM(String cmCode, String gameName) {

		if (TextUtils.isEmpty(cmCode)) {
			throw new RuntimeException(
					"Please, why cm_code is empty? Stupid boy/girl?");
		}
		CMBillingCallback listener = new CMBillingCallback(this);
		// The outcome is delivered to CMBillingCallback; the counter below is updated right after
		// the call, whatever that outcome is.
		GameInterface.doBilling(mActivity, true, false, cmCode, listener);

		// 移动激活record
		int cmCount = mPreferences.getInt("cm_count", 1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(cmCount));
		ClickTracker.trackEventWithParams("01", params);

		mPreferences.edit().putInt("cm_count", ++cmCount).commit();
	}

	private void startCU(String cuCode, String gameName, String productName,
			String productCount) {

		if (TextUtils.isEmpty(cuCode)) {
			throw new RuntimeException(
					"Please, why cu_code is empty? Stupid boy/girl?");
		}

		MultiModePay.getInstance().setEnableSend(true);
		// The product count is the price as text, so a price of 2.0f is sent as "2.0"; the result
		// reaches CUSmsCallback.
		MultiModePay.getInstance().sms(mActivity, "Example Studio",
				"0000-00000000", gameName, productName,
				productCount, cuCode, new CUSmsCallback(this));

		// 联通激活record
		int cuCount = mPreferences.getInt("cu_count", 1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(cuCount));
		ClickTracker.trackEventWithParams("30", params);

		// Adding one without ++ stores the same next-attempt number that the CT and CM methods
		// store.
		mPreferences.edit().putInt("cu_count", cuCount + 1)
				.commit();
	}

	private double floatToDouble(float price2) {
		// Going through the decimal string keeps the printed float value: 0.1f becomes 0.1,
		// whereas widening it directly gives 0.10000000149011612.
		BigDecimal bd = new BigDecimal(String.valueOf(price2));
		return bd.doubleValue();
	}

	final void createOrder(final int payMethod, int order_type, float count,
			float price, float pricePaid, HashMap<String, Object> params) {

		// The recorded amount is mRealPaid, while pricePaid is what goes to the server with the
		// order.
		double doublePrice = floatToDouble(mRealPaid);
		mInternal.recordPayment(payMethod, doublePrice);

		LogUtil.i("ActiveWrapper", new JSONObject(params).toString());

		if (ServerConfig.debugEnabled) {
			LogUtil.d("ActiveWrapper", "enter createOrder");
		}
		// The goods JSON is passed to OrderCallback so the callback has the same params the order
		// was submitted with.
		final String goodsJsonString = new JSONObject(params).toString();
		OrderRequest.submitOrder(payMethod, order_type, count, pricePaid, params,
				new OrderCallback(this, payMethod, pricePaid, goodsJsonString));

	}

	public void activate() {

		// parse active param
		JSONObject jParam = null;
		try {

			ParamCipher decoder = new ParamCipher(
					"DECODER_KEY_PLACEHOLDER");
			// Only JSONException is caught; after it, the code fields keep their earlier values,
			// which are null on a first call, while the names stay empty.
			String decodeString = decoder.decode(mItem.params.trim());
			jParam = new JSONObject(decodeString);

			mGameName = jParam.optString("game_name");
			mProductName = jParam.optString("product_name");

			mCmCode = jParam.optString("cm_code");
			mCuCode = jParam.optString("cu_code");
			mCtCode = jParam.optString("ct_code");

			mMMAppId = jParam.optString("appid");
			mMMAppKey = jParam.optString("appkey");
			mMMPayCode = jParam.optString("paycode");

			mWGSoftCode = jParam.optString("softcode");
			mWGSoftKey = jParam.optString("softkey");
			mWGCode = jParam.optString("cu_wgame_code");
			mRealPaid = (float) jParam.optDouble("price");

		} catch (JSONException e) {
			if (ServerConfig.debugEnabled) {
				e.printStackTrace();
			}
		}

		/*
		 * In the carrier version only the first available channel is used;
		 * if there is none, the game cannot be activated and exits.
		 */
		ArrayList<PayChannel> activeList = DGCInternal.getInstance().getChannels(mItem);

		// the flag of carrier version
		boolean isCarrierVersion = DGCInternal.getInstance().getConfig("is_carrier_version")
				.equalsIgnoreCase("true");

		// specify the version of carrier
		PayChannel version = null;

		if (isCarrierVersion) {

			if (activeList.size() == 0) {

				Log.e(TAG,
						"carrier version, no way to activate this game, exit");
				DGCInternal.getInstance().exitCarrier(mActivity);

				return;
			}
			// In a carrier version only the first listed channel decides the branch, whatever the
			// SIM type.
			version = activeList.get(0);
		}

		// get mccmnc info
		int carrierType = ContextUtil.getSimCardType(mActivity);

		// Branch order decides ties: with SIM type 512 and CM, MM and MM_LX all listed, CM wins,
		// MM comes before MM_LX, and each later branch is reached only when every earlier
		// condition fails.
		if ((isCarrierVersion && version == PayChannels.CM)
				|| (activeList.contains(PayChannels.CM) && carrierType == 512)) {
			// 移动计费
			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "startCM");
			}
			try {
				// A missing or non-numeric price_cm leaves the price decoded from "price" in
				// place.
				mRealPaid = Float.parseFloat(mItem
						.getParam("price_cm"));
			} catch (Exception e) {
			}

			mReceiverAction = "cn.emagsoftware.telephony.SMS_SENT";

			// 26 is the code that startActivePay maps back to startCM once the dialog confirms.
			if (mInternal.isShowingActive()) {
				showIsActiveView(26);
			} else {
				startCM(mCmCode, mGameName);
			}

		} else if ((isCarrierVersion && version == PayChannels.MM)
				|| (activeList.contains(PayChannels.MM) && carrierType == 512)) {
			// MM sdk 移动计费

			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "startMM");
			}

			try {
				mRealPaid = Float.parseFloat(mItem
						.getParam("price_mm"));
			} catch (Exception e) {
			}

			if (mInternal.isShowingActive()) {
				showIsActiveView(16);
			} else {
				startMM(mMMAppKey, mMMAppId, mMMPayCode);
			}

		} else if ((isCarrierVersion && version == PayChannels.CU)
				|| (activeList.contains(PayChannels.CU) && carrierType == 513)) {
			// 联通计费

			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "startCU");
			}

			// get price
			try {
				mRealPaid = Float.parseFloat(mItem
						.getParam("price_cu"));
			} catch (Exception e) {
			}

			if (mInternal.isShowingActive()) {
				showIsActiveView(32);
			} else {

				startCU(mCuCode, mGameName, mProductName,
						String.valueOf(mRealPaid));
			}

		} else if ((isCarrierVersion && version == PayChannels.CT)
				|| (activeList.contains(PayChannels.CT) && carrierType == 515)) {

			// 电信计费

			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "startCT");
			}

			// get price
			try {
				mRealPaid = Float.parseFloat(mItem
						.getParam("price_ct"));
			} catch (Exception e) {
			}

			mReceiverAction = "EGAME_SMS_SENT";

			if (mInternal.isShowingActive()) {
				showIsActiveView(7);
			} else {
				this.startCT(this.mCtCode);
			}

		} else if ((isCarrierVersion && version == PayChannels.MM_LX)
				|| (activeList.contains(PayChannels.MM_LX) && carrierType == 512)) {
			if (ServerConfig.debugEnabled) {
				LogUtil.d(TAG, "startMM LX");
			}
			try {
				mRealPaid = Float.parseFloat(mItem
						.getParam("price_mm"));
			} catch (Exception e) {
			}

			if (mInternal.isShowingActive()) {
				showIsActiveView(37);
			} else {
				this.startCMMMLX();
			}

		} else {
			// No channel matched, so only the product dialog is shown; on a first call
			// mReceiverAction is still empty and no receiver is registered.
			ClickTracker.trackEvent("06");
			ProductDialog px = new ProductDialog(mActivity, mItem);
			px.show();
		}

		if (!TextUtils.isEmpty(mReceiverAction)) {
			// Registration also happens when the confirmation dialog is shown instead of starting
			// billing.
			mActivity.registerReceiver(mSmsReceiver, new IntentFilter(
					mReceiverAction));
		}

	}

	private void showIsActiveView(final int payMethod) {

		try {

			final PayDialog payDialog = new PayDialog(mActivity,
					mInternal.getActiveInfo());
			payDialog.setListener(new PayDialog.ResultListener(this, payDialog, payMethod));
			payDialog.show();
		} catch (Exception e) {
			// Any failure to build or show the dialog falls back to billing straight away with the
			// same code.
			LogUtil.d(TAG, e.getMessage(), e);
			// 直接计费
			startActivePay(payMethod);
		}
	}

	final void startActivePay(int activePayMethod) {
		// Codes match those used by activate: 32 CU, 16 MM, 37 MM_LX, 7 CT, 26 CM; any other value
		// starts nothing.
		switch (activePayMethod) {
			case 32:
				startCU(mCuCode, mGameName, mProductName,
						String.valueOf(mRealPaid));
				break;

			case 16:
				startMM(mMMAppKey, mMMAppId, mMMPayCode);
				break;
			case 37:
				startCMMMLX();
				break;

			case 7:
				startCT(mCtCode);
				break;

			case 26:
				startCM(mCmCode, mGameName);
				break;
		}
	}

	/**
	 * Built by the field initializer with this wrapper before the constructor body runs, so it
	 * exists before activate can register it.
	 */
	private BroadcastReceiver mSmsReceiver = new SmsReceiver(this);

}
