/*
 * A FrameLayout that switches between its own children and status views it builds itself. The
 * loading view and a single message view (used for both empty and error) are created on first need
 * and added as children. The private show method records, on its first call, every other child as
 * content, then makes exactly one group visible and stores the status. Children added after that
 * first call are not managed. Until some show call runs, getViewStatus reports STATUS_CONTENT even
 * though no visibility has been changed.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either its own child views (the content) or a loading, empty or error view made here.
 * A click on the empty or error view goes to the retry listener.
 */
public class MultipleStatusView extends FrameLayout {

    /**
     * Values stored in mViewStatus and returned by getViewStatus.
     */
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * Filled once, by the first show call, from the children present at that moment.
     */
    private final List<View> mContentViews = new ArrayList<>();
    private View mLoadingView;
    private LinearLayout mMessageView;
    private ImageView mMessageImage;
    /**
     * mMessageButton has no listener of its own, so a tap on it goes to the message view's
     * listener.
     */
    private TextView mMessageText, mMessageButton;
    private OnClickListener mRetryListener;
    private int mViewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewStatus() {
        return mViewStatus;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void showContent() {
        show(null, STATUS_CONTENT);
    }

    public void showLoading() {
        // The loading view is built once and reused by later calls.
        if (mLoadingView == null) {
            LinearLayout loading = new LinearLayout(getContext());
            loading.setOrientation(LinearLayout.VERTICAL);
            loading.setGravity(Gravity.CENTER);
            // Being clickable, the loading view consumes taps while it is shown.
            loading.setClickable(true);
            loading.addView(new ProgressBar(getContext()));
            TextView text = new TextView(getContext());
            text.setText("加载中...");
            text.setTextColor(Color.parseColor("#999999"));
            loading.addView(text);
            mLoadingView = loading;
            // It is added before show runs, and on a first show call the identity check there
            // keeps it out of the content list.
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(mLoadingView, STATUS_LOADING);
    }

    public void showEmpty(@DrawableRes int imageId, String text, String buttonText) {
        showMessage(imageId, text, buttonText, STATUS_EMPTY);
    }

    /** As showEmpty; retry false shows no retry button. */
    public void showEmpty(@DrawableRes int imageId, String text, String buttonText, boolean retry) {
        // Passing "" as button text makes showMessage hide the button; the message view itself
        // still forwards taps to the retry listener.
        showEmpty(imageId, text, retry ? buttonText : "");
    }

    public void showError(@DrawableRes int imageId, String text, String buttonText) {
        showMessage(imageId, text, buttonText, STATUS_ERROR);
    }

    /**
     * Empty and error share this one message view and differ only in the status value stored.
     */
    private void showMessage(int imageId, String text, String buttonText, int status) {
        if (mMessageView == null) {
            mMessageView = new LinearLayout(getContext());
            mMessageView.setOrientation(LinearLayout.VERTICAL);
            mMessageView.setGravity(Gravity.CENTER);
            mMessageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) mRetryListener.onClick(v);
                }
            });
            mMessageImage = new ImageView(getContext());
            mMessageText = new TextView(getContext());
            mMessageText.setTextColor(Color.parseColor("#999999"));
            // The padding is in raw pixels, not dp.
            mMessageText.setPadding(0, 30, 0, 30);
            mMessageButton = new TextView(getContext());
            mMessageButton.setTextColor(Color.parseColor("#11a665"));
            mMessageView.addView(mMessageImage);
            mMessageView.addView(mMessageText);
            mMessageView.addView(mMessageButton);
            addView(mMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // An imageId of 0 leaves the previous drawable in place and only hides the image view.
        if (imageId != 0) mMessageImage.setImageResource(imageId);
        mMessageImage.setVisibility(imageId != 0 ? VISIBLE : GONE);
        mMessageText.setText(text);
        // Null or empty text hides the line, and so does an empty button label below.
        mMessageText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mMessageButton.setText(buttonText);
        mMessageButton.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
        show(mMessageView, status);
    }

    /** Shows the given status view (null: the content views) and hides the rest. */
    private void show(View statusView, int status) {
        // Snapshot example: a layout holding one RecyclerView calls showLoading first, so the
        // loading view is already a child and the scan collects only the RecyclerView.
        if (mContentViews.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mLoadingView && child != mMessageView) mContentViews.add(child);
            }
        }
        // A null statusView means the content views, which are hidden for any status view.
        for (View view : mContentViews) view.setVisibility(statusView == null ? VISIBLE : GONE);
        if (mLoadingView != null) mLoadingView.setVisibility(statusView == mLoadingView ? VISIBLE : GONE);
        if (mMessageView != null) mMessageView.setVisibility(statusView == mMessageView ? VISIBLE : GONE);
        mViewStatus = status;
    }
}
