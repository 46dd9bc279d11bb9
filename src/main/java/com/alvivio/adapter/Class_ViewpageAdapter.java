/*
 * Backs a fragment pager with two parallel lists: page n is fragments[n] and its tab title is
 * titles[n]. The page count comes from fragments alone, so titles must hold at least as many
 * entries, or getPageTitle throws for the positions it lacks.
 */
package com.alvivio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of ZiClasstyActivity: one Class_page_fragment per sub-category, titled for the tabs.
 */
public class Class_ViewpageAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    public Class_ViewpageAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
