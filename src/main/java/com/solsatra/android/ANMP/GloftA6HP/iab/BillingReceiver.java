/*
 * Receives billing broadcasts and relays each of three recognised actions to BillingService as a
 * new explicit service intent, copying the matching extras across. Nothing is handled unless
 * InAppBilling.canHandlePurchase() is true, and broadcasts with any other action are ignored.
 */
package com.solsatra.android.ANMP.GloftA6HP.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;

public class BillingReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String v = intent.getAction();
		// When SUtils holds no context, the receiver's context is installed only for this
		// broadcast and released at the end, so a context that was already set is left untouched.
		Context c = SUtils.getContext();
		if( c == null )
			SUtils.setContext(context);
		if (InAppBilling.canHandlePurchase()) {
			if (InAppBilling.lookupString(0,6).equals(v)) {
				String signedData = intent.getStringExtra(InAppBilling.lookupString(0,8));
				String signature = intent.getStringExtra(InAppBilling.lookupString(0,9));
				purchaseStateChanged(context, signedData, signature);
			} else if (InAppBilling.lookupString(0,4).equals(v)) {
				String notifyId = intent.getStringExtra(InAppBilling.lookupString(0,7));
				notify(context, notifyId);
			} else if (InAppBilling.lookupString(0,5).equals(v)) {
				// Missing extras fall back to -1 for the request id and to the ordinal of
				// RESULT_ERROR for the response code.
				long requestId = intent.getLongExtra(InAppBilling.lookupString(0,10), -1);
				int responseCodeIndex = intent.getIntExtra(InAppBilling.lookupString(0,11), Consts.ResponseCode.RESULT_ERROR.ordinal());
				checkResponseCode(context, requestId, responseCodeIndex);
			}
		}
		
		if( c == null )
			SUtils.release();
	}

	private void purchaseStateChanged(Context context, String signedData, String signature) {
		Intent intent = new Intent(InAppBilling.lookupString(0,6));
		intent.setClass(context, BillingService.class);
		intent.putExtra(InAppBilling.lookupString(0, 8), signedData);
		intent.putExtra(InAppBilling.lookupString(0, 9), signature);
		context.startService(intent);
	}

	private void notify(Context context, String notifyId) {
		// The service action here comes from lookupString index 2, not the index 4 that matched
		// the incoming broadcast.
		Intent intent = new Intent(InAppBilling.lookupString(0,2));
		intent.setClass(context, BillingService.class);
		intent.putExtra(InAppBilling.lookupString(0,7), notifyId);
		context.startService(intent);
	}

	private void checkResponseCode(Context context, long requestId, int responseCodeIndex) {
		Intent intent = new Intent(InAppBilling.lookupString(0,5));
		intent.setClass(context, BillingService.class);
		intent.putExtra(InAppBilling.lookupString(0,10), requestId);
		intent.putExtra(InAppBilling.lookupString(0,11), responseCodeIndex);
		context.startService(intent);
	}

}
