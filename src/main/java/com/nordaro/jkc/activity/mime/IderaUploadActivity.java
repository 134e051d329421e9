/*
 * Takes free text from a single field and sends it, with the stored login token, through the Api
 * updateidera call. The submit button starts disabled, and a text watcher switches it and its
 * background color so that only non-empty input can be sent. When the server answers with state 1,
 * the screen shows a toast and closes one second later. A state equal to URLConstant.login clears
 * the session through loginout and then starts the login screen.
 */
package com.nordaro.jkc.activity.mime;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

public class IderaUploadActivity extends BaseActivity {

    private EditText et_idera;
    private Button btn_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idera_upload;
    }

    @Override
    protected void initView() {
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("意见反馈");
        rll_right.setVisibility(View.GONE);

        et_idera = findViewById(R.id.et_idera);
        btn_submit = findViewById(R.id.btn_submit);

        // The field is empty when the screen opens, so the button starts disabled; the watcher
        // below enables it only once there is text.
        btn_submit.setEnabled(false);

        et_idera.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled first and turned back off when the new text is empty, so
                // after each change it matches the field: typing "a" gives the pink background and
                // enabled, deleting back to nothing gives grey and disabled.
                btn_submit.setBackgroundColor(Color.parseColor("#ffa4a4"));
                btn_submit.setEnabled(true);
                if(TextUtils.isEmpty(s)){
                    btn_submit.setBackgroundColor(Color.parseColor("#dddddd"));
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The token and the text are both read at click time, so the request sends whatever the
        // field holds at that moment.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String idea = et_idera.getText().toString();
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which the toast and finish calls in onNext rely on.
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .updateidera(idea,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bean obj) {
                        if(obj.getState() == 1){
                            // The handler is created inside onNext, which runs on the main thread,
                            // so the toast and finish run there after 1000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastView.show("意见反馈成功");
                                    finish();
                                }
                            },1000);
                        }

                        // This is checked apart from state 1. The session is cleared before the
                        // login screen is started.
                        if(obj.getState() == URLConstant.login){
                            loginout();
                            startlogin(IderaUploadActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void initData() {

    }
}
