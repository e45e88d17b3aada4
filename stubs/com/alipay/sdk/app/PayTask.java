/*
 * 桩：代替支付宝支付 SDK 的 PayTask（支付服务，不在此重建）。pay 不付款，只记下订单串，
 * 按 resultStatus 回一个 resultStatus={..};result={..};memo={..} 结果串；默认 6001（未付款），
 * 只有测试自己可以改 resultStatus。
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * The constructor ignores the activity and pay returns at once, unlike the real SDK, whose pay
 * blocks while the user pays.
 */
public class PayTask {
    public static String resultStatus = "6001";
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        return "resultStatus={" + resultStatus + "};result={};memo={}";
    }
}
