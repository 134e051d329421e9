/*
 * Runs the sign-up screen: it holds the phone, code and two password fields and drives a 60-second
 * countdown on the button that asks for a one-time code by SMS. A click sends the request through
 * httpGetCode and sets isSend. The TimerTask made in onStart then posts a message to the handler
 * each second, and the handler updates the button text. The response, onStop and hiding the page
 * can all end the countdown early. The getters expose the typed values to the host.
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
 * 注册Fragment
 */
public class UserRegisterFragment extends Fragment implements  View.OnClickListener {

    private EditText et_inputPhone ;//手机号
    private EditText et_inputCode ;
    private TextView tv_getCode ;
    private EditText et_inputPwd ;
    /**
     * Repeat of the password, kept apart so the two entries can be compared through getPwd and
     * getPwdAgin.
     */
    private EditText et_inputPwdAgin ;
    Timer timer;
    private  TimerTask timerTask;
    /**
     * While false, timer ticks are ignored; only a click with a non-empty phone sets it.
     */
    private boolean isSend = false;
    private int time = 60;
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The task runs on the Timer's background thread, so it only posts a message, and the view
        // changes happen in handleMessage.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                if (isSend)
                    handler.sendEmptyMessage(0);
            }
        };
        timer=new Timer();
        // Runs at once and then every 1000 ms for as long as the task is not cancelled.
        timer.schedule(timerTask,0,1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_register, container, false);
        tv_getCode = view.findViewById(R.id.tv_getcode);
        et_inputPhone = view.findViewById(R.id.et_inputPhone);
        et_inputCode = view.findViewById(R.id.et_inputCode);
        et_inputPwd = view.findViewById(R.id.et_inputPwd);
        et_inputPwdAgin = view.findViewById(R.id.et_inputPwdAgin);
        et_inputPhone.setAlpha(0.85f);
        et_inputCode.setAlpha(0.85f);
        et_inputPwd.setAlpha(0.85f);
        et_inputPwdAgin.setAlpha(0.85f);
        tv_getCode.setAlpha(0.85f);
        tv_getCode.setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_getcode:{
                String phone=getPhone();
                // An empty phone field shows a prompt and does not start a countdown.
                if (TextUtils.isEmpty(phone)) {
                    ToastView.show("请输入手机号");
                    return;
                }
                isSend=true;
                time = 60;
                httpGetCode(phone);
            }
            break;
        }
    }

    /**
     * 注册获取验证码
     */
    private void httpGetCode(String phone) {
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        // Register passes 1 here, while login passes 2 to the same call.
        api.getCode(phone,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the countdown runs to its end.
                        Logger.e(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(BaseBean obj) {
                        // State 1 only shows the message. State 0 shows it and re-enables the
                        // button at once.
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
        if (timerTask!=null){
            // onStart schedules a new task, so the countdown works again after a restart.
            timerTask.cancel();
            isSend = false;
            time=60;
            tv_getCode.setEnabled(true);
            tv_getCode.setText("获取验证码");

        }
    }

    /**
     * 获取手机号
     */
    public String getPhone() {
        return et_inputPhone.getText().toString();
    }
    /**
     * 获取验证码
     */
    public String getCode() {
        return et_inputCode.getText().toString();
    }
    /**
     * 获取密码
     */
    public String getPwd() {
        return et_inputPwd.getText().toString();
    }
    /**
     * 获取确认密码
     */
    public String getPwdAgin() {
        // Returns the text of the second password field as typed.
        return et_inputPwdAgin.getText().toString();
    }
    /**
     * 页面不可见时重置验证码倒计时
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page during a countdown stops it and restores the button.
        if (!isVisibleToUser) {
            if (isSend) {
                isSend=false;
                time = 60;
                tv_getCode.setEnabled(true);
                tv_getCode.setText("获取验证码");
                et_inputPhone.clearComposingText();

            }
        }
    }

    // 每秒更新验证码倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Counts 60 down to 0 over 60 ticks, showing "59S" through "0S". The tick after that
            // finds 0 and resets.
            if (time>=1){
                time--;
                tv_getCode.setEnabled(false);
                tv_getCode.setText(time + "S");
            }else{
                // Stops further ticks and sets time back to 60 for the next request.
                isSend = false;
                time=60;
                tv_getCode.setEnabled(true);
                tv_getCode.setText("重新发送");
            }

        }
    };

}
