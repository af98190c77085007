/*
 * Creates one child per adapter item and rebuilds them all, clearing the selection, whenever the
 * adapter reports a change. The selection is a list of positions: single mode keeps at most one,
 * multi mode toggles each, and none mode records nothing. An adapter implementing
 * OnInitSelectedPosition marks the initial picks. onMeasure and onLayout wrap children by the same
 * rule, starting a new line when a child and its margins would pass the padded width. A click
 * reports to the click listener first and then sends a copy of the selection to the select
 * listener.
 */
package com.mellevia.MelleViaApp.views.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：按行排列适配器给出的标签，排不下就换行；可设为单选或多选。
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Positions in the order they were chosen; they equal child indices because children are added
     * in adapter order.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    private OnTagSelectListener mOnTagSelectListener;
    private OnTagClickListener mOnTagClickListener;

    /**
     * Both change and invalidation rebuild everything, with no partial update.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter from rebuilding this layout.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        // Rebuilds at once, which with a null adapter just empties the layout.
        reloadData();
    }

    public void setTagCheckedMode(int mode) {
        // This does not rebuild or trim the selection, so the mode must be set before setAdapter
        // for the initial selection to follow it.
        mTagCheckMode = mode;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private void reloadData() {
        removeAllViews();
        mSelected.clear();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // getView always receives a null convertView, so no views are reused.
            final View child = mAdapter.getView(i, null, this);
            addView(child);
            // In single mode only the first marked position is kept: if positions 1 and 3 are
            // marked, single selects 1 and multi selects both.
            if (mTagCheckMode != FLOW_TAG_CHECKED_NONE && mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)
                    && (mTagCheckMode == FLOW_TAG_CHECKED_MULTI || mSelected.isEmpty())) {
                mSelected.add(i);
                child.setSelected(true);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(child, position);
                }
            });
        }
    }

    private void onTagClicked(View child, int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // Clicking the selected tag in single mode clears the selection, and clicking another
            // tag moves the selection to it.
            boolean wasSelected = mSelected.contains(position);
            for (int p : mSelected) getChildAt(p).setSelected(false);
            mSelected.clear();
            if (!wasSelected) {
                mSelected.add(position);
                child.setSelected(true);
            }
        } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            // Boxing makes this remove by value; remove(int) would remove by index.
            if (mSelected.remove(Integer.valueOf(position))) {
                child.setSelected(false);
            } else {
                mSelected.add(position);
                child.setSelected(true);
            }
        }
        // The click listener fires in every mode, after the selection has changed.
        if (mOnTagClickListener != null) mOnTagClickListener.onItemClick(this, child, position);
        if (mTagCheckMode != FLOW_TAG_CHECKED_NONE && mOnTagSelectListener != null) {
            // The listener gets a copy, so changing it leaves the internal list alone.
            mOnTagSelectListener.onItemSelect(this, new ArrayList<>(mSelected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps, so every tag goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 gives a child wider than the line a line of its own without an empty
            // line before it; with a 300 px line and children 120, 120 and 100, the third wraps
            // since 240 + 100 > 300.
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        totalHeight += lineHeight;
        // EXACTLY keeps the given width, AT_MOST caps the widest line plus padding at that size,
        // and UNSPECIFIED uses the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is measured from this view's own left edge, matching the child
        // coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, so the lines fit the height that was measured.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets layout_margin attributes from XML apply to the tags.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so the
        // MarginLayoutParams casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }

    public interface OnTagSelectListener {
        /**
         * Receives a copy of the selected positions in the order they were chosen.
         */
        void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
    }

    public interface OnTagClickListener {
        void onItemClick(FlowTagLayout parent, View view, int position);
    }
}
