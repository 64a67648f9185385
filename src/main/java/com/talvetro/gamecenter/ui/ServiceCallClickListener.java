/*
 * Click handler that passes a fixed phone number to ContextUtil.call, with the purchase activity
 * as the context.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.lib.utils.ContextUtil;

final class ServiceCallClickListener implements View.OnClickListener {
	
	private PurchageActivity activity;
	
	ServiceCallClickListener(PurchageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ContextUtil.call(activity, "0755-12345678");
	}
}
