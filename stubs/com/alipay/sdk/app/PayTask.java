// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which is not served here.
// Billing: it never takes a payment. payV2 answers "6001" (the user left the payment unpaid) unless a
// test has set the answer for the next call itself with setNextResultForTest. It keeps the order
// string it was last handed (lastOrderInfo).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;
    /** The order string of the last payV2 call. */
    public static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus the next payV2 call answers (then it is unpaid again). */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
