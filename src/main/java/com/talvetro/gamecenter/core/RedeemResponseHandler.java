/*
 * Interprets the server's answer to a redeem-code request, and first dismisses the wait dialog
 * from RedeemClickListener in both cases. A success is judged by what it grants. Coins alone, an
 * item of another game, or any other mix is reported to the listener as a failure. An item of the
 * current game raises that item's count in the PaymentAPI product list and is reported as
 * redeemed. A failure maps the server error code to a message that DGCInternal shows.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.RedeemCoins;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class RedeemResponseHandler implements AuthCallback {
    private final Activity activity;

    private final ProgressDialog progressDialog;

    private final DGC.RedeemListener listener;

    private RedeemClickListener owner;

    RedeemResponseHandler(final RedeemClickListener listener, final ProgressDialog dialog,
            final DGC.RedeemListener redeemListener, final Activity activityInstance) {
        this.owner = listener;
        this.progressDialog = dialog;
        this.listener = redeemListener;
        this.activity = activityInstance;
    }

    @Override
    public final void onSuccess(final Object response) {
        // Any exception from dismiss is ignored so the response below is still processed.
        try {
            progressDialog.dismiss();
        } catch (final Exception localException1) {
            // do nothing when exception caught
        }

        final RedeemCoins redeeem = (RedeemCoins) response;

        // 只能兑换乐币
        if ((redeeem.coins != 0) && (redeeem.product == null)
                && (redeeem.game == null)) {

            if (listener != null) {
                listener.onRedeemFail("兑换道具失败，该兑换码只能兑换乐币");
            }

        } else if ((redeeem.coins == 0) && (redeeem.product != null)
                && (redeeem.game != null)) {
            // 兑换道具
            if ((owner.internal.getGameInfo().id).equals(redeeem.game.id)) {
                // 兑换当前游戏的道具
                final PaymentAPI paymentApi = PaymentAPI.getInstance(owner.internal
                        .getAppContext());
                // Each product whose identifier matches has its count raised by one and gets its
                // own success callback. If nothing matches, the listener hears nothing at all.
                for (final Item m : paymentApi.productsList()) {
                    if ((m.product.identifier)
                            .equals(redeeem.product.identifier)) {
                        m.itemCount += 1;
                        if (listener != null) {
                            listener.onRedeemSucceed(PaymentAPI.toPayableProduct(m));
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onRedeemFail("兑换道具失败，不能兑换其他游戏的道具");
                }
            }
        } else {
            if (listener != null) {
                listener.onRedeemFail("兑换道具失败，该兑换码只能兑换乐币");
            }
        }
    }

    @Override
    public final void onFail(final ResponseError error) {
        try {
            progressDialog.dismiss();
        } catch (final Exception localException) {
            // do nothing when exception caught
        }

        String errorMessage = "兑换失败";

        // Codes 3001 to 3005 each select a specific message. Any other code keeps the generic
        // default set above.
        switch (error.code) {
            case 3001:
                errorMessage = "兑换码不存在";
                break;
            case 3002:
                errorMessage = "该兑换码所对应的道具不在此游戏中";
                break;
            case 3003:
                errorMessage = "兑换码已经过期";
                break;
            case 3004:
                errorMessage = "您已经拥有该兑换码所对应道具";
                break;
            case 3005:
                errorMessage = "您拥有的该兑换码所对应道具已经超过最大数量限制";
                break;
            default:
                break;
        }

        DGCInternal.showRedeemError(owner.internal, activity, errorMessage);
    }
}
