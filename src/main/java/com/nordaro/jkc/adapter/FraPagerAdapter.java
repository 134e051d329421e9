/*
 * Pager adapter that identifies each page by its Fragment object instead of its index, through
 * getItemId and getItemPosition.
 */
package com.nordaro.jkc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment 翻页适配器。调用方可以清空列表、放入新的 Fragment 再 notifyDataSetChanged：
 * 每页以 Fragment 本身区分，换掉的页会被移除，新的页重新创建
 */
public class FraPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public FraPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
    public long getItemId(int position) {
        // FragmentPagerAdapter keys its stored Fragments by this id. With the identity hash, a new
        // Fragment at the same index gets a new key, so the old page isn't reused for it.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // A Fragment still in the list keeps or moves to its current index. One no longer in the
        // list returns POSITION_NONE and is removed.
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
