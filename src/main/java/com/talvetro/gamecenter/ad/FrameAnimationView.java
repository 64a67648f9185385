/*
 * Image view that plays a sprite-sheet animation: setFrameAnimation either shows one bitmap or
 * stores a rows-by-columns grid with a frame time, and onDraw picks a grid cell by elapsed time
 * and stretches it over the view, keeping redraws going through postInvalidateDelayed.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.widget.ImageView;

public final class FrameAnimationView extends ImageView {
	private boolean animating;
	private int currentFrame = -1;
	private long lastFrameTime;
	private long frameDuration;
	private Bitmap frameBitmap;
	private int frameRows;
	private int frameColumns;
	public FrameAnimationView(Context context) {
		super(context);
		setFocusable(true);
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		if(!animating) {
			super.onDraw(canvas);
		} else {
			long currentTime = SystemClock.uptimeMillis();
			// Advances at most one frame per draw; the first draw moves from -1 to frame 0 because
			// lastFrameTime starts at 0.
			if((currentTime - lastFrameTime) >= frameDuration) {
				lastFrameTime = currentTime;
				currentFrame++;
				// Wraps after the last cell: with 2 rows and 3 columns, frames run 0 to 5 and then
				// return to 0.
				if(currentFrame == (frameRows * frameColumns)) {
					currentFrame = 0;
				}
				postInvalidateDelayed(frameDuration);
			}
			
			// Row-major mapping: with 3 columns, frame 4 is row 1, column 1.
			int y = currentFrame / frameColumns;
			int x = currentFrame % frameColumns;
			
			int width = getWidth();
			int height = getHeight();
			
			// The source cell is sized by the view's own width and height, so cells line up only
			// when the view is one cell in size.
			Rect r0 = new Rect(x * width,y * height,(x + 1) * width,(y + 1) * height);
			Rect r1 = new Rect(0, 0, width, height);
			canvas.drawBitmap(frameBitmap, r0, r1, null);
		}
	}
	
	public final void setFrameAnimation(Bitmap bitmap,int rows,int cols,long frameDuration) {
		// Non-positive rows or columns fall back to a static image, and a zero duration below
		// becomes 1000 ms.
		if(rows <= 0 || cols <= 0) {
			rows = cols = 1;
		}
		if(rows == 1 && cols == 1) {
			setImageBitmap(bitmap);
		} else {
			animating = true;
			this.frameDuration = frameDuration == 0 ? 1000 : frameDuration;
			this.frameBitmap = bitmap;
			this.frameRows = rows;
			this.frameColumns = cols;
			int sw = bitmap.getWidth();
			int sh = bitmap.getHeight();
			// Cell size becomes the minimum view size: a 300x200 sheet with 2 rows and 3 columns
			// gives 100x100.
			int w = sw / cols;
			int h = sh / rows;
			setMinimumWidth(w);
			setMinimumHeight(h);
		}
	}
}
