/*
 * Scales a pager title between 0.75 and full size in step with the paging callbacks, on top of the
 * parent's colour change. Entering grows the title and leaving shrinks it, while select and
 * deselect snap it to the end sizes.
 */
package com.mellevia.MelleViaApp.views.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 随翻页渐变颜色并缩放的标题：选中时原大，未选中时缩小。
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private final float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // At enterPercent 0.5 this gives 0.75 + 0.25 × 0.5 = 0.875, the same size onLeave gives at
        // 0.5, so the two titles meet midway.
        setScale(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScale(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(mMinScale);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
