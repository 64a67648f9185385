/*
 * A TextView that swaps between a normal and a pressed background as it is touched, used for the
 * dialog's close button and payment icons. setBackgrounds stores both drawables and shows the
 * normal one; onTouchEvent then picks one by touch action.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public final class TabView extends TextView
{
  private static String TAG = "TabView";
  private Drawable normalBackground;
  private Drawable pressedBackground;

  private TabView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public TabView(Context paramContext)
  {
    super(paramContext);
  }

  public final void setBackgrounds(Drawable paramDrawable1, Drawable paramDrawable2)
  {
    this.normalBackground = paramDrawable1;
    this.pressedBackground = paramDrawable2;
    setBackgroundDrawable(this.normalBackground);
  }

  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // DOWN (0) shows the pressed drawable; UP (1) and CANCEL (3) bring back the normal one.
    switch (paramMotionEvent.getAction())
    {
    case 0:
      setBackgroundDrawable(this.pressedBackground);
      break;
    case 1:
    case 3:
      setBackgroundDrawable(this.normalBackground);
      break;
    case 2:
    {
      int i = (int)paramMotionEvent.getX();
      int j = (int)paramMotionEvent.getY();
      int k = getWidth();
      int m = getHeight();
      // A MOVE (2) with x greater than the width or y greater than the height reverts to the
      // normal drawable; returning inside leaves it normal.
      if ((i <= k) && (j <= m))
        break;
      setBackgroundDrawable(this.normalBackground);
      break;
    }
    default:
      break;
    }
    // Passing the event on keeps the TextView's click listener working.
    return super.onTouchEvent(paramMotionEvent);
  }
}
