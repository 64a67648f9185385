/*
 * Map of views whose clear() first stops every row's HeightAnimator, then empties the map itself.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Iterator;

final class ProductViewMap extends HashMap<Integer, View> {
	
	private SkynetProductActivity activity;

	ProductViewMap(SkynetProductActivity skynetProductActivity) {
		activity = skynetProductActivity;
	}
	
	
	@Override
	public final void clear() {
		// Walks activity.itemViews; each view's tag must be an ItemTag.
		Iterator iterator = activity.itemViews.values()
				.iterator();
		while (iterator.hasNext()) {
			View view = (View) iterator.next();
			SkynetProductActivity.ItemTag holder = (SkynetProductActivity.ItemTag) view.getTag();
			if (holder.animator != null) {
				// Sets state -1 and wakes the animator, then drops it so that the next toggle
				// builds a fresh one.
				holder.animator.state = -1;
				holder.animator.wake();
				holder.animator = null;
			}
		}
		super.clear();
	}
}
