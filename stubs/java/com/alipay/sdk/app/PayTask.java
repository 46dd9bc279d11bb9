// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry here). Paying needs Alipay's
// cashier and billing service, which are not rebuilt; with nothing to pay through, every payV2 ends as the SDK reports
// a payment the user leaves unfinished: resultStatus "6001" (user cancelled), never "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocking, like the SDK's call (the app runs it on a worker thread); orderInfo is the signed order string. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
