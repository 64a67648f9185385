/*
 * Bridge object injected into the promotion WebView: page script calls action with a JSON string,
 * which is logged and passed to GamePromotionView.dispatch.
 */
package com.talvetro.gamecenter.ad;

import android.webkit.JavascriptInterface;

import com.talvetro.lib.utils.LogUtil;

public class NativeObjectSimple {

	private GamePromotionView promotionView;

	public NativeObjectSimple(GamePromotionView webNav) {
		promotionView = webNav;
	}

	@JavascriptInterface
	public void action(String actionUri) {
		LogUtil.e("NativeObjectSimple", "actionUri:" + actionUri);
		promotionView.dispatch(actionUri);
	}
}
