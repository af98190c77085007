/*
 * A FrameLayout that wraps a ViewPager created in the constructor. setImages copies the items and
 * setImageLoader sets the loader; start then installs an adapter that builds each page with the
 * loader and schedules mTurn. Both setters must come before start, since instantiateItem calls the
 * loader directly. mTurn advances one page every DELAY_MS ms and wraps around; it reposts itself
 * only while there are two or more images. Attaching restarts the turn once start has run, and
 * detaching cancels it.
 */
package com.mellevia.MelleViaApp.views.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellevia.MelleViaApp.views.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image, turned every few seconds while attached.
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MS = 3000;

    private final ViewPager mPager;
    /**
     * A copy of the caller's items, which the adapter reads by position.
     */
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            // With 0 or 1 image the chain stops here and is not rescheduled.
            if (count > 1) {
                // Wraps with a smooth scroll: with 3 images, page 2 goes to page 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) mImages.addAll(images);
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner start() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is made each time the pager instantiates a page, and destroyItem
                // removes it again.
                View view = mImageLoader.createImageView(getContext());
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mImageLoader.displayImage(getContext(), mImages.get(position), view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Cancelling first keeps repeated start calls from running two chains.
        removeCallbacks(mTurn);
        postDelayed(mTurn, DELAY_MS);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An adapter is present only after start, so a banner that was never started stays still.
        if (mPager.getAdapter() != null) {
            removeCallbacks(mTurn);
            postDelayed(mTurn, DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
