/*
 * Hands a ViewPager the caller's fragments as pages in list order, and takes each tab's title from
 * its page.
 */
package com.fennovel.app.modules.device.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennovel.app.remote.MediaPageFragment;

import java.util.List;

/**
 * The media center's pages, titled by their kind.
 */
public class MediaCenterPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public MediaCenterPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the page on screen is resumed; the neighbours the pager keeps stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment in the list must be a MediaPageFragment, or this cast throws.
        return ((MediaPageFragment) mFragments.get(position)).getTitle();
    }
}
