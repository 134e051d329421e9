/*
 * Shows account and security options: a masked phone number, a link to the password screen, and
 * binding the user's WeChat account. initData loads the phone number and the binding label from
 * the server using the stored token. Tapping the bind row starts a UMeng WeChat authorization,
 * unless the row already reads 已绑定. The authorization listener then sends openid and unionid to
 * the server, and a successful bind replaces the stored login data with what the server returns.
 * Each server reply carries a state code: 1 is success, 0 is a message to show, and
 * URLConstant.login leads to logout and the login screen.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账户安全
 */
public class AccountSatefyActivity extends BaseActivity {

    private RelativeLayout rll_updatePwd;
    private TextView tv_mine_phone;
    /**
     * The authorization platform is fixed to WeChat.
     */
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMShareAPI umShareAPI;
    private UMAuthListener authListener;
    private TextView tv_safety_bind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_satefy;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("账户与安全");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rll_right.setVisibility(View.GONE);
        rll_updatePwd = findViewById(R.id.rll_updataPwd);
        rll_updatePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountSatefyActivity.this, FoundPwdActivity.class));
            }
        });
        umShareAPI= UMShareAPI.get(this);
        tv_mine_phone = findViewById(R.id.tv_mine_phone);
        tv_safety_bind=findViewById(R.id.tv_safety_bind);
        RelativeLayout rll_bindwechat=findViewById(R.id.rll_bindwechat);
        rll_bindwechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the bound flag. It comes from the server in initData
                // and is set to 已绑定 after a successful bind, so a bound account cannot start a
                // second authorization.
                if (!tv_safety_bind.getText().toString().equals("已绑定")){
                    // authListener is read here at click time, so assigning it further down in
                    // initView is enough as long as no click arrives before initView ends.
                    umShareAPI.getPlatformInfo(AccountSatefyActivity.this,platform,authListener);
                }

            }
        });
        authListener=new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action,final Map<String, String> data) {
                // UMeng passes the platform profile as string pairs. openid and unionid identify
                // the WeChat account for the bind call.
                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
                Log.e("syq", openid + "**********" + unionid);
                ToastView.show("授权成功");
               // The current login token authorizes the bind request.
               String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                RetrofitHelper.getSingleRetrofit()
                        .create(Api.class)
                        .bingwechat(token,openid,unionid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Bean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("syq",String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onNext(Bean obj) {
                                if (obj.getState() == 1){
                                    ToastView.show("绑定微信成功");
                                    tv_safety_bind.setText("已绑定");

                                    // The bind reply carries a full user record. Each of its
                                    // fields is written back to SpfUtils so that later screens see
                                    // the updated token and profile.
                                    SpfUtils spf = SpfUtils.getSpfUtils(MyApplication.getInstance());
                                    spf.setStoken(obj.getInfo().getToken());
                                    spf.setPhone(obj.getInfo().getPhone());
                                    spf.setpic(obj.getInfo().getPicture());
                                    spf.setUserName(obj.getInfo().getUserName());
                                    spf.setUserSig(obj.getInfo().getUserSig());
                                    spf.setAccount(obj.getInfo().getAccount());
                                    spf.setuserId(obj.getInfo().getUserId());
                                }
                                if (obj.getState() == 0){
                                    ToastView.show(obj.getInfo().getMessage());
                                }
                                // On the login state code, local login data is cleared and the
                                // login screen is opened. A cancel result from that screen is
                                // handled in onActivityResult.
                                if (obj.getState() == URLConstant.login) {
                                    loginout();
                                    startlogin(AccountSatefyActivity.this);
                                }
                            }
                        });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Authorization failure and cancellation only show a toast; no server call is
                // made.
                Toast.makeText(UMSLEnvelopeBuild.mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(UMSLEnvelopeBuild.mContext, "取消了", Toast.LENGTH_LONG).show();
            }
        };

    }

    @Override
    protected void initData() {
        // The progress dialog is dismissed in both onNext and onError, so it closes whatever the
        // reply.
        showProgressDialog("正在加载中");
       String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .viewPhone(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            String phone = obj.getInfo().getPhone();
                            // Masks the middle digits, so 13812345678 becomes 138****5678. It
                            // assumes the phone has at least 7 characters; a shorter value makes
                            // substring throw.
                            tv_mine_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                            // getWechat2 supplies the label text for the bind row, which the click
                            // handler compares with 已绑定.
                            tv_safety_bind.setText(obj.getInfo().getWechat2());

                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(AccountSatefyActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user backs out of the login screen opened on the login state code, this screen
        // closes too rather than staying open without a valid token.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
