/*
 * Runs requests off the main thread on a shared pool of four workers and posts each outcome back
 * through a main-looper Handler, so listeners run on the UI thread. Callers get the one instance
 * from getInstance and hand requests to addToRequestQueue; perform does the network work, and its
 * success or VolleyError picks deliverResponse or deliverError.
 */
package com.dralarex.educationcph.common;

import android.os.Handler;
import android.os.Looper;

import com.dralarex.educationcph.core.volley.Request;
import com.dralarex.educationcph.core.volley.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a worker thread and delivers its reply or error on the main thread.
 */
public class EducationRequestQueue {

    private static EducationRequestQueue mInstance;

    /**
     * Up to four requests run at once; further ones wait in the pool's queue in the order they
     * were added.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private EducationRequestQueue() {
    }

    /**
     * Synchronized so two threads asking at once still share one instance and one pool.
     */
    public static synchronized EducationRequestQueue getInstance() {
        if (mInstance == null) {
            mInstance = new EducationRequestQueue();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(final Request<T> req) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only VolleyError needs catching here, because perform wraps every other
                    // exception in one.
                    final T response = req.perform();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            req.deliverResponse(response);
                        }
                    });
                } catch (final VolleyError error) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            req.deliverError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Replies are not cached, so there is nothing to clear: the callback runs on the main thread.
     */
    public void clearCache(Runnable callback) {
        if (callback != null) {
            mHandler.post(callback);
        }
    }
}
