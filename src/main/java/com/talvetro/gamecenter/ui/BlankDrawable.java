/*
 * A drawable that paints nothing, usable as an empty placeholder background.
 */
package com.talvetro.gamecenter.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

final class BlankDrawable extends Drawable
{
	private SkynetProductActivity activity;
	
	 BlankDrawable(SkynetProductActivity activity) {
		super();
	}

	public final void draw(Canvas canvas)
	{
	}

	public final int getOpacity()
	{
		// The opacity is left as PixelFormat.UNKNOWN, and alpha and colour-filter changes are
		// ignored because nothing is drawn.
		return PixelFormat.UNKNOWN;
	}

	public final void setAlpha(int param)
	{
	}

	public final void setColorFilter(ColorFilter param)
	{
	}
}
