/*
 * Displays image URLs from the launching Intent as full-screen pages with a one-based position
 * counter, and offers no way to change them. initView builds one PhotoViewFragment per URL, opens
 * the pager at the given position, and rewrites the counter each time a page is selected.
 */
package com.nordaro.jkc.activity.adblum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.PhotoViewPagerAdapter;
import com.nordaro.jkc.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity {

    HackyViewPager photoVp;
    TextView curentPosition;
    private PhotoViewPagerAdapter pagerAdapter;
    private List<Fragment> list = new ArrayList<>();
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Sets the page the pager opens on. It stays 0 when the Intent carries no extras; imageUrl
     * then stays the empty list and no pages are built.
     */
    private int currentItem = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void initView() {
        photoVp = findViewById(R.id.photo_vp);
        curentPosition = findViewById(R.id.current_position);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentItem = bundle.getInt("position");
            imageUrl = bundle.getStringArrayList("imageUrl");
        }
        for (int i = 0; i < imageUrl.size(); i++) {
            list.add(PhotoViewFragment.getInstance(imageUrl.get(i)));
        }
        // With one image or none, the counter is hidden; INVISIBLE keeps its space in the layout.
        // With four images opened at position 0, it reads "1/4".
        if (imageUrl.size() > 1) {
            curentPosition.setText((currentItem + 1) + "/" + imageUrl.size());
        } else {
            curentPosition.setVisibility(View.INVISIBLE);
        }
        pagerAdapter = new PhotoViewPagerAdapter(getSupportFragmentManager(), list);
        photoVp.setAdapter(pagerAdapter);
        photoVp.setCurrentItem(currentItem);
        photoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, hence the +1.
                curentPosition.setText((position + 1) + "/" + imageUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {

    }
}
