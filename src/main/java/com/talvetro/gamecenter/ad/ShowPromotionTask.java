/*
 * UI-thread task posted after an auto-show download; it builds a new promotion view on the current
 * activity and shows the page with openZone false.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.core.DGCInternal;

final class ShowPromotionTask implements Runnable {
    private PageDownloadTask parent;
    private final String pageId;

    ShowPromotionTask(PageDownloadTask parent, String pageId) {
        this.pageId = pageId;
    }

    @Override
    public final void run() {
        new GamePromotionView(DGCInternal.getInstance().getActivity()).show(pageId, false);
    }
}
