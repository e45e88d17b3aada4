/*
 * Drives SQR_Pay_activity against the stub. The scanResult extra names the merchant to load, and
 * unknown or missing codes must leave the views empty. A payment click builds an order for
 * PayTask, whose static resultStatus decides the toast shown.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.ApiServerTest;
import com.zennoria.yzjapplication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SQR_Pay_activityTest extends ApiServerTest {

    private SQR_Pay_activity start(String scanResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SQR_Pay_activity.class).putExtra("scanResult", scanResult);
        // setup moves the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(SQR_Pay_activity.class, intent).setup().get();
    }

    private String text(SQR_Pay_activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsMerchant() throws Exception {
        final SQR_Pay_activity activity = start("M1001");
        // The merchant details arrive asynchronously, so the test polls instead of asserting at
        // once.
        waitFor(() -> text(activity, R.id.tx_name).equals("小张水果店"));
        assertEquals("13800000001", text(activity, R.id.phone_num));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.cir_img)).getDrawable() != null);
        // The loading dialog must be closed once the merchant has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownMerchantKeepsViews() throws Exception {
        final SQR_Pay_activity activity = start("X404");
        // Waits on the dialog instead of the text, since the text is expected to stay empty.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(activity, R.id.tx_name));
        assertEquals("", text(activity, R.id.phone_num));

        // A missing code must not send a request, so the count stays at the one made for X404.
        start(null);
        settle();
        assertEquals(1, server.requests.get());
    }

    @Test
    public void paysAndShowsResult() throws Exception {
        SQR_Pay_activity activity = start("M1001");
        activity.findViewById(R.id.pay_post).performClick();
        // An empty amount shows the edit_num prompt and sends nothing; the one request counted is
        // the merchant lookup.
        assertEquals(activity.getString(R.string.edit_num), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, server.requests.get());

        ((EditText) activity.findViewById(R.id.edit_per)).setText("12.5");
        activity.findViewById(R.id.pay_post).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The amount goes out with two decimals, 12.5 becoming 12.50, next to the merchant code.
        assertEquals("trader=M1001&total_amount=12.50", PayTask.lastOrderInfo);

        try {
            // resultStatus is static, so the finally block puts 6001 back even if an assertion
            // fails, and later tests are unaffected.
            PayTask.resultStatus = "8000";
            activity.findViewById(R.id.pay_post).performClick();
            waitFor(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));

            PayTask.resultStatus = "9000";
            PayTask.lastOrderInfo = null;
            ShadowToast.reset();
            activity.findViewById(R.id.pay_post).performClick();
            // lastOrderInfo was cleared, so a non-null value shows this payment reached PayTask.
            // With status 9000 no toast may follow.
            waitFor(() -> PayTask.lastOrderInfo != null);
            settle();
            assertNull(ShadowToast.getLatestToast());
        } finally {
            PayTask.resultStatus = "6001";
        }

        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
