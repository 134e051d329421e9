// Stand-in for the Umeng social SDK's share action (not served by any registry here): there is no share board
// or WeChat here, so open() shares the web page to the first platform of the display list and reports onStart,
// then onResult (or onError without a page URL), to the listener on the main thread. What it shares goes to the log
// and to standard output as "share to <PLATFORM>: <title> <link>".
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private UMWeb web;
    private SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        if (UMSLEnvelopeBuild.mContext == null) {
            UMSLEnvelopeBuild.mContext = activity.getApplicationContext();
        }
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        final SHARE_MEDIA platform = displayList[0];
        final UMShareListener l = callback;
        final UMWeb page = web;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) {
                l.onStart(platform);
            }
            if (page == null || TextUtils.isEmpty(page.toUrl())) {
                if (l != null) {
                    l.onError(platform, new Throwable("没有可分享的网页"));
                }
                return;
            }
            Log.i("UMShare", platform + ": " + page.getTitle() + " " + page.toUrl());
            System.out.println("share to " + platform + ": " + page.getTitle() + " " + page.toUrl());
            if (l != null) {
                l.onResult(platform);
            }
        });
    }
}
