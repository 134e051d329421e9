/*
 * Shows a course list screen whose body is one of four DetailCorseFragment tabs, each built with a
 * sort code from 1 to 4 plus the screen's type. initView reads the launch extras, sets the title
 * and search box, and commits the code-1 tab into frameContent. onClick then switches tabs inside
 * one transaction per click, creating each tab only on its first selection and passing the others
 * to hideFragment. The search box cannot be typed into: tapping it opens CorseSearchActivity, and
 * onActivityResult writes the returned keyword back into the box or clears it on cancel.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.view.EditTextWithDel;

/**
 * 课程主界面
 */
public class CorseMainActivity extends BaseActivity implements View.OnClickListener {
    private DetailCorseFragment remenfragment;   //热门排序fragment
    /**
     * Sort code 2 tab, created lazily on the first tap of tv_xiaoliang.
     */
    private DetailCorseFragment xiaolianFragment;
    private DetailCorseFragment commentFragment;   //评论排序fragment
    private DetailCorseFragment distanceFragment;  //距离远近排序fragment
    private TextView tv_renmen, tv_xiaoliang, tv_comment, tv_distance;

    /**
     * The launch "type" extra, passed unchanged into every tab; it is -9 when the extra is absent.
     * Type 1 hides ll_main and type 2 retitles the screen.
     */
    private int showtype;
    /**
     * This screen's own search box; its DetailCorseFragment tabs read the keyword through their host.
     */
    EditTextWithDel et_search;
    /**
     * Kept from initView so onClick can open transactions on the same manager.
     */
    private FragmentManager fm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corse_main;
    }

    @Override
    protected void initView() {

        et_search = findViewById(R.id.et_search);
        tv_renmen = findViewById(R.id.tv_renmen);
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        tv_comment = findViewById(R.id.tv_comment);
        tv_distance = findViewById(R.id.tv_distance);
        LinearLayout ll_main = findViewById(R.id.ll_main);
        TextView tv_title = findViewById(R.id.tv_title);
        et_search.setFocusable(false);//不可输入，点击跳转搜索页
        ImageView iv_back = findViewById(R.id.iv_back);

        tv_comment.setOnClickListener(this);
        tv_distance.setOnClickListener(this);
        tv_renmen.setOnClickListener(this);
        tv_xiaoliang.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        Intent intent = getIntent();
        showtype = intent.getIntExtra("type", -9);
        if (showtype == 1) {
            ll_main.setVisibility(View.GONE);
        }
        if (showtype == 2) {
            tv_title.setText("限时团购");
        }
        String text = intent.getStringExtra("text");
        // An empty keyword leaves the box blank and, for type 1 only, sets the title; any other
        // keyword is shown in the box and the title stays as set above.
        if (text.equals("")) {
            if (showtype == 1) {
                tv_title.setText("热门课程");
            }
        } else {
            et_search.setText(text);
        }
        // The sort code 1 tab is shown at start, so its field is already set when tv_renmen is
        // first tapped and that case takes the show branch.
        remenfragment = new DetailCorseFragment(1, showtype);
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add removes whatever frameContent already holds before the first tab
        // goes in.
        ft.replace(R.id.frameContent, remenfragment);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CorseMainActivity.this, CorseSearchActivity.class);
                Log.e("syq", et_search.getText().toString());
                // An empty box is sent as the literal string "null" rather than an empty string,
                // so the search screen always receives a non-empty value.
                if (!TextUtils.isEmpty(et_search.getText().toString())) {
                    intent.putExtra("text", et_search.getText().toString());

                } else {
                    intent.putExtra("text", "null");

                }
                // Request code 44 marks this launch, though onActivityResult checks only the
                // result code.
                startActivityForResult(intent, 44);
            }
        });

        // This commit belongs to the transaction begun above; the first tab is not applied until
        // it runs.
        ft.commit();

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // One transaction per click: every branch hides, adds or shows within it, and the single
        // commit at the end applies them together. For iv_back, and for any other view id, it
        // commits with nothing queued.
        FragmentTransaction ft = fm.beginTransaction();
        String str = et_search.getText().toString();
        Log.e("syq", str);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_renmen:
                // The other three tabs go to hideFragment, and some of them may still be null if
                // they were never opened.
                hideFragment(xiaolianFragment, ft);
                hideFragment(commentFragment, ft);
                hideFragment(distanceFragment, ft);
                if (remenfragment == null) {
                    remenfragment = new DetailCorseFragment(1, showtype);
                    ft.add(R.id.frameContent, remenfragment);
                } else {
                    ft.show(remenfragment);
                }
                // colora9 marks the selected tab label and color44 the other three; each branch
                // sets all four, so one click fully resets the highlight.
                tv_renmen.setTextColor(getResources().getColor(R.color.colora9));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.color44));
                tv_comment.setTextColor(getResources().getColor(R.color.color44));
                tv_distance.setTextColor(getResources().getColor(R.color.color44));
                break;
            case R.id.tv_xiaoliang:
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.colora9));
                tv_renmen.setTextColor(getResources().getColor(R.color.color44));
                tv_comment.setTextColor(getResources().getColor(R.color.color44));
                tv_distance.setTextColor(getResources().getColor(R.color.color44));
                hideFragment(remenfragment, ft);
                hideFragment(commentFragment, ft);
                hideFragment(distanceFragment, ft);
                if (xiaolianFragment == null) {
                    // Created once with sort code 2 and kept in the field; later taps only show it
                    // again, so the tab is reused instead of rebuilt.
                    xiaolianFragment = new DetailCorseFragment(2, showtype);
                    ft.add(R.id.frameContent, xiaolianFragment);
                } else {
                    ft.show(xiaolianFragment);
                }
                break;
            case R.id.tv_comment:
                tv_comment.setTextColor(getResources().getColor(R.color.colora9));
                tv_renmen.setTextColor(getResources().getColor(R.color.color44));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.color44));
                tv_distance.setTextColor(getResources().getColor(R.color.color44));
                hideFragment(remenfragment, ft);
                hideFragment(xiaolianFragment, ft);
                hideFragment(distanceFragment, ft);
                if (commentFragment == null) {
                    commentFragment = new DetailCorseFragment(3, showtype);
                    ft.add(R.id.frameContent, commentFragment);
                } else {
                    ft.show(commentFragment);
                }
                break;
            case R.id.tv_distance:
                tv_distance.setTextColor(getResources().getColor(R.color.colora9));
                tv_renmen.setTextColor(getResources().getColor(R.color.color44));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.color44));
                tv_comment.setTextColor(getResources().getColor(R.color.color44));
                hideFragment(remenfragment, ft);
                hideFragment(xiaolianFragment, ft);
                hideFragment(commentFragment, ft);
                if (distanceFragment == null) {
                    distanceFragment = new DetailCorseFragment(4, showtype);
                    ft.add(R.id.frameContent, distanceFragment);
                } else {
                    ft.show(distanceFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 carries the chosen keyword in "content". Because requestCode is not
        // checked, a 99 from any launch is handled the same way.
        if (resultCode == 99) {
            String content = data.getStringExtra("content");
            et_search.setText(content);
        }
        // Cancelling the search screen empties the box, so the next tap sends "null" again.
        if (resultCode == RESULT_CANCELED) {
            et_search.setText("");
        }

    }


}
