/*
 * Extends CardView with the three standard constructors and nothing else, so its corners,
 * elevation and colours come only from CardView's own attributes and setters.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * 卡片容器（圆角、阴影），按 CardView 的属性配置。
 */
public class LCardView extends CardView {

    public LCardView(Context context) {
        super(context);
    }

    public LCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
