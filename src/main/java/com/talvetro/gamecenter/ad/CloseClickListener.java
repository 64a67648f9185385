/*
 * Close handler for the positioned dialog. It disables the tapped view so repeat taps cannot post
 * more removals, asks the owner to remove the whole root layout passed in, then forwards the click
 * to userClickListener if one is set.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;
import android.widget.RelativeLayout;

final class CloseClickListener implements View.OnClickListener {

    private final RelativeLayout dialogLayout;

    CloseClickListener(AdOverlay owner, RelativeLayout layout) {
        this.owner = owner;
        this.dialogLayout = layout;
    }

    @Override
    public final void onClick(View view) {
        view.setEnabled(false);
        this.owner.removeView(this.dialogLayout);

        if (this.owner.userClickListener != null) {
            owner.userClickListener.onClick(view);
        }
    }

    private AdOverlay owner;
}
