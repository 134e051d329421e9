/*
 * Pager adapter over the caller's Fragment list, whose length may change.
 */
package com.nordaro.jkc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 可删页的 Fragment 翻页适配器：调用方从列表里删掉或换掉 Fragment 后 notifyDataSetChanged，
 * 所有页按新列表重建
 */
public class DeleteViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public DeleteViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager drop and recreate all pages on
        // each notifyDataSetChanged. Removed or replaced Fragments therefore never linger, but
        // unchanged pages are rebuilt as well.
        return POSITION_NONE;
    }
}
