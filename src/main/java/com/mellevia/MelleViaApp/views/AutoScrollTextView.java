/*
 * Cycles a text view through a list of strings on a main-looper Handler. mNext shows the next
 * entry and reposts itself every INTERVAL ms. mRunning records whether cycling was requested, so
 * that onAttachedToWindow can resume it after onDetachedFromWindow cancelled the pending post.
 * Clicks report mCurrent, the index of the entry on screen.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 轮播文字：每隔几秒显示列表中的下一条，点击回调当前条目的位置。
 */
public class AutoScrollTextView extends TextView {

    private static final long INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<String> mTextList = new ArrayList<>();
    /**
     * Index of the entry on screen; setTextList resets it to 0.
     */
    private int mCurrent;
    /**
     * Stays true across detach, which lets a reattached view resume cycling.
     */
    private boolean mRunning;
    private OnItemClickListener mOnItemClickListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // With an empty list the runnable only reposts, so cycling picks up a list set later.
            if (mTextList.size() > 0) {
                // Wraps around: with 3 entries, index 2 goes to 0.
                mCurrent = (mCurrent + 1) % mTextList.size();
                setText(mTextList.get(mCurrent));
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check matters because the caller's list is kept by reference and can
                // shrink, and because an empty list leaves mCurrent at 0 with nothing to report.
                if (mOnItemClickListener != null && mCurrent < mTextList.size()) {
                    mOnItemClickListener.onItemClick(mCurrent);
                }
            }
        });
    }

    public void setTextList(ArrayList<String> textList) {
        // A null argument becomes an empty list; the list is not copied, so later changes to it
        // show up on the next tick.
        mTextList = textList == null ? new ArrayList<String>() : textList;
        mCurrent = 0;
        setText(mTextList.isEmpty() ? "" : mTextList.get(0));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startAutoScroll() {
        mRunning = true;
        // Removing the runnable first keeps repeated calls from starting a second chain of posts.
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    public void stopAutoScroll() {
        mRunning = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick but leaves mRunning as it is, so a later attach resumes
        // cycling.
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
