/*
 * Lays tabs in a horizontal strip inside a scroll view that fills its viewport, with each tab
 * given an equal weight. newTab only builds a tab's views. addTab assigns its position, attaches
 * it and selects the first tab added. selectTab flips the tab views' selected state and tells
 * listeners: picking the current tab fires only onTabReselected, and a change fires
 * onTabUnselected for the old tab before onTabSelected for the new one. A tab shows its own
 * centred TextView unless a custom view is set, which receives the text through its text1 view.
 */
package com.mellevia.MelleViaApp.views.tabLayout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向标签栏：每个 Tab 平分宽度，点击即选中并通知监听。
 */
public class XTabLayout extends HorizontalScrollView {

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    /**
     * addOnTabSelectedListener keeps this free of null and duplicates.
     */
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    /**
     * Null until the first addTab.
     */
    private Tab mSelectedTab;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width so the weights can share it.
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        // The position equals the list index at add time; this class has no way to remove tabs, so
        // positions stay in step.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        // Width 0 with weight 1 splits the strip evenly: four tabs on 1080 px get 270 px each.
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (mSelectedTab == null) {
            // Listeners added after the first addTab miss this initial onTabSelected call.
            selectTab(tab);
        }
    }

    @Nullable
    public Tab getTabAt(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void selectTab(Tab tab) {
        // Iterating a copy lets a callback add listeners without breaking the loop.
        List<OnTabSelectedListener> listeners = new ArrayList<>(mListeners);
        // Re-selecting leaves the selected states untouched and fires only onTabReselected.
        if (tab == mSelectedTab) {
            for (OnTabSelectedListener l : listeners) l.onTabReselected(tab);
            return;
        }
        Tab old = mSelectedTab;
        // Updated before any callback runs.
        mSelectedTab = tab;
        if (old != null) {
            old.mView.setSelected(false);
            for (OnTabSelectedListener l : listeners) l.onTabUnselected(old);
        }
        tab.mView.setSelected(true);
        for (OnTabSelectedListener l : listeners) l.onTabSelected(tab);
    }

    public static class Tab {
        private final XTabLayout mParent;
        private final FrameLayout mView;
        private final TextView mTextView;
        private View mCustomView;
        private CharSequence mText;
        private int mPosition = -1;

        Tab(XTabLayout parent) {
            mParent = parent;
            Context context = parent.getContext();
            mView = new FrameLayout(context);
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mView.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Clicks go through select, which does nothing until the tab is added.
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mTextView.setText(text);
            if (mCustomView != null) {
                // A custom view gets the text only through a TextView with id android.R.id.text1,
                // and other layouts ignore it.
                View t = mCustomView.findViewById(android.R.id.text1);
                if (t instanceof TextView) ((TextView) t).setText(text);
            }
            return this;
        }

        public Tab setCustomView(@LayoutRes int layoutResId) {
            // The parent is passed only for layout params; setCustomView(View) attaches the view.
            View view = LayoutInflater.from(mView.getContext()).inflate(layoutResId, mView, false);
            return setCustomView(view);
        }

        public Tab setCustomView(View view) {
            // Replaces any previous custom view, and null brings back the built-in TextView.
            if (mCustomView != null) mView.removeView(mCustomView);
            mCustomView = view;
            mTextView.setVisibility(view == null ? VISIBLE : GONE);
            if (view != null) {
                mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // Re-applies stored text, so setText and setCustomView can be called in either
                // order.
                if (mText != null) setText(mText);
            }
            return this;
        }

        @Nullable
        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            // Position -1 means the tab was never added, so it cannot be selected.
            if (mPosition >= 0) mParent.selectTab(this);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
