/*
 * Keeps the Application instance in a static field for code that needs a Context. On each process
 * start, if a token is saved, it logs into Tencent IM again with the stored phone and userSig and
 * creates the push and message-event singletons on success.
 */
package com.nordaro.jkc;

import android.app.Application;

import com.nordaro.jkc.utils.PushUtil;
import com.nordaro.jkc.utils.SpfUtils;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * 应用入口，供各处取全局 Context；已登录时重新登录 IM
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SpfUtils spf = SpfUtils.getSpfUtils(this);
        // An empty token means logged out, so no IM login is attempted.
        if (!spf.getToken().equals("")) {
            TIMManager.getInstance().login(spf.getPhone(), spf.getUserSig(), new TIMCallBack() {
                @Override
                public void onError(int code, String message) {
                    // 签名失效：清掉 token，下次请求会回到登录页
                    SpfUtils.getSpfUtils(MyApplication.this).setStoken("");
                }

                @Override
                public void onSuccess() {
                    PushUtil.getInstance();
                    MessageEvent.getInstance();
                }
            });
        }
    }
}
