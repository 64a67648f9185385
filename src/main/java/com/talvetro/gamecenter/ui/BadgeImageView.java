/*
 * An image view that, when its count is positive, draws a badge bitmap and the count in white over
 * its own content. The badge sits at the view's horizontal middle, 15 pixels from the top. The
 * bitmap is loaded once at construction, and setCount stores the number and invalidates so onDraw
 * repaints.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;

public final class BadgeImageView extends ImageView {
    /**
     * Vertical offset in pixels of the badge from the view's top edge, also used to place the
     * count text.
     */
    private static final float BADGE_OFFSET_Y = 15.0f;
    private Context context;
    private Bitmap badgeBitmap;
    private int count;

    public BadgeImageView(Context context) {
        this(context,null);
    }

    private BadgeImageView(Context context, AttributeSet attrs) {
        super(context,null);
        this.context = context;
        // If the asset is missing, badgeBitmap stays null and onDraw draws no badge even for a
        // positive count.
        BitmapDrawable drawable = (BitmapDrawable)DGCInternal.getInstance().getDrawable("dgc_bg_notice.png");
        this.badgeBitmap = drawable == null ? null : drawable.getBitmap();
    }



    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = this.getWidth();
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        if(this.count > 0 && this.badgeBitmap != null) {
            canvas.save();
            // The width is halved with integer division before the float cast, so a 101-pixel view
            // puts the badge's left edge at x = 50.
            canvas.translate((float)(width / 2), BADGE_OFFSET_Y);
            canvas.drawBitmap(this.badgeBitmap, matrix, paint);
            canvas.restore();
            String text = "" + this.count;
            paint.setColor(-1);
            // Base text size of 20 is multiplied by the density factor from ServerConfig.
            paint.setTextSize(20f * ServerConfig.getDensityScale(context));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textWidth = paint.measureText(text);
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            // The text is centred horizontally inside the badge, with its baseline a quarter of
            // the text height below the badge's middle. For width 100, a 30x30 badge and text 10
            // wide: x = 50 + (30 - 10) / 2 = 60.
            canvas.drawText(text, ((float)(width / 2)) + (((float)this.badgeBitmap.getWidth()) - textWidth) / 2f, textHeight / 4f + (((float)(this.badgeBitmap.getHeight() / 2)) + BADGE_OFFSET_Y), paint);
        }

        // This restore matches the save at the start of this method.
        canvas.restore();
    }




    /**
     * Invalidating makes the badge appear or vanish on the next draw, and zero or a negative count
     * hides it.
     */
    public void setCount(int count) {
        this.count = count;
        this.invalidate();
    }

    private int getCount() {
        return this.count;
    }
}
