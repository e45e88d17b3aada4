package com.zennoria.yzjapplication.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsStatusAndResult() {
        PayResult payResult = new PayResult("resultStatus={9000};result={{\"a\":{\"b\":1};\"c\":2}};memo={ok}");
        assertEquals("9000", payResult.getResultStatus());
        assertEquals("{\"a\":{\"b\":1};\"c\":2}", payResult.getResult());

        payResult = new PayResult("memo={};resultStatus={6001}");
        assertEquals("6001", payResult.getResultStatus());
        assertNull(payResult.getResult());

        assertNull(new PayResult(null).getResultStatus());
        assertNull(new PayResult("garbage").getResultStatus());
    }
}
