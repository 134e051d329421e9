/*
 * Shows a five-tab order screen in which each tab label selects one page of a pager holding five
 * OrderTypeFragment instances, created with the values 0 through 4. Tapping a label moves the
 * pager and restyles the labels at once. Every page change the pager reports restyles the labels
 * again and asks that page's fragment to reload through initdata. One underline drawable and two
 * colors are loaded once in initView and shared by all labels. The list position, the value passed
 * to each fragment and the label order used in onClick and onPageSelected must stay aligned. A
 * canceled result for the login request code closes the screen.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.FraPagerAdapter;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.view.NoScrollViewPager;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pager whose positions 0 to 4 map in order to tv_all, tv_pay, tv_share, tv_daikaike and
     * tv_yikaike.
     */
    private NoScrollViewPager nvp;
    private TextView tv_all,tv_pay,tv_share,tv_daikaike,tv_yikaike;
    /**
     * Pages in position order. onPageSelected casts each entry back to OrderTypeFragment, so only
     * that type may be added here.
     */
    private ArrayList<Fragment> fragments;
    private Resources res;
    /**
     * A single drawable instance is shared by all five labels. At most one label shows it, because
     * every restyle sets it on the chosen label and clears it from the other four.
     */
    private Drawable drawable;
    /**
     * Text colors for the chosen label and for the rest, read once from resources and reused on
     * every restyle.
     */
    private int selectcolor,normalcolor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        inittitlebar();
        // The back control only closes this screen and sets no result.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("我的订单");
        res=getResources();
        // The bounds set on the next line stay with this shared drawable, so any label that later
        // receives it draws it at its minimum size.
        drawable = res.getDrawable(R.drawable.xiahuaxian);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        selectcolor=res.getColor(R.color.colora9);
        normalcolor=res.getColor(R.color.contacat_textcolor33);
        nvp= findViewById(R.id.nvp);
        tv_all= findViewById(R.id.tv_all);
        tv_pay= findViewById(R.id.tv_pay);
        tv_share= findViewById(R.id.tv_share);
        tv_daikaike= findViewById(R.id.tv_daikaike);
        tv_yikaike= findViewById(R.id.tv_yikaike);

        // All five labels share this activity as their listener, and onClick tells them apart by
        // view id.
        tv_all.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_daikaike.setOnClickListener(this);
        tv_yikaike.setOnClickListener(this);

        // The value passed to each fragment equals its list position. For example, the fragment at
        // index 3 is built with 3 and is shown when tv_daikaike is tapped.
        fragments=new ArrayList<>();
        fragments.add(new OrderTypeFragment(this,0));
        fragments.add(new OrderTypeFragment(this,1));
        fragments.add(new OrderTypeFragment(this,2));
        fragments.add(new OrderTypeFragment(this,3));
        fragments.add(new OrderTypeFragment(this,4));
        // The adapter gets this same list, so the pager's page i is fragments.get(i).
        FraPagerAdapter adapter=new FraPagerAdapter(getSupportFragmentManager(),fragments);
        nvp.setAdapter(adapter);
        nvp.setNoScroll(false);
        nvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

                // The fragment is looked up by the new position before the branches run. Each
                // branch then reloads only that fragment.
                OrderTypeFragment fragment=(OrderTypeFragment)fragments.get(i);

                // Each branch puts the underline and selectcolor on one label, removes the
                // drawable from the other four and sets normalcolor on them, then calls initdata.
                // A page therefore reloads each time it becomes current.
                if (i==0){
                    tv_all.setCompoundDrawables(null,null,null,drawable);
                    tv_pay.setCompoundDrawables(null,null,null,null);
                    tv_share.setCompoundDrawables(null,null,null,null);
                    tv_daikaike.setCompoundDrawables(null,null,null,null);
                    tv_yikaike.setCompoundDrawables(null,null,null,null);
                    tv_all.setTextColor(selectcolor);
                    tv_pay.setTextColor(normalcolor);
                    tv_share.setTextColor(normalcolor);
                    tv_daikaike.setTextColor(normalcolor);
                    tv_yikaike.setTextColor(normalcolor);
                    fragment.initdata();
                }
                if (i==1){
                    tv_pay.setCompoundDrawables(null,null,null,drawable);
                    tv_all.setCompoundDrawables(null,null,null,null);
                    tv_share.setCompoundDrawables(null,null,null,null);
                    tv_daikaike.setCompoundDrawables(null,null,null,null);
                    tv_yikaike.setCompoundDrawables(null,null,null,null);
                    tv_pay.setTextColor(selectcolor);
                    tv_all.setTextColor(normalcolor);
                    tv_share.setTextColor(normalcolor);
                    tv_daikaike.setTextColor(normalcolor);
                    tv_yikaike.setTextColor(normalcolor);
                    fragment.initdata();
                }
                if (i==2){
                    tv_share.setCompoundDrawables(null,null,null,drawable);
                    tv_pay.setCompoundDrawables(null,null,null,null);
                    tv_all.setCompoundDrawables(null,null,null,null);
                    tv_daikaike.setCompoundDrawables(null,null,null,null);
                    tv_yikaike.setCompoundDrawables(null,null,null,null);
                    tv_share.setTextColor(selectcolor);
                    tv_all.setTextColor(normalcolor);
                    tv_pay.setTextColor(normalcolor);
                    tv_daikaike.setTextColor(normalcolor);
                    tv_yikaike.setTextColor(normalcolor);
                    fragment.initdata();
                }
                if (i==3){
                    tv_daikaike.setCompoundDrawables(null,null,null,drawable);
                    tv_pay.setCompoundDrawables(null,null,null,null);
                    tv_share.setCompoundDrawables(null,null,null,null);
                    tv_all.setCompoundDrawables(null,null,null,null);
                    tv_yikaike.setCompoundDrawables(null,null,null,null);
                    tv_daikaike.setTextColor(selectcolor);
                    tv_all.setTextColor(normalcolor);
                    tv_share.setTextColor(normalcolor);
                    tv_pay.setTextColor(normalcolor);
                    tv_yikaike.setTextColor(normalcolor);
                    fragment.initdata();
                }
                if (i==4){
                    tv_yikaike.setCompoundDrawables(null,null,null,drawable);
                    tv_pay.setCompoundDrawables(null,null,null,null);
                    tv_share.setCompoundDrawables(null,null,null,null);
                    tv_daikaike.setCompoundDrawables(null,null,null,null);
                    tv_all.setCompoundDrawables(null,null,null,null);
                    tv_yikaike.setTextColor(selectcolor);
                    tv_all.setTextColor(normalcolor);
                    tv_share.setTextColor(normalcolor);
                    tv_daikaike.setTextColor(normalcolor);
                    tv_pay.setTextColor(normalcolor);
                    fragment.initdata();
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Nothing is loaded at the activity level. This class triggers loading only from
     * onPageSelected, through the fragment's initdata.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Each case moves the pager and restyles right away. When the position actually changes,
        // ViewPager also calls onPageSelected, which repeats the same styling and calls initdata.
        // Tapping the label of the page already shown changes no position, so that page is not
        // reloaded.
        switch (view.getId()){
            // For example, tapping tv_all sends the pager to 0, gives tv_all the underline and
            // selectcolor, and leaves the other four labels with no drawable and normalcolor.
            case R.id.tv_all:
                nvp.setCurrentItem(0);
                tv_all.setCompoundDrawables(null,null,null,drawable);
                tv_pay.setCompoundDrawables(null,null,null,null);
                tv_share.setCompoundDrawables(null,null,null,null);
                tv_daikaike.setCompoundDrawables(null,null,null,null);
                tv_yikaike.setCompoundDrawables(null,null,null,null);
                tv_all.setTextColor(selectcolor);
                tv_pay.setTextColor(normalcolor);
                tv_share.setTextColor(normalcolor);
                tv_daikaike.setTextColor(normalcolor);
                tv_yikaike.setTextColor(normalcolor);
                break;
            // Position 1 is the second fragment added in initView, the one built with value 1.
            case R.id.tv_pay:
                nvp.setCurrentItem(1);
                tv_pay.setCompoundDrawables(null,null,null,drawable);
                tv_all.setCompoundDrawables(null,null,null,null);
                tv_share.setCompoundDrawables(null,null,null,null);
                tv_daikaike.setCompoundDrawables(null,null,null,null);
                tv_yikaike.setCompoundDrawables(null,null,null,null);
                tv_pay.setTextColor(selectcolor);
                tv_all.setTextColor(normalcolor);
                tv_share.setTextColor(normalcolor);
                tv_daikaike.setTextColor(normalcolor);
                tv_yikaike.setTextColor(normalcolor);
                break;
            case R.id.tv_share:
                nvp.setCurrentItem(2);
                tv_share.setCompoundDrawables(null,null,null,drawable);
                tv_pay.setCompoundDrawables(null,null,null,null);
                tv_all.setCompoundDrawables(null,null,null,null);
                tv_daikaike.setCompoundDrawables(null,null,null,null);
                tv_yikaike.setCompoundDrawables(null,null,null,null);
                tv_share.setTextColor(selectcolor);
                tv_all.setTextColor(normalcolor);
                tv_pay.setTextColor(normalcolor);
                tv_daikaike.setTextColor(normalcolor);
                tv_yikaike.setTextColor(normalcolor);
                break;
            case R.id.tv_daikaike:
                nvp.setCurrentItem(3);
                tv_daikaike.setCompoundDrawables(null,null,null,drawable);
                tv_pay.setCompoundDrawables(null,null,null,null);
                tv_share.setCompoundDrawables(null,null,null,null);
                tv_all.setCompoundDrawables(null,null,null,null);
                tv_yikaike.setCompoundDrawables(null,null,null,null);
                tv_daikaike.setTextColor(selectcolor);
                tv_all.setTextColor(normalcolor);
                tv_share.setTextColor(normalcolor);
                tv_pay.setTextColor(normalcolor);
                tv_yikaike.setTextColor(normalcolor);
                break;
            // Position 4 is the last page, the fifth fragment added in initView.
            case R.id.tv_yikaike:
                nvp.setCurrentItem(4);
                tv_yikaike.setCompoundDrawables(null,null,null,drawable);
                tv_pay.setCompoundDrawables(null,null,null,null);
                tv_share.setCompoundDrawables(null,null,null,null);
                tv_daikaike.setCompoundDrawables(null,null,null,null);
                tv_all.setCompoundDrawables(null,null,null,null);
                tv_yikaike.setTextColor(selectcolor);
                tv_all.setTextColor(normalcolor);
                tv_share.setTextColor(normalcolor);
                tv_daikaike.setTextColor(normalcolor);
                tv_pay.setTextColor(normalcolor);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The screen closes only when the request code equals URLConstant.loginresultcode and the
        // result is RESULT_CANCELED. Any other combination leaves it open after the base class has
        // handled the result.
        if (requestCode==URLConstant.loginresultcode && resultCode==RESULT_CANCELED){
            finish();
        }


    }
}
