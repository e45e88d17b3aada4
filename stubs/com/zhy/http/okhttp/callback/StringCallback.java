/*
 * 桩：代替 com.zhy:okhttputils 的 StringCallback（没有仓库提供该库），回调在主线程。
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * This stub lacks the library's before, after and progress hooks.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
