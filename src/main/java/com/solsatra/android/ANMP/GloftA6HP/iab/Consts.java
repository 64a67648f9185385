package com.solsatra.android.ANMP.GloftA6HP.iab;

/**
 * The market billing codes. Their ordinals are the numbers that the market sends.
 */
public class Consts {
	public enum PurchaseState {
		PURCHASED, CANCELED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
	}
}
