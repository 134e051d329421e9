// Stand-in for the Umeng common SDK's holder of the application context (not served by any registry here): set
// when the SDK is first used (UMShareAPI.get).
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {
    public static Context mContext;

    private UMSLEnvelopeBuild() {
    }
}
