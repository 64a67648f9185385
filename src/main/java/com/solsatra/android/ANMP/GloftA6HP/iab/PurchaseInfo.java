package com.solsatra.android.ANMP.GloftA6HP.iab;

/**
 * A purchase waiting for its confirmation to the server.
 */
class PurchaseInfo {
	private String mNotifyID;
	private String mItemID;
	private String mOrderID;

	PurchaseInfo(String notifyId, String itemId, String orderId) {
		mNotifyID = notifyId;
		mItemID = itemId;
		mOrderID = orderId;
	}

	String getNofifyID() {
		return mNotifyID;
	}

	String getItemID() {
		return mItemID;
	}

	String getOrderID() {
		return mOrderID;
	}
}
