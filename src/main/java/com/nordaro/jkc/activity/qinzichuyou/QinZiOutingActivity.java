/*
 * Shows a screen with a search field and four tab labels, each switching the content frame to its
 * own QinZiListFragment, built with codes 1 to 4. initView creates only the first fragment and
 * places it with replace. onClick creates the other three the first time their label is tapped,
 * then only hides and shows them, so every tab keeps its fragment. Tapping the search field opens
 * QiziSearchActivity with request code 44, and onActivityResult writes the returned term into
 * et_search or clears it.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.view.EditTextWithDel;

public class QinZiOutingActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_renmen,tv_xiaoliang,tv_comment,tv_distance;
    /**
     * One fragment per tab; all but remenfragment stay null until their label is first tapped.
     */
    private QinZiListFragment remenfragment,xiaolianFragment,commentFragment, distanceFragment;
    private FragmentManager fm;
    /**
     * Static, so it can be read through the class itself; each run of initView reassigns it to
     * this screen's view.
     */
    public static EditTextWithDel et_search;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_qin_zi_outing;
    }

    @Override
    protected void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        ImageView iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        et_search.setHint("景点、目的地");
        tv_title.setText("亲子出游");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With focus disabled, a tap opens no keyboard and goes to the click listener below, which
        // opens the search screen.
        et_search.setFocusable(false);
        tv_renmen = findViewById(R.id.tv_renmen);
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        tv_comment = findViewById(R.id.tv_comment);
        tv_distance = findViewById(R.id.tv_distance);
        tv_renmen.setOnClickListener(this);
        tv_xiaoliang.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_distance.setOnClickListener(this);
        LinearLayout layout = findViewById(R.id.ll_main);

        // Created before any click, so the tv_renmen branch of onClick always finds it non-null
        // and only shows it again.
        remenfragment = new QinZiListFragment(1);

        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContent, remenfragment);
        ft.commit();
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QinZiOutingActivity.this,QiziSearchActivity.class);
                // Request code 44 is the value onActivityResult checks before using the result.
                startActivityForResult(intent,44);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // One transaction collects the hides and the add or show, committed together at the end so
        // the switch is a single change.
        FragmentTransaction ft = fm.beginTransaction();
        switch (view.getId()){
            case R.id.tv_renmen:
                // Every other tab's fragment is passed here, including ones that may still be null
                // because their label was never tapped.
                hideFragment(xiaolianFragment, ft);
                hideFragment(commentFragment, ft);
                hideFragment(distanceFragment, ft);
                // Once added, a fragment is only hidden and shown, never rebuilt, so its list and
                // state survive tab switches.
                if (remenfragment == null) {
                    remenfragment = new QinZiListFragment(1);
                    ft.add(R.id.frameContent, remenfragment);
                } else {
                    ft.show(remenfragment);
                }
                // colora9 marks the selected label and color44 the other three; each branch sets
                // all four so exactly one label is highlighted.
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
                    xiaolianFragment = new QinZiListFragment(2);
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
                    commentFragment = new QinZiListFragment(3);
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
                    distanceFragment = new QinZiListFragment(4);
                    ft.add(R.id.frameContent, distanceFragment);
                } else {
                    ft.show(distanceFragment);
                }
                break;
        }
        ft.commit();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 99 comes from QiziSearchActivity, from either its search button or a history
        // tag, with the term under "content".
        if (requestCode == 44 && resultCode == 99){
            String content = data.getStringExtra("content");
            et_search.setText(content);
        }

        // The search screen's back icon finishes without setting a result, which arrives here as
        // RESULT_CANCELED and empties the field.
        if (requestCode == 44 && resultCode == RESULT_CANCELED){
            et_search.setText("");
        }

    }
}
