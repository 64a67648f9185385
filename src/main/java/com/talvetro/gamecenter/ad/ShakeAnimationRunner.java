/*
 * Builds the banner shake. A 400 ms tilt from 0 to -3 degrees is handed to ShakeStartListener
 * along with shakeLeft, and ShakeAnimationListener then alternates 800 ms swings between -3 and 3
 * degrees. The pivot is given in absolute pixels relative to the view: the horizontal middle of
 * the screen and a quarter of the screen height above the view's top, so the image swings from a
 * point above it.
 */
package com.talvetro.gamecenter.ad;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

final class ShakeAnimationRunner implements Runnable {

    private final ImageView imageView;

    ShakeAnimationRunner(AdOverlay owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // Integer division happens before the float conversion. On a 1080x1920 display the pivot
        // is (540, -480), and an odd width such as 1081 still gives 540.
        final float middleX = this.owner.displayMetrics.widthPixels / 2;
        final float middleY = -this.owner.displayMetrics.heightPixels / 4;

        final int ROTATE_TIME = 400;
        RotateAnimation first = new RotateAnimation(0.0f, -3f, middleX, middleY);
        first.setDuration(ROTATE_TIME);
        first.setFillAfter(true);

        final RotateAnimation shakeLeft = new RotateAnimation(-3f, 3f, middleX, middleY);
        final RotateAnimation shakeRight = new RotateAnimation(3f, -3f, middleX, middleY);

        shakeLeft.setDuration(ROTATE_TIME * 2);
        shakeRight.setDuration(ROTATE_TIME * 2);

        // fillAfter keeps each end angle, so the next swing starts from where the previous one
        // stopped and the view does not jump back to 0 between swings.
        shakeRight.setFillAfter(true);
        shakeLeft.setFillAfter(true);

        first.setAnimationListener(new ShakeStartListener(this, this.imageView, shakeLeft));
        ShakeAnimationListener listener = new ShakeAnimationListener(
                this, shakeLeft, this.imageView, shakeRight);
        shakeLeft.setAnimationListener(listener);
        shakeRight.setAnimationListener(listener);

        this.imageView.startAnimation(first);
    }

    private AdOverlay owner;
}
