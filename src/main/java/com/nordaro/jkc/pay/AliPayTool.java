package com.nordaro.jkc.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝 App 支付：pay 把服务端签好的订单串交给支付宝 SDK，结果回到主线程后交给监听。
 * 监听可以在 pay 之后再设置，结果总在设置监听的这次主线程调用结束之后才送达
 */
public class AliPayTool {

    /** 支付宝约定的支付成功状态码 */
    private static final String RESULT_SUCCESS = "9000";

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnAliPayResultListener onAliPayResultListener;

    public interface OnAliPayResultListener {
        void onPaySuccess();

        void onPayError(String resultInfo);
    }

    public AliPayTool(Activity activity) {
        this.activity = activity;
    }

    public void setOnAliPayResultListener(OnAliPayResultListener listener) {
        this.onAliPayResultListener = listener;
    }

    public void pay(final String orderInfo) {
        // The SDK blocks while the user pays, so it must not run on the main thread.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = payWithSdk(orderInfo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }, "alipay");
        payThread.setDaemon(true);
        payThread.start();
    }

    /**
     * The only call into the Alipay SDK. It returns resultStatus, result and memo.
     */
    private Map<String, String> payWithSdk(String orderInfo) {
        return new PayTask(activity).payV2(orderInfo, true);
    }

    private void deliver(Map<String, String> result) {
        if (onAliPayResultListener == null) {
            return;
        }
        String resultStatus = result == null ? null : result.get("resultStatus");
        if (RESULT_SUCCESS.equals(resultStatus)) {
            onAliPayResultListener.onPaySuccess();
        } else {
            String memo = result == null ? null : result.get("memo");
            onAliPayResultListener.onPayError(TextUtils.isEmpty(memo) ? String.valueOf(resultStatus) : memo);
        }
    }
}
