/*
 * Password set/change screen. initView reads the "phone" and "code" extras and turns the title
 * bar's right slot into a "完成" text button. Pressing it checks the two fields, and if they pass,
 * changePwd sends the token, phone, new password and code through Api.updatePwd. The request runs
 * on the io scheduler and its result is handled on the main thread. There the response state leads
 * to one of three outcomes: the success screen, a server message, or a forced re-login.
 * onActivityResult closes this screen when that login comes back cancelled.
 */
package com.nordaro.jkc.activity.mime;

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
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etpwd;
    private EditText etpwdAgin;
    /**
     * phone and code come only from the launching intent and go unchanged to updatePwd; each is
     * null if its extra was absent.
     */
    private String phone;
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("设置修改密码");
        // The right area is shown but its icon is hidden, so only the completion text appears
        // there and takes the click.
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setText("完成");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etpwd = findViewById(R.id.et_pwd);
        etpwdAgin = findViewById(R.id.et_pwdagin);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        tv_complete.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_complete){
            String pwd = etpwd.getText().toString();
            String pwdAgin = etpwdAgin.getText().toString();
            // Only a minimum length of 6 is checked here. The 16 upper bound and the character
            // rule in the hint are not tested, so "abc12" is rejected and a 20-character
            // "abcdef..." passes if both fields match.
            if(pwd.length()>=6){
                // equals is case-sensitive, so "Abc123" and "abc123" count as different.
                if(pwd.equals(pwdAgin)){
                    changePwd(pwd);
                }else{
                    ToastView.show("两次密码不一致");
                }

            }else{
                ToastView.show("请输入6-16位密码、数字或者字母");
            }
        }
    }
    private void changePwd(String pwd) {
        // The progress dialog is dismissed in both onError and onNext; onCompleted does nothing.
        showProgressDialog("正在修改");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        api.updatePwd(token,phone,pwd,code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e("syq",String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            ToastView.show(obj.getInfo().getMessage());
                            try {
                                // onNext is observed on the main thread, so this one-second sleep
                                // happens there, after the toast is queued and before the next
                                // screen opens.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            startActivity(new Intent(SettingPwdActivity.this,AccountSatefyActivity.class));
                            finish();
                        }
                        // These are separate ifs, not else-if; a state other than 1, 0 or
                        // URLConstant.login only dismisses the progress dialog.
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // The login screen is started for this activity. A result with request
                        // code URLConstant.loginresultcode and RESULT_CANCELED then closes this
                        // screen in onActivityResult.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(SettingPwdActivity.this);
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are required: any other request code, or a result that is not cancelled,
        // keeps the screen open.
        if (resultCode == RESULT_CANCELED && requestCode == URLConstant.loginresultcode) {
            finish();
        }
    }

}
