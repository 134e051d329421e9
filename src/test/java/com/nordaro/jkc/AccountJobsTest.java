package com.nordaro.jkc;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.activity.mime.AboutActivity;
import com.nordaro.jkc.activity.mime.AccountSatefyActivity;
import com.nordaro.jkc.activity.mime.FoundPwdActivity;
import com.nordaro.jkc.activity.mime.IderaUploadActivity;
import com.nordaro.jkc.activity.mime.SettingPwdActivity;
import com.nordaro.jkc.cache.ApkDownloadService;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs J1-J9 and J52-J59, from the screen a user starts on. J6 runs before J56 (one WeChat account). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest {

    private static final Random RANDOM = new Random();

    @Test
    public void j01_savedSessionOpensHome() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        assertEquals(HomeActivity.class, device.current().getClass());
    }

    @Test
    public void j02_logInWithSmsCode() throws Exception {
        Device device = loginScreen();
        device.type("et_phoneNum", "123");
        device.tap("tv_getCode");
        for (int i = 0; i < 100 && device.lastToast() == null; i++) {
            device.settle(50);
        }
        assertEquals("请输入正确的手机号", device.lastToast());
        String phone = freshPhone();
        device.type("et_phoneNum", phone);
        device.tap("tv_getCode");
        device.type("et_code", smsCode(device, phone));
        String shown = text(device, "tv_getCode");
        device.settle(1100);
        assertNotEquals(shown, text(device, "tv_getCode"));
        device.tap("btn_login");
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals(phone, spf().getPhone());
    }

    @Test
    public void j03_logInWithPassword() throws Exception {
        Device device = loginScreen();
        device.tap("tv_codename");
        device.type("et_phoneNum", "zhaobaba");
        device.type("et_passwd", "123456");
        Device.offline(() -> {
            device.tap("btn_login");
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                device.settle(50);
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，请稍后重试", device.lastToast());
        device.tap("btn_login");
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("13800000004", spf().getPhone());
    }

    /** J3-J5, J57 rule: passwords travel in the request body, where no URL log keeps them. */
    @Test
    public void j03_passwordsStayOutOfUrls() throws Exception {
        Device.backend();
        List<String> urls = new ArrayList<>();
        Api api = RetrofitHelper.getSingleRetrofit().newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build()).build().create(Api.class);
        api.pwdLogin("13800000004", "secret1").toBlocking().first();
        api.userRegister("", freshPhone(), "000000", "secret1", "secret1").toBlocking().first();
        api.foundPwd("13800000004", "000000", "secret1", "secret1").toBlocking().first();
        api.updatePwd("", "13800000004", "secret1", "000000").toBlocking().first();
        assertEquals(4, urls.size());
        for (String url : urls) {
            assertFalse(url, url.contains("secret1"));
        }
    }

    @Test
    public void j04_registerAndLogIn() throws Exception {
        Device device = loginScreen();
        turnTo(device, "tv_register");
        String phone = freshPhone();
        device.type("et_inputPhone", phone);
        device.tap("tv_getcode");
        device.type("et_inputCode", smsCode(device, phone));
        device.type("et_inputPwd", "abc123");
        device.type("et_inputPwdAgin", "abc123");
        device.tap("注册并登录");
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals(phone, spf().getPhone());
        assertTrue(post("app/appLogin.do", "phone=" + phone + "&password=abc123").contains("\"state\":1"));
    }

    @Test
    public void j05_resetForgottenPasswordAndLogIn() throws Exception {
        String phone = newUser();
        Device device = loginScreen();
        turnTo(device, "tv_foundPwd");
        device.type("et_inputPhone", phone);
        device.tap("tv_getcode");
        device.type("et_inputCode", smsCode(device, phone));
        device.type("et_inputPwd", "654321");
        device.type("et_inputPwdAgin", "654321");
        device.tap("确认并登录");
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals(phone, spf().getPhone());
        assertTrue(post("app/appLogin.do", "phone=" + phone + "&password=654321").contains("\"state\":1"));
        assertTrue(post("app/appLogin.do", "phone=" + phone + "&password=123456").contains("密码错误"));
    }

    @Test
    public void j06_logInWithWechatBindsAPhone() throws Exception {
        Device device = loginScreen();
        device.tap("iv_wechatlogin");
        assertEquals(BindingPhoneActivity.class, device.current().getClass());
        String phone = freshPhone();
        device.type("et_phone", phone);
        device.tap("tv_getcode");
        device.type("et_code", smsCode(device, phone));
        device.tap("btn_binding");
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals(phone, spf().getPhone());
        assertEquals("微信用户", spf().getUserName());
        assertTrue(wechatLogin().contains(phone));
    }

    @Test
    public void j07_readTermsOfService() throws Exception {
        Device device = loginScreen();
        device.tap("tv_server");
        assertEquals(WebActivity.class, device.current().getClass());
        assertNotNull(device.find("服务条款"));
        WebView page = device.current().findViewById(R.id.webview);
        assertEquals(URLConstant.h5url + "termsofservice.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void j08_logInAgainAfterTheSessionExpired() throws Exception {
        String phone = newUser();
        Device device = settings(phone);
        device.tap("rll_about");
        device.tap("rll_idera");
        Device.backend().session(phone);
        device.type("et_idera", "希望增加夜间模式");
        device.tap("btn_submit");
        assertEquals(MainActivity.class, device.current().getClass());
        device.tap("tv_codename");
        device.type("et_phoneNum", phone);
        device.type("et_passwd", "123456");
        device.tap("btn_login");
        assertEquals(IderaUploadActivity.class, device.current().getClass());
        device.tap("btn_submit");
        device.waitMs(1000);
        assertEquals("意见反馈成功", device.lastToast());
    }

    @Test
    public void j09_leaveTheAppWithTwoBackPresses() throws Exception {
        Device device = new Device(System.out).home("13800000001");
        device.back();
        assertEquals("再按一次退出", device.lastToast());
        assertEquals(HomeActivity.class, device.current().getClass());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            device.back();
            fail("the second back press should exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        device.settle(100);
        assertEquals(null, device.current());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void j52_clearTheCache() throws Exception {
        Device device = settings("13800000001");
        File cached = new File(Device.app().getCacheDir(), "img.png");
        assertTrue(cached.createNewFile());
        device.tap("rll_catche");
        device.tap("是");
        assertEquals("缓存数据已清除", device.lastToast());
        assertFalse(cached.exists());
    }

    @Test
    public void j53_turnPushNotificationsOnOrOff() throws Exception {
        Device device = settings("13800000001");
        device.tap("rll_notify");
        boolean on = ((CompoundButton) device.find("btnSwitch_Conservation")).isChecked();
        device.tap("btnSwitch_Conservation");
        assertEquals(!on, spf().getnotify());
        device.back();
        device.tap("rll_notify");
        assertEquals(!on, ((CompoundButton) device.find("btnSwitch_Conservation")).isChecked());
    }

    @Test
    public void j54_logOutAndStartAtTheLoginScreen() throws Exception {
        Device device = settings("13800000001");
        device.tap("btn_exit");
        assertEquals(MainActivity.class, device.current().getClass());
        assertEquals("", spf().getToken());
        Device restart = new Device(System.out).launch();
        restart.waitMs(3000);
        assertEquals(MainActivity.class, restart.current().getClass());
    }

    @Test
    public void j55_viewAccountSecurity() throws Exception {
        String phone = newUser();
        Device device = settings(phone);
        Device.offline(() -> device.tap("rll_account"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        device.back();
        device.tap("rll_account");
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(device, "tv_mine_phone"));
        assertEquals("未绑定", text(device, "tv_safety_bind"));
    }

    @Test
    public void j56_bindWechatToMyAccount() throws Exception {
        String phone = newUser();
        Device device = settings(phone);
        device.tap("rll_account");
        device.tap("rll_bindwechat");
        assertEquals("绑定微信成功", device.lastToast());
        assertEquals("已绑定", text(device, "tv_safety_bind"));
        assertTrue(wechatLogin().contains(phone));
    }

    @Test
    public void j57_changeThePasswordWithAnSmsCode() throws Exception {
        String phone = newUser();
        Device device = settings(phone);
        device.tap("rll_account");
        long timers = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
        device.tap("rll_updataPwd");
        assertEquals(FoundPwdActivity.class, device.current().getClass());
        assertEquals(phone, text(device, "et_phone"));
        device.tap("tv_getcode");
        device.type("et_code", smsCode(device, phone));
        device.tap("下一步");
        assertEquals(SettingPwdActivity.class, device.current().getClass());
        assertEquals(timers, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count());
        device.type("et_pwd", "newpass1");
        device.type("et_pwdagin", "newpass1");
        Device.offline(() -> device.tap("完成"));
        assertEquals("网络异常，请稍后重试", device.lastToast());
        device.tap("完成");
        assertEquals("密码修改成功", device.lastToast());
        assertEquals(AccountSatefyActivity.class, device.current().getClass());
        assertTrue(post("app/appLogin.do", "phone=" + phone + "&password=newpass1").contains("\"state\":1"));
    }

    @Test
    public void j58_checkForAnUpdate() throws Exception {
        Device device = settings("13800000001");
        device.tap("rll_about");
        device.tap("rll_updataversion");
        assertNotNull(device.find("检测到新版本"));
        device.tap("升级");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("url").endsWith(".apk"));
    }

    @Test
    public void j59_sendFeedback() throws Exception {
        Device device = settings("13800000001");
        device.tap("rll_about");
        device.tap("rll_idera");
        assertFalse(device.find("btn_submit").isEnabled());
        device.type("et_idera", "课程再多一些");
        assertTrue(device.find("btn_submit").isEnabled());
        device.tap("btn_submit");
        device.waitMs(1000);
        assertEquals("意见反馈成功", device.lastToast());
        assertEquals(AboutActivity.class, device.current().getClass());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongCredentials() throws Exception {
        Device device = loginScreen();
        device.tap("tv_getCode");
        assertEquals("请输入手机号", device.lastToast());
        device.tap("btn_login");
        assertEquals("请输入手机号", device.lastToast());
        device.type("et_phoneNum", "13800000004");
        device.tap("btn_login");
        assertEquals("请输入验证码", device.lastToast());
        device.tap("tv_getCode");
        device.type("et_code", smsCode(device, "13800000004").equals("000000") ? "000001" : "000000");
        device.tap("btn_login");
        assertEquals("验证码错误", device.lastToast());
        device.tap("tv_codename");
        device.tap("btn_login");
        assertEquals("请输入密码", device.lastToast());
        device.type("et_passwd", "wrong1");
        device.tap("btn_login");
        assertEquals("密码错误", device.lastToast());
        assertEquals(MainActivity.class, device.current().getClass());
    }

    @Test
    public void registerChecksPasswordsAndTakenPhones() throws Exception {
        Device device = loginScreen();
        turnTo(device, "tv_register");
        device.type("et_inputPhone", "13800000001");
        device.tap("tv_getcode");
        assertEquals("该手机号已注册", device.lastToast());
        device.type("et_inputCode", "123456");
        device.type("et_inputPwd", "12345");
        device.tap("注册并登录");
        assertEquals("请输入密码或密码长度必须大于6", device.lastToast());
        device.type("et_inputPwd", "123456");
        device.tap("注册并登录");
        assertEquals("请再次输入密码或密码长度必须大于6", device.lastToast());
        device.type("et_inputPwdAgin", "1234567");
        device.tap("注册并登录");
        assertEquals("两次密码不一致", device.lastToast());
        device.type("et_inputPwdAgin", "123456");
        device.tap("注册并登录");
        assertEquals("该手机号已注册", device.lastToast());
        assertEquals(MainActivity.class, device.current().getClass());
    }

    @Test
    public void passwordChangeChecksLengthMatchAndCode() throws Exception {
        String phone = newUser();
        Device device = settings(phone);
        device.tap("rll_account");
        device.tap("rll_updataPwd");
        device.tap("下一步");
        assertEquals("请输入正确的验证码", device.lastToast());
        device.tap("tv_getcode");
        device.type("et_code", smsCode(device, phone).equals("000000") ? "000001" : "000000");
        device.tap("下一步");
        assertEquals(SettingPwdActivity.class, device.current().getClass());
        device.type("et_pwd", "12345");
        device.tap("完成");
        assertEquals("请输入6-16位密码、数字或者字母", device.lastToast());
        device.type("et_pwd", "123456");
        device.type("et_pwdagin", "654321");
        device.tap("完成");
        assertEquals("两次密码不一致", device.lastToast());
        device.type("et_pwdagin", "123456");
        device.tap("完成");
        assertEquals("验证码错误", device.lastToast());
        assertEquals(SettingPwdActivity.class, device.current().getClass());
    }

    /** Permissions granted and the guide seen, no session: the splash opens the login screen. */
    private static Device loginScreen() throws IOException {
        Device device = new Device(System.out);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        spf().setguide(true);
        spf().setStoken("");
        device.launch().waitMs(3000);
        assertEquals(MainActivity.class, device.current().getClass());
        return device;
    }

    /** Taps a tab of the login screen and lets its page turn run while the display draws. */
    private static void turnTo(Device device, String tab) {
        device.tap(tab);
        device.waitMs(1000);
        View decor = device.current().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        device.settle(50);
    }

    private static Device settings(String phone) throws IOException {
        Device device = new Device(System.out).home(phone);
        device.tap("rb_mine");
        device.tap("tv_setting");
        return device;
    }

    private static SpfUtils spf() {
        return SpfUtils.getSpfUtils(Device.app());
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private static String freshPhone() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    private static String code(String phone) throws IOException {
        return Device.backend().smsCode(phone);
    }

    /** The code the phone received, once the app's request reached the SMS gateway. */
    private static String smsCode(Device device, String phone) throws IOException {
        for (int i = 0; i < 100 && code(phone) == null; i++) {
            device.settle(50);
        }
        return code(phone);
    }

    /** A new account (password 123456) registered straight at the backend. */
    private static String newUser() throws IOException {
        String phone = freshPhone();
        post("appSMS/mobileSms.do", "type=1&phone=" + phone);
        assertTrue(post("app/appRegistered.do", "phone=" + phone + "&code=" + code(phone)
                + "&password=123456&realPassword=123456").contains("\"state\":1"));
        return phone;
    }

    /** What the backend answers to a WeChat login of the stand-in WeChat account. */
    private static String wechatLogin() throws IOException {
        Properties account = new Properties();
        try (InputStream in = AccountJobsTest.class.getResourceAsStream("/umeng-wechat.properties")) {
            account.load(in);
        }
        return post("app/weixinlogin", "openId=" + account.getProperty("openid") + "&unionId=" + account.getProperty("unionid"));
    }

    private static String post(String path, String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Device.backend().url() + path + "?" + query).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
