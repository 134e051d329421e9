/*
 * Runs the login screen, which switches between code login and password login and counts down the
 * button that requests a one-time code by SMS. Pressing the button calls httpGetCode and sets
 * isSend, and from then on the TimerTask started in onStart posts a message to the handler once a
 * second. The handler then shows the seconds left on the button. The fields isSend and time are
 * shared by the click handler, the network callback, the handler and the lifecycle callbacks, and
 * any of these can reset the countdown. The getters let the host read the typed values and the
 * chosen mode.
 */
package com.nordaro.jkc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录Fragment
 */
public class UserLoginFragment extends Fragment implements View.OnClickListener {

    private EditText et_code;//验证码
    private EditText  et_phoneNum;//手机号
    private TextView  tv_getCode;//获取验证码
    private EditText  et_passwd;//密码
    private TextView  tv_codename;
    /**
     * Starts false, so the code field and get-code button are shown first; each tap on tv_codename
     * flips it, and getState reports it.
     */
    private boolean isPwdLogin;//控制输入框
    private ImageView  iv_phonelogin;
    private ImageView  iv_passwd;
    private ImageView  iv_yanzhengma;
    Timer timer;
    private TimerTask timerTask;
    /**
     * Timer ticks are forwarded to the handler only while this is true, so the timer can run from
     * onStart without showing a countdown.
     */
    private boolean isSend = false;
    /**
     * Seconds left before the button can be pressed again; every path that ends a countdown puts
     * it back to 60.
     */
    private int time = 60;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_login, container, false);
        et_code = view.findViewById(R.id.et_code);
        et_passwd = view.findViewById(R.id.et_passwd);
        et_phoneNum = view.findViewById(R.id.et_phoneNum);
        tv_getCode = view.findViewById(R.id.tv_getCode);
        iv_phonelogin = view.findViewById(R.id.iv_phonelogin);
        iv_passwd = view.findViewById(R.id.iv_passwd);
        iv_yanzhengma = view.findViewById(R.id.iv_yanzhengma);

        et_code.setAlpha(0.85f);
        et_passwd.setAlpha(0.85f);
        et_phoneNum.setAlpha(0.85f);
        tv_getCode.setAlpha(0.85f);
        tv_getCode.setOnClickListener(this);

        tv_codename = view.findViewById(R.id.tv_codename);

        isSend = false;
        tv_codename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to password mode: shows the password row and hides the code row and its
                // button.
                if (isPwdLogin==false){
                    iv_passwd.setVisibility(View.VISIBLE);
                    et_passwd.setVisibility(View.VISIBLE);

                    iv_phonelogin.setVisibility(View.GONE);
                    tv_getCode.setVisibility(View.GONE);
                    et_code.setVisibility(View.GONE);
                    isPwdLogin =true;
                    // The label always names the mode a tap would switch to, not the current mode.
                    tv_codename.setText("验证码登录");
                    et_phoneNum.setHint("请输入账号");
                    iv_yanzhengma.setImageResource(R.mipmap.login_sj);

                }else{
                    // Switches back to code mode, the reverse of the branch above.
                    isPwdLogin =false;
                    iv_passwd.setVisibility(View.GONE);
                    et_passwd.setVisibility(View.GONE);
                    iv_phonelogin.setVisibility(View.VISIBLE);
                    tv_getCode.setVisibility(View.VISIBLE);
                    et_code.setVisibility(View.VISIBLE);
                    et_phoneNum.setHint("请输入手机号");
                    tv_codename.setText("密码登录");
                    iv_yanzhengma.setImageResource(R.mipmap.login_mm);
                }
            }
        });
        return view;
    }

    /**
     * 获取手机号
     */
    public String getPhone() {
        // Returns the raw text as typed, with no trimming, so it may be empty.
        return et_phoneNum.getText().toString();
    }

    /**
     * 获取验证码
     */
    public String getCode() {
        return et_code.getText().toString();
    }

    /**
     * 获取密码
     */
    public String getPwd() {
        return et_passwd.getText().toString();
    }

    /**
     * 用户登录时的使用方式
     */
    public int getState() {
        // Returns 1 after an odd number of taps on tv_codename (password mode) and 0 otherwise
        // (code mode).
        return isPwdLogin?1:0;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_getCode:{
                String phone=getPhone();
                // With an empty phone field nothing is sent and no countdown starts.
                if (TextUtils.isEmpty(phone)) {
                    ToastView.show("请输入手机号");
                    return;
                }
                // The countdown is armed before the request, so the button counts down while the
                // request is still in flight.
                isSend=true;
                time = 60;
                httpGetCode(phone);
            }
            break;
        }
    }

    /**
     * 登录获取验证码
     */
    private void httpGetCode(String phone) {
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        // Login passes 2 here, while the register screen passes 1 to the same call.
        api.getCode(phone,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error is only logged; the countdown keeps running and the
                        // button stays disabled until it ends.
                        Logger.e(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(BaseBean obj) {
                        // State 1 only shows the server message. State 0 also ends the countdown
                        // so a new code can be requested at once. Any other state does nothing.
                        if (obj.getState() == 1)
                            ToastView.show(obj.getInfo());
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo());
                            isSend=false;
                            time = 60;
                            tv_getCode.setEnabled(true);
                            tv_getCode.setText("获取验证码");
                        }

                    }

                });
    }
    /**
     * 页面停止时停止倒计时
     */
    @Override
    public void onStop() {
        super.onStop();
        // Ends any countdown and cancels the task. onStart makes a new one, so timerTask is
        // non-null here whenever onStart ran first.
        if (timerTask!=null){
            isSend = false;
            time=60;
            tv_getCode.setEnabled(true);
            tv_getCode.setText("获取验证码");
            timerTask.cancel();
        }
    }

    /**
     * 活动开始
     */
    @Override
    public void onStart() {
        super.onStart();
        // run() executes on the Timer's own thread, so it touches no views and only posts a
        // message to the handler.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                if (isSend)
                    handler.sendEmptyMessage(0);
            }
        };
        timer=new Timer();
        // First run right away, then one every 1000 ms. A new Timer and task are made on each
        // onStart.
        timer.schedule(timerTask,0,1000);
    }

    /**
     * 页面不可见时重置验证码倒计时
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes hidden, an active countdown is dropped and the button is enabled
        // again.
        if (!isVisibleToUser) {
            if (isSend) {
                isSend=false;
                time = 60;
                tv_getCode.setEnabled(true);
                tv_getCode.setText("获取验证码");
                et_phoneNum.clearComposingText();

            }
        }
    }

    // 每秒更新验证码倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Example: after the click, time is 60, so the first tick shows "59S" and the 60th
            // shows "0S". The next tick finds 0 and ends the countdown.
            if (time>=1){
                time--;
                tv_getCode.setEnabled(false);
                tv_getCode.setText(time + "S");
            }else{
                isSend = false;
                time=60;
                tv_getCode.setEnabled(true);
                tv_getCode.setText("重新发送");
            }

        }
    };
}
