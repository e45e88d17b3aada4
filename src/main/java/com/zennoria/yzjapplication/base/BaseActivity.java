/*
 * Base for the app's screens. onCreate sets the layout from getLayoutId, creates a main-thread
 * Handler, then calls initView, initData and initListeners in that order. Subclasses pass the
 * activity itself as click listener, and every click is forwarded to viewClick. It also keeps at
 * most one loading dialog and wraps keyboard and toast calls.
 */
package com.zennoria.yzjapplication.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Handler handler;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before initView so findView can find the layout's views.
        setContentView(getLayoutId());
        // Created before the init hooks so they can already post to it.
        this.handler = new Handler(Looper.getMainLooper());
        initView();
        initData();
        initListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListeners();

    public abstract void viewClick(View v);

    @Override
    public void onClick(View v) {
        viewClick(v);
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    /**
     * hide 为 true 时收起键盘，否则让 view 获得焦点并弹出键盘
     */
    protected void toggleSoftInput(View view, boolean hide) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void showLoading(Context context, String message) {
        // Closes any dialog still open so that only one is tracked and none is left unreachable.
        dismissLoading();
        this.loadingDialog = ProgressDialog.show(context, null, message);
    }

    protected void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            // Cleared so a second dismissLoading does nothing.
            this.loadingDialog = null;
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
