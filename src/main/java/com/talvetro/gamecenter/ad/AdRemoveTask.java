/*
 * Runnable that empties an overlay and then removes it from the values of the model's adViews
 * collection, so the model no longer holds it.
 */
package com.talvetro.gamecenter.ad;

final class AdRemoveTask implements Runnable {
    private final AdOverlay overlay;    
	private AdModelImpl     adModel;

	AdRemoveTask(final AdModelImpl adModel,
			final AdOverlay overlay) {
    	this.adModel = adModel;
		this.overlay = overlay;
	}
	
	@Override
	public final void run() {
		overlay.removeAllViews();
    	adModel.adViews.values().remove(overlay);
	}	

}
