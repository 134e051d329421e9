/*
 * Form for a phone number, a verification code and a new password typed twice, with getters that
 * return the current text of each field. Tapping the get-code button with a non-empty phone sets
 * isSend and sends a code request. A Timer created in onStart fires every second on a background
 * thread and, while isSend is true, posts to a Handler that counts time down from 60 on the button
 * and re-enables it at the end. A reply with state 0, onStop, and losing user visibility each
 * reset isSend, time and the button to their starting values. isSend is read on the timer thread
 * and written on the main thread.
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
 *  教师忘记密码
 *
 */
public class ForgetPwdFragment extends Fragment implements View.OnClickListener {

    private TextView tv_getCode;
    private EditText et_inputPhone;
    private EditText et_inputCode;
    private EditText et_inputPwd;
    private EditText et_inputPwdAgin;

    //重新获取验证码需要使用的变量
    private boolean isSend = false;
    /**
     * Seconds left before another code can be requested. Every reset path puts it back to 60.
     */
    private int time = 60;

    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_register, container, false);
        tv_getCode = view.findViewById(R.id.tv_getcode);
        et_inputPhone = view.findViewById(R.id.et_inputPhone);
        et_inputCode = view.findViewById(R.id.et_inputCode);
        et_inputPwd = view.findViewById(R.id.et_inputPwd);
        et_inputPwdAgin = view.findViewById(R.id.et_inputPwdAgin);
        // All four inputs and the button share the same partial transparency.
        et_inputPhone.setAlpha(0.85f);
        et_inputCode.setAlpha(0.85f);
        et_inputPwd.setAlpha(0.85f);
        et_inputPwdAgin.setAlpha(0.85f);
        tv_getCode.setAlpha(0.85f);
        tv_getCode.setOnClickListener(this);
        return view;

    }


    //获取手机号码
    public String getPhone() {
        return et_inputPhone.getText().toString();
    }
    //获取验证码
    public String getCode() {
        return et_inputCode.getText().toString();
    }
    //获取密码
    public String getPwd() {
        return et_inputPwd.getText().toString();
    }
    //获取再次输入的密码
    public String getPwdAgin() {
        return et_inputPwdAgin.getText().toString();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                String phone = getPhone();
                if (TextUtils.isEmpty(phone)) {
                    //toast
                    ToastView.show("请输入手机号！！！");
                } else {
                    // The countdown starts on the next timer tick, before any reply arrives; only
                    // a state 0 reply or a stop resets it.
                    isSend = true;
                    httpGetCode(phone);
                }
                break;
            default:
                break;
        }

    }

    private void httpGetCode(String phone) {
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        // The request runs on the io scheduler and the reply is delivered on the main thread, so
        // onNext can change views directly. The second argument, 3, is passed through as given.
        api.getCode(phone,3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged; isSend stays true, so the countdown
                        // keeps running to zero.
                        Logger.e(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(BaseBean obj) {
                        // State 1 shows the server message and leaves the countdown running.
                        if(obj.getState()==1){
                          ToastView.show(obj.getInfo());
                        }
                        //状态为0时重置按钮状态
                        if(obj.getState()==0){
                            ToastView.show(obj.getInfo());
                            isSend = false;
                            time = 60;
                            tv_getCode.setEnabled(true);
                            tv_getCode.setText("获取验证码");
                            // clearComposingText only drops input-method composing spans; the
                            // typed phone number stays.
                            et_inputPhone.clearComposingText();
                        }

                    }
                });
    }

    /**
     * Created without an explicit Looper, it binds to the thread that constructs the fragment,
     * normally the main thread, so handleMessage can update the button. For example, time 60 shows
     * "59S" on the first tick and "0S" on the sixtieth; on the sixty-first tick time is 0, so the
     * else branch resets it to 60 and re-enables the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time >= 1) {
                --time;
                tv_getCode.setEnabled(false);
                tv_getCode.setText(time + "S");
            } else {
                isSend = false;
                time = 60;
                tv_getCode.setEnabled(true);
                tv_getCode.setText("重新发送");

            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the task stops further ticks, and the button is reset so a return to the page
        // starts clean. The Timer object itself is left as is.
        if (timerTask != null) {
            timerTask.cancel();  //当界面不可见或者销毁的时候关闭定时器
            isSend = false;
            time = 60;
            tv_getCode.setEnabled(true);
            tv_getCode.setText("获取验证码");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh TimerTask is built on each start because a cancelled task cannot be scheduled
        // again; Timer.schedule would throw IllegalStateException.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so it only posts a message and leaves all
                // view work to the Handler.
                if (isSend) {
                    handler.sendEmptyMessage(0x00);
                }
            }
        };
        timer = new Timer();
        // There is no initial delay, then one run every 1000 ms.
        timer.schedule(timerTask, 0, 1000);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isSend only becomes true after a tap on an existing view, so tv_getCode is already set
        // whenever this branch runs.
        if (!isVisibleToUser && isSend) {
            isSend = false;
            time = 60;
            tv_getCode.setEnabled(true);
            tv_getCode.setText("获取验证码");
            et_inputPhone.clearComposingText();

        }
    }
}
