package com.talvetro.gamecenter.ad;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Starts the endless shake once the first swing has ended.
 */
final class ShakeStartListener implements Animation.AnimationListener {

    private final ImageView imageView;
    private final RotateAnimation next;

    ShakeStartListener(ShakeAnimationRunner runner, ImageView imageView, RotateAnimation next) {
        this.imageView = imageView;
        this.next = next;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.imageView.startAnimation(this.next);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
