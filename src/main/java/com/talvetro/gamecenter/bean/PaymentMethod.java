/*
 * Describes a payment method with an identifier, name, icon and type, and registers it with the
 * property framework as PaymentMethod. fetchPaymentProfile sends a GET to the paymentprofile
 * endpoint for a given game, channel and payment type. It routes the reply to a ResultCallback
 * through PaymentMethodResultCallback.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

public class PaymentMethod extends Property {

	private static String CLASS_NAME = "PaymentMethod";
	private static final String KEY_IDENTIFIER = "identifier";
	private static final String KEY_NAME = "name";
	private static final String KEY_ICON = "icon";
	private static final String KEY_LIST_VALUES = "list_values";
	private static final String KEY_ACTUAL_VALUES = "actual_values";
	private static final String KEY_COIN_VALUES = "coin_values";
	private static final String KEY_RATE = "rate";
	private static final String KEY_APP_V_CODE = "app_v_code";
	private static final String KEY_DISCOUNT = "discount";
	private static final long serialVersionUID = -4222981340029465608L;
	public String identifier;
	public String name;
	public String icon;
	public String type;
	private int[] listValues;
	private int[] actualValues;

	/**
	 * The parameters go into the request map unchanged, under game_id, channel_id and type.
	 */
	private static void fetchPaymentProfile(String gameId, String channelId,
			String paymentType, ResultCallback cb) {

		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("game_id", gameId);
		hm.put("channel_id", channelId);
		hm.put("type", paymentType);
		Net.request("GET", "paymentprofile", hm, 4353, 213,
				new PaymentMethodResultCallback(cb));
	}

	/**
	 * Only the three string keys are mapped. The type field and the two int arrays have no
	 * accessor, so this descriptor does not fill them.
	 */
	public static final PropertyClass getPropertyClass() {
		PropertyClass pk = new PaymentMethodFactory(PaymentMethod.class, CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put(KEY_IDENTIFIER, new PaymentMethodIdentifierAccessor(KEY_IDENTIFIER));
		properties.put(KEY_NAME, new PaymentMethodNameAccessor(KEY_NAME));
		properties.put(KEY_ICON, new PaymentMethodIconAccessor(KEY_ICON));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

	/**
	 * Beyond AuthCallback's onSuccess and onFail, this interface declares thirteen step hooks and
	 * three byte state constants: -1 for unset, 0 for off and 1 for on.
	 */
	public interface ResultCallback extends AuthCallback {
		public static final byte STATE_UNSET = -1;
		public static final byte STATE_OFF = 0;
		public static final byte STATE_ON = 1;

		void onStep1();

		void onStep2();

		void onStep3();

		void onStep4();

		void onStep5();

		void onStep6();

		void onStep7();

		void onStep8();

		void onStep9();

		void onStep10();

		void onStep11();

		void onStep12();

		void onStep13();
	}
}
