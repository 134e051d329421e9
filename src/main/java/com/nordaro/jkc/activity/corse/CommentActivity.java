/*
 * Collects three star ratings and three text reviews (course, teacher, institution) and posts them
 * in one api.comment call. The order, course and school ids come from the launching Intent. Clicks
 * on the submit text are throttled to one every 3 seconds. A result code of 88 from a launched
 * screen also calls submit, reusing whatever the fields and scores hold at that time.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.AndroidBug5497Workaround;
import com.nordaro.jkc.utils.RatingBar;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentActivity extends BaseActivity {


    private RatingBar rb_bar, rb_barteacher, rb_barorgin;
    /**
     * Scores start at 5.0 and are replaced by the float from each bar's listener, so a bar the
     * user never touches is sent as 5.0.
     */
    private double corseScores = 5.0;
    private double teacherScores = 5.0;
    private double orginScores = 5.0;
    private EditText et_teacher, et_orgin, et_corse;
    private int corseid;
    private int orderid;
    private int schoolid;
    /**
     * Time of the last accepted submit click. Starting at 0 lets the first click always pass.
     */
    private long exitTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        AndroidBug5497Workaround.assistActivity(this);
        inittitlebar();
        Intent intent = getIntent();
        // A missing extra leaves -9, which is sent to the server unchanged.
        orderid = intent.getIntExtra("orderid", -9);
        corseid = intent.getIntExtra("corseid", -9);
        schoolid=intent.getIntExtra("schoolid",-9);
        Log.e("syq", orderid + "***");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_complete.setText("提交");
        tv_title.setText("课程评价");
        rll_right.setVisibility(View.VISIBLE);
        tv_complete.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        rb_bar = findViewById(R.id.rb_bar);
        rb_barteacher = findViewById(R.id.rb_barteacher);
        rb_barorgin = findViewById(R.id.rb_barorgin);
        et_teacher = findViewById(R.id.et_teacher);
        et_orgin = findViewById(R.id.et_orgin);
        et_corse = findViewById(R.id.et_corse);

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a click accepted at time t blocks a click at t+2000 ms, while a click
                // at t+3500 ms is accepted and resets exitTime.
                if ((System.currentTimeMillis() - exitTime) > 3000) {
                    exitTime = System.currentTimeMillis();
                    submit();
                }

            }
        });
        rb_bar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                corseScores = ratingCount;
            }
        });

        rb_barteacher.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                teacherScores = ratingCount;
            }
        });
        rb_barorgin.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                orginScores = ratingCount;
            }
        });
    }

    private void submit() {
        String corsecontent = et_corse.getText().toString();
        String teachercontent = et_teacher.getText().toString();
        String orgincontent = et_orgin.getText().toString();
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        showProgressDialog("正在提交");
        // The arguments are positional: texts go in course, institution, teacher order and scores
        // in the same order, so reordering them would swap fields on the server.
        Observable<Bean> observable = api.comment(token, schoolid, corseid, corsecontent, orgincontent, teachercontent, corseScores,
                orginScores, teacherScores, orderid);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the dialog closes and the button is re-enabled,
                        // without showing a message.
                        dismissProgressDialog();
                        tv_complete.setEnabled(true);
                        tv_complete.setFocusable(true);
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        // State 1 shows the server message and finishes the screen. State 0 shows
                        // the message and keeps the screen open. URLConstant.login logs out and
                        // opens the login screen.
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
                        if (obj.getState() == URLConstant.login) {
                            tv_complete.setEnabled(true);
                            tv_complete.setFocusable(true);
                            loginout();
                            startlogin(CommentActivity.this);
                        }
                    }
                });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs submit directly, so it is not limited by the 3-second click check.
        if (resultCode == 88) {
            submit();
        }
    }
}
