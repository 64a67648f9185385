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
		Iterator iterator = activity.itemViews.values()
				.iterator();
		while (iterator.hasNext()) {
			View view = (View) iterator.next();
			SkynetProductActivity.ItemHolder holder = (SkynetProductActivity.ItemHolder) view.getTag();
			if (holder.expander != null) {
				holder.expander.mode = -1;
				holder.expander.apply();
				holder.expander = null;
			}
		}
		super.clear();
	}
}
