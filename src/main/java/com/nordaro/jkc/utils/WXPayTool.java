/*
 * Starts a WeChat Pay request from server-issued order parameters. The constructor creates the
 * IWXAPI for an app ID and registers it; payRequest copies a WXPay into a PayReq and sends it to
 * the WeChat app. The payment result is not returned here; WeChat delivers it to the app
 * separately.
 */
package com.nordaro.jkc.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端下单返回的参数拉起微信支付，结果由微信回到应用后再向服务端查询
 */
public class WXPayTool {

    private final Activity activity;
    private final IWXAPI api;

    public WXPayTool(Activity activity, String appId) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }

    public void payRequest(WXPay wxPay) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = wxPay.appId;
        req.partnerId = wxPay.partnerId;
        req.prepayId = wxPay.prepayId;
        req.nonceStr = wxPay.nonceStr;
        req.timeStamp = wxPay.timeStamp;
        // The server's package field is held as packageStr and goes into PayReq.packageValue.
        req.packageValue = wxPay.packageStr;
        req.sign = wxPay.sign;
        // sendReq's result only says whether the request was handed to WeChat, not whether the
        // payment succeeded.
        boolean sent = api.sendReq(req);
        Log.e("syq", "wxpay sendReq " + sent);
    }

    /**
     * 服务端返回的微信支付参数
     */
    public static class WXPay {
        /**
         * These fields have setters only; payRequest reads them directly, which the enclosing
         * class may do with a nested class's private fields.
         */
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageStr;
        private String sign;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setPackageStr(String packageStr) {
            this.packageStr = packageStr;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
