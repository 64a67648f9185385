/*
 * A centred horizontal row of BadgeImageView tabs identified by string tags. tabDrawables maps
 * each tag to an array holding the normal background, the selected background and an image set by
 * setTabImage. Adding, restoring or removing a tab recomputes one shared left margin from the
 * screen width and the icon width. That margin is applied to every child and repeated as right
 * padding. Clicks go to a shared TabClickListener, which resets the old tab and calls selectTab,
 * and selectedTag carries the current selection between these calls.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ResourceManager;
import com.talvetro.lib.utils.LogUtil;

import java.util.HashMap;

public final class TabBarView extends LinearLayout {
    private static String TAG = "TabView";
    /**
     * Per-tag drawables: [0] normal, [1] selected, [2] overlay image. Entries are kept when a tab
     * is removed, which restoreTab relies on. Package-visible so TabClickListener can read it.
     */
    HashMap<String, Drawable[]> tabDrawables = new HashMap<>();
    private Context context;
    private PaymentMethod.ResultCallback config;
    /**
     * A single listener is shared by all tabs and tells them apart by the view tag.
     */
    private View.OnClickListener clickListener = new TabClickListener(this);
    /**
     * Set to -1 in both constructors and read only by getSelectedIndex.
     */
    private int selectedIndex;
    private int singleViewWidth;
    /**
     * Tag of the selected tab, null until the first selectTab call, and package-visible for
     * TabClickListener.
     */
    String selectedTag;

    public TabBarView(Context context) {
        super(context);
        this.selectedIndex = -1;
        this.context = context;
        // The icon width is read once and reused in every margin calculation.
        this.singleViewWidth = computeSingleViewWidth();
        setGravity(Gravity.CENTER);
    }

    public TabBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.selectedIndex = -1;
        this.context = context;
        this.singleViewWidth = computeSingleViewWidth();
        setGravity(Gravity.CENTER);
    }

    /**
     * Returns the intrinsic width of the dgc_btn_nav301.png drawable, which the margin formula
     * uses as the width of every tab. A missing drawable gives -1.
     */
    private static int computeSingleViewWidth() {
        int i;
        Drawable drawable = DGCInternal.getInstance().getDrawable("dgc_btn_nav301.png");
        if(drawable == null){
            i = -1;
        }else{
        i = drawable.getIntrinsicWidth();
            LogUtil.e(TAG, "computeSingleViewWidth:" + i);
        }
        return i;
    }

    private void setConfig(PaymentMethod.ResultCallback paymentMethodCallback) {
        this.config = paymentMethodCallback;
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Inserts a tab at position i, clamped to the end, so i = 10 with 3 tabs inserts at 3, then
     * respaces all tabs. z2 selects the large-screen width rule in computeLeftMargin.
     */
    private void addTab(String tag, Drawable drawable, Drawable drawable2, int i, boolean z, boolean z2) {
        int childCount = getChildCount();
        if (i >= childCount) {
            i = childCount;
        }
        BadgeImageView badgeImageView = new BadgeImageView(this.context);
        badgeImageView.setTag(tag);
        //设置默认一般的图片
        badgeImageView.setBackgroundDrawable(drawable);
        badgeImageView.setClickable(true);
        badgeImageView.setOnClickListener(this.clickListener);
        // Wrap-content size; the shared margin is applied below, once the new tab count is known.
        addView(badgeImageView, i, new LinearLayout.LayoutParams(-2, -2));
        LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        //设置tab之间的间距
        layoutParams2.leftMargin = computeLeftMargin(childCount + 1, z2);
        int childCount2 = getChildCount();
        // Every child gets the same LayoutParams instance, so all tabs share one margin value.
        for (int i2 = 0; i2 < childCount2; i2++) {
            getChildAt(i2).setLayoutParams(layoutParams2);
        }
        // The first drawables registered for a tag are kept, later calls with the same tag don't
        // replace them, and slot [2] starts null.
        if (!this.tabDrawables.containsKey(tag)) {
            Drawable[] drawableArr = new Drawable[3];
            drawableArr[0] = drawable;
            drawableArr[1] = drawable2;
            this.tabDrawables.put(tag, drawableArr);
        }
        // Right padding equal to the margin adds the gap after the last tab, since each tab only
        // has a left margin.
        setPadding(0, 0, layoutParams2.leftMargin, 0);
    }

    /**
     * Divides the available width into i + 1 equal gaps around i icons. On screens whose size from
     * ResourceManager is above 7.0, the width is 9/20 of resolution[1] when z is true, or 3/5 of
     * resolution[0] otherwise. Smaller screens use all of resolution[0]. Example: width 720, icon
     * 120, i = 4 gives (720 - 480) / 5 = 48. Icons wider than the space give a negative margin.
     */
    private int computeLeftMargin(int i, boolean z) {
        int[] validResolution = ResourceManager.getValidResolution(this.context);
        double physicalScreenSize = ResourceManager.getPhysicalScreenSize(this.context);
        float availableWidth = validResolution[0];
        if (physicalScreenSize > 7.0d) {
            if (z) {
                availableWidth = validResolution[1] * 9.0f / 20.0f;
            } else {
                availableWidth = validResolution[0] * 3.0f / 5.0f;
            }
        }
        return (int) ((availableWidth - (this.singleViewWidth * i)) / (i + 1));
    }

    /**
     * Removes the child whose tag matches and respaces the rest. The tag must not be null, and the
     * tabDrawables entry is kept so restoreTab can bring the tab back.
     */
    private void removeTab(String tag, boolean z) {
        int childCount = getChildCount();
        // The margin is computed for childCount - 1, the number of tabs left after removal.
        int computeLeftMargin = computeLeftMargin(childCount - 1, z);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = computeLeftMargin;
        View view = null;
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            if (view != null && tag.equals((String) view.getTag())) {
                break;
            }
        }
        removeView(view);
        int childCount3 = getChildCount();
        for (int i = 0; i < childCount3; i++) {
            getChildAt(i).setLayoutParams(layoutParams);
        }
        setPadding(0, 0, computeLeftMargin, 0);
    }

    /**
     * Recreates a tab from its stored drawables, and tags never registered through addTab are only
     * logged.
     */
    private void restoreTab(String tag, boolean z) {
        if (this.tabDrawables.containsKey(tag)) {
            Drawable drawable = this.tabDrawables.get(tag)[0];
            Drawable drawable2 = this.tabDrawables.get(tag)[1];
            // When the tab is absent, indexOfTag returns -1, and addView with index -1 appends the
            // new tab at the end.
            int indexOfTag = indexOfTag(tag);
            int childCount = getChildCount();
            if (indexOfTag >= childCount) {
                indexOfTag = childCount;
            }
            BadgeImageView badgeImageView = new BadgeImageView(this.context);
            badgeImageView.setTag(tag);
            badgeImageView.setBackgroundDrawable(drawable);
            badgeImageView.setClickable(true);
            badgeImageView.setOnClickListener(this.clickListener);
            addView(badgeImageView, indexOfTag, new LinearLayout.LayoutParams(-2, -2));
            LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // childCount was read before addView, so childCount + 1 counts the restored tab.
            layoutParams.leftMargin = computeLeftMargin(childCount + 1, z);
            int childCount2 = getChildCount();
            for (int i = 0; i < childCount2; i++) {
                getChildAt(i).setLayoutParams(layoutParams);
            }
            if (!this.tabDrawables.containsKey(tag)) {
                Drawable[] drawableArr = new Drawable[3];
                drawableArr[0] = drawable;
                drawableArr[1] = drawable2;
                this.tabDrawables.put(tag, drawableArr);
            }
            setPadding(0, 0, layoutParams.leftMargin, 0);
            return;
        }
        LogUtil.e(TAG, "addBackTab error:tag:" + tag);
    }

    /**
     * Throws for a null or empty tag. It gives the new tag's view the selected drawable stored for
     * the previous selectedTag, then records the new tag. On the first call selectedTag is null
     * and HashMap.get(null) returns null, so no background is set. TabClickListener sets the
     * clicked view's own selected drawable afterwards.
     */
    public final void selectTab(String tag) {
        if (tag == null || "".equals(tag)) {
            throw new IllegalArgumentException("tag should not be null");
        }
        View findTabView = findTabView(tag);
        if (this.config != null) {
            PaymentMethod.ResultCallback paymentMethodCallback = this.config;

            String previousTag = this.selectedTag;
        }
        //根据key取出图片
        if(this.tabDrawables.get(this.selectedTag)!=null)
            findTabView.setBackgroundDrawable(this.tabDrawables.get(this.selectedTag)[1]);
        this.selectedTag = tag;
    }

    /**
     * The old tab gets its normal drawable. The new tag becomes selected, with its selected
     * drawable, only if it has both a view and stored drawables; otherwise selectedTag is
     * unchanged.
     */
    private void switchTab(String tag) {
        if (tag != null) {
            View findTabView = findTabView(this.selectedTag);
            if (findTabView != null) {
                findTabView.setBackgroundDrawable(this.tabDrawables.get(this.selectedTag)[0]);
            }
            View findTabView2 = findTabView(tag);
            if (!(findTabView2 == null || !this.tabDrawables.containsKey(tag))) {
                this.selectedTag = tag;
                findTabView2.setBackgroundDrawable(this.tabDrawables.get(tag)[1]);
            }
        }
    }

    /**
     * Linear search by tag that returns null for a null tag or when no child matches. Tags set in
     * this class are Strings, so the cast holds for the tabs it creates.
     */
    public final View findTabView(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            String childTag = (String) childAt.getTag();
            if (tag != null && tag.equals(childTag)) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Index of the first child with this tag, or -1; unlike findTabView it requires a non-null
     * tag.
     */
    private int indexOfTag(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            if (tag.equals((String) getChildAt(i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Respaces the current tabs without adding or removing any, using the margin for the present
     * child count.
     */
    private void updateMargins(boolean z) {

        int childCount = getChildCount();
        int computeLeftMargin = computeLeftMargin(childCount, z);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = computeLeftMargin;
        LogUtil.e(TAG, Integer.valueOf(computeLeftMargin));
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null) {
                childAt.setLayoutParams(layoutParams);
            }
        }
        setPadding(0, 0, computeLeftMargin, 0);
    }

    /**
     * Shows an image over the tab's background, makes the tab unclickable and records the image in
     * slot [2].
     */
    private void setTabImage(String tag, Drawable drawable) {
        int indexOfTag = indexOfTag(tag);
        if (indexOfTag != -1) {
            View childAt = getChildAt(indexOfTag);
            if (childAt != null && (childAt instanceof BadgeImageView)) {
                BadgeImageView badgeImageView = (BadgeImageView) childAt;
                badgeImageView.setImageDrawable(drawable);
                badgeImageView.setClickable(false);
                this.tabDrawables.get(tag)[2] = drawable;
            }
        }
    }

    /**
     * Restores the normal background and clickability, but the image set by setTabImage stays on
     * the view.
     */
    private void enableTab(String tag) {
        int indexOfTag = indexOfTag(tag);
        if (indexOfTag != -1) {
            View childAt = getChildAt(indexOfTag);
            if (childAt != null && (childAt instanceof BadgeImageView)) {
                BadgeImageView badgeImageView = (BadgeImageView) childAt;
                badgeImageView.setBackgroundDrawable(this.tabDrawables.get(tag)[0]);
                badgeImageView.setClickable(true);
            }
        }
    }

    private String getSelectedTag() {
        return this.selectedTag;
    }

    private int getSelectedIndex() {
        return this.selectedIndex;
    }
}
