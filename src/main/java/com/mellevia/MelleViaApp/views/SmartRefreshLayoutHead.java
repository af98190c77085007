/*
 * A plain TextView with fixed grey, centred text "下拉刷新" and 15 dp vertical padding from
 * DensityUtil.dp2px; nothing here reacts to pull or refresh progress.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.mellevia.MelleViaApp.views.smartRefreshLayout.util.DensityUtil;

/**
 * Header shown by SmartRefreshLayout while pulling down and refreshing.
 */
public class SmartRefreshLayoutHead extends TextView {

    public SmartRefreshLayoutHead(Context context) {
        super(context);
        setText("下拉刷新");
        setTextColor(Color.parseColor("#999999"));
        setGravity(Gravity.CENTER);
        setPadding(0, DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15));
    }
}
