package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (Alipay is a billing service outside this project): it never pays.
 * pay() answers "not completed" (resultStatus 6001) unless a test has set {@link #nextResult}.
 */
public class PayTask {

    /** What pay() returns when a test sets it (e.g. "resultStatus={9000};result={...};memo={}"); null = unpaid. */
    public static String nextResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return nextResult != null ? nextResult : "resultStatus={6001};result={支付未完成};memo={未连接支付宝，支付未完成}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
