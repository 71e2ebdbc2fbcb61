// Stand-in for the Alipay SDK's PayTask (not served by any registry; Alipay's payment service
// can't be had here): payV2 pays nothing and answers at once with the result map of a payment that
// did not happen: resultStatus "6001" (cancelled), an empty result and a memo saying why.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "payV2 from " + activity.getClass().getName()
                + ": not paid, Alipay is not available");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available; nothing was paid");
        return result;
    }
}
