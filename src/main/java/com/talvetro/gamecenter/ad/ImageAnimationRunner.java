/*
 * Chooses and starts the entry animation for a positioned ad image on the main thread, after its
 * window add posted earlier through the same Handler. Mode -1 uses AdUtils.createScaleInAnimation.
 * Any other mode is passed to AdUtils.createSlideInAnimation, together with the bitmap's width and
 * height as start values and offsetY as the end value.
 */
package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;
import android.view.animation.Animation;

final class ImageAnimationRunner implements Runnable {

    ImageAnimationRunner(AdOverlay owner, int mode, FrameAnimationView imageView, Bitmap bitmap,
                         int offsetX, int offsetY) {
        this.mode = mode;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run() {
        Animation animation;
        // -1 is the value createPositionedAdView assigns only for the centre anchor (x 0.5, y
        // 0.5).
        if (this.mode == -1) {
            animation = AdUtils.createScaleInAnimation(this.imageView);
        } else {
            int startX = this.bitmap.getWidth();
            int startY = this.bitmap.getHeight();
            int endX = this.offsetX;
            int endY = this.offsetY;
            animation = AdUtils.createSlideInAnimation(startX, startY, endY, this.mode);
        }
        this.imageView.startAnimation(animation);
    }

    private AdOverlay owner;
    private final int mode;
    private final FrameAnimationView imageView;
    private final Bitmap bitmap;
    private final int offsetX;
    private final int offsetY;
}
