/*
 * Drives the login screen: three pages in a pager that cannot be swiped (password or code login,
 * registration, password reset) share one action button, and the button's current label decides
 * which page's inputs are checked and which server call runs. Each server call runs on the IO
 * scheduler and answers on the main thread. A state of 1 saves the returned user fields through
 * SpfUtils, binds the phone to the Alibaba Cloud push account (not in the reset path), and then
 * signs in to Tencent IM. IM success opens HomeActivity or returns result 88, depending on the
 * loginout extra. WeChat login goes through Umeng authorization first; when the server answers
 * state 0, the WeChat identity is handed to BindingPhoneActivity.
 */
package com.nordaro.jkc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Visibility;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.adapter.CustomFragmentPagerAdapter;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.ForgetPwdFragment;
import com.nordaro.jkc.fragment.UserLoginFragment;
import com.nordaro.jkc.fragment.UserRegisterFragment;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.PushUtil;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.utils.ViewPagerScroller;
import com.nordaro.jkc.view.NoScrollViewPager;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles every click on the screen itself; onClick switches on the clicked view's id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_userLogin;
    private TextView tv_register;
    private TextView tv_foundPwd;
    private NoScrollViewPager vp_login;
    private FragmentManager fm;
    private UserLoginFragment userLoginFragment;
    private Button btn_login;
    private UserRegisterFragment userRegisterFragment;
    private ForgetPwdFragment forgetPwdFragment;
    /**
     * Page order is fixed: index 0 is the login page, 1 is registration and 2 is password reset.
     * The setCurrentItem calls in onClick and the button labels all depend on this order.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    // 微信
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    /**
     * Overwritten in initView from the loginout extra, which defaults to -9 when absent. The value
     * 2 makes a successful IM login open HomeActivity; any other value returns result 88 to the
     * caller and finishes this activity instead.
     */
    private int loginout = 2;
    /**
     * Obtained in initView and used only to start WeChat authorization.
     */
    private UMShareAPI umShareAPI;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Read first, so every later login callback sees the caller's mode; for example, an intent
        // without the extra yields -9, which takes the return-result path.
        loginout = getIntent().getIntExtra("loginout", -9);
        // Bound to this activity, whose context is passed again when WeChat authorization starts.
        umShareAPI = UMShareAPI.get(this);
        tv_register = findViewById(R.id.tv_register);
        ImageView iv_wxLogin = findViewById(R.id.iv_wechatlogin);
        iv_wxLogin.setOnClickListener(this);
        tv_userLogin = findViewById(R.id.tv_userLogin);
        TextView tv_xieyi=findViewById(R.id.tv_xieyi);
        TextView tv_server = findViewById(R.id.tv_server);
        tv_foundPwd = findViewById(R.id.tv_foundPwd);
        vp_login = findViewById(R.id.vp_login);
        btn_login = findViewById(R.id.btn_login);
        // The scroller is attached to the pager near the end of this method, after the adapter is
        // set.
        ViewPagerScroller pagerScroller = new ViewPagerScroller(this);
        tv_register.setOnClickListener(this);

        tv_userLogin.setOnClickListener(this);
        tv_foundPwd.setOnClickListener(this);
        // The agreement text is only dimmed to 0.4 and gets no click listener, unlike tv_server,
        // which opens the terms page.
        tv_xieyi.setAlpha(0.4f);
        tv_server.setOnClickListener(this);
        // The support FragmentManager is handed to the pager adapter together with the page list.
        fm = getSupportFragmentManager();

        userLoginFragment = new UserLoginFragment();
        userRegisterFragment = new UserRegisterFragment();
        forgetPwdFragment = new ForgetPwdFragment();
        fragments.add(userLoginFragment);
        fragments.add(userRegisterFragment);
        fragments.add(forgetPwdFragment);
        // The adapter receives the fragments in list order, so pager index and list index agree.
        CustomFragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(fm, fragments);
        vp_login.setAdapter(adapter);
        vp_login.setCurrentItem(0);// 表示现实的页面
        // Alpha marks the selected tab: 1 for the active page and 0.7 for the other two. onClick
        // keeps the same scheme when switching.
        tv_userLogin.setAlpha(1f);
        tv_register.setAlpha(0.7f);
        tv_foundPwd.setAlpha(0.7f);
        // Swiping is disabled, so pages change only through the three tab clicks.
        vp_login.setNoScroll(true);
        // The duration is set before the scroller is installed on vp_login.
        pagerScroller.setScrollDuration(1000);
        pagerScroller.initViewPagerScroll(vp_login);
        btn_login.setOnClickListener(this);
    }

    /**
     * Builds a fade transition for entering this activity.
     *
     * @return the fade transition with the long animation duration
     */
    private Visibility buildEnterTransition() {
        Fade enterTransition = new Fade();
        enterTransition.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        return enterTransition;
    }

    @Override
    public void hideFragment(Fragment fragment, FragmentTransaction ft) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    /**
     * Tab clicks switch the pager page, highlight the chosen tab and relabel the button. A button
     * click then dispatches on that label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_server:
                Intent intent=new Intent(this,WebActivity.class);
                // The address is URLConstant.h5url with termsofservice.html appended; WebActivity
                // receives it with a title extra.
                String url=URLConstant.h5url+"termsofservice.html";
                intent.putExtra("title","服务条款");
                intent.putExtra("url",url);
                startActivity(intent);
                break;

            case R.id.iv_wechatlogin:
                // Umeng runs the WeChat authorization and delivers the user's profile map to
                // authListener.onComplete, or calls its onError or onCancel.
                umShareAPI.getPlatformInfo(this, platform, authListener);
                break;
            case R.id.tv_userLogin:

                tv_userLogin.setAlpha(1f);
                vp_login.setCurrentItem(0);// 表示现实的页面
                tv_register.setAlpha(0.7f);
                tv_foundPwd.setAlpha(0.7f);
                // The label set here is what the btn_login case compares against. It must match
                // those string literals exactly, including the two spaces in the login label.
                btn_login.setText("登  录");
                break;
            case R.id.tv_register:
                vp_login.setCurrentItem(1);// 表示现实的页面
                tv_register.setAlpha(1f);
                tv_userLogin.setAlpha(0.7f);
                tv_foundPwd.setAlpha(0.7f);
                btn_login.setText("注册并登录");
                break;
            case R.id.tv_foundPwd:
                vp_login.setCurrentItem(2);// 表示现实的页面
                tv_foundPwd.setAlpha(1f);
                tv_userLogin.setAlpha(0.7f);
                tv_register.setAlpha(0.7f);
                btn_login.setText("确认并登录");
                break;
            case R.id.btn_login:
                // Disabled at once to block repeat submissions. Each validation failure, server
                // error, state-0 response and IM failure turns it back on. A successful IM login
                // leaves it off.
                btn_login.setEnabled(false);
                // The comparison uses the exact label set by the tab handlers. initView sets no
                // text, so before any tab click the label is whatever the layout gives.
                if (btn_login.getText().toString().equals("登  录")) {
                    String phone = userLoginFragment.getPhone();
                    String code = userLoginFragment.getCode();
                    String pwd = userLoginFragment.getPwd();
                    // getState picks the login mode: 0 means phone plus verification code and 1
                    // means phone plus password. Any other value runs neither branch and leaves
                    // the button disabled.
                    int state = userLoginFragment.getState();
                    if (state == 0) {// 代表是验证码登录
                        if (TextUtils.isEmpty(phone)) {
                            ToastView.show("请输入手机号");
                            btn_login.setEnabled(true);
                            return;
                        }
                        if (TextUtils.isEmpty(code)) {
                            ToastView.show("请输入验证码");
                            btn_login.setEnabled(true);
                            return;
                        }
                        codeLogin(phone, code);
                    }
                    if (state == 1) {
                        if (TextUtils.isEmpty(phone)) {
                            ToastView.show("请输入手机号");
                            btn_login.setEnabled(true);
                            return;
                        }
                        if (TextUtils.isEmpty(pwd)) {
                            ToastView.show("请输入密码");
                            btn_login.setEnabled(true);
                            return;
                        }
                        pwdLogin(phone, pwd);
                        Logger.e(phone);
                    }
                }
                // Reached after the login block, because a started login does not return; the
                // label can match only one of these comparisons, so only one request is sent.
                if (btn_login.getText().toString().equals("注册并登录")) {
                    // Register page inputs are the phone, the code, the password and its repeat.
                    String phone = userRegisterFragment.getPhone();
                    String code = userRegisterFragment.getCode();
                    String pwd = userRegisterFragment.getPwd();
                    String pwdAgin = userRegisterFragment.getPwdAgin();
                    if (TextUtils.isEmpty(phone)) {
                        ToastView.show("请输入手机号");
                        btn_login.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastView.show("请输入验证码");
                        btn_login.setEnabled(true);
                        return;
                    }
                    // A length below 6 is rejected, so a 6-character password passes and a
                    // 5-character one fails. The repeat field gets the same test before the two
                    // are compared.
                    if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                        ToastView.show("请输入密码或密码长度必须大于6");
                        btn_login.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(pwdAgin) || pwdAgin.length() < 6) {
                        ToastView.show("请再次输入密码或密码长度必须大于6");
                        btn_login.setEnabled(true);
                        return;
                    }
                    // Compared only after both lengths pass, so the mismatch toast appears only
                    // for two entries of valid length.
                    if (!pwd.equals(pwdAgin)) {
                        ToastView.show("两次密码不一致");
                        btn_login.setEnabled(true);
                        return;
                    }
                    // Arguments are passed as phone, pwd, pwdAgin, code; registerLogin reorders
                    // them for the API call.
                    registerLogin(phone, pwd, pwdAgin, code);
                }
                if (btn_login.getText().toString().equals("确认并登录")) {
                    String phone = forgetPwdFragment.getPhone();
                    String code = forgetPwdFragment.getCode();
                    String pwd = forgetPwdFragment.getPwd();
                    String pwdAgin = forgetPwdFragment.getPwdAgin();
                    if (TextUtils.isEmpty(phone)) {
                        ToastView.show("请输入手机号");
                        btn_login.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastView.show("请输入验证码");
                        btn_login.setEnabled(true);
                        return;
                    }
                    // This page checks only the length of the new password and its equality with
                    // the repeat. An empty pwd fails here because its length is 0.
                    if (pwd.length() < 6) {
                        ToastView.show("密码长度必须大于6");
                        btn_login.setEnabled(true);
                        return;
                    }
                    if (!pwd.equals(pwdAgin)) {
                        ToastView.show("两次密码不一致");
                        btn_login.setEnabled(true);
                        return;
                    }
                    foundPwdLogin(phone, pwd, pwdAgin, code);
                }
                break;
        }

    }

    /**
     * 用户名或者手机号加密码登录
     *
     * @param phone
     * @param pwd
     */
    private void pwdLogin(String phone, String pwd) {
        // Every response path closes this dialog. The request runs on Schedulers.io and its
        // callbacks on the main thread, so they can touch the views directly.
        showProgressDialog("正在登录....");
        Log.e("syq", phone + "****");
        RetrofitHelper.getSingleRetrofit().create(Api.class).pwdLogin(phone, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parsing errors land here: the dialog is closed, a generic
                        // network toast is shown and the button is re-enabled for a retry.
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                        btn_login.setEnabled(true);
                        Logger.e(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        // State 1 is success. The push account is bound to the returned phone
                        // first, then seven user fields are saved and IM login starts. Both
                        // loginout branches store the same fields; only the first logs the user
                        // id, and the mode itself is applied later in loginIM.
                        if (obj.getState() == 1) {
                            bingaliyunphone(obj.getInfo().phone);
                            // SpfUtils gets the application context here, while the reset and code
                            // paths pass the activity.
                            SpfUtils spf = SpfUtils.getSpfUtils(MyApplication.getInstance());
                            if (loginout != 2) {
                                spf.setStoken(obj.getInfo().getToken());
                                spf.setPhone(obj.getInfo().getPhone());
                                spf.setpic(obj.getInfo().getPicture());
                                spf.setUserName(obj.getInfo().getUserName());
                                spf.setUserSig(obj.getInfo().getUserSig());
                                spf.setAccount(obj.getInfo().getAccount());
                                spf.setuserId(obj.getInfo().getUserId());
                                Log.e("syq", obj.getInfo().getUserId() + "----");
                                loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                            } else {
                                spf.setStoken(obj.getInfo().getToken());
                                spf.setPhone(obj.getInfo().getPhone());
                                spf.setpic(obj.getInfo().getPicture());
                                spf.setUserName(obj.getInfo().getUserName());
                                spf.setUserSig(obj.getInfo().getUserSig());
                                spf.setAccount(obj.getInfo().getAccount());
                                spf.setuserId(obj.getInfo().getUserId());
                                loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                            }


                        }
                        // State 0 carries the server's message in info; it is shown and the button
                        // is re-enabled. A response with any other state only closes the dialog.
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                            btn_login.setEnabled(true);
                        }
                    }
                });


    }

    /**
     * 登录之前imserver，需要登录account和userSig
     *
     * @param phone
     * @param useSig
     */
    public void loginIM(String phone, String useSig) {


        // Signs in to Tencent IM with the phone as the identifier and the userSig from the login
        // response, so it must run after a successful server login has supplied both.
        TIMManager.getInstance().login(phone, useSig, new TIMCallBack() {
            @Override
            public void onError(int code, String message) {
                Logger.e(message+"=="+code);
                Log.e("syq", message+"=="+code);
                SpfUtils spf = SpfUtils.getSpfUtils(MyApplication.getInstance());
                // Clears the stored token so the saved session does not count as logged in once
                // the IM step has failed; the other saved fields stay.
                spf.setStoken("");
                ToastView.show("网络异常，请稍后重试");
                btn_login.setEnabled(true);
            }

            @Override
            public void onSuccess() {
                // 登录签名成功
                Log.e("syq", "登录腾讯云成功");
                // Touching both singletons creates them only after IM login has succeeded.
                PushUtil.getInstance();
                // init MessageEvent
                MessageEvent.getInstance();
                // loginout 2 opens HomeActivity and keeps this activity on the stack. Other values
                // hand result code 88 and the original intent back to the caller and close this
                // screen.
                if (loginout == 2) {
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                } else {
                    setResult(88, getIntent());
                    MainActivity.this.finish();
                }
            }
        });
    }

    private void foundPwdLogin(String phone, String pwd, String pwdAgin, String code) {
        showProgressDialog("正在登录....");
        // The argument order for foundPwd is phone, code, pwd, pwdAgin.
        RetrofitHelper.getSingleRetrofit().create(Api.class).foundPwd(phone, code, pwd, pwdAgin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed, a network toast is shown and the button is
                        // re-enabled; unlike the password path, the error is not logged.
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                        btn_login.setEnabled(true);
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // The dialog is closed when a response or an error arrives.
                        dismissProgressDialog();
                        // Both branches store the same fields and start IM login; whether a token
                        // was already stored only selects which branch runs. Unlike the other
                        // paths, no push account binding happens here.
                        if (obj.getState() == 1) {
                            SpfUtils spf = SpfUtils.getSpfUtils(MainActivity.this);
                            if (TextUtils.isEmpty(spf.getToken())) {
                                spf.setStoken(obj.getInfo().getToken());
                                spf.setPhone(obj.getInfo().getPhone());
                                spf.setpic(obj.getInfo().getPicture());
                                spf.setUserName(obj.getInfo().getUserName());
                                spf.setUserSig(obj.getInfo().getUserSig());
                                spf.setAccount(obj.getInfo().getAccount());
                                spf.setuserId(obj.getInfo().getUserId());
                                Log.e("syq", obj.getInfo().getUserId() + "----");
                                loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                            } else {
                                spf.setStoken(obj.getInfo().getToken());
                                spf.setPhone(obj.getInfo().getPhone());
                                spf.setpic(obj.getInfo().getPicture());
                                spf.setUserName(obj.getInfo().getUserName());
                                spf.setUserSig(obj.getInfo().getUserSig());
                                spf.setAccount(obj.getInfo().getAccount());
                                spf.setuserId(obj.getInfo().getUserId());
                                Log.e("syq", obj.getInfo().getUserId() + "----");
                                loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                            }

                        }
                        if (obj.getState() == 0) {

                            ToastView.show(obj.getInfo().getMessage());
                            btn_login.setEnabled(true);
                        }
                    }
                });


    }


    private void registerLogin(String phone, String pwd, String pwdAgin, String code) {
        showProgressDialog("正在登录....");
        // The first argument is an empty string; the rest are phone, code, pwd, pwdAgin.
        RetrofitHelper.getSingleRetrofit().create(Api.class).userRegister("", phone, code, pwd, pwdAgin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(String.valueOf(e.getMessage()));
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                        btn_login.setEnabled(true);
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            // On success the push account is bound, the server message is shown,
                            // the user fields are saved and IM login follows, with no loginout
                            // check until loginIM.
                            bingaliyunphone(obj.getInfo().phone);
                            ToastView.show(obj.getInfo().getMessage());
                            SpfUtils spf = SpfUtils.getSpfUtils(MyApplication.getInstance());
                            spf.setStoken(obj.getInfo().getToken());
                            spf.setPhone(obj.getInfo().getPhone());
                            spf.setpic(obj.getInfo().getPicture());
                            spf.setUserName(obj.getInfo().getUserName());
                            spf.setUserSig(obj.getInfo().getUserSig());
                            spf.setAccount(obj.getInfo().getAccount());
                            spf.setuserId(obj.getInfo().getUserId());
                            loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());


                        }
                        if (obj.getState() == 0) {

                            ToastView.show(obj.getInfo().getMessage());
                            Logger.e(obj.getInfo().getMessage());
                            btn_login.setEnabled(true);
                        }
                    }
                });


    }


    private void codeLogin(String phone, String code) {
        showProgressDialog("正在登录....");
        RetrofitHelper.getSingleRetrofit().create(Api.class).codeLogin(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same failure handling as the other phone paths: close the dialog, show
                        // the network toast and re-enable the button.
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                        btn_login.setEnabled(true);
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            SpfUtils spf = SpfUtils.getSpfUtils(MainActivity.this);
                            bingaliyunphone(obj.getInfo().phone);
                            // With loginout other than 2, the flow waits for loginIM to open a
                            // screen or return. With loginout 2, the activity sets result 88 and
                            // finishes right after starting IM login, without waiting; the IM
                            // callbacks still run later.
                            if (loginout != 2) {

                                spf.setStoken(obj.getInfo().getToken());
                                spf.setPhone(obj.getInfo().getPhone());
                                spf.setpic(obj.getInfo().getPicture());
                                spf.setUserName(obj.getInfo().getUserName());
                                spf.setUserSig(obj.getInfo().getUserSig());
                                spf.setAccount(obj.getInfo().getAccount());
                                spf.setuserId(obj.getInfo().getUserId());
                                loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                            } else {

                                spf.setStoken(obj.getInfo().getToken());
                                spf.setPhone(obj.getInfo().getPhone());
                                spf.setpic(obj.getInfo().getPicture());
                                spf.setUserName(obj.getInfo().getUserName());
                                spf.setUserSig(obj.getInfo().getUserSig());
                                spf.setAccount(obj.getInfo().getAccount());
                                spf.setuserId(obj.getInfo().getUserId());
                                loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                                setResult(88, getIntent());
                                MainActivity.this.finish();
                            }
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                            btn_login.setEnabled(true);

                        }
                    }

                });
    }

    /**
     * 阿里云绑定推送账号
     */
    public void bingaliyunphone(String phone) {
        // Binds the phone to the Alibaba Cloud push service as its account. Both callbacks are
        // empty, so a failed binding neither stops the login nor is reported.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.bindAccount(phone, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                // 绑定账号成功
            }

            @Override
            public void onFailed(String s, String s1) {
                // 绑定账号失败
            }
        });
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        // Runs after WeChat authorization with the profile map, then starts the server-side WeChat
        // login behind a loading dialog.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // openid and unionid identify the WeChat user to the server; name and iconurl are
            // forwarded only when a phone still has to be bound.
            String uid = data.get("uid");
            String openid = data.get("openid");
            String unionid = data.get("unionid");
            String accessToken = data.get("access_token");
            String refreshToken = data.get("refresh_token");
            String expiresIn = data.get("expires_in");
            String name = data.get("name");
            String gender = data.get("gender");
            String iconurl = data.get("iconurl");
            Log.e("syq", openid + "**********" + unionid);
            showProgressDialog("正在加载...");
            // 返回结果为要绑定手机号时跳转绑定界面，否则直接登录
            RetrofitHelper.getSingleRetrofit().create(Api.class).wxlogin(openid, unionid, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bean>() {
                        @Override
                        public void onCompleted() {
                            // The dialog can be closed from onNext and again from onCompleted on
                            // the same response.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // WeChat login failures only close the dialog and log the message; no
                            // toast is shown.
                            dismissProgressDialog();
                            Log.e("syq", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onNext(Bean obj) {
                            dismissProgressDialog();
                            Log.e("Syq", obj.getState() + "***");
                            // State 1 means the WeChat identity is already linked to an account.
                            // The push account is bound, the user fields are saved and IM login
                            // follows, as in the phone paths. Both token branches do the same
                            // work.
                            if (obj.getState() == 1) {
                                SpfUtils spf = SpfUtils.getSpfUtils(MyApplication.getInstance());
                                bingaliyunphone(obj.getInfo().phone);
                                if (TextUtils.isEmpty(spf.getToken())) {
                                    spf.setStoken(obj.getInfo().getToken());
                                    spf.setPhone(obj.getInfo().getPhone());
                                    spf.setpic(obj.getInfo().getPicture());
                                    spf.setUserName(obj.getInfo().getUserName());
                                    spf.setUserSig(obj.getInfo().getUserSig());
                                    spf.setAccount(obj.getInfo().getAccount());
                                    spf.setuserId(obj.getInfo().getUserId());
                                    Log.e("syq", obj.getInfo().getUserId() + "----");
                                    loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());
                                } else {
                                    spf.setStoken(obj.getInfo().getToken());
                                    spf.setPhone(obj.getInfo().getPhone());
                                    spf.setpic(obj.getInfo().getPicture());
                                    spf.setUserName(obj.getInfo().getUserName());
                                    spf.setUserSig(obj.getInfo().getUserSig());
                                    spf.setAccount(obj.getInfo().getAccount());
                                    spf.setuserId(obj.getInfo().getUserId());
                                    Log.e("syq", obj.getInfo().getUserId() + "----");
                                    loginIM(obj.getInfo().getPhone(), obj.getInfo().getUserSig());

                                }

                            }
                            // State 0 means no phone is linked yet. The WeChat identity goes to
                            // BindingPhoneActivity and this activity stays open underneath.
                            if (obj.getState() == 0) {
                                Intent intent = new Intent(MainActivity.this, BindingPhoneActivity.class);
                                intent.putExtra("openid", openid);
                                intent.putExtra("unionid", unionid);
                                intent.putExtra("name", name);
                                intent.putExtra("iconurl", iconurl);
                                startActivity(intent);

                            }
                        }
                    });

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization failures and cancellations are shown as a long toast built on the
            // Umeng SDK's static context rather than on this activity.
            Toast.makeText(UMSLEnvelopeBuild.mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(UMSLEnvelopeBuild.mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling, every activity tracked by ActivityCollector is finished
        // and the process is killed, so back on this screen exits the whole app instead of
        // returning to an earlier one.
        super.onBackPressed();
        ActivityCollector.finishAll();
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
