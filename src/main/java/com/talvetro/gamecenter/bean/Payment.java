/*
 * Models a payment order (type, price, quantity, amount, state codes, completion flags,
 * timestamps, product and pay method) and holds the server calls that create and check orders.
 * createPayment assembles a form from its arguments, the app's channel data and the caller's extra
 * entries, then POSTs it to payments/create; the parsed Payment reaches the caller's
 * PaymentCallback. The check methods send each payment's orderId as a JSON array to
 * payments/check. One does this asynchronously through PaymentListCallback; the other builds the
 * request and parses the reply in place. getPropertyClass maps the JSON keys to field accessors.
 */
package com.talvetro.gamecenter.bean;

import android.text.TextUtils;

import com.talvetro.gamecenter.channel.ChargeConfig;
import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseParser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class Payment extends Property {

	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";
	private static final String KEY_PRICE = "price";
	private static final String KEY_QUANTITY = "quantity";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_ORDERSTATE = "orderstate";
	private static final String KEY_PAYMENTSTATE = "paymentstate";
	private static final String KEY_BUYCOINSTATE = "buycoinstate";
	private static final String KEY_DECUTCOINSTATE = "decutcoinstate";
	private static final String KEY_PRODUCTSTATE = "productstate";
	private static final String KEY_CREATED = "created";
	private static final String KEY_UPDATED = "updated";
	private static final String KEY_PAYMENT_URL = "payment_url";
	private static final String KEY_PLAYERCOINS = "playercoins";
	private static final String KEY_PRODUCT = "product";
	private static final String KEY_CODE = "code";
	private static final String KEY_GAME_ID = "game_id";
	private static final String KEY_PAYMETHOD = "paymethod";
	private static final String KEY_PLAYER_ID = "player_id";
	private static final String KEY_DISCOUNT_AMOUNT = "discount_amount";
	private static final String KEY_EXTRA = "extra";
	private static int PAYMETHOD_0 = 0;

	private static int PAYMETHOD_1 = 1;

	private static int PAYMETHOD_2 = 2;

	private static int PAYMETHOD_3 = 3;

	private static int PAYMETHOD_8 = 8;

	private static int PAYMETHOD_9 = 9;

	private static int PAYMETHOD_12 = 12;

	private static String CLASS_NAME = "Payment";

	private static final long serialVersionUID = -4903670005770847323L;

	public int type;

	public String gameId;

	public float price;

	public int quantity;

	public float amount;

	public int orderState;

	public int paymentState;

	public boolean buyCoinDone;

	public boolean decutCoinDone;

	public boolean productDone;

	public boolean cancelled;

	public boolean completed;

	public long created;

	public long updated;

	public float playerCoins;

	public Product product;

	public int payMethod;

	public String extra;

	public String orderId;

	public String paymentUrl;

	public String code;

	public String playerId;

	public float discountAmount;

	public static final void createPayment(int payMethod, int type, float quantity,
			float price, HashMap<String, Object> paramMap, PaymentCallback cb) {

		HashMap<String, Object> hm = new HashMap<String, Object>();

		// The price is sent twice, under recharge and under price, both as the decimal string from
		// String.valueOf; for example 6.0f becomes "6.0".
		hm.put("type", String.valueOf(type));
		hm.put("recharge", String.valueOf(price));

		// Unlike the other numbers, quantity goes into the map unconverted, as a Float object.
		hm.put("quantity", quantity);
		// The channel id and o_channel come from different sources: the first from the DGCInternal
		// singleton, the second from a ChargeConfig built from the app context.
		hm.put("channel_id", DGCInternal.getInstance().getChannelId());
		hm.put("paymethod", String.valueOf(payMethod));
		hm.put("price", String.valueOf(price));

		hm.put("o_channel", new ChargeConfig(
				DGCInternal.getInstance().getAppContext()).getChannelId());

		// md5_file is added only when getMd5File returns a non-empty value. TextUtils.isEmpty
		// treats null and "" alike, so in either case the key is absent.
		if (!TextUtils.isEmpty(DGCInternal.getInstance().getMd5File())) {
			hm.put("md5_file", DGCInternal.getInstance().getMd5File());
		}

		// Caller entries are copied last, so any key in paramMap replaces a value set above, for
		// example a caller-supplied price. A null paramMap throws NullPointerException here,
		// before any request is sent.
		for (String key : paramMap.keySet()) {
			hm.put(key, paramMap.get(key));
		}

		// The two numeric arguments are passed to Net.request as they stand. The result reaches cb
		// through PaymentResultCallback, which casts it to Payment.
		Net.request("POST", "payments/create", hm, 4353, 121,
				new PaymentResultCallback(cb));
	}

	/**
	 * Order ids are gathered in list order. An empty list still sends a request, with an empty
	 * order_id array.
	 */
	private static void checkPayments(List<Payment> payments,
			AuthCallback callback) {

		HashMap<String, Object> hm = new HashMap<String, Object>();
		JSONArray order_ids = new JSONArray();

		int size = payments.size();
		for (int i = 0; i < size; i++) {
			order_ids.put(payments.get(i).orderId);
		}

		hm.put("order_id", order_ids);

		Net.request("POST", "payments/check", hm, 4353, 133,
				new PaymentListCallback(callback));
	}

	/**
	 * Blocking variant of the check. It waits for the HttpResult on the calling thread and returns
	 * whatever ResponseParser.parse yields, which callers must cast themselves.
	 */
	public static Object checkPaymentsSync(List<Payment> payments) {

		HashMap<String, Object> hm = new HashMap<String, Object>();
		JSONArray order_ids = new JSONArray();

		int size = payments.size();
		for (int i = 0; i < size; i++) {
			order_ids.put(payments.get(i).orderId);
		}

		hm.put("order_id", order_ids);

		HttpResult res = Net.buildRequest("POST", "payments/check",
				hm, 4353);
		// Uses the same parse code, 133, that the asynchronous check passes to Net.request.
		return new ResponseParser(res).parse(133);
	}

	/**
	 * Each key names a JSON field. The product key is mapped through the nested Product class
	 * rather than through a key label.
	 */
	public static final PropertyClass getPropertyClass() {
		PropertyClass pk = new PaymentFactory(Payment.class, CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put(KEY_ID, new PaymentIdAccessor(KEY_ID));
		properties.put(KEY_TYPE, new PaymentTypeAccessor(KEY_TYPE));
		properties.put(KEY_PRICE, new PaymentPriceAccessor(KEY_PRICE));
		properties.put(KEY_QUANTITY, new PaymentQuantityAccessor(KEY_QUANTITY));
		properties.put(KEY_AMOUNT, new PaymentAmountAccessor(KEY_AMOUNT));

		properties.put(KEY_ORDERSTATE, new PaymentOrderStateAccessor(KEY_ORDERSTATE));
		properties.put(KEY_PAYMENTSTATE, new PaymentPaymentStateAccessor(KEY_PAYMENTSTATE));
		properties.put(KEY_BUYCOINSTATE, new PaymentBuyCoinStateAccessor(KEY_BUYCOINSTATE));
		properties.put(KEY_DECUTCOINSTATE, new PaymentDecutCoinStateAccessor(KEY_DECUTCOINSTATE));
		properties.put(KEY_PRODUCTSTATE, new PaymentProductStateAccessor(KEY_PRODUCTSTATE));

		properties.put(KEY_CREATED, new PaymentCreatedAccessor(KEY_CREATED));
		properties.put(KEY_UPDATED, new PaymentUpdatedAccessor(KEY_UPDATED));
		properties.put(KEY_PAYMENT_URL, new PaymentPaymentUrlAccessor(KEY_PAYMENT_URL));
		properties.put(KEY_PLAYERCOINS, new PaymentPlayerCoinsAccessor(KEY_PLAYERCOINS));
		properties.put(KEY_PRODUCT, new PaymentProductAccessor(Product.class));
		properties.put(KEY_CODE, new PaymentCodeAccessor(KEY_CODE));
		properties.put(KEY_PAYMETHOD, new PaymentPayMethodAccessor(KEY_PAYMETHOD));
		properties.put(KEY_GAME_ID, new PaymentGameIdAccessor(KEY_GAME_ID));
		properties.put(KEY_PLAYER_ID, new PaymentPlayerIdAccessor(KEY_PLAYER_ID));
		properties.put(KEY_DISCOUNT_AMOUNT, new PaymentDiscountAmountAccessor(KEY_DISCOUNT_AMOUNT));
		properties.put(KEY_EXTRA, new PaymentExtraAccessor(KEY_EXTRA));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

	/**
	 * Adds onPaymentSuccess, which PaymentResultCallback calls with the created Payment in place
	 * of the generic onSuccess.
	 */
	public interface PaymentCallback extends AuthCallback {
		void onPaymentSuccess(Payment payment);
	}
}
