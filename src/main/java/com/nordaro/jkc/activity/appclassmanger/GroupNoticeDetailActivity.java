/*
 * Shows one group announcement in full. initView reads the announcement id passed by the list
 * screen and finds the four text views. initData then requests that announcement with the stored
 * token. When the response state is 1 it fills the title, publisher, time and content. On the
 * login state it logs out and opens the login screen.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupNoticeDetailActivity extends BaseActivity {

    private TextView notice_title;
    private TextView tv_notice_publish_name;
    private TextView tv_notice_publish_time;
    private TextView tv_notice_content;
    private int id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notice_detail;
    }

    @Override
    protected void initView() {
        inittitlebar();
        rll_right.setVisibility(View.GONE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.GONE);
        tv_title.setText("公告详情");
        // Defaults to -9 when the extra is absent, and that value is still sent in the request.
        id = getIntent().getIntExtra("id", -9);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_notice_content = findViewById(R.id.tv_notice_content);
        tv_notice_publish_time = findViewById(R.id.tv_notice_publish_time);
        tv_notice_publish_name = findViewById(R.id.tv_notice_publish_name);
        notice_title = findViewById(R.id.notice_title);
        // Allows the content to span up to 100 lines.
        tv_notice_content.setMaxLines(100);
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // The id is sent as a string built by concatenation. The token comes from stored
        // preferences.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getIdNotify(token,
                "" + id).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers
                        .mainThread()).subscribe(new Subscriber<Bean>() {
            @Override
            public void onCompleted() {

            }

            // Errors are dropped, so a failed load leaves the views showing whatever the layout
            // gives them.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bean obj) {
                if (obj.getState() == 1) {
                    tv_notice_content.setText(obj.getInfo().getAnnouncementContent());
                    tv_notice_publish_name.setText(obj.getInfo().getUserName());
                    // Requires a time string of at least 16 characters and keeps only that prefix.
                    tv_notice_publish_time.setText(obj.getInfo().getAnnouncementTime().substring(0,
                            16));
                    notice_title.setText(obj.getInfo().getAnnouncementTitle());
                }
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(GroupNoticeDetailActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 repeats the request. A cancelled result closes the screen.
        if (resultCode == 88) {
            initData();
        }
        if (resultCode == RESULT_CANCELED) {
            finish();
        }

    }
}
