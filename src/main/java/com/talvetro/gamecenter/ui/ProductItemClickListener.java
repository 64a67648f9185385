/*
 * Item-click listener type for a SkynetProductActivity list; its handler performs no action when
 * an item is tapped.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;
import android.widget.AdapterView;

final class ProductItemClickListener implements AdapterView.OnItemClickListener {
	
	private SkynetProductActivity activity;
	
	ProductItemClickListener(SkynetProductActivity skynetProductActivity) {
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
