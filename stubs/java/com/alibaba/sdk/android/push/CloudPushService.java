// Stand-in for the Alibaba push SDK's service (not served by any registry here): there is no push server here,
// so it keeps the bound account and the channel switch and reports onSuccess on the main thread.
package com.alibaba.sdk.android.push;

import android.os.Handler;
import android.os.Looper;

public class CloudPushService {
    private String account;
    private boolean pushChannelOn = true;

    public CloudPushService() {
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        report(callback, account);
    }

    public void turnOnPushChannel(CommonCallback callback) {
        pushChannelOn = true;
        report(callback, "on");
    }

    public void turnOffPushChannel(CommonCallback callback) {
        pushChannelOn = false;
        report(callback, "off");
    }

    private static void report(final CommonCallback callback, final String response) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
    }
}
