/*
 * Defines the callbacks a billing observer implements, plus two helpers that subclasses inherit.
 * startBuyPageActivity opens the purchase page from a PendingIntent. postPurchaseStateChange moves
 * a purchase state change onto the Handler's thread and then calls onPurchaseStateChange there.
 */
package com.solsatra.android.ANMP.GloftA6HP.iab;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import com.solsatra.android.ANMP.GloftA6HP.GLGame;

/**
 * Receives billing callbacks: billing support, purchase state changes
 * and responses to purchase and restore requests.
 */
public abstract class PurchaseObserver {
	private static final String TAG = "PurchaseObserver";
	/**
	 * Handler used to deliver purchase state changes.
	 */
	private final Handler mHandler;

	/**
	 * The handler must be non-null, since postPurchaseStateChange dereferences it without a check.
	 */
	public PurchaseObserver(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Called with whether in-app billing is supported.
	 * 
	 * @param supported
	 *            true if in-app billing is supported.
	 */
	public abstract void onBillingSupported(boolean supported);

	/**
	 * Called when an item is purchased or canceled.
	 * 
	 * @param purchaseState
	 *            the purchase state of the item
	 * @param itemId
	 *            a string identifying the item
	 * @param quantity
	 *            the quantity of the item
	 * @param orderId
	 *            a string identifying the order
	 * @param purchaseTime
	 *            the time the product was purchased
	 * @param developerPayload
	 *            the payload attached to the purchase
	 * @param notifyId
	 *            a string identifying the notification
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, String orderId, long purchaseTime, String developerPayload,
			String notifyId);

	/**
	 * Called with the response code for a RequestPurchase request.
	 * 
	 * @param request
	 *            the RequestPurchase request for which we made a purchase
	 * @param responseCode
	 *            the response for the RequestPurchase request
	 */
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	/**
	 * Called with the response code for a RestoreTransactions request.
	 * 
	 * @param request
	 *            the RestoreTransactions request that we made
	 * @param responseCode
	 *            the response for the request
	 */
	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
	
	/**
	 * Launches the intent sender from the game activity with the given fill-in intent and no flag
	 * changes. Any failure, such as a cancelled PendingIntent, is swallowed, so the buy page
	 * simply does not appear.
	 */
	void startBuyPageActivity(PendingIntent purchaseIntent, Intent intent) {
		try {
			GLGame.getActivityContext().startIntentSender(purchaseIntent.getIntentSender(), intent, 0,
					0, 0);		
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the purchase state change to the handler, which then calls
	 * onPurchaseStateChange.
	 */
	void postPurchaseStateChange(final Consts.PurchaseState purchaseState,
			final String productId, final int quantity, final String orderId,
			final long purchaseTime, final String developerPayload,
			final String notificationId) {
		// The arguments are captured as finals so the callback runs later on the Handler's thread,
		// not the caller's; callbacks therefore arrive one at a time in posting order.
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, productId, quantity, orderId, purchaseTime, developerPayload, notificationId);
			}
		});
	}
}
