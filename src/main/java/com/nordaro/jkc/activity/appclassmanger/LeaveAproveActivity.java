/*
 * Shows one person's leave request and lets an approver agree to it or refuse it. initView reads
 * the person, type, school, status, sign date and an apply flag from the intent. Apply 1 shows the
 * bottom panel, and any other value shows the approve panel. initData fetches the request and
 * stores its vacateid. agreeOrRefuse sends that id with the approval code (1 from the agree
 * button, 2 from the refuse button) and the current user's id. A successful decision shows the
 * server message and closes the screen.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.LeaveAproveBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LeaveAproveActivity extends BaseActivity {

    private String personType;
    private int personId;
    private int schoolId;
    private TextView tv_leave_name;
    private TextView tv_leave_time;
    private TextView tv_report_back1;
    private TextView tv_reson_detail;
    private TextView tv_status;
    private TextView tv_operator;
    private Button btn_refuse;
    private Button btn_agree;
    /**
     * Set only by a successful initData response. Until then it holds the int default 0, which is
     * what agreeOrRefuse would send.
     */
    private int vacateid;
    private int status;
    private String signDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave_aprove;
    }

    @Override
    protected void initView() {
        inittitlebar();
        Intent intent = getIntent();
        personId = intent.getIntExtra("personId", -9);
        personType = intent.getStringExtra("personType");
        schoolId = intent.getIntExtra("schoolId", -9);
        status = intent.getIntExtra("status", -9);
        signDate = intent.getStringExtra("signDate");
        // Without the extra, apply defaults to 2, which selects the approve panel.
        int apply = intent.getIntExtra("apply", 2);
        Log.e("syq", apply + "**");
        RelativeLayout rll_bottom = findViewById(R.id.rll_bottom);
        tv_leave_name = findViewById(R.id.tv_leave_name);
        tv_leave_time = findViewById(R.id.tv_leave_time);
        tv_report_back1 = findViewById(R.id.tv_report_back1);
        tv_reson_detail = findViewById(R.id.tv_reson_detail);
        tv_status = findViewById(R.id.tv_status);
        tv_operator = findViewById(R.id.tv_operator);
        btn_refuse = findViewById(R.id.btn_refuse);
        btn_agree = findViewById(R.id.btn_agree);
        RelativeLayout rll_approve = findViewById(R.id.rll_approve);
        if (apply == 1) {
            rll_bottom.setVisibility(View.VISIBLE);
            rll_approve.setVisibility(View.GONE);
        } else {
            rll_bottom.setVisibility(View.GONE);
            rll_approve.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("请假审批");
        //同意 拒绝
        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeOrRefuse(2);
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeOrRefuse(1);
            }
        });
    }

    /**
     * Sends the decision for the loaded vacateid, with the token and user id read from preferences
     * at call time. State 0 shows the server message and keeps the screen open for another try.
     * State 1 shows the message and closes the screen. The login state opens login without first
     * clearing the session, unlike initData.
     */
    private void agreeOrRefuse(int approval) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        int userid = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        Log.e("syq", vacateid + "\n" +
                approval + "\n" + userid);
        RetrofitHelper.getSingleRetrofit().create(Api.class).approvalLeave(token,
                vacateid, approval, userid)
                .subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport failure only shows a retry toast and leaves the screen open.
                ToastView.show("网络异常，请稍后重试");
            }

            @Override
            public void onNext(Bean obj) {
                if (obj.getState() == 0) {
                    ToastView.show(obj.getInfo().getMessage());
                }
                if (obj.getState() == 1) {
                    ToastView.show(obj.getInfo().getMessage());
                    finish();
                }
                if (obj.getState() == URLConstant.login) {
                    startlogin(LeaveAproveActivity.this);
                }
            }
        });
    }


    /**
     * Fetches the request identified by the person, type, sign date, school and status taken from
     * the intent. Here the token is the last argument, whereas approvalLeave takes it first.
     */
    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", personId + "\n" +
                personType + "\n" +
                signDate + "\n" +
                schoolId + "\n" +
                status);
        RetrofitHelper.getSingleRetrofit().create(Api.class).leaveaprove(personId,
                personType, signDate, schoolId, status, token)
                .subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<LeaveAproveBean>() {
            @Override
            public void onCompleted() {

            }

            // Errors are ignored, so vacateid keeps its default when the load fails.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LeaveAproveBean obj) {
                if (obj.getState() == 1) {
                    // Saved for agreeOrRefuse, which sends it as the request being decided.
                    vacateid = obj.getInfo().getData().getVacateId();
                    tv_leave_name.setText(obj.getInfo().getData().getPersonName());
                    tv_leave_time.setText(obj.getInfo().getData().getStartTime());
                    tv_report_back1.setText(obj.getInfo().getData().getEndTime());
                    // Statuses 0 and 1 each get their own label. Any other value falls through to
                    // the refused label.
                    if (obj.getInfo().getData().getStatus() == 0) {
                        tv_status.setText("待审批");
                    } else if (obj.getInfo().getData().getStatus() == 1) {
                        tv_status.setText("已审批");
                    } else {
                        tv_status.setText("已拒绝");
                    }
                    tv_reson_detail.setText(obj.getInfo().getData().getReason());
                    tv_operator.setText(obj.getInfo().getData().getApproveName());
                }
                // State 0 shows the server message and leaves the fields as laid out.
                if (obj.getState() == 0) {
                    ToastView.show(obj.getInfo().getMessage());
                }
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(LeaveAproveActivity.this);
                }
            }
        });
    }
}
