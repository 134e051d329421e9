// Stand-in for the Alipay SDK's PayTask. The served SDK starts its own payment activity and waits for it
// without a time-out, which never returns off a device; Alipay is billing, so this stand-in answers every
// payment unpaid, as the SDK does when the user leaves the Alipay cashier without paying.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
