/*
 * Draws group titles for a RecyclerView whose adapter is a GroupRecyclerAdapter, and does nothing
 * with any other adapter. getItemOffsets reserves mGroupHeight above each item that isGroupFirst
 * marks. onDraw paints each visible group's title into that gap. onDrawOver then paints a sticky
 * title for the first visible child's group at the top, and moves it up as the next group's title
 * approaches. Every title is a grey bar with the group's string form, from getGroup, drawn at left
 * padding plus 16 dp.
 */
package com.mellevia.MelleViaApp.views.calendar.group;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 在每组第一项上方留出标题栏并绘制组标题，顶部悬停当前组的标题。
 */
public class GroupItemDecoration<Group, Child> extends RecyclerView.ItemDecoration {

    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mGroupHeight;
    private final float mPaddingLeft;

    public GroupItemDecoration() {
        // Sizes come from the system metrics rather than the RecyclerView's context.
        float density = Resources.getSystem().getDisplayMetrics().density;
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // 36 dp truncated to int: density 2.75 gives 99 px.
        mGroupHeight = (int) (36 * density);
        mPaddingLeft = 16 * density;
        mBackgroundPaint.setColor(0xFFF5F5F5);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextSize(14 * scaledDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GroupRecyclerAdapter adapter = getAdapter(parent);
        int position = parent.getChildAdapterPosition(view);
        if (adapter != null && position != RecyclerView.NO_POSITION && adapter.isGroupFirst(position)) {
            // Only the top offset is set, which leaves the gap that onDraw fills.
            outRect.set(0, mGroupHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GroupRecyclerAdapter adapter = getAdapter(parent);
        if (adapter == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.isGroupFirst(position)) {
                // The title fills the reserved gap: a child at top 300 with a height of 99 gets a
                // bar from 201 to 300.
                drawTitle(c, parent, adapter, adapter.getGroupIndex(position), child.getTop() - mGroupHeight);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GroupRecyclerAdapter adapter = getAdapter(parent);
        // A sticky title needs a first child with a real adapter position, and it needs a group
        // index of 0 or more.
        if (adapter == null || parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) return;
        int groupIndex = adapter.getGroupIndex(position);
        if (groupIndex < 0) return;
        int top = parent.getPaddingTop();
        // 下一组的标题顶上来时，把当前悬停标题推出去
        if (parent.getChildCount() > 1) {
            View second = parent.getChildAt(1);
            int nextPosition = parent.getChildAdapterPosition(second);
            if (nextPosition != RecyclerView.NO_POSITION && adapter.isGroupFirst(nextPosition)) {
                // The sticky bar's bottom meets the next title's top: with top padding 0, height
                // 99 and the second child at 150, top becomes 150 - 198 = -48 and the bar ends at
                // 51, where the next title begins.
                top = Math.min(top, second.getTop() - 2 * mGroupHeight);
            }
        }
        drawTitle(c, parent, adapter, groupIndex, top);
    }

    private void drawTitle(Canvas c, RecyclerView parent, GroupRecyclerAdapter adapter, int groupIndex, int top) {
        if (groupIndex < 0) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        c.drawRect(left, top, right, top + mGroupHeight, mBackgroundPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // fm.top is negative and fm.bottom positive, so this baseline centres the text's box
        // vertically inside the bar.
        float baseline = top + (mGroupHeight - fm.bottom - fm.top) / 2;
        // String.valueOf draws the group's toString(), and a null group draws as "null".
        c.drawText(String.valueOf(adapter.getGroup(groupIndex)), left + mPaddingLeft, baseline, mTextPaint);
    }

    private GroupRecyclerAdapter getAdapter(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Any other adapter type yields null, which each caller treats as nothing to offset or
        // draw.
        return adapter instanceof GroupRecyclerAdapter ? (GroupRecyclerAdapter) adapter : null;
    }
}
