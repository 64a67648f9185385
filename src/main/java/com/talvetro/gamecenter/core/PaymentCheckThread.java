/*
 * Polls the server in the background for the outcome of payments still stored in PaymentDB and
 * reports each settled one. After start() and startChecking(), scheduleCheck posts a delayed
 * message to PaymentCheckHandler on this thread's own looper, whose handleMessage calls
 * checkPayments here, so checks run off the caller's thread. checkPayments sends every stored
 * payment to Payment.checkPaymentsSync, hands coin results to DGCInternal and the rest to the
 * app's PaymentDelegate, deletes the stored order in every failed case and in most successful
 * ones, and schedules the next round with a longer wait. An error or null response restarts at the
 * shortest wait, and an empty store ends polling until startChecking is called again.
 */
package com.talvetro.gamecenter.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.bean.PaymentResult;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDB;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.util.List;

final class PaymentCheckThread extends HandlerThread {

	private static final String logTag = "PaymentChecker";

	/**
	 * Seconds in one day, used to turn a product duration counted in days into an expiry time in
	 * seconds.
	 */
	private static long oneDaySeconds = 24 * 60 * 60;
	/**
	 * PaymentCheckHandler runs a check for any message it gets, so this value only marks the
	 * posted message.
	 */
	private static final int checkMessageWhat = 100;

	/**
	 * Created on the first startChecking call; scheduleCheck uses it and must not run before then.
	 */
	private Handler handler;
	/**
	 * Round number of the currently scheduled check; checkPayments schedules checkCount + 1 next,
	 * so the wait grows.
	 */
	int checkCount;

	public PaymentCheckThread() {
		super("payment_check");
	}

	@Override
	protected final void onLooperPrepared() {
		super.onLooperPrepared();
		LogUtil.e(logTag, "onLooperPrepared:" + System.currentTimeMillis());
	}

	/**
	 * Runs on this thread through PaymentCheckHandler. It returns without scheduling anything when
	 * nothing is stored, which stops polling until startChecking is called again.
	 */
	void checkPayments() {

		PaymentAPI paymentApi = PaymentAPI.getInstance(DGCInternal
				.getInstance().getAppContext());
		PaymentDelegate delegate = paymentApi.getDelegate();

		List<Payment> pendingPayments = PaymentDB.getInstance(
				DGCInternal.getInstance().getAppContext()).getAllPayments();

		if ((pendingPayments == null) || (pendingPayments.size() <= 0)) {
			return;
		}

		PaymentResult result = null;
		Object response = Payment.checkPaymentsSync(pendingPayments);

		// A server error, like a null list below, resets the cycle to round 1, a 60 second wait,
		// instead of growing the delay.
		if (response instanceof ResponseError) {
			LogUtil.e(logTag, "response instanceof ResponseError");
			startChecking();
			return;
		}
		@SuppressWarnings("unchecked")
		List<PaymentResult> resultList = (List<PaymentResult>) response;

		if (resultList == null) {
			startChecking();
			return;
		}

		int listSize = resultList.size();

		DGCInternal dgcInternal = DGCInternal.getInstance();
		for (int i = 0; i < listSize; i++) {

			result = resultList.get(i);
			Item requestItem = paymentApi
					.findItemByIdentifier(result.product.identifier);
			String requestId = result.orderId;
			// Matches the result back to its stored payment by order id; a null payment makes both
			// flags false, so such results fall through to the product checks.
			Payment payment = findPaymentByRequestId(pendingPayments, requestId);

			boolean isCoin;
			boolean isDecutCoin;

			// payment type 9 buys coins, type 12 deducts coins
			isCoin = (payment != null && payment.type == 9);
			isDecutCoin = payment != null
					&& payment.type == 12;

			// Status 1 is handled as success and 3 or 4 as failure; any other status leaves the
			// stored order in place, so it is sent again in the next round.
			if (result.status == 1) {

				if (isCoin) {
					dgcInternal
							.notifyBuyCoinResult(result.coinAmount, true);
				}
				else if (isDecutCoin) {
					dgcInternal.notifyDeductCoinResult(result.coinAmount, result.coinBalance, true);
					PaymentDB.getInstance(DGCInternal.getInstance().getAppContext())
							.deleteRequestOrder(result.orderId);
				}
				// 13-character ids are custom products, 14-character ids virtual money
				else if (result.product != null && result.product.id != null
						&& result.product.id.length() == 13) {
					if (delegate != null) {
						delegate.onCustomProductBought(result.product.id);
						delegate.onCustomProductBought(result.product.id, result.orderId,
								result.extraInfo);
						delegate.onCustomProductBought(result.product.id, result.orderId,
								result.extraInfo, result.serverId);
					}

					PaymentDB.getInstance(DGCInternal.getInstance().getAppContext())
							.deleteRequestOrder(result.orderId);

				}
				else if (result.product != null && result.product.id != null
						&& result.product.id.length() == 14) {
					if (delegate != null) {
						delegate.onVirtualMoneyBought(result.product.id);
						delegate.onVirtualMoneyBought(result.product.id, result.orderId,
								result.extraInfo, result.serverId);
					}

					PaymentDB.getInstance(DGCInternal.getInstance().getAppContext())
							.deleteRequestOrder(result.orderId);

				}
				else if (requestItem != null) {
					List<Item> productsList = paymentApi.productsList();

					// A null or empty product list skips this result with continue, leaving its
					// order stored for the next round.
					if ((productsList == null) || (productsList.size() == 0)) {
						continue;
					}

					Item purchaseItem = null;
					// Increments the count on the first listed item whose identifier matches and
					// stops there; for a type 2 product expireDate becomes now plus duration days
					// in seconds, so duration 3 gives now + 259200.
					for (Item item : productsList) {
						if (item.product.identifier
								.equals(requestItem.product.identifier)) {
							item.itemCount++;
							purchaseItem = item;

							// product type 2 is time limited
							if (item.product.type == 2) {
								long purchaseDateSeconds = System
										.currentTimeMillis() / 1000;
								item.expireDate = purchaseDateSeconds
										+ item.product.duration * oneDaySeconds;
							}

							break;
						}
					}
					// Both onProductPurchased overloads are called one after the other; the order
					// is deleted even when no listed item matched.
					if (delegate != null && purchaseItem != null) {
						delegate.onProductPurchased(PaymentAPI
								.toPayableProduct(purchaseItem));
						delegate.onProductPurchased(PaymentAPI
								.toPayableProduct(purchaseItem), result.extraInfo,
								result.serverId, result.orderId);
					}

					PaymentDB.getInstance(DGCInternal.getInstance().getAppContext())
							.deleteRequestOrder(result.orderId);

				}
			} else if (result.status != 2 && (result.status == 3 || result.status == 4)) {

				// On failure the stored order is deleted before any callback runs, whatever kind
				// of payment it was.
				PaymentDB.getInstance(DGCInternal.getInstance().getAppContext())
						.deleteRequestOrder(result.orderId);

				if (isCoin) {
					dgcInternal.notifyBuyCoinResult(result.coinAmount, false);
				}
				else if (isDecutCoin) {
					dgcInternal.notifyDeductCoinResult(result.coinAmount, result.coinBalance, false);
				}
				else if (result.product != null && result.product.id != null
						&& result.product.id.length() == 13) {
					if (delegate != null) {
						delegate.onCustomProductBoughtFailed(result.product.id,
								dgcInternal.getString("custom_buy_failed"));
						delegate.onCustomProductBoughtFailed(result.product.id,
								result.orderId, result.extraInfo, dgcInternal
										.getString("custom_buy_failed"));
						delegate.onCustomProductBoughtFailed(result.product.id,
								result.orderId, result.extraInfo, result.serverId, dgcInternal.getString("custom_buy_failed"));
						
					}

				}
				else if (result.product != null && result.product.id != null
						&& result.product.id.length() == 14) {
					if (delegate != null) {
						delegate.onVirtualMoneyBoughtFailed(result.product.id,
								dgcInternal.getString("custom_buy_failed"));
						delegate.onVirtualMoneyBoughtFailed(result.product.id,
								result.orderId, result.extraInfo, result.serverId, dgcInternal.getString("custom_buy_failed"));
					}
				}
				else if (delegate != null && requestItem != null) {
					delegate.onProductPurchaseFailed(PaymentAPI
							.toPayableProduct(requestItem), new PaymentError(-1));
					delegate.onProductPurchaseFailed(PaymentAPI
							.toPayableProduct(requestItem), result.extraInfo, result.serverId,
							result.orderId, new PaymentError(-1));
				}

			}

		}

		// Reached after every result is handled, including ones skipped by continue; the next wait
		// is longer than the last until the 600 second cap.
		scheduleCheck(checkCount + 1);

	}

	/**
	 * Must be called after start(), since getLooper returns null on a thread that isn't running
	 * yet and the handler needs a looper. Calling it again discards any pending check and restarts
	 * at round 1.
	 */
	public final void startChecking() {
		if (handler == null) {
			handler = new PaymentCheckHandler(this, getLooper());
		}
		scheduleCheck(1);
	}

	// delay grows as 15 * 2^count seconds, kept between 60 and 600 seconds
	final void scheduleCheck(final int count) {

		// For example round 1 gives 15 * 2 = 30, raised to 60; round 3 gives 120; round 6 gives
		// 960, capped at 600.
		long next = (long) Math.min(600,
				Math.max(15 * (int) Math.pow(2, count), 60));
		LogUtil.e(logTag, " it's the " + count + " check and after " + next
				+ " seconds will run payment/check");
		checkCount = count;
		// Clearing the queue first keeps at most one check pending, so repeated calls replace the
		// earlier schedule instead of stacking.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessageDelayed(checkMessageWhat, 1000 * next);
	}

	/**
	 * Linear scan returning the first stored payment with an equal orderId, or null when the list
	 * is null or empty, requestId is null, or nothing matches.
	 */
	private static Payment findPaymentByRequestId(List<Payment> pendingPayments, String requestId) {

		if ((pendingPayments == null) || (pendingPayments.size() <= 0) || requestId == null) {
			return null;
		}
		Payment result = null;

		for (Payment payment : pendingPayments) {
			if (requestId.equals(payment.orderId)) {
				result = payment;
				break;
			}
		}

		return result;

	}

}
