/*
 * Loads one notice's enrollment details from the server by the id passed in the intent, and lets
 * the user act on that enrollment according to its status. initView reads the id and wires two
 * image buttons. initData fetches the details, fills the views and stores the status text in
 * apply_status, which both click handlers branch on. cancelApply and apply_again call the server
 * and, on success, call initData again so the screen matches the new status; seereson only shows a
 * dialog. Every response is read the same way: state 1 is success, 0 shows the server's message,
 * and URLConstant.login sends the user to log in.
 */
package com.nordaro.jkc.activity.notify;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.qinzichuyou.PayOrderActivity;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.NoticeDeatilBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticeDetailActivity extends BaseActivity {

    /**
     * Root container, made visible only after a state-1 load and hidden again on a request error
     * or state 0.
     */
    private RelativeLayout rll_main;
    private TextView tv_orgin_name, tv_date, tv_baby, tv_create_time, tv_class, tv_remaining_num, tv_apply_endtime, tv_cost, tv_apply_status,tv_reson;
    private ImageView iv_bg, iv_apply_status, iv_right, iv_giveup;
    /**
     * Status text from the last successful load. The click handlers compare it against the same
     * literals initData uses to choose images, so the two sets of strings must stay identical.
     */
    private String apply_status;
    /**
     * id is sent with every request this screen makes.
     */
    private int id, ifhand;

    /**
     * Reloads whenever the activity returns to the foreground, for example after PayOrderActivity,
     * so the status and buttons reflect changes made elsewhere.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initView() {
        inittitlebar();
        Intent intent = getIntent();
        // Falls back to -9 when the extra is absent, and that value is sent to the server
        // unchanged.
        id = intent.getIntExtra("id", -9);
        ifhand = intent.getIntExtra("ifhand", 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        rll_main = findViewById(R.id.rll_main);
        tv_title.setText("通知详情");


        tv_orgin_name = findViewById(R.id.tv_orgin_name);
        tv_date = findViewById(R.id.tv_date);
        tv_baby = findViewById(R.id.tv_baby);
        tv_create_time = findViewById(R.id.tv_create_tiem);
        tv_reson=findViewById(R.id.tv_reson);
        iv_bg = findViewById(R.id.iv_bg);


        iv_apply_status = findViewById(R.id.iv_apply_status);
        tv_class = findViewById(R.id.tv_class);
        tv_remaining_num = findViewById(R.id.tv_remaining_num);
        tv_apply_endtime = findViewById(R.id.tv_apply_endtime);
        tv_cost = findViewById(R.id.tv_cost);
        tv_apply_status = findViewById(R.id.tv_apply_status);
        iv_right = findViewById(R.id.iv_right);
        iv_giveup = findViewById(R.id.iv_giveup);
        // The right button depends on the loaded status. "报名中" asks for confirmation before
        // cancelling, and "报名通过" opens PayOrderActivity with the same id. Any other status fetches
        // the rejection reason, though initData hides this button for "已完成" and for unrecognised
        // statuses.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apply_status.equals("报名中")) {
                    new FRDialog.MDBuilder(NoticeDetailActivity.this)
                            .setMessage("是否取消报名")
                            .setNegativeContentAndListener("否", null)
                            .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                @Override
                                public boolean onDialogClick(View view) {
                                    cancelApply();
                                    return true;
                                }
                            })
                            .show();

                } else if (apply_status.equals("报名通过")) {
                    Intent intent = new Intent(NoticeDetailActivity.this, PayOrderActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else{
                    seereson();

                }
            }
        });
        // The second button is shown only for "报名通过" and "报名失败". The first gives up the enrollment
        // through the same cancelApply call, behind a confirmation. The second resubmits at once
        // with no dialog. Any other status does nothing here.
        iv_giveup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apply_status.equals("报名通过")) {
                    new FRDialog.MDBuilder(NoticeDetailActivity.this)
                            .setMessage("是否放弃报名")
                            .setNegativeContentAndListener("否", null)
                            .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                @Override
                                public boolean onDialogClick(View view) {
                                    cancelApply();
                                    return true;
                                }
                            })
                            .show();
                } else if (apply_status.equals("报名失败")) {
                    apply_again();
                }
            }
        });

    }

    /**
     * Resubmits the enrollment for id. State 1 toasts and reloads, so the failure buttons switch
     * to the pending layout. State 0 shows the server's message. The login state clears the
     * session with loginout before opening login.
     */
    private void apply_again() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .apply_agin(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure shows the same network toast, whether or not it was
                        // actually a connectivity problem.
                        ToastView.show("请打开网络~~");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                        ToastView.show("您的报名申请已重新提交");
                        initData();
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(NoticeDetailActivity.this);
                        }
                    }
                });
    }

    /**
     * Fetches the reason for this notice's rejection and, on state 1, shows it in a dialog with a
     * title and no buttons set here. Nothing on screen is reloaded.
     */
    private void seereson() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .seereson(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.show("请打开网络~~");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            new FRDialog.MDBuilder(NoticeDetailActivity.this)
                                    .setTitle("报名未通过的原因")
                                    .setMessage(obj.getInfo().getWhy())
                                    .show();
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            startlogin(NoticeDetailActivity.this);
                        }
                    }
                });
    }

    /**
     * Serves both cancelling a pending enrollment and giving up an approved one, since both
     * handlers call it. On state 1 it toasts and reloads the details so the new status drives the
     * buttons.
     */
    private void cancelApply() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .cancleapply(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.show("请打开网络~~");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            ToastView.show("取消报名成功");
                            initData();
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            startlogin(NoticeDetailActivity.this);
                        }
                    }
                });
    }

    /**
     * Needs initView to have run first, because the request uses the id read from the intent
     * there. It runs again after each successful action and on restart.
     */
    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getnoticeDeatil(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NoticeDeatilBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error hides the content, so no empty or stale fields are shown. The
                        // network toast appears only when the message exactly matches this
                        // cache-only 504 text; other errors stay silent apart from the hidden
                        // layout.
                        rll_main.setVisibility(View.GONE);
                        if ("HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");
                        }
                    }

                    @Override
                    public void onNext(NoticeDeatilBean obj) {
                        if (obj.getState() == 1) {
                            rll_main.setVisibility(View.VISIBLE);
                            NoticeDeatilBean.InfoBean.OfficialAssistant1Bean notice = obj.getInfo().getOfficialAssistant1();
                            tv_orgin_name.setText(notice.getTitle());
                            // Stored before the branches run, so later clicks act on the status
                            // that was just displayed.
                            apply_status = notice.getIncidentState();
                            tv_apply_status.setText(notice.getIncidentState());
                            // Each branch sets only some views, and any view it skips keeps what
                            // the layout or an earlier load gave it. Four literals are recognised,
                            // and any other value falls to the final branch, which hides both
                            // buttons.
                            if (notice.getIncidentState().equals("报名通过")) {
                                iv_bg.setImageResource(R.mipmap.bg1);
                                iv_apply_status.setImageResource(R.mipmap.enroll_success);
                                iv_giveup.setVisibility(View.VISIBLE);
                                iv_right.setImageResource(R.mipmap.tuition_payment);
                                tv_apply_status.setTextColor(Color.parseColor("#FF9AA9"));
                            } else if (notice.getIncidentState().equals("报名中")) {
                                iv_giveup.setVisibility(View.GONE);
                                iv_apply_status.setImageResource(R.mipmap.enroll);
                                tv_apply_status.setTextColor(Color.parseColor("#555555"));
                            } else if (notice.getIncidentState().equals("已完成")) {
                                iv_bg.setImageResource(R.mipmap.bg1);
                                iv_apply_status.setImageResource(R.mipmap.enroll_success01);
                                iv_giveup.setVisibility(View.GONE);
                                iv_right.setVisibility(View.GONE);
                                tv_apply_status.setTextColor(Color.parseColor("#FF9AA9"));
                            } else if (notice.getIncidentState().equals("报名失败")) {
                                iv_apply_status.setImageResource(R.mipmap.enroll_failure);
                                iv_right.setImageResource(R.mipmap.see_reason);
                                tv_apply_status.setTextColor(Color.parseColor("#FF9AA9"));
                                iv_giveup.setVisibility(View.VISIBLE);
                                iv_giveup.setImageResource(R.mipmap.signin_again);
                            } else {
                                iv_apply_status.setImageResource(R.mipmap.cancel);
                                tv_apply_status.setTextColor(Color.parseColor("#FF9AA9"));
                                iv_giveup.setVisibility(View.GONE);
                                iv_right.setVisibility(View.GONE);
                            }


                            // These fields come from the notice part of the response, and the
                            // class and price fields below come from the course part.
                            tv_reson.setText("事件：" + notice.getIncident());
                            tv_date.setText(notice.getPushTime());
                            tv_baby.setText("宝宝：" + notice.getBabyName());
                            tv_create_time.setText("时间：" + notice.getSaveTime());

                            NoticeDeatilBean.InfoBean.CourseReleaseBean corse = obj.getInfo().getCourseRelease();
                            tv_class.setText("班级：" + corse.getClassName());
                            tv_remaining_num.setText("剩余名额：" + corse.getRemainingPlaces() + "个 ");
                            tv_cost.setText("学费：" + corse.getClassPrice() + "元");
                            Log.e("syq", corse.getFinishTime());
                            // The finish time is sliced by fixed positions. In a value shaped like
                            // YYYY-MM-DD, characters 0 to 3 give the year, 5 to 6 the month, and 8
                            // onward the day. A string shorter than 8 characters would throw
                            // StringIndexOutOfBoundsException inside onNext.
                            String year = corse.getFinishTime().substring(0, 4);
                            String month = corse.getFinishTime().substring(5, 7);
                            String day = corse.getFinishTime().substring(8);
                            tv_apply_endtime.setText("报名截止：" + year + "年" + month + "月" + day + "日");

                        }
                        // State 0 hides the content without showing the server's message, unlike
                        // the action requests.
                        if (obj.getState() == 0) {
                            rll_main.setVisibility(View.GONE);
                        }
                        // Opens login without calling loginout, so any stored token is left as it
                        // was.
                        if (obj.getState() == URLConstant.login) {
                            startlogin(NoticeDetailActivity.this);
                        }
                    }
                });
    }


    /**
     * Closes the screen when a result comes back for URLConstant.loginresultcode with
     * RESULT_CANCELED, so it does not stay open without its data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
