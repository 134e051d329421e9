/*
 * A screen with two tabs, where each tab label stays in step with a ViewPager holding two
 * CommentFragment pages. Tapping a label sets the pager's current item, and the page-change
 * listener then restyles both labels: the selected one gets selectcolor text and an underline
 * drawable below it. The right-hand text in the title bar opens RemainCommentActivity. The colors
 * and the drawable are loaded once in initView, before any listener can fire.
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

import java.util.ArrayList;

public class MineCommentActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_mine_comment, tv_comment_she;
    private ViewPager viewPager;
    /**
     * One shared underline drawable, moved between the two labels so that only one label shows it
     * at a time.
     */
    private Drawable drawable;
    private int notselectcolor;
    private int selectcolor;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_comment;
    }

    @Override
    protected void initView() {
        Resources res = getResources();
        notselectcolor = res.getColor(R.color.color44);
        selectcolor = res.getColor(R.color.colora4);
        drawable = getResources().getDrawable(R.drawable.comentxiahuaxian);
        // Bounds are set here because tv_comment_she uses setCompoundDrawables, which draws with
        // the bounds the drawable already has; the other label uses the WithIntrinsicBounds
        // variant, which sets them itself.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This activity handles clicks for the title's right-hand text and both tab labels in
        // onClick below.
        tv_complete.setOnClickListener(this);
        tv_title.setText("评价中心");
        iv_titleRight.setVisibility(View.GONE);
        rll_right.setVisibility(View.VISIBLE);
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setText("待评价");

        tv_mine_comment = findViewById(R.id.tv_mine_comment);
        tv_comment_she = findViewById(R.id.tv_comment_she);
        tv_comment_she.setOnClickListener(this);
        tv_mine_comment.setOnClickListener(this);

        viewPager = findViewById(R.id.comment_vp);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Two separate instances of the same fragment class, one per tab, at positions 0 and 1 in
        // the adapter.
        CommentFragment commentFragment = new CommentFragment();
        CommentFragment commentFragment2 = new CommentFragment();
        fragments.add(commentFragment);
        fragments.add(commentFragment2);
        FraPagerAdapter adapter = new FraPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // Fires both on swipes and on setCurrentItem calls from onClick, so the tab styling lives
        // only here. A position other than 0 or 1 changes nothing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==0){
                    tv_mine_comment.setCompoundDrawablesWithIntrinsicBounds(null,null,null,drawable);
                    tv_comment_she.setCompoundDrawables(null,null,null,null);

                    tv_mine_comment.setTextColor(selectcolor);
                    tv_comment_she.setTextColor(notselectcolor);

                }
                if (position==1){
                    tv_mine_comment.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    // The drawable was given bounds in initView, so this call can show it without
                    // the WithIntrinsicBounds variant.
                    tv_comment_she.setCompoundDrawables(null,null,null,drawable);

                    tv_mine_comment.setTextColor(notselectcolor);
                    tv_comment_she.setTextColor(selectcolor);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Handles clicks by view id; any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_mine_comment:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_comment_she:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_complete:
                // The title's right-hand text opens a separate activity; the pager position is
                // left unchanged.
                Intent intent = new Intent(this,RemainCommentActivity.class);
                startActivity(intent);
                break;
        }
    }
}
