/*
 * Leave request form. The user picks a person in SignInObjectActivity, which returns type,
 * schoolid, babyid and name through onActivityResult. The user also picks a start date and an end
 * date with DatePickerDialog and types a reason. submit checks that the reason, both dates and the
 * name are filled, then sends everything with Api.allpyleave, using the io scheduler for the call
 * and the main thread for the result. State 1 shows the server message and closes the form, state
 * 0 shows the message and keeps the form open, and URLConstant.login logs out and opens login.
 */
package com.nordaro.jkc.activity.canledar;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.qianadao.SignInObjectActivity;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.DatePickerDialog;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.Calendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请假
 */
public class LeaveActivity extends BaseActivity {
    private EditText et_reson;

    private Button btn_apply;
    private TextView tv_report_back1;
    private TextView tv_leave_time;
    private TextView tv_leave_name;
    /**
     * These four fields are filled only in onActivityResult. Until a person is chosen the ints
     * stay 0 and name stays null.
     */
    private int type;
    private int schoolid;
    private int babyid;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave;
    }


    @Override
    protected void initView() {
        // tv_title and back are used right after this call and are not declared in this class, so
        // this call has to come first.
        inittitlebar();
        tv_title.setText("请假申请");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_reson = findViewById(R.id.et_reson);
        RelativeLayout rll_endtime = findViewById(R.id.rll_endtime);
        RelativeLayout rll_apply = findViewById(R.id.rll_apply);
        RelativeLayout rll_person = findViewById(R.id.rll_person);
        rll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeaveActivity.this, SignInObjectActivity.class);
                intent.putExtra("for", 1);
                intent.putExtra("apply", 2);
                // onActivityResult checks only the result code, not request code 44.
                startActivityForResult(intent, 44);
            }
        });
        tv_report_back1 = findViewById(R.id.tv_report_back1);
        tv_leave_time = findViewById(R.id.tv_leave_time);
        tv_leave_name = findViewById(R.id.tv_leave_name);
        rll_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is limited to three years: if the current year is Y, it allows Y-1
                // through Y+1.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                DatePickerDialog dialog = new DatePickerDialog(LeaveActivity.this);

                dialog.setMAX_YEAR(year + 1);

                dialog.setMIN_YEAR(year - 1);
                dialog.show();

                dialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // The parts are joined, and then the year, month and day characters are
                        // replaced, so "Y年"+"M月"+"D日" becomes "Y-M-D". Parts without those
                        // characters are joined with no separator.
                        String s = year + month + day;
                        s = s.replace("年", "-");
                        s = s.replace("月", "-");
                        s = s.replace("日", "");
                        tv_leave_time.setText(s);
                    }
                });

            }
        });
        // This listener fills the end date in tv_report_back1. The rll_apply listener above fills
        // the start date in tv_leave_time.
        rll_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                DatePickerDialog dialog = new DatePickerDialog(LeaveActivity.this);

                dialog.setMAX_YEAR(year + 1);

                dialog.setMIN_YEAR(year - 1);
                dialog.show();

                dialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        String s = year + month + day;
                        s = s.replace("年", "-");
                        s = s.replace("月", "-");
                        s = s.replace("日", "");
                        tv_report_back1.setText(s);
                    }
                });

            }
        });

        btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String startTime = tv_leave_time.getText().toString();
        String endtime = tv_report_back1.getText().toString();
        String reson = et_reson.getText().toString();
        // TextUtils.isEmpty is true for a null name, so the request is blocked until a person has
        // been chosen in SignInObjectActivity.
        if (TextUtils.isEmpty(reson) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endtime) || TextUtils.isEmpty(name)) {
            ToastView.show("请输入起始时间 或结束时间 或请假原因 或选择请假人");
            return;
        }

        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .allpyleave(babyid, type, name, startTime, endtime, reson, schoolid,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and told; String.valueOf turns a null message into
                        // the text "null".
                        Log.e("Syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // On success the form closes. On state 0 it stays open so the user can
                        // correct it. Any other state is ignored.
                        if (obj.getState() == 1) {
                            ToastView.show(obj.getInfo().getMessage());
                            finish();

                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(LeaveActivity.this);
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
        // Only result code 99 is handled. An int extra that is missing becomes -9, and name is
        // shown as returned.
        if (resultCode == 99) {
            type = data.getIntExtra("type", -9);
            schoolid = data.getIntExtra("schoolid", -9);
            babyid = data.getIntExtra("babyid", -9);
            name = data.getStringExtra("name");
            tv_leave_name.setText(name);
        }
    }
}
