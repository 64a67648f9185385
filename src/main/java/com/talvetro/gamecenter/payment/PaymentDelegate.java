package com.talvetro.gamecenter.payment;

/**
 * The game's callbacks on purchases. Each does nothing unless the game overrides it; the longer
 * overloads carry the extra info, the server id and the order id.
 */
public abstract class PaymentDelegate {

	public void onProductPurchased(PayableProduct product) {
	}

	public void onProductPurchased(PayableProduct product, String extraInfo, String serverId, String orderId) {
	}

	public void onProductPurchaseFailed(PayableProduct product, PaymentError error) {
	}

	public void onProductPurchaseFailed(PayableProduct product, String extraInfo, String serverId,
			String orderId, PaymentError error) {
	}

	public void onCustomProductBought(String identifier) {
	}

	public void onCustomProductBought(String identifier, String extraInfo, String serverId) {
	}

	public void onCustomProductBought(String identifier, String extraInfo, String serverId, String orderId) {
	}

	public void onCustomProductBoughtFailed(String identifier, String message) {
	}

	public void onCustomProductBoughtFailed(String identifier, String extraInfo, String serverId, String message) {
	}

	public void onCustomProductBoughtFailed(String identifier, String extraInfo, String serverId,
			String orderId, String message) {
	}

	public void onVirtualMoneyBought(String amount) {
	}

	public void onVirtualMoneyBought(String amount, String extraInfo, String serverId, String orderId) {
	}

	public void onVirtualMoneyBoughtFailed(String amount, String message) {
	}

	public void onVirtualMoneyBoughtFailed(String amount, String extraInfo, String serverId, String orderId,
			String message) {
	}
}
