/*
 * Handles the quick-login reply and refreshes the dialog first in both cases. On success it stores
 * the returned redirect URL in the dialog; if that URL is non-empty it installs a LoginBackHandler
 * and opens the web login page, otherwise it shows a service-error toast. On failure it shows the
 * SDK's message for the error.
 */
package com.talvetro.gamecenter.ui;

import android.text.TextUtils;

import com.talvetro.gamecenter.bean.SocialLoginInfo;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class QuickLoginCallback implements AuthCallback
{
	private QuickLoginClickListener clickListener;

	QuickLoginCallback(QuickLoginClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	@Override
	public void onSuccess(Object result) 
	{
		clickListener.dialog.refreshOnUiThread();
		SocialLoginInfo socialInfo = (SocialLoginInfo)result;
		clickListener.dialog.url = socialInfo.redirect;
		if(!TextUtils.isEmpty(clickListener.dialog.url))
		{
			clickListener.dialog.backHandler = clickListener.dialog.new LoginBackHandler();
			clickListener.dialog.showWebLoginPage(4);
		}
		else
			clickListener.dialog.showToast(clickListener.dialog.sdk.getString("chat_service_error"));
	}
	
	@Override
	public void onFail(ResponseError error) 
	{
		clickListener.dialog.refreshOnUiThread();
		clickListener.dialog.showToast(clickListener.dialog.sdk.getErrorMessage(error));
	}

}
