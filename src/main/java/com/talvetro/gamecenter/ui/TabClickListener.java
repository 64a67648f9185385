/*
 * Shared click handler for TabBarView tabs. It resets the selected tab to its normal background,
 * calls selectTab with the clicked tag, then gives the clicked view its selected background.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    private TabBarView tabBar;

    TabClickListener(TabBarView tabBarView) {
        this.tabBar = tabBarView;
    }

    @Override
    public final void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag != null) {
            View findTabView = this.tabBar.findTabView(this.tabBar.selectedTag);
            if (findTabView != null && this.tabBar.tabDrawables.containsKey(tag)) {
                findTabView.setBackgroundDrawable(this.tabBar.tabDrawables.get(this.tabBar.selectedTag)[0]);
            }
            this.tabBar.selectTab(tag);
            // This runs after selectTab, so the clicked tab ends with its own selected drawable
            // rather than the one selectTab assigned.
            view.setBackgroundDrawable(this.tabBar.tabDrawables.get(tag)[1]);
        }
    }
}
