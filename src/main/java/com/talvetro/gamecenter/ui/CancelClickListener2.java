package com.talvetro.gamecenter.ui;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {
    private PurchageActivity activity;

    CancelClickListener2(PurchageActivity purchageActivity) {
        activity=purchageActivity;
    }

    @Override
    public void onClick(View view) {
        // Registers the activity as a listener again on the SDK.
        this.activity.mInternal.addListener(activity);
    }
}
