/*
 * 桩：代替 com.zhy:okhttputils 的 OkHttpUtils（没有仓库提供该库），只有应用调用的
 * post().url().addParams().addHeader().build().execute(StringCallback)，由 OkHttp 3 发出表单 POST，
 * 回调在主线程；值为 null 的参数按空串发送。
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static PostRequest post() {
        return new PostRequest();
    }

    public static class PostRequest {
        private final Request.Builder request = new Request.Builder();
        private final FormBody.Builder form = new FormBody.Builder();

        public PostRequest url(String url) {
            request.url(url);
            return this;
        }

        public PostRequest addParams(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public PostRequest addHeader(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public PostRequest build() {
            return this;
        }

        public void execute(final StringCallback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            client.newCall(request.post(form.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The id passed here is always 0, while the library passes the id set
                            // on the request.
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    // Every HTTP status, including errors, reaches onResponse with its body here,
                    // while the library sends a non-successful status to onError.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onResponse(body, 0);
                        }
                    });
                }
            });
        }
    }
}
