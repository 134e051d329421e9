/*
 * Collects a notice title and body, lets the user mark it for school and class distribution with
 * two toggles, and publishes it with the stored token and phone number. initView wires both
 * toggles and the publish label to the shared onClick, which either flips a boolean, an icon and a
 * "0"/"1" string for one toggle, or validates the inputs before calling publish. publish sends
 * these values with the group id and type and reacts to the returned state; onActivityResult
 * reruns publish on result code 88 and closes the screen on a cancelled result.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布公告
 */
public class PublishNoticeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_notice_title, et_notice_content;
    private String content;
    private String title;
    private TextView tv_school_dynamic, tv_class_group;
    private ImageView iv_class_group, iv_school_dynamic;
    /**
     * True means the toggle is off: the next tap turns it on and sets school to "1", and
     * isGroupClassclick does the same for corse.
     */
    private boolean isSchoolclick = true;
    private boolean isGroupClassclick = true;
    private String groupId;
    /**
     * Sent as the strings "0" or "1" to publishNotify; both start at "0", matching the off state
     * of the toggles.
     */
    private String corse = "0";
    private String school = "0";
    private int groupType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_notice;
    }

    @Override
    protected void initView() {

        inittitlebar();
        tv_title.setText("发布公告");
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setText("发布");

        et_notice_title = findViewById(R.id.et_notice_title);
        et_notice_content = findViewById(R.id.et_notice_content);
        tv_school_dynamic = findViewById(R.id.tv_school_dynamic);
        tv_class_group = findViewById(R.id.tv_class_group);
        iv_class_group = findViewById(R.id.iv_class_group);
        iv_school_dynamic = findViewById(R.id.iv_school_dynamic);

        tv_complete.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayout ll_schol = findViewById(R.id.ll_schol);
        LinearLayout ll_class = findViewById(R.id.ll_class);

        ll_schol.setOnClickListener(this);
        ll_class.setOnClickListener(this);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupid");
        // Defaults to -9 when the extra is absent; for type 4 both toggles are hidden, so corse
        // and school stay "0" for that group.
        groupType = intent.getIntExtra("groupType", -9);
        if (groupType == 4) {
            ll_class.setVisibility(View.GONE);
            ll_schol.setVisibility(View.GONE);
        } else {
            ll_class.setVisibility(View.VISIBLE);
            ll_schol.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_schol:
                if (isSchoolclick) {
                    isSchoolclick = false;
                    school = "1";
                    iv_school_dynamic.setImageResource(R.mipmap.notice_press);
                } else {
                    isSchoolclick = true;
                    iv_school_dynamic.setImageResource(R.mipmap.notice_normal);
                    school = "0";
                }
                break;
            case R.id.ll_class:
                if (isGroupClassclick) {
                    isGroupClassclick = false;
                    iv_class_group.setImageResource(R.mipmap.notice_press);
                    corse = "1";
                } else {
                    isGroupClassclick = true;
                    iv_class_group.setImageResource(R.mipmap.notice_normal);
                    corse = "0";
                }
                break;

            case R.id.tv_complete:
                content = et_notice_content.getText().toString();
                title = et_notice_title.getText().toString();
                // Title length must be 4 to 10 inclusive: 3 characters are rejected, 10 pass; the
                // title is checked before the content, so only the first failing check shows a
                // toast.
                if (title.length() < 4 || title.length() > 10) {
                    ToastView.show("请输入正确的标题");
                } else if (TextUtils.isEmpty(content)) {
                    ToastView.show("请输入通知的内容");
                } else {
                    publish();
                }
                break;
            default:
                break;
        }
    }

    public void publish() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String account = SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone();
        // Reads title, content and toggle fields as they stand at call time, so a rerun from
        // onActivityResult resends the last values read from the text fields.
        RetrofitHelper.getSingleRetrofit().create(Api.class).publishNotify(token, account, groupId, title, content, corse, school, groupType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");

                    }

                    @Override
                    public void onNext(BaseBean obj) {

                        if (obj.getState() == 1) {
                            ToastView.show("发布成功");
                            // On success the screen stays up for one second after the toast before
                            // closing.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                        if (obj.getState() == 0) {
                            // State 0 shows the server's info text rather than a fixed message.
                            ToastView.show(obj.getInfo());
                        }
                        // The login state clears the session and opens the login screen with this
                        // activity as context.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(PublishNoticeActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 88) {
            publish();
        }
        // RESULT_CANCELED is 0 and the request code is not checked, so any child screen that
        // returns cancelled also closes this one.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
