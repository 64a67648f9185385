/*
 * Click handler that launches the given package from the promotion view's activity, dismisses the
 * promotion view, then dismisses the push dialog.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.adpush.AdPushDialog;
import com.talvetro.lib.utils.ContextUtil;

final class OpenPackageClickListener implements View.OnClickListener {
    private GamePromotionView view;
    private final String packageName;
    private final AdPushDialog callback;

    OpenPackageClickListener(GamePromotionView view, String packageName, AdPushDialog callback) {
        this.view = view;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        ContextUtil.startPackage(packageName, view.mActivity);
        view.dismiss();
        // Dialog dismissal errors, a null callback included, are ignored; the launch has already
        // happened.
        try {
            callback.dismiss();
        } catch (Exception e) {
        }
    }
}
