/*
 * A plain TextView with fixed grey, centred text "加载更多" and 15 dp vertical padding converted by
 * DensityUtil.dp2px; nothing here changes the text with any loading state.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.mellevia.MelleViaApp.views.smartRefreshLayout.util.DensityUtil;

/**
 * Footer shown by SmartRefreshLayout while loading more.
 */
public class SmartRefreshLayoutFooter extends TextView {

    public SmartRefreshLayoutFooter(Context context) {
        super(context);
        setText("加载更多");
        setTextColor(Color.parseColor("#999999"));
        setGravity(Gravity.CENTER);
        setPadding(0, DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15));
    }
}
