// Stand-in for the Tencent IM SDK's result callback (not served by any registry here).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
