/*
 * Runs the first step of recovering the login password. The phone field is pre-filled from stored
 * preferences. Requesting a code sends it to that number and starts a 60-second countdown on the
 * request button. A Timer ticks every second on its own thread, but posts to a main-thread Handler
 * only while isSend is true, and the Handler updates the button. The next button forwards the
 * phone and a six-character code to SettingPwdActivity.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：找回登录密码
 */

public class FoundPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_getcode;
    private TextView et_phone;
    private EditText et_code;
    /**
     * Gates the timer ticks: set true when a code is requested, reset to false by the handler when
     * the countdown ends.
     */
    private boolean isSend=false;
    /**
     * Seconds left in the countdown; stays untouched between onStop and onStart, so a paused
     * countdown resumes where it was.
     */
    private int time=60;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * tv_getcode.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick with time at least 1 decrements and shows it: 60 becomes 59 ("59S") and so
            // on down to "0S" on the 60th tick; the 61st tick sees 0, resets to 60 and re-enables
            // the button as "重新发送".
            if(time>=1){
                time--;
                tv_getcode.setEnabled(false);
                tv_getcode.setText(time +"S");
            }else{
                isSend = false;
                time=60;
                tv_getcode.setEnabled(true);
                tv_getcode.setText("重新发送");
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh timer and task are created on every onStart and cancelled in onStop. The timer
        // ticks every second from the start but posts to the handler only while a code has been
        // sent.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                if(isSend){
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer=new Timer();
        // No initial delay, then a 1000 ms period.
        timer.schedule(timerTask,0,1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer cannot be rescheduled, which is why onStart builds a new timer and
        // task every time.
        timer.cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_found_pwd;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("设置修改密码");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoundPwdActivity.this.finish();
            }
        });
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setText("下一步");
        tv_complete.setOnClickListener(this);
        tv_getcode = findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_phone.setText(SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone());
        et_code = findViewById(R.id.et_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                String phone = et_phone.getText().toString();
                // The number must be exactly 11 characters; otherwise a toast is shown and no code
                // is requested.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastView.show("请输入正确的手机号");
                    break;
                }
                // The countdown starts before the request is sent and does not depend on its
                // outcome.
                isSend=true;
                time=60;
                httpcode(phone);
                break;
            case R.id.tv_complete:
                String code = et_code.getText().toString();
                String phonenum = et_phone.getText().toString();
                // Only the length is checked here; the phone and code go to SettingPwdActivity,
                // and this screen finishes so Back does not return to it.
                if (code.length() == 6) {
                    Intent intent = new Intent(this, SettingPwdActivity.class);
                    intent.putExtra("phone", phonenum);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    finish();
                } else {
                    ToastView.show("请输入正确的验证码");
                }
                break;
        }
    }

    private void httpcode(String phone) {
        // Sends the verification code request for the phone number; the countdown is already
        // running, so nothing here changes the screen.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean baseBean) {

            }
        });
    }
}
