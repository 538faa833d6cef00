/*
 * Caches decoded bitmaps by URL in a static map shared by all callers, locking on the map because
 * worker threads write to it. Each uncached request starts its own thread. The result is posted to
 * a Handler on the main looper and applied only if the view's tag still holds that URL.
 */
package com.dralarex.educationcph.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片：先显示默认图，后台线程下载，主线程设置图片；同一地址只下载一次。
 */
public class AsyncImageLoaderImpl {

    private static final String TAG = "AsyncImageLoaderImpl";

    private static final Map<String, Bitmap> sCache = new HashMap<String, Bitmap>();

    private static Handler sHandler;

    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, 0);
    }

    public static void loadImage(final ImageView imageView, final String url, int defaultRes) {
        if (imageView == null) {
            return;
        }
        // Set before any early return, so a view reused for a new or empty URL ignores any
        // download still on its way.
        imageView.setTag(url);
        // A defaultRes of 0 keeps whatever image the view already shows.
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap cached;
        synchronized (sCache) {
            cached = sCache.get(url);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // Failures are not cached, so a later call for the same URL tries again.
                if (bitmap == null) {
                    return;
                }
                synchronized (sCache) {
                    sCache.put(url, bitmap);
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // equals is called on the URL, so a view whose tag was cleared or changed
                        // skips the update.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Created once, on first use; synchronized so that two worker threads cannot each create one.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.connect();
            // Any status other than 200 counts as a failure; decodeStream can also return null for
            // data it cannot decode.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "load image failed: " + url, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
