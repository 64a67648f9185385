/*
 * A plain view filled with translucent black that consumes every touch, so anything drawn beneath
 * it cannot be tapped.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class DimOverlayView extends View
  {
    public DimOverlayView(Context context)
    {
      super(context);
      // An alpha of 122 out of 255 gives about 48% opacity.
      setBackgroundColor(Color.argb(122, 0, 0, 0));
    }

    public DimOverlayView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setBackgroundColor(Color.argb(122, 0, 0, 0));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
      // Returning true marks every touch as handled, so touches are not passed on.
      return true;
    }
  }
