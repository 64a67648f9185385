/*
 * Keeps the banner swinging. When one swing ends, it starts the other on the same ImageView, so
 * after the first swing is started elsewhere the two alternate with no end condition here. Both
 * swings share this listener, and they are told apart by identity.
 */
package com.talvetro.gamecenter.ad;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

final class ShakeAnimationListener implements Animation.AnimationListener {

    private final RotateAnimation swingLeft;
    private final ImageView imageView;
    private final RotateAnimation swingRight;

    ShakeAnimationListener(ShakeAnimationRunner runner,
                           RotateAnimation swingLeft, ImageView imageView,
                           RotateAnimation swingRight){
        this.swingLeft = swingLeft;
        this.imageView = imageView;
        this.swingRight = swingRight;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only swingLeft is followed by swingRight. Any other finished animation passed in,
        // including swingRight, leads to swingLeft.
        if (animation == this.swingLeft) {
            this.imageView.startAnimation(this.swingRight);
        } else {
            this.imageView.startAnimation(this.swingLeft);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
