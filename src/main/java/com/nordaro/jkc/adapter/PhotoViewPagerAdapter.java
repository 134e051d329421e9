/*
 * Serves page n as element n of the caller's Fragment list, with the list size as the page count.
 * The superclass destroys pages that leave the pager's kept range and saves only their state.
 */
package com.nordaro.jkc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 大图浏览的翻页适配器，每页一个图片 Fragment；离开的页只保留状态，不占内存
 */
public class PhotoViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public PhotoViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
