/*
 * Feeds a ViewPager a fixed list of ready-made views. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key. isViewFromObject matches
 * by identity, and destroyItem removes the view again.
 */
package com.mellevia.MelleViaApp.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the guide's views.
 */
public class GuidePageAdapter extends PagerAdapter {

    private final List<View> viewList;

    public GuidePageAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        // The view must have no parent when paged in, since addView rejects a view that is already
        // attached.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
