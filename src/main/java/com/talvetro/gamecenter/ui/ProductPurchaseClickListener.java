/*
 * Click handler for one payment option in PurchageActivity's list. It starts the native purchase
 * for the option's identifier, then logs a ClickTracker event for a few known identifiers.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.analytics.ClickTracker;

/**
 * 购买列表界面消息点击
 */
final class ProductPurchaseClickListener implements View.OnClickListener {

    private PurchageActivity.ProductAdapter activity;
    private final PaymentMethod product;
    
	ProductPurchaseClickListener(PurchageActivity.ProductAdapter activity, PaymentMethod product) {
		this.activity = activity;
		this.product = product;
	}
    
	@Override
	public final void onClick(View v) {
		activity.nativeApi.nativePurcharseProduct(product.identifier);
		java.lang.String eventCode = null; 
	  	// parseInt throws NumberFormatException for a non-numeric identifier, after the purchase
	  	// has already started. For example, "26" maps to event "103", and unlisted identifiers
	  	// send no event.
	  	switch(Integer.parseInt(product.identifier)) {
	  	  case 7:
	  		 eventCode = "105";
	  	     break;
	  	  case 26:
	  		 eventCode = "103";
	  	     break;
	  	  case 31:
	  		 eventCode = "106";
	  	    break;
	  	  case 35:
	  		 eventCode = "109";
	  	     break;
	  	  case 1001:
	  		eventCode = "107";
	    	break;
	  	}
	  	if (eventCode != null)  {
	  	  ClickTracker.trackEvent(eventCode);
	  	}
	}

}
