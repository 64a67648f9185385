package com.solsatra.android.ANMP.GloftA6HP.iab;

/**
 * Hands the billing service's answers on to the registered PurchaseObserver.
 */
class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.onBillingSupported(supported);
	}

	static synchronized void responseCodeReceived(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
	}

	static synchronized void purchaseResponse(Consts.PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload, String notifyId) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, orderId,
					purchaseTime, developerPayload, notifyId);
	}
}
