/*
 * Handles the order-creation outcome for CreateOrderCallback. On payment success it puts the order
 * id and extra into the prepared intent and starts that activity for a result. Error code 2 is
 * treated as an already-owned product: the matching item's count rises and type-2 products get a
 * new expiry. The list is saved when a products.txt asset exists, the delegate is told of a
 * purchase, and the screen closes. Other errors show a message and may close the screen.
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
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

final class NestedOrderResultCallback implements Payment.PaymentCallback {
	
	
	/**
	 * Gives access to owner.activity, the purchase screen that started this order.
	 */
	private CreateOrderCallback owner;
	private final HashMap params;
	private final ProgressDialog progressDialog;
	private final Intent intent;

	NestedOrderResultCallback(CreateOrderCallback owner, HashMap params,
			ProgressDialog progressDialog, Intent intent) {
		this.owner = owner;
		this.params = params;
		this.progressDialog = progressDialog;
		this.intent = intent;
	}

	@Override
	public final void onFail(ResponseError error) {
		if (error.code == 2) {
			String identifier = (java.lang.String) this.params.get("product_identifier");
			PaymentAPI api = PaymentAPI.getInstance(this.owner.activity);
			PaymentDelegate delegate = api.getDelegate();
			List<Item> itemList = api.productsList();
			Item item = null;
			int i = 0;
			// Linear search by identifier that stops at the first match. If nothing matches, item
			// stays null and the delegate calls below are skipped.
			for (int size = itemList.size(); i < size; i++) {
				Item candidate = (Item) itemList.get(i);
				if (candidate.product.identifier.equals(identifier)) {
					item = candidate;
					item.itemCount++;
					if (item.product.type == 2) {
						// expireDate is in epoch seconds; for example, a duration of 30 gives now
						// plus 2,592,000 seconds. Other product types only have their count
						// raised.
						item.expireDate = (System.currentTimeMillis() / 1000L + item.product.duration * 24L * 3600L);
						break;
					}
					break;
				}
			}

			try {
				boolean b = false;
				// open throws IOException when the asset is missing, which jumps to the log line,
				// so the list is saved only when products.txt exists.
				if (this.owner.activity.getResources().getAssets().open("products.txt") != null)
					b = true;
				if (b) {
					for (i = 0; i < itemList.size(); i++) {
						// Every item in the list is stamped with the current user's id before the
						// list is written.
						itemList.get(i).myId = DGCInternal.getInstance().getCurrentUserId();
					}
					// persist the updated product list
					try {
						// Written to the app-private file "products" (mode 0 is MODE_PRIVATE);
						// write errors are ignored.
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
				delegate.onProductPurchased(product);
				// Both delegate overloads are called; the second adds extraInfo, serverId and an
				// empty string.
				delegate.onProductPurchased(product,
						this.owner.activity.extraInfo,
						this.owner.activity.serverId, "");
			}

			try {
				this.progressDialog.dismiss();
			} catch (Exception ex) {
			}
			Toast.makeText(this.owner.activity, "已购买过该道具，谢谢", Toast.LENGTH_SHORT)
					.show();
			this.owner.activity.finish();
		} else {
			try {
				this.progressDialog.dismiss();
			} catch (Exception ex) {
			}
			this.owner.activity.mInternal.makeToast(this.owner.activity.mInternal
					.getErrorMessage(error));
			// For any other error the screen closes when the activity is active or lists at most
			// one product.
			if (this.owner.activity.isActive
					|| this.owner.activity.products.size() <= 1)
				this.owner.activity.finish();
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
		// Request code 1001 comes back to the activity's onActivityResult when the started screen
		// returns.
		this.owner.activity
				.startActivityForResult(this.intent, 1001);
	}	
}
