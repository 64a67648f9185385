/*
 * Handles the order-creation outcome when the purchase activity creates the order directly. On
 * success it fills the prepared intent with the order id and extra and starts it for a result.
 * Error code 2 is treated as an already-owned product: the item's count and expiry are updated,
 * the list is saved when a products.txt asset exists, the delegate is told of a purchase, and the
 * screen closes. Other errors show a message and may close the screen. On that path the delegate
 * and item given to the constructor receive the failure.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

final class OrderResultCallback implements Payment.PaymentCallback {
	

	private PurchageActivity activity;
	private final HashMap params;
	private final ProgressDialog progressDialog;
	/**
	 * Used only for failures other than code 2; that branch looks up its own delegate and item
	 * from PaymentAPI.
	 */
	private final PaymentDelegate delegate;
	private final Item item;
	private final Intent intent;

	OrderResultCallback(PurchageActivity activity, HashMap params,
			ProgressDialog progressDialog, PaymentDelegate delegate,
			Item item, Intent intent) {
		this.activity = activity;
		
		this.params = params;
		this.progressDialog = progressDialog;
		this.delegate = delegate;
		this.item = item;
		this.intent = intent;
	}

	@Override
	public final void onFail(ResponseError error) {
		if (error.code == 2) {
			String identifier = (java.lang.String) this.params.get("product_identifier");
			PaymentAPI api = PaymentAPI.getInstance(this.activity);
			// This local hides the field, so the code-2 branch reports to whatever delegate
			// PaymentAPI currently holds.
			PaymentDelegate delegate = api.getDelegate();
			List<Item> itemList = api.productsList();
			Item item = null;
			int i = 0;
			// Only the first item whose product identifier equals the request's
			// "product_identifier" is updated; no match leaves item null and skips the delegate
			// calls.
			for (int size = itemList.size(); i < size; i++) {
				Item candidate = (Item) itemList.get(i);
				if (candidate.product.identifier.equals(identifier)) {
					item = candidate;
					item.itemCount++;
					if (item.product.type == 2) {
						// For type-2 products the expiry restarts from now; for example, a
						// duration of 7 days adds 604,800 seconds.
						item.expireDate = (System.currentTimeMillis() / 1000L + item.product.duration * 24L * 3600L);
						break;
					}
					break;
				}
			}

			try {
				boolean b = false;
				// A missing asset throws IOException and skips the save; if the asset is found,
				// the whole list is persisted.
				if (this.activity.getResources().getAssets().open("products.txt") != null)
					b = true;
				if (b) {
					for (i = 0; i < itemList.size(); i++) {
						// Each item is tagged with the current user's id before writing.
						itemList.get(i).myId = DGCInternal.getInstance().getCurrentUserId();
					}
					// persist the updated product list
					try {
						// Saved to the private app file "products"; an IOException here is dropped
						// silently.
						ThanksDialog.DialogHelper.writeObjectToStream(
								DGCInternal.getInstance().getAppContext().openFileOutput("products", 0),
								itemList);
					} catch (IOException exx) {
					}
				}
			} catch (IOException ex) {
				LogUtil.i("PurchageActivity", "no products.txt");
			} 

			if (delegate != null && item != null) {
				PayableProduct product = PaymentAPI.toPayableProduct(item);
				if (ServerConfig.debugEnabled)
					Log.i("PurchageActivity",
							"onProductPurchased, identifier="
									+ product.identifier);
				// The plain overload is called first, then the one that carries extraInfo,
				// serverId and an empty string.
				delegate.onProductPurchased(product);
				delegate.onProductPurchased(product,
						this.activity.extraInfo,
						this.activity.serverId, "");
			}

			try {
				this.progressDialog.dismiss();
			} catch (Exception ex) {
			}
			Toast.makeText(this.activity, "已购买过该道具，谢谢", Toast.LENGTH_SHORT)
					.show();
			// The screen always closes after the toast for an already-owned product.
			this.activity.finish();
		} else {
			try {
				this.progressDialog.dismiss();
			} catch (Exception ex) {
			}
			this.activity.mInternal.makeToast(this.activity.mInternal
					.getErrorMessage(error));
			// An active screen just closes. With exactly one product it closes and notifies the
			// delegate; with several products it stays open.
			if (this.activity.isActive) {
				this.activity.finish();
			} else {
				if (this.activity.products.size() == 1) {
					this.activity.finish();
					if (this.delegate != null && this.item != null) {
						// Both overloads report error code -1; the second passes null where the
						// code-2 path passes an empty string.
						this.delegate.onProductPurchaseFailed(PaymentAPI
								.toPayableProduct(this.item),
								new PaymentError(-1));
						this.delegate
								.onProductPurchaseFailed(
										PaymentAPI.toPayableProduct(this.item),
										this.activity.extraInfo,
										this.activity.serverId,
										null,
										new PaymentError(-1));
					}
				}
			}
		}
	}

	@Override
	public final void onSuccess(Object object) {
	}

	@Override
	public final void onPaymentSuccess(Payment payment) {
		try {
			this.progressDialog.dismiss();
		} catch (Exception ex) {
		}
		this.intent.putExtra("order.id", payment.orderId);
		this.intent.putExtra("order.extra", payment.extra);
		// Request code 1001 is what the activity's onActivityResult receives when the payment
		// screen finishes.
		this.activity.startActivityForResult(this.intent, 1001);
	}
}
