package com.nordaro.jkc.server;

import com.tencent.imsdk.TIMServerApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Accounts: SMS codes, login, registration, passwords, WeChat binding, version check and feedback. */
class Accounts {

    static void register(Backend b) {
        b.route("appSMS/mobileSms.do", r -> {
            String phone = r.get("phone", "");
            int type = r.getInt("type", 0);
            if (!phone.matches("1\\d{10}")) {
                return Backend.failText("请输入正确的手机号");
            }
            Map<String, Object> user = b.find("users", "phone", phone);
            if (type == 1 && user != null) {
                return Backend.failText("该手机号已注册");
            }
            if (type == 3 && user == null) {
                return Backend.failText("该手机号未注册");
            }
            return sendCode(b, phone);
        });
        b.route("IM/bindingSend", r -> {
            String phone = r.get("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return Backend.failText("请输入正确的手机号");
            }
            if (b.find("users", "phone", phone) == null) {
                return Backend.failText("该手机号未注册");
            }
            return sendCode(b, phone);
        });
        b.route("app/appLogin1.do", r -> {
            String phone = r.get("phone", "");
            String wrong = checkCode(b, phone, r.get("code"));
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            Map<String, Object> user = b.find("users", "phone", phone);
            if (user == null) {
                user = newUser(b, phone, "", null, null);
            }
            b.smsCodes.remove(phone);
            return Backend.ok(signIn(b, user));
        });
        b.route("app/appLogin.do", r -> {
            String name = r.get("phone", "");
            Map<String, Object> user = b.find("users", "phone", name);
            if (user == null && !name.isEmpty()) {
                user = b.find("users", "account", name);
            }
            if (user == null) {
                return Backend.fail("账号不存在");
            }
            if (!r.get("password", "").equals(user.get("password"))) {
                return Backend.fail("密码错误");
            }
            return Backend.ok(signIn(b, user));
        });
        b.route("app/appRegistered.do", r -> {
            String phone = r.get("phone", "");
            if (b.find("users", "phone", phone) != null) {
                return Backend.fail("该手机号已注册");
            }
            String wrong = checkCode(b, phone, r.get("code"));
            if (wrong == null) {
                wrong = checkPassword(r);
            }
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            b.smsCodes.remove(phone);
            Map<String, Object> info = signIn(b, newUser(b, phone, r.get("password"), null, null));
            info.put("message", "注册成功");
            return Backend.ok(info);
        });
        b.route("app/appUpdatePassword.do", r -> {
            String phone = r.get("phone", "");
            Map<String, Object> user = b.find("users", "phone", phone);
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            String wrong = checkCode(b, phone, r.get("code"));
            if (wrong == null) {
                wrong = checkPassword(r);
            }
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            b.smsCodes.remove(phone);
            user.put("password", r.get("password"));
            Map<String, Object> info = signIn(b, user);
            info.put("message", "密码重置成功");
            return Backend.ok(info);
        });
        b.route("app/weixinlogin", r -> {
            Map<String, Object> user = wechatUser(b, r.get("openId", ""), r.get("unionId", ""));
            return user == null ? Backend.fail("请绑定手机号") : Backend.ok(signIn(b, user));
        });
        b.route("app/binding", r -> {
            String phone = r.get("phone", "");
            String openid = r.get("openid", "");
            if (openid.isEmpty()) {
                return Backend.fail("微信授权信息缺失");
            }
            String wrong = checkCode(b, phone, r.get("code"));
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            if (wechatUser(b, openid, r.get("unionId", "")) != null) {
                return Backend.fail("该微信已绑定其他手机号");
            }
            Map<String, Object> user = b.find("users", "phone", phone);
            if (user != null && bound(user)) {
                return Backend.fail("该手机号已绑定其他微信");
            }
            if (user == null) {
                user = newUser(b, phone, "", r.get("username"), r.get("picture"));
            }
            b.smsCodes.remove(phone);
            user.put("wechatOpenid", openid);
            user.put("wechatUnionid", r.get("unionId", ""));
            Map<String, Object> info = signIn(b, user);
            info.put("message", "绑定成功");
            return Backend.ok(info);
        });
        b.route("app/binding2", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            String openid = r.get("openid", "");
            if (openid.isEmpty()) {
                return Backend.fail("微信授权信息缺失");
            }
            Map<String, Object> before = wechatUser(b, openid, r.get("unionId", ""));
            if (before != null) {
                before.put("wechatOpenid", "");
                before.put("wechatUnionid", "");
            }
            user.put("wechatOpenid", openid);
            user.put("wechatUnionid", r.get("unionId", ""));
            Map<String, Object> info = session(user);
            info.put("message", "绑定成功");
            return Backend.ok(info);
        });
        b.route("IM/selectmoblepassword", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("phone", user.get("phone"));
            info.put("wechat2", bound(user) ? "已绑定" : "未绑定");
            return Backend.ok(info);
        });
        b.route("IM/usersettingpassword", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            String phone = r.get("phone", "");
            if (!phone.equals(user.get("phone"))) {
                return Backend.fail("手机号与当前账号不一致");
            }
            String wrong = checkCode(b, phone, r.get("code"));
            String password = r.get("password", "");
            if (wrong == null && (password.length() < 6 || password.length() > 16)) {
                wrong = "请输入6-16位密码、数字或者字母";
            }
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            b.smsCodes.remove(phone);
            user.put("password", password);
            return Backend.ok(Backend.message("密码修改成功"));
        });
        b.route("appController/getVersion", r -> {
            Map<String, Object> row = b.find("versions", "os", r.get("os", ""));
            if (row == null) {
                return Backend.fail("暂无版本信息");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", row.get("version"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("data", data);
            return Backend.ok(info);
        });
        b.route("appController/userFeedback", r -> {
            Map<String, Object> user = b.user(r);
            if (user == null) {
                return Backend.relogin();
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return Backend.fail("请输入反馈内容");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.nextId("feedbacks"));
            row.put("userId", user.get("id"));
            row.put("content", content);
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            b.table("feedbacks").add(row);
            return Backend.ok(Backend.message("感谢您的反馈"));
        });
    }

    /** The stand-in SMS gateway: a fresh code for the phone, printed and kept. */
    private static Map<String, Object> sendCode(Backend b, String phone) {
        String code = b.newCode();
        b.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", 1);
        m.put("info", "验证码已发送");
        return m;
    }

    private static String checkCode(Backend b, String phone, String code) {
        String sent = b.smsCodes.get(phone);
        if (code == null || code.isEmpty()) {
            return "请输入验证码";
        }
        if (sent == null) {
            return "请先获取验证码";
        }
        return sent.equals(code) ? null : "验证码错误";
    }

    private static String checkPassword(Backend.Request r) {
        String password = r.get("password", "");
        if (password.length() < 6) {
            return "密码长度必须大于6";
        }
        return password.equals(r.get("realPassword")) ? null : "两次密码不一致";
    }

    private static Map<String, Object> wechatUser(Backend b, String openid, String unionid) {
        Map<String, Object> user = unionid.isEmpty() ? null : b.find("users", "wechatUnionid", unionid);
        return user != null || openid.isEmpty() ? user : b.find("users", "wechatOpenid", openid);
    }

    private static boolean bound(Map<String, Object> user) {
        Object openid = user.get("wechatOpenid");
        return openid != null && !openid.toString().isEmpty();
    }

    private static Map<String, Object> newUser(Backend b, String phone, String password, String name, String picture) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", b.nextId("users"));
        user.put("phone", phone);
        user.put("password", password);
        user.put("userName", name == null || name.isEmpty() ? phone : name);
        user.put("picture", picture == null ? "" : picture);
        user.put("account", phone);
        user.put("sex", 0);
        user.put("balance", 0.0);
        user.put("personType", 1);
        user.put("wechatOpenid", "");
        b.table("users").add(user);
        return user;
    }

    /** A new session for the user: fresh token and IM userSig, the IM profile kept in step. */
    static Map<String, Object> signIn(Backend b, Map<String, Object> user) {
        user.put("token", b.newToken());
        user.put("userSig", "sig-" + b.newToken());
        TIMServerApi.setProfile((String) user.get("phone"), (String) user.get("userName"), (String) user.get("picture"));
        Map<String, Object> info = session(user);
        info.put("message", "登录成功");
        return info;
    }

    private static Map<String, Object> session(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", user.get("token"));
        info.put("phone", user.get("phone"));
        info.put("picture", user.get("picture"));
        info.put("userName", user.get("userName"));
        info.put("userSig", user.get("userSig"));
        info.put("account", user.get("account"));
        info.put("userId", user.get("id"));
        return info;
    }
}
