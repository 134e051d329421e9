// Stand-in for the Umeng social SDK's entry point (not served by any registry here): WeChat authorisation
// completes, on the main thread, with the one stand-in WeChat account of /umeng-wechat.properties (openid,
// unionid, name, gender, iconurl) and a fresh access token.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        UMSLEnvelopeBuild.mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = new HashMap<>();
        Throwable failure = null;
        try (InputStream in = UMShareAPI.class.getResourceAsStream("/umeng-wechat.properties")) {
            Properties account = new Properties();
            account.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String key : new String[]{"openid", "unionid", "name", "gender", "iconurl"}) {
                data.put(key, account.getProperty(key, ""));
            }
            data.put("uid", data.get("unionid"));
            data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            data.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            data.put("expires_in", "7200");
        } catch (IOException e) {
            failure = e;
        }
        final Throwable error = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, error);
            } else {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }
}
