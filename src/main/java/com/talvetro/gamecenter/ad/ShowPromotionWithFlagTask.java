/*
 * UI-thread task posted by showPage; it builds a new promotion view on the current activity and
 * shows the page id with the stored openZone flag.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.core.DGCInternal;

final class ShowPromotionWithFlagTask implements Runnable {
    private PromotionPageCache cache;
    private final String pageId;
    private final boolean openZone;

    ShowPromotionWithFlagTask(PromotionPageCache cache, String adid, boolean openZone) {
        pageId = adid;
        this.openZone = openZone;
    }

    @Override
    public final void run() {
        new GamePromotionView(DGCInternal.getInstance().getActivity()).show(pageId, openZone);
    }
}
