/*
 * Dispatches clicks on the product screen by view id. Close finishes the activity. A content tap
 * expands or collapses the item's description through a per-item HeightAnimator. Buy starts a
 * purchase for the Item stored in the button's tag. When orientation is not 1, items are paired,
 * so the partner item's text is toggled as well.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;
import android.widget.TextView;

import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.lib.utils.LogUtil;

final class ProductListClickListener implements View.OnClickListener {
	
	private SkynetProductActivity activity;
	
	ProductListClickListener(SkynetProductActivity skynetProductActivity) {
		this.activity = skynetProductActivity;
	}

	// id:2049购买，2050关闭，2053内容
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case 2050:
			activity.finish();
			break;
		case 2053:
			if (activity.orientation == 1) {
				// With orientation 1 only the tapped item's text is toggled.
				toggleTextExpanded((TextView) v.findViewById(2051), v);
			} else {
				toggleTextExpanded((TextView) v.findViewById(2051), v);
				int i = ((SkynetProductActivity.ItemTag) v.getTag()).position;
				// Guards against a tag position beyond the current product list.
				if (i <= activity.products.size() - 1) {
					TextView linkedTextView = null;
					View linkedView = null;
					// items are laid out in pairs; toggle the neighbour in the same row
					if (i % 2 != 0) {
						// For example, a tap at position 3 also toggles position 2. A tap at
						// position 4 toggles position 5 only when 4 < size - 1, so with five
						// products the last item has no partner.
						linkedView = (View) activity.itemViews.get(i - 1);
						linkedTextView = (TextView) linkedView
								.findViewById(2051);
					} else if (i < activity.products.size() - 1) {
						linkedView = (View) activity.itemViews.get(i + 1);
						linkedTextView = (TextView) linkedView
								.findViewById(2051);
					}
					if (linkedTextView != null)
						toggleTextExpanded(linkedTextView, linkedView);
				}
			}
			break;
		case 2049:
			purchaseProductFromTag(v);
			break;
		}
	}

	private void toggleTextExpanded(TextView textView, View view) {
		// Precondition: the text view's tag must hold a Boolean expansion flag, and the row view's
		// tag must be an ItemTag.
		boolean isExpanded = (Boolean) textView.getTag();
		SkynetProductActivity.ItemTag holder = (SkynetProductActivity.ItemTag) view.getTag();
		// One animator is created lazily per row and reused; ProductViewMap.clear stops it and
		// drops the reference.
		if (holder.animator == null) {
			holder.animator = activity.new HeightAnimator(view, textView);
		}
		if (!isExpanded) {
			holder.animator.state = 1;
			holder.animator.wake();
			// Expanding removes the single-line limit and ellipsis and allows up to 99 lines
			// before the flag is set to true.
			textView.setSingleLine(false);
			textView.setEllipsize(null);
			textView.setMaxLines(99);
			textView.setTag(true);
		} else {
			// Collapsing only sets the animator to state 0 and wakes it; the text settings and the
			// true flag are left as they are here.
			holder.animator.state = 0;
			holder.animator.wake();
		}
	}

	private void purchaseProductFromTag(View v) {
		// The buy button's tag must hold an Item; a null tag only logs an error.
		Object itemObject = v.getTag();
		if (itemObject != null) {
			Item item = (Item) itemObject;
			PaymentAPI paymentAPI = PaymentAPI.getInstance();
			String productIdentifier = item.product.identifier;
			paymentAPI.purchaseProduct(activity, productIdentifier);
		} else {
			LogUtil.e("SkynetProductActivity", "error");
		}
	}
}
