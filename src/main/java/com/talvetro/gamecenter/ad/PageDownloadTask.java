/*
 * Runnable, run on its own thread by preloadPage, that fetches and caches a promotion page and,
 * when autoShow is set, posts a ShowPromotionTask to the UI thread.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.core.DGCInternal;

final class PageDownloadTask implements Runnable {
    private PromotionPageCache owner;
    private final String pageId, pageUrl;
    private final boolean autoShow;

    PageDownloadTask(PromotionPageCache owner, String id, String url, boolean autoShow) {
        this.owner = owner;
        pageId = id;
        pageUrl = url;
        this.autoShow = autoShow;
    }

    @Override
    public final void run() {
        owner.downloadPage(pageId, pageUrl);
        // Posted whether or not downloadPage recorded a path.
        if (autoShow) {
            DGCInternal.getInstance().runOnUiThread(new ShowPromotionTask(this, pageId));
        }
    }
}
