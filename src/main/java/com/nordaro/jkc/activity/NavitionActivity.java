/*
 * Shows the first-run guide: a ViewPager of full-screen images from URLConstant.GUIDE_IMAGE with
 * one button that skips on every page but the last. Pressing it on any page records that the guide
 * was seen. It then opens MainActivity with a loginout extra of 2 when no token is stored, or
 * HomeActivity when one is. Finally it finishes, so back does not return to the guide.
 */
package com.nordaro.jkc.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MainActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.SpfUtils;

/**
 * 首次启动的引导页：跳过或翻到最后点立即体验，记下已看过，再像启动页一样去登录或首页
 */
public class NavitionActivity extends BaseActivity {

    private Button btn_start;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navition;
    }

    @Override
    protected void initView() {
        ViewPager vp_guide = findViewById(R.id.vp_guide);
        btn_start = findViewById(R.id.btn_start);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per image resource.
                return URLConstant.GUIDE_IMAGE.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view matches
                // only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(NavitionActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Pages are built on demand and removed in destroyItem, so only the pages the
                // pager keeps alive hold views.
                imageView.setImageResource(URLConstant.GUIDE_IMAGE[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label changes only when a page is selected, so the first page shows the
                // layout's text until a swipe. Example: with 4 images, page 3 shows "立即体验" and
                // pages 0–2 show "跳过".
                btn_start.setText(position == URLConstant.GUIDE_IMAGE.length - 1 ? "立即体验" : "跳过");
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpfUtils spf = SpfUtils.getSpfUtils(MyApplication.getInstance());
                // The flag is set before leaving, whichever label was shown.
                spf.setguide(true);
                if (spf.getToken().equals("")) {
                    Intent intent = new Intent(NavitionActivity.this, MainActivity.class);
                    intent.putExtra("loginout", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(NavitionActivity.this, HomeActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
