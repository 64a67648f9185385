package com.solsatra.android.ANMP.GloftA6HP.iab;

/**
 * A way of buying the profile's items; InAppBilling drives the purchase through it.
 */
abstract class IABTransaction {
	protected ServerInfo mServerInfo;

	IABTransaction(ServerInfo info) {
		mServerInfo = info;
	}

	public abstract boolean isBillingSupported();

	public abstract boolean requestTransaction(String id);

	public abstract void sendConfirmation();

	public abstract void sendNotifyConfirmation(String notifyId);

	public abstract void showDialog(int idx, String id);
}
