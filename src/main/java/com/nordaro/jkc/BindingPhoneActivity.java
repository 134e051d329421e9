/*
 * Completes a WeChat login for an account that has no phone number. The WeChat identity arrives in
 * the intent extras; the user requests an SMS code, then submits the phone number and the code. A
 * successful binding saves the returned profile in SpfUtils, binds the phone as the push account
 * and logs into Tencent IM. HomeActivity opens only after the IM login succeeds. Every failure
 * path hides the progress dialog and re-enables the bind button so the user can try again.
 */
package com.nordaro.jkc;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.utils.PushUtil;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信登录的账号还没有手机号：绑定手机号后登录
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_getcode;
    private Button btn_binding;
    private String openid;
    private String unionid;
    private String name;
    private String iconurl;
    /**
     * Kept so that a failed send or onDestroy can cancel the running countdown.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("绑定手机号");
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_getcode = findViewById(R.id.tv_getcode);
        btn_binding = findViewById(R.id.btn_binding);
        tv_getcode.setOnClickListener(this);
        btn_binding.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // These four extras go unchanged to wxbingding; any that are missing stay null.
        openid = intent.getStringExtra("openid");
        unionid = intent.getStringExtra("unionid");
        name = intent.getStringExtra("name");
        iconurl = intent.getStringExtra("iconurl");
    }

    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_getcode:
                // Only the length is checked, so any 11-character string passes.
                if (phone.length() != 11) {
                    ToastView.show("请输入正确的手机号");
                    return;
                }
                // The countdown starts before the request so the button cannot be tapped twice;
                // getCode resets it if sending fails.
                startCountDown();
                getCode(phone);
                break;
            case R.id.btn_binding:
                String code = et_code.getText().toString();
                if (phone.length() != 11) {
                    ToastView.show("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastView.show("请输入验证码");
                    return;
                }
                // Stays disabled until the request or the IM login fails, which blocks duplicate
                // submissions.
                btn_binding.setEnabled(false);
                binding(phone, code);
                break;
        }
    }

    private void startCountDown() {
        tv_getcode.setEnabled(false);
        // 60 s in total, ticking once a second.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 45300 ms remaining shows "45S".
                tv_getcode.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                tv_getcode.setEnabled(true);
                tv_getcode.setText("重新发送");
            }
        }.start();
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        // Restores the button's first label so a new code can be requested at once.
        tv_getcode.setEnabled(true);
        tv_getcode.setText("获取验证码");
    }

    private void getCode(String phone) {
        // 类型与验证码登录相同：手机号没有账号时绑定会新建
        RetrofitHelper.getSingleRetrofit().create(Api.class).getCode(phone, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopCountDown();
                        ToastView.show("验证码发送失败");
                    }

                    @Override
                    public void onNext(BaseBean obj) {
                        ToastView.show(obj.getInfo());
                        // State 0 stops the countdown so the user can ask again; the server's info
                        // text is shown for every reply.
                        if (obj.getState() == 0) {
                            stopCountDown();
                        }
                    }
                });
    }

    private void binding(String phone, String code) {
        // The dialog stays up through both the binding request and the IM login, and only one of
        // their callbacks closes it.
        showProgressDialog("正在登录....");
        RetrofitHelper.getSingleRetrofit().create(Api.class).wxbingding(openid, null, unionid, name, iconurl, phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        btn_binding.setEnabled(true);
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // State 1 is the only success case; any other value shows the server's
                        // message and allows a retry.
                        if (obj.getState() == 1) {
                            // Push binding runs on its own; its result is only logged and does not
                            // hold up the login.
                            bingaliyunphone(obj.getInfo().getPhone());
                            // The token and profile are saved before the IM login; if that login
                            // fails, loginIM clears the token again.
                            SpfUtils spf = SpfUtils.getSpfUtils(MyApplication.getInstance());
                            spf.setStoken(obj.getInfo().getToken());
                            spf.setPhone(obj.getInfo().getPhone());
                            spf.setpic(obj.getInfo().getPicture());
                            spf.setUserName(obj.getInfo().getUserName());
                            spf.setUserSig(obj.getInfo().getUserSig());
                            spf.setAccount(obj.getInfo().getAccount());
                            spf.setuserId(obj.getInfo().getUserId());
                            // The IM account is the phone number, and userSig is its signature as
                            // returned by the server.
                            loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                        } else {
                            dismissProgressDialog();
                            btn_binding.setEnabled(true);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                    }
                });
    }

    /**
     * 阿里云绑定推送账号
     */
    private void bingaliyunphone(String phone) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.bindAccount(phone, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("syq", "绑定推送账号成功");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e("syq", "绑定推送账号失败" + s + s1);
            }
        });
    }

    /**
     * 登录腾讯云 IM，成功后进入首页
     */
    private void loginIM(String phone, String userSig) {
        TIMManager.getInstance().login(phone, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String message) {
                Log.e("syq", message + "==" + code);
                // Clearing the token matters because MyApplication retries the IM login at
                // start-up only when a token is stored.
                SpfUtils.getSpfUtils(MyApplication.getInstance()).setStoken("");
                dismissProgressDialog();
                btn_binding.setEnabled(true);
                ToastView.show("登录失败：" + message);
            }

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                // These singletons are created only after a successful IM login; ChatActivity
                // later observes MessageEvent for incoming messages.
                PushUtil.getInstance();
                MessageEvent.getInstance();
                // finish removes this screen so that back does not return to binding.
                startActivity(new Intent(BindingPhoneActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from updating views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
