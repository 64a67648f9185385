package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;

/**
 * Hands a retrieved picture to its callback on the main thread; without a picture the callback
 * hears of the failure.
 */
final class BitmapCallbackTask implements Runnable {
	private final AdModelImpl.AdPicCallback callback;
	private final Bitmap bitmap;
	private AdModelImpl adModel;

	BitmapCallbackTask(final AdModelImpl adModel, final AdModelImpl.AdPicCallback callback, final Bitmap bitmap) {
		this.adModel = adModel;
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		if (callback == null) {
			return;
		}
		if (bitmap != null) {
			callback.onPicLoaded(bitmap);
		} else {
			callback.onPicFailed();
		}
	}
}
