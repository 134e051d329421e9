package com.nordaro.jkc.server;

import com.tencent.imsdk.TIMServerApi;

import java.util.LinkedHashMap;
import java.util.Map;

/** Accounts: SMS codes, login, registration, passwords, WeChat binding. */
class Accounts {

    static void register(Backend b) {
    }

    /** A new session for the user: fresh token and IM userSig, the IM profile kept in step. */
    static Map<String, Object> signIn(Backend b, Map<String, Object> user) {
        user.put("token", b.newToken());
        user.put("userSig", "sig-" + b.newToken());
        String phone = (String) user.get("phone");
        TIMServerApi.setProfile(phone, (String) user.get("userName"), (String) user.get("picture"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", user.get("token"));
        info.put("phone", phone);
        info.put("picture", user.get("picture"));
        info.put("userName", user.get("userName"));
        info.put("userSig", user.get("userSig"));
        info.put("account", user.get("account"));
        info.put("userId", user.get("id"));
        info.put("message", "登录成功");
        return info;
    }
}
