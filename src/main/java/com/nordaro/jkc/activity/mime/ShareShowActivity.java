/*
 * Full-screen share-rules page with an invite action. initView loads a fixed image URL into a
 * WebView scaled to its width, closes on the iv_fanhui image, and on iv_invite builds a UMWeb link
 * from URLConstant.h5url plus the stored user id. It then opens a ShareAction limited to WEIXIN
 * and WEIXIN_CIRCLE. shareListener is assigned at the end of initView, before any click can
 * happen, and only success shows a toast.
 */
package com.nordaro.jkc.activity.mime;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

public class ShareShowActivity extends BaseActivity {
    private WebView imageView;
    private UMShareListener shareListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_show;
    }

    @Override
    protected void initView() {
        imageView = findViewById(R.id.imageView);
        imageView.loadUrl("https://www.share-app.example/beatlesApp/wenjian/app/share_rule.png");
        // Wide viewport plus overview mode zoom the page out so the whole image fits the WebView's
        // width.
        imageView.getSettings().setUseWideViewPort(true);
        imageView.getSettings().setLoadWithOverviewMode(true);

        ImageView iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv_invite = findViewById(R.id.iv_invite);
        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This string is only logged; the url below reads getUserId again. With user id 42
                // the link ends in "webinvitregister.html?userid=42".
                String userId = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId() + "";
                Log.e("syq", "userid=" + userId);
                String url = URLConstant.h5url + "webinvitregister.html?userid="
                        +  SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
                UMWeb web = new UMWeb(url);
                web.setTitle("甲课虫，一种教育分享方式");
                // The thumbnail is a local mipmap resource, so only the link needs the network.
                UMImage image = new UMImage(ShareShowActivity.this, R.mipmap.inviteshare);
                web.setDescription("海量课程，便捷的校园管理，尽在甲课虫app,赶快来体验");
                web.setThumb(image);
                new ShareAction(ShareShowActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
            }
        });
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            // Only a reported result shows the success toast.
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastView.show("分享成功");
            }

            // Errors and cancellations are silent: both callbacks, and onStart, do nothing.
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        };
    }

    @Override
    protected void initData() {

    }
}
