/*
 * Feeds a ViewPager with the fragments and tab titles held by ChestInfoActivity. The page position
 * indexes both arrays, so the two must be the same length, and the page count comes from the
 * fragment array alone.
 */
package com.prilanor.fancykey.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ChestPagerAdapter extends FragmentPagerAdapter {
    final ChestInfoActivity activity;

    public ChestPagerAdapter(ChestInfoActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = activity.fragments[position];
        return fragment;
    }

    @Override
    public int getCount() {
        return activity.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
