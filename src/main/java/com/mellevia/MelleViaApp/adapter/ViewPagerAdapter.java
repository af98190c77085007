/*
 * Gives a FragmentPagerAdapter the fragments of one list by position and the tab titles of a
 * parallel list. titleList needs at least as many entries as fragmentList, or getPageTitle fails
 * for the later pages.
 */
package com.mellevia.MelleViaApp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the given fragments, titled by the list of titles at the same index.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titleList;
    private final List<Fragment> fragmentList;

    public ViewPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Only the fragment list is null-checked; the count follows it, not the titles.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
