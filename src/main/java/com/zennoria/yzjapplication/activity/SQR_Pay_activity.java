/*
 * Lets a user pay a merchant whose code arrives from a scan as the "scanResult" intent extra.
 * initView uses that code to fetch the merchant's icon, name and phone. The pay button then posts
 * the typed amount with the same code. Both requests go to the "trader"/"pay" endpoint and differ
 * only by type ("1" for the lookup, "2" for the payment) and the added money. A successful payment
 * response carries an order string that startAlipay hands to the Alipay PayTask on a worker
 * thread, and the raw result comes back through payHandler as message 1.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.alipay.PayResult;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码向商家付款界面
 */

public class SQR_Pay_activity extends BaseActivity{
    /**
     * Set in getLayoutId and used as the Context for toasts, the loading dialog, image loading and
     * PayTask; initView and the network callbacks rely on it being set before they run.
     */
    private SQR_Pay_activity activity;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView phoneText;
    private EditText amountInput;
    /**
     * Starts empty but becomes null if the intent lacks "scanResult"; TextUtils.isEmpty in
     * initView treats both alike and skips the lookup.
     */
    private String scanCode = "";
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so the
     * worker thread in startAlipay can send here and the toasts still run on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult parses the raw string returned by PayTask.pay, and its status is
                    // compared as a string: "8000" shows a confirming toast, and any status other
                    // than the first two shows the failure toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(SQR_Pay_activity.this.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SQR_Pay_activity.this.activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2:
                    // Shows msg.obj after a fixed label, so any object's toString works here.
                    Toast.makeText(SQR_Pay_activity.this.activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // The remaining codes: 100 shows msg.obj itself and so needs a String, 101 and
                    // 102 show fixed success and failure texts, and any other code is ignored.
                    switch (msg.what) {
                        case 100:
                            Toast.makeText(SQR_Pay_activity.this.activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        case 101:
                            Toast.makeText(SQR_Pay_activity.this.activity, "支付成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 102:
                            Toast.makeText(SQR_Pay_activity.this.activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                            break;
                    }
            }
        }

    };

    @Override
    protected int getLayoutId() {
        activity=SQR_Pay_activity.this;
        return R.layout.sqr_pay_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            this.scanCode = intent.getStringExtra("scanResult");
        }
        findView(R.id.img_back).setOnClickListener(this);
        this.avatarView = (CircleImageView) findView(R.id.cir_img);
        this.nameText = (TextView) findView(R.id.tx_name);
        this.phoneText = (TextView) findView(R.id.phone_num);
        this.amountInput = (EditText) findView(R.id.edit_per);
        findView(R.id.pay_post).setOnClickListener(this);
        // The keyboard toggle for the amount field waits 500 ms and is skipped entirely when the
        // base class provides no handler.
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SQR_Pay_activity.this.toggleSoftInput(SQR_Pay_activity.this.amountInput, false);
                }
            }, 500);
        }
        if (!TextUtils.isEmpty(this.scanCode)) {
            loadPayInfo(this.scanCode);
        }
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }


    /**
     * 加载数据
     * **/
    private void loadPayInfo(String code) {
       // Both callbacks close this dialog; onResponse does it after the try block, so a malformed
       // body still dismisses it.
       showLoading(this.activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap();
        params.put("code", code);
        params.put("type", "1");
        ApiClient.ApiRequest("trader", "pay", params, new ApiClient.RequestCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                SQR_Pay_activity.this.dismissLoading();
                SQR_Pay_activity.this.showToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    // Only code 200 updates the views, and each of icon, name and phone is
                    // optional, so a missing key leaves that view as the layout set it.
                    if (jObj.getInt("code") == 200) {
                        JSONObject dataobj = jObj.getJSONObject("data");
                        // org.json's getJSONObject throws rather than returning null when "data"
                        // is absent, so that case ends in the catch block.
                        if (dataobj != null) {
                            if (dataobj.has("icon")) {
                                ImageLoader.loadImage(SQR_Pay_activity.this.activity, dataobj.getString("icon"), SQR_Pay_activity.this.avatarView);
                            }
                            if (dataobj.has("name")) {
                                SQR_Pay_activity.this.nameText.setText(dataobj.getString("name"));
                            }
                            if (dataobj.has("phone")) {
                                SQR_Pay_activity.this.phoneText.setText(dataobj.getString("phone"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SQR_Pay_activity.this.dismissLoading();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                return;
            case R.id.pay_post:
                // Only emptiness is checked here; the text is passed to submitPayment unchanged as
                // the "money" parameter.
                String money = this.amountInput.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    showToast(getString(R.string.edit_num));
                    return;
                } else {
                    toggleSoftInput(this.amountInput, true);
                    submitPayment(money);
                    return;
                }
            default:
                return;
        }
    }

    private void submitPayment(final String money) {
       showLoading(this.activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap();
        params.put("code", this.scanCode);
        params.put("type", "2");
        params.put("money", money);
        ApiClient.ApiRequest("trader", "pay", params, new ApiClient.RequestCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                SQR_Pay_activity.this.dismissLoading();
                SQR_Pay_activity.this.showToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    // The order string is read from "data"; a non-200 code, a missing key or an
                    // empty value launches no payment, and the dialog is still dismissed below.
                    if (jObj.getInt("code") == 200 && jObj.has("data")) {
                        String orderinfo = jObj.getString("data");
                        if (!TextUtils.isEmpty(orderinfo)) {
                            SQR_Pay_activity.this.startAlipay(orderinfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SQR_Pay_activity.this.dismissLoading();
            }
        });
    }


    private void startAlipay(final String orderInfo) {
        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread and reports
        // back by sending message 1 with the result string.
        new Thread(new Runnable() {
            public void run() {
                String result = new PayTask(SQR_Pay_activity.this.activity).pay(orderInfo);
                Message msg = SQR_Pay_activity.this.payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                SQR_Pay_activity.this.payHandler.sendMessage(msg);
            }
        }).start();
    }

}
