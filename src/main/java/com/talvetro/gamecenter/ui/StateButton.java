/*
 * A Button that swaps between two background drawables to show when it is pressed. setBackgrounds
 * stores the pair and applies the normal one; onTouchEvent then switches backgrounds by touch
 * action. The base class still receives every event, so click handling is unchanged.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public final class StateButton extends Button
{
  private static String TAG = "StateButton";
  private Drawable normalBackground;
  private Drawable pressedBackground;

  private StateButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public StateButton(Context paramContext)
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
    // Action 0 (DOWN) shows the pressed background; 1 (UP) and 3 (CANCEL) restore the normal one.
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
      // On a MOVE (2), the normal background returns only when x exceeds the width or y exceeds
      // the height; it is not set back to pressed when the touch comes back inside.
      if ((i <= k) && (j <= m))
        break;
      setBackgroundDrawable(this.normalBackground);
      break;
    }
    default:
      break;
    }
    // The base Button still receives every event, so click handling continues after the background
    // swap.
    return super.onTouchEvent(paramMotionEvent);
  }
}
