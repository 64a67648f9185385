/*
 * Close handler for the button added by attachOverlay. It disables the tapped view, asks the owner
 * to remove the container that was attached as a window, then forwards the click to
 * userClickListener if one is set.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;
import android.view.ViewGroup;

final class ContainerCloseListener implements View.OnClickListener {

    private final ViewGroup container;

    ContainerCloseListener(AdOverlay owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        view.setEnabled(false);
        this.owner.removeView(this.container);

        if (this.owner.userClickListener != null){
            this.owner.userClickListener.onClick(view);
        }
    }

    private AdOverlay owner;
}
