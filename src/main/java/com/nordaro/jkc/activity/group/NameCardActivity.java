/*
 * Edits one text value in one of two modes, chosen by intent extras: a group nickname for the user
 * (groupid set) or a remark for a friend (phone set). The group nickname goes to the app server
 * through setNamecard, and the remark goes to the Tencent IM friendship manager. Success shows a
 * toast and closes the screen after a second. The title follows the phone extra and the submit
 * path follows groupid; with both set, the title reads "设置备注" but submit takes the group path.
 */
package com.nordaro.jkc.activity.group;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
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

/**
 * 群昵称
 */
public class NameCardActivity extends BaseActivity {

    private String groupid;
    private EditText et_namecard;
    /**
     * The friend's identifier from the intent, used as the target of the remark change. submit
     * declares its own local phone instead.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_name_card;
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
        et_namecard = findViewById(R.id.et_namecard);
        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        phone = intent.getStringExtra("phone");
        // The current value passed in by the caller is pre-filled in either mode, so the user
        // edits it rather than retyping it.
        String remark = intent.getStringExtra("remark");
        if (phone == null) {//群昵称
            tv_title.setText("设置群昵称");
            et_namecard.setText(remark);
        } else {//备注
            tv_title.setText("设置备注");
            et_namecard.setHint("设置备注");
            et_namecard.setText(remark);
        }
        rll_right.setVisibility(View.VISIBLE);
        tv_complete.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setText("提交");
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String card = et_namecard.getText().toString();
                if (groupid != null) {
                    submit(card);
                } else {
                    //备注
                    submitremark(card);
                }

            }
        });
    }

    private void submitremark(String remark) {
        // The remark is set on a parameter object keyed by the friend's phone and sent to the IM
        // friendship manager.
        TIMFriendshipManagerExt.ModifySnsProfileParam param = new TIMFriendshipManagerExt.ModifySnsProfileParam(phone);
        param.setRemark(remark);
        TIMFriendshipManagerExt.getInstance().modifySnsProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failure is only logged, so the screen stays open with no message to the user.
                Log.e("syq", "modifySnsProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                ToastView.show("设置备注成功");
                // The 1000 ms delay lets the toast show before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });

    }

    private void submit(String card) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // This local value is the signed-in user's own phone from preferences, not the phone
        // extra, and it tells the server whose nickname to set.
        String phone = SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .setNamecard(token, groupid, phone, card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Network errors are ignored here, so the screen stays open with no feedback.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bean obj) {
                        // Any state other than 1 or the login state leaves the screen open with no
                        // message.
                        if (obj.getState() == 1) {
                            ToastView.show("群昵称设置成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);

                        }
                        if(obj.getState()== URLConstant.login){
                            // A login state clears the stored session and opens the login screen.
                            loginout();
                            startlogin(NameCardActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void initData() {

    }
}
