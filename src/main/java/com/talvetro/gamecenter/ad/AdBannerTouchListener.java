/*
 * Touch handler on banner ads that clears the overlay when a touch falls in a control zone within
 * 50 px of the right edge and above the bottom 50 px.
 */
package com.talvetro.gamecenter.ad;

import android.view.MotionEvent;
import android.view.View;

import com.talvetro.lib.utils.LogUtil;

final class AdBannerTouchListener implements View.OnTouchListener {
	private AdBannerCallback banner;
	private final AdOverlay overlay;
	
	AdBannerTouchListener(final AdBannerCallback banner, final AdOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		boolean consumed = false;
		// 推广控制区域
		if (event.getX() > (v.getWidth() - 50)
				&& event.getY() < (v.getHeight() - 50)) {
			// For example, on a 400 x 100 view a touch at (380, 20) qualifies, since 380 > 350 and
			// 20 < 50; returning true consumes the event.
			overlay.removeAllViews();
			consumed = true;
			LogUtil.e("AdModelImpl", "click 2");
		}
		
		return consumed;
	}
}
