/*
 * Sends a signed POST to one backend action and hands the body string back. The URL is
 * ApiUrls.BASE_URL plus module/action and is read on every call. Each request carries a sign
 * parameter, the caller's params, the user id, and a bearer token taken from UserConfig at that
 * moment.
 */
package com.zennoria.yzjapplication.net;

import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.SignUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 接口请求：POST 到 BASE_URL + module/action，带签名、用户 id 和 token，回调在主线程
 */
public class ApiClient {

    public interface RequestCallback {
        void onError(Call call, Exception e, int id);

        void onResponse(String json);
    }

    public static void ApiRequest(String module, String action, HashMap<String, String> params, final RequestCallback callback) {
        UserConfig userConfig = UserConfig.instance();
        // sign is the MD5 hex of "module,action,key" with the key from Configure; e.g.
        // goods/tbsearch hashes goods,tbsearch, then the key. A server holding another key rejects
        // it.
        OkHttpUtils.PostRequest request = OkHttpUtils.post().url(ApiUrls.BASE_URL + module + "/" + action).addParams("sign", SignUtils.sign(module + "," + action + "," + Configure.sign_key));
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addParams(param.getKey(), param.getValue());
        }
        request.addParams("user_id", userConfig.uid).addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                // Drops the request id, so callers only see the body.
                callback.onResponse(response);
            }
        });
    }
}
