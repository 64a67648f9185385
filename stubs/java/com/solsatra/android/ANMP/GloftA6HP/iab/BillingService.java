package com.solsatra.android.ANMP.GloftA6HP.iab;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Stand-in for the market billing service, which can't be had. Billing is supported, and every
 * purchase request is answered unpaid (RESULT_USER_CANCELED). Only a test's own call to
 * setPurchased reports a purchase.
 */
public class BillingService extends Service {
	private Context mContext;

	/** A purchase request: the product and the payload given with it. */
	class RequestPurchase {
		final String mProductId;
		final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	/** A restore-transactions request; the stand-in never makes one. */
	class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	/** Takes the request; its answer, unpaid, comes later on the main thread. */
	public boolean requestPurchase(String productId, String developerPayload) {
		final RequestPurchase request = new RequestPurchase(productId, developerPayload);
		new Handler(mContext.getMainLooper()).post(new Runnable() {
			public void run() {
				ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_USER_CANCELED);
			}
		});
		return true;
	}

	/** For tests only: reports that the product, by its UID, has been bought. */
	public static void setPurchased(String productId, String orderId, String notifyId) {
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, productId, orderId,
				System.currentTimeMillis(), null, notifyId);
	}
}
