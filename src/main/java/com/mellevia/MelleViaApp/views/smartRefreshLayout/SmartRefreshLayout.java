/*
 * The layout takes its content child lazily and adds header and footer views behind it, then shows
 * each pull by moving the content. Both touch methods share startDrag, which fixes one pull
 * direction per gesture, and the release either starts an operation or resets the views.
 * mRefreshing and mLoading stay set until the listener calls finishRefresh or finishLoadMore, and
 * no new pull starts while either is set. Auto load-more is checked from a view-tree scroll
 * listener and from a RecyclerView scroll listener. Static creators replace the plain text header
 * and footer of any layout that sets up after they are set.
 */
package com.mellevia.MelleViaApp.views.smartRefreshLayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.DefaultRefreshFooterCreator;
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.DefaultRefreshHeaderCreator;
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout;
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnLoadMoreListener;
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshListener;
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.mellevia.MelleViaApp.views.smartRefreshLayout.util.DensityUtil;

/**
 * Pull-to-refresh container around one content view. Pulling the content down past its top calls
 * onRefresh; reaching the end of the content (scrolling or pulling up) calls onLoadMore. The header
 * and footer sit behind the content and show while a refresh or load is running.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Shared by all instances and read only when a layout first creates its header or footer, so
     * changing them later does not affect layouts already set up.
     */
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent, mHeader, mFooter;
    private int[] mPrimaryColors;
    /**
     * Refresh starts enabled and load-more disabled until setEnableLoadMore or a load-more
     * listener turns it on; mManualLoadMore records that setEnableLoadMore was called.
     */
    private boolean mEnableRefresh = true, mEnableLoadMore, mManualLoadMore, mEnableAutoLoadMore = true;
    private boolean mRefreshing, mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    /**
     * Computed from the system density, so at density 3.0 it is 180 px. It is compared with the
     * halved finger travel, which means the finger must move 360 px.
     */
    private final int mTriggerDistance = DensityUtil.dp2px(60);
    /**
     * mOffset is the content's current translation during a pull, half of the finger's travel.
     */
    private float mDownY, mOffset;
    /**
     * 0 means no pull, 1 means pull-down refresh and -1 means pull-up load-more.
     */
    private int mDragDirection;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkAutoLoadMore();
        }
    };
    private final RecyclerView.OnScrollListener mRecyclerScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only scrolling toward the end of the list (positive dy) checks for load-more.
            if (dy > 0) checkAutoLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setUp runs after inflation and again on attach; its null checks add the header and
        // footer only once.
        setUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUp();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChanged);
        View target = scrollTarget();
        // Removing before adding keeps a re-attach from registering the listener twice.
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).removeOnScrollListener(mRecyclerScroll);
            ((RecyclerView) target).addOnScrollListener(mRecyclerScroll);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChanged);
        super.onDetachedFromWindow();
    }

    private void setUp() {
        if (mContent == null) {
            // Prefers the first child that is or contains a scrollable view, and falls back to the
            // first child.
            for (int i = 0; i < getChildCount() && mContent == null; i++) {
                if (findScrollable(getChildAt(i)) != null) mContent = getChildAt(i);
            }
            if (mContent == null && getChildCount() > 0) mContent = getChildAt(0);
        }
        if (mHeader == null) {
            mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : defaultView("下拉刷新");
            // Inserting at index 0 puts the header, and then the footer, below the content in
            // drawing order.
            addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            // INVISIBLE rather than GONE keeps the view laid out, so startRefresh and
            // startLoadMore can read its height.
            mHeader.setVisibility(INVISIBLE);
        }
        if (mFooter == null) {
            mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : defaultView("加载更多");
            addView(mFooter, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mFooter.setVisibility(INVISIBLE);
        }
        applyColors();
    }

    private View defaultView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(15);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    private void applyColors() {
        // Only the first colour is used, for both the header and the footer.
        if (mPrimaryColors == null || mPrimaryColors.length == 0) return;
        if (mHeader != null) mHeader.setBackgroundColor(mPrimaryColors[0]);
        if (mFooter != null) mFooter.setBackgroundColor(mPrimaryColors[0]);
    }

    private static View findScrollable(View view) {
        // Depth-first search in child order, so a scrolling view nested inside wrapper layouts is
        // still found.
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View scrollTarget() {
        View target = findScrollable(mContent);
        return target != null ? target : mContent;
    }

    private boolean canScroll(int direction) {
        View target = scrollTarget();
        return target != null && target.canScrollVertically(direction);
    }

    private void checkAutoLoadMore() {
        // This needs the content scrolled away from the top and at the bottom, so content too
        // short to scroll never auto-loads and only a pull-up loads it.
        if (mEnableLoadMore && mEnableAutoLoadMore && !mLoading && !mRefreshing
                && canScroll(-1) && !canScroll(1)) {
            startLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts from the move on which a pull begins, taking the rest of the gesture away
        // from the child.
        return startDrag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (startDrag(ev) || mDragDirection == 0) {
            // Claiming DOWN when no child handled it keeps the rest of the gesture coming here, so
            // a pull can start over empty space.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halved for resistance, so a 300 px finger move shifts the content 150 px.
                float dy = (ev.getY() - mDownY) / 2;
                // Clamped so a pull-down never goes above 0 and a pull-up never goes below 0;
                // moving back past the start rests at 0.
                mOffset = mDragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy);
                mContent.setTranslationY(mOffset);
                (mDragDirection > 0 ? mHeader : mFooter).setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a completed UP beyond the threshold triggers, and a CANCEL always resets.
                boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mTriggerDistance;
                int direction = mDragDirection;
                // Cleared first so the next gesture starts fresh; startRefresh and startLoadMore
                // then set their own fixed translation.
                mDragDirection = 0;
                mOffset = 0;
                if (trigger && direction > 0) {
                    startRefresh();
                } else if (trigger) {
                    startLoadMore();
                } else {
                    resetViews();
                }
                return true;
        }
        return true;
    }

    /**
     * Records the touch start on DOWN; on MOVE starts a pull when the content is at the matching
     * end. Returns true when a pull has just started.
     */
    private boolean startDrag(MotionEvent ev) {
        // Each gesture starts with no direction.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDirection = 0;
            return false;
        }
        // The direction is chosen once per gesture, and not at all while an operation runs or
        // before content exists.
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mDragDirection != 0
                || mRefreshing || mLoading || mContent == null) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        // A pull-down counts only past the touch slop and with the content already at its top.
        if (dy > mTouchSlop && mEnableRefresh && !canScroll(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !canScroll(1)) {
            mDragDirection = -1;
        }
        return mDragDirection != 0;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        // Holding the content down by the header height keeps the header visible until
        // finishRefresh.
        if (mContent != null) mContent.setTranslationY(mHeader.getHeight());
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        if (mContent != null) mContent.setTranslationY(-mFooter.getHeight());
        // The listener is called at once; loading stays on until it calls finishLoadMore.
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void resetViews() {
        // Each view hides only when its own operation has ended, and the content returns to 0 only
        // when both have ended.
        if (!mRefreshing && mHeader != null) mHeader.setVisibility(INVISIBLE);
        if (!mLoading && mFooter != null) mFooter.setVisibility(INVISIBLE);
        if (!mRefreshing && !mLoading && mContent != null) mContent.setTranslationY(0);
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        // Resource ids are turned into colours immediately and applied now and at each later
        // setUp.
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        applyColors();
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        // Records the explicit choice so setOnLoadMoreListener no longer changes it.
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * A load-more listener turns load-more on unless setEnableLoadMore was called.
     */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Without an earlier setEnableLoadMore call, a listener enables load-more and null
        // disables it.
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        // With no refresh running, this only hides the views that are idle.
        resetViews();
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        mLoading = false;
        resetViews();
        return this;
    }

    @Override
    public boolean autoRefresh() {
        // Returns false when disabled or busy, so the caller knows nothing started.
        if (!mEnableRefresh || mRefreshing || mLoading) return false;
        // Ensures the header exists even when called before inflation or attach.
        setUp();
        startRefresh();
        return true;
    }
}
