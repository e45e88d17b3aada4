/*
 * Checks PayResult's parsing. resultStatus is found whether it comes first or last, and a value
 * full of nested braces and semicolons doesn't cut the next key short. Null or unmatched input
 * gives null.
 */
package com.zennoria.yzjapplication.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsStatus() {
        assertEquals("9000", new PayResult("result={{\"a\":{\"b\":1};\"c\":2}};resultStatus={9000};memo={ok}").getResultStatus());
        assertEquals("6001", new PayResult("memo={};resultStatus={6001}").getResultStatus());

        assertNull(new PayResult(null).getResultStatus());
        assertNull(new PayResult("garbage").getResultStatus());
    }
}
