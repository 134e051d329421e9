/*
 * Scroller whose page animations always last mScrollDuration milliseconds. initViewPagerScroll
 * installs it into a ViewPager by reflection, and both startScroll overloads replace any requested
 * duration with the stored value, so setScrollDuration sets the speed for every later scroll.
 */
package com.nordaro.jkc.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制 ViewPager 翻页动画时长的 Scroller：initViewPagerScroll 把它换进 ViewPager
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // ViewPager keeps its Scroller in a private field.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
