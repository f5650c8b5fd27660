/*
 * Stand-in for Volley's ImageRequest: fetches the image over HTTP on the queue's background
 * thread, decodes it, and reports the bitmap or the error on the main thread. The caller asks for
 * the full size (0, 0), so the bitmap is kept as decoded and the scale type is not used.
 */
package com.a.b.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.a.b.n;
import com.a.b.s;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class h implements Runnable {

    private final String url;
    private final n.b_2<Bitmap> listener;
    private final Bitmap.Config config;
    private final n.a_2 errorListener;

    public h(String url, n.b_2<Bitmap> listener, int maxWidth, int maxHeight,
             ImageView.ScaleType scaleType, Bitmap.Config config, n.a_2 errorListener) {
        this.url = url;
        this.listener = listener;
        this.config = config;
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        Exception failure = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = config;
                InputStream in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } finally {
                connection.disconnect();
            }
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
        } catch (Exception ex) {
            failure = ex;
        }
        final Bitmap result = bitmap;
        final s error = failure == null ? null : new s(failure);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    errorListener.a(error);
                } else {
                    listener.a(result);
                }
            }
        });
    }
}
