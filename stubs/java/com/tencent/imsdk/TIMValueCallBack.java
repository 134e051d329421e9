// Stand-in for the Tencent IM SDK's value callback (not served by any registry here).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
