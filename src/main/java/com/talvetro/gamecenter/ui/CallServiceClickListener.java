/*
 * Click handler on the thanks dialog that starts a phone call to a fixed service number through
 * ContextUtil.call, using the dialog's activity as context.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.lib.utils.ContextUtil;

final class CallServiceClickListener implements View.OnClickListener {
	private ThanksDialog owner;

	CallServiceClickListener(ThanksDialog thanksDialog) {
		owner=thanksDialog;
	}

	@Override
	public void onClick(View view) {
		ContextUtil.call(owner.activity, "0000-00000000");
	}
}
