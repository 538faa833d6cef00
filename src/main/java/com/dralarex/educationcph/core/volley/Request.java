package com.dralarex.educationcph.core.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A POST to one URL. perform() runs on a worker thread; deliver() on the main thread.
 */
public abstract class Request<T> {

    /**
     * Applies to connecting and again to each read, so a slow reply can take longer than 15 s in
     * all.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String mUrl;
    private final Response.ErrorListener mErrorListener;

    public Request(String url, Response.ErrorListener errorListener) {
        mUrl = url;
        mErrorListener = errorListener;
    }

    /** The request body and its content type. */
    protected abstract byte[] getBody();

    protected abstract String getBodyContentType();

    /** Turns the reply body into the result; throws when it can't. */
    protected abstract T parseResponse(String body) throws Exception;

    public abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read() returns -1 only at the end of the stream; each pass keeps only the n bytes it
        // filled.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded once at the end, so a multi-byte character split across two reads stays whole.
        return bytes.toString("UTF-8");
    }

    /** Sends the request and reads the reply; any failure is a VolleyError. */
    public T perform() throws VolleyError {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", getBodyContentType());
            OutputStream out = conn.getOutputStream();
            // getBody() runs here on the worker thread, not when the request is made.
            out.write(getBody());
            out.close();
            int status = conn.getResponseCode();
            // Any status but 200, even another 2xx, is an error, and the error body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new VolleyError("HTTP " + status);
            }
            String body = readString(conn.getInputStream());
            conn.disconnect();
            return parseResponse(body);
        } catch (VolleyError e) {
            throw e;
        } catch (Exception e) {
            throw new VolleyError(e);
        }
    }
}
