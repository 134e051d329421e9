/*
 * Lets the user rate an order with stars and text and submit the review through the comment
 * request. The order and school ids come from intent extras, and the rating bar's listener keeps
 * the latest star count in orginScores. The title-bar submit action, throttled to one accepted tap
 * per three seconds, calls submit, which sends the token, ids, text and score. The reply is
 * handled on the main thread by state code.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RatingBar;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TicketCommentActivity extends BaseActivity {
    private RatingBar rb_barorgin;
    private EditText et_orgin;
    /**
     * Stays 0 if the rating bar is never touched, so submit then sends a score of 0.0.
     */
    private float orginScores;
    private int orderid;
    private int schoolid;
    /**
     * Time of the last accepted submit tap; it starts at 0, so the first tap always passes the
     * throttle.
     */
    private long exitTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_comment;
    }

    @Override
    protected void initView() {
        inittitlebar();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("评价");
        Intent intent = getIntent();
        // Both ids default to -9 when the extra is absent and are sent as they are.
        orderid = intent.getIntExtra("orderid", -9);
        schoolid = intent.getIntExtra("schoolid", -9);
        et_orgin = findViewById(R.id.et_orgin);
        rb_barorgin = findViewById(R.id.rb_barorgin);
        rb_barorgin.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                orginScores = ratingCount;//获取星星的个数
            }
        });
        tv_complete.setText("提交");
        rll_right.setVisibility(View.VISIBLE);
        tv_complete.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is accepted only more than 3000 ms after the previous accepted one:
                // accepted at t, a tap at t+2000 is ignored, one at t+3500 submits again.
                if ((System.currentTimeMillis() - exitTime) > 3000) {
                    exitTime = System.currentTimeMillis();
                    submit();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void submit() {

        String orgincontent = et_orgin.getText().toString();
        // The float star count is widened to a boxed Double for the request, so 3.5 stars is sent
        // as 3.5.
        Double orgin = (double) orginScores;
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        showProgressDialog("正在提交");
        // Only the school id, text, score and order id are filled; every other comment parameter
        // is sent as null.
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .comment(token, schoolid,null, null, orgincontent, null, null, orgin, null, orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        tv_complete.setEnabled(true);
                        tv_complete.setFocusable(true);
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // The dialog is dismissed here and in onError because onCompleted does
                        // nothing.
                        dismissProgressDialog();
                        // On success the server message is shown, the thread pauses one second and
                        // the screen finishes.
                        if (obj.getState() == 1) {
                            ToastView.show(obj.getInfo().getMessage());
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            finish();
                            tv_complete.setEnabled(true);
                            tv_complete.setFocusable(true);

                        }
                        if (obj.getState() == 0) {
                            tv_complete.setEnabled(true);
                            tv_complete.setFocusable(true);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // A login state clears the session before opening the login screen.
                        if (obj.getState() == URLConstant.login) {
                            tv_complete.setEnabled(true);
                            tv_complete.setFocusable(true);
                            loginout();
                            startlogin(TicketCommentActivity.this);
                        }
                    }
                });
    }
}
