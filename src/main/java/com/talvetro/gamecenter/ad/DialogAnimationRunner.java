/*
 * Posted after the dialog root's add. It starts the shared scale-in animation on the white dialog
 * box and passes a null listener.
 */
package com.talvetro.gamecenter.ad;

import android.widget.RelativeLayout;

final class DialogAnimationRunner implements Runnable {

    private final RelativeLayout dialogLayout;

    DialogAnimationRunner(AdOverlay owner, RelativeLayout layout) {
        this.owner = owner;
        this.dialogLayout = layout;
    }

    @Override
    public final void run() {
        this.dialogLayout.startAnimation(this.owner.obtainScaleAnimation(null));
    }

    private AdOverlay owner;
}
