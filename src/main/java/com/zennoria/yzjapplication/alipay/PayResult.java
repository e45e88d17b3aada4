/*
 * Reads resultStatus from the payment SDK's result string. A null or unmatched string leaves it
 * null, and other keys are dropped.
 */
package com.zennoria.yzjapplication.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付 SDK 返回的结果串：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
    /**
     * A value ends only at a } followed by ;key={ or by the string's end, so braces and semicolons
     * inside a value don't cut it short.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = ITEM.matcher(rawResult);
        while (matcher.find()) {
            if (matcher.group(1).equals("resultStatus")) {
                resultStatus = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
