/*
 * Linear layout manager for the calendar list that changes only smoothScrollToPosition, which runs
 * a LinearSmoothScroller at a fixed, slower speed instead of the default one. The constructors
 * pass straight through to LinearLayoutManager, so orientation and reverse layout behave as usual.
 */
package com.mellevia.MelleViaApp.feture.service.ui.calendar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CalendarLinearLayoutManager extends LinearLayoutManager {
    public CalendarLinearLayoutManager(Context context) {
        super(context);
    }

    public CalendarLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CalendarLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: 250 / densityDpi is ten times the library
                        // default of 25 ms per inch, so at 480 dpi each pixel takes about 0.52 ms.
                        return 250f / displayMetrics.densityDpi;
                    }
                };
        // The target has to be set before startSmoothScroll, which then scrolls toward that
        // adapter position.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
