/*
 * Touch handler for ad overlays: a touch within 50 px of the view's right edge and above its
 * bottom 50 px clears the overlay and is consumed; other touches pass on.
 */
package com.talvetro.gamecenter.ad;

import android.view.MotionEvent;
import android.view.View;

import com.talvetro.lib.utils.LogUtil;

final class AdTouchListener implements View.OnTouchListener {
	private AdModelImpl adModel;
	private final AdOverlay overlay;
	
	AdTouchListener(final AdModelImpl adModel,final AdOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		boolean consumed = false;
		// 推广控制区域
		if (event.getX() > (v.getWidth() - 50)
				&& event.getY() < (v.getHeight() - 50)) {
			overlay.removeAllViews();
			consumed = true;
			LogUtil.e("AdModelImpl", "click 2");
		}
		
		return consumed;
	}
}
