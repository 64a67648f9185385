/*
 * Posted with a delay by AdBannerCallback; when it runs, it removes every view from the given
 * overlay.
 */
package com.talvetro.gamecenter.ad;

/**
 * 广告展示时长到后,移除广告显示对象的任务类
 */
final class AdDismissTask implements Runnable {
    private AdBannerCallback banner;
	private final AdOverlay view;

	AdDismissTask(final AdBannerCallback banner, final AdOverlay view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.removeAllViews();
	}
}
