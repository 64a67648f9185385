/*
 * Handles a LibraryListener result that comes before an order is created on the purchase screen.
 * On success it hides the loading indicator and asks Payment to create the order, passing the
 * outcome to a NestedOrderResultCallback. That callback shares this object's params, progress
 * dialog and intent. On failure it closes the dialog and shows an order-creation failure toast.
 * Then, depending on the activity's state, it may close the screen and report the failure to the
 * delegate.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryListener;
import com.talvetro.lib.internal.ResponseError;

import java.util.HashMap;

final class CreateOrderCallback extends LibraryListener {
	/**
	 * Package-private so that NestedOrderResultCallback can reach the purchase activity through
	 * its owner reference.
	 */
	final PurchageActivity activity;
	
	
	private final int itemId;
	private final int serverId;
	private final float price;
	private final float originalPrice;
	private final float discount;
	/**
	 * The same map goes to createPayment and to the nested callback, which reads
	 * "product_identifier" from it when the order fails with error code 2.
	 */
	private final HashMap params;
	private final ProgressDialog progressDialog;
	private final PaymentDelegate delegate;
	private final Item item;
	private final Intent intent;

	CreateOrderCallback(PurchageActivity activity, int itemId,
			int serverId, float price, float originalPrice, float discount,
			HashMap params, ProgressDialog progressDialog, PaymentDelegate delegate,
			Item item, Intent intent) {
		this.activity = activity;
		
		this.itemId = itemId;
		this.serverId = serverId;
		this.price = price;
		this.originalPrice = originalPrice;
		this.discount = discount;
		this.params = params;
		this.progressDialog = progressDialog;
		this.delegate = delegate;
		this.item = item;
		this.intent = intent;
	}

	@Override
	public final void onAdUpdate(LoginResult loginResult) {
		activity.mInternal.dismissLoading();
		// Only price and discount are sent with the item and server ids; this object is passed as
		// owner so the nested callback can use activity.
		Payment.createPayment(this.itemId, this.serverId,
				this.price, this.discount, this.params,
				new NestedOrderResultCallback(this, this.params, this.progressDialog,
						this.intent));
	}

	@Override
	public final void onAccountRefresh(ResponseError error, int slot) {
		activity.mInternal.dismissLoading();
		try {
			// Any exception from dismissing is swallowed so that the toast and the closing logic
			// below always run.
			this.progressDialog.dismiss();
		} catch (Exception ex) {
		}
		
		if (ServerConfig.debugEnabled) {
			Log.e("PurchageActivity", "onBackgroundLoginFailed"
					+ error.message);
		}
		
		activity.mInternal.makeToast(activity.mInternal
				.getString("CODE_CREATE_ORDER_FAIL"));
		
		// An active screen just closes. Otherwise the screen closes and the delegate is told only
		// when exactly one product is listed; with two or more products nothing is closed and
		// nobody is notified.
		if (activity.isActive) {
			activity.finish();
		} else {
			if (activity.products.size() == 1) {
				activity.finish();
				if (this.delegate != null && this.item != null) {
					// The delegate hears of the failure through both overloads, each with error
					// code -1; the second one also carries extraInfo, serverId and null.
					this.delegate.onProductPurchaseFailed(PaymentAPI
							.toPayableProduct(this.item), new PaymentError(-1));
					this.delegate.onProductPurchaseFailed(PaymentAPI
							.toPayableProduct(this.item),
							activity.extraInfo,
							activity.serverId, null,
							new PaymentError(-1));
				}
			}
		}
	}

}
