/*
 * Pager adapter that serves pages and tab titles directly from OfficialThemesActivity's fragments
 * and tabTitles arrays, so the activity owns both.
 */
package com.prilanor.fancykey.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class OfficialThemesPagerAdapter extends FragmentPagerAdapter {

    final OfficialThemesActivity activity;

    public OfficialThemesPagerAdapter(OfficialThemesActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments[position];
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments array, so tabTitles needs at least as many
        // entries or getPageTitle throws.
        return activity.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
