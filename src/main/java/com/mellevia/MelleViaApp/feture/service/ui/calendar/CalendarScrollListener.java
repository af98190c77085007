/*
 * Settles the calendar list on a whole item after scrolling ends. onScrolled keeps the latest
 * horizontal delta. When the state turns idle, the first laid-out child is checked: if its left
 * edge is right of zero, the list smooth-scrolls to that child, or to the next position when the
 * last delta was zero or negative.
 */
package com.mellevia.MelleViaApp.feture.service.ui.calendar;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CalendarScrollListener extends RecyclerView.OnScrollListener {

    private int lastDx = 0;


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastDx = dx;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // getChildAt(0) is null when no child is laid out, so this path needs at least one
                // child.
                View topView = recyclerView.getChildAt(0);
                int curPosition = recyclerView.getChildLayoutPosition(topView);
                int left = topView.getLeft();
                if (left > 0) {
                    if (lastDx > 0) {
                        recyclerView.smoothScrollToPosition(curPosition);
                    } else {
                        curPosition++;
                        recyclerView.smoothScrollToPosition(curPosition);
                    }
                }
                break;
        }
    }
}
