/*
 * Pager adapter over a fixed list of Fragments: page n is element n, and the list size is the page
 * count. Because it is a FragmentPagerAdapter, visited pages stay in the FragmentManager instead
 * of being destroyed.
 */
package com.nordaro.jkc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 固定几页的 Fragment 翻页适配器（登录页的登录、注册、找回密码）
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
