package com.dralarex.educationcph.core.task;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
            conn.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            mEntity.writeTo(out);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
