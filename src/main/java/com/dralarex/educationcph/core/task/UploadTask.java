/*
 * Sends a multipart entity as an HTTP POST on a new thread for each execute call and reports the
 * reply body on the main thread. upload returns the body text for a 200 status and null for any
 * other status or exception. execute posts that value to the callback, so callers see null for
 * every failure.
 */
package com.dralarex.educationcph.core.task;

import android.os.Handler;
import android.os.Looper;

import com.dralarex.educationcph.core.volley.Request;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a multipart entity on a worker thread and hands the reply body to the callback on the
 * main thread; null when the upload failed.
 */
public class UploadTask {

    public interface UploadCallback {
        void onCallback(String result);
    }

    private final MultipartEntity mEntity;
    private final UploadCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UploadTask(MultipartEntity entity, UploadCallback callback) {
        mEntity = entity;
        mCallback = callback;
    }

    /**
     * Each call starts its own thread rather than using the shared request pool.
     */
    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = upload(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onCallback(result);
                        }
                    }
                });
            }
        }).start();
    }

    private String upload(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The entity's content type carries the multipart boundary, so it must be sent as the
            // header for the server to split the parts.
            conn.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            mEntity.writeTo(out);
            out.close();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return Request.readString(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
