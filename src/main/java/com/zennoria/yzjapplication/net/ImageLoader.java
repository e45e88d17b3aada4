/*
 * Downloads an image with one shared OkHttpClient and sets it on an ImageView. The call runs on
 * OkHttp's worker threads. The decoded bitmap is posted back through a Handler on the context's
 * main looper, since views may only be touched there.
 */
package com.zennoria.yzjapplication.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：后台线程下载，主线程显示
 */
public class ImageLoader {
    private static final OkHttpClient client = new OkHttpClient();

    public static void loadImage(Context context, String url, final ImageView imageView) {
        final Handler handler = new Handler(context.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                // Closed once the stream has been decoded, to release the connection.
                response.close();
                // A failed download or an undecodable body leaves the view unchanged.
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
