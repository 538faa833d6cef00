/*
 * Posts a map of parameters as a URL-encoded form and parses the reply body as a JSON object.
 * Request.perform calls getBody and getBodyContentType on a worker thread, then parseResponse,
 * whose exception becomes a VolleyError. deliverResponse hands the object to the listener on the
 * main thread.
 */
package com.dralarex.educationcph.core.volley;

import android.net.Uri;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A form POST of a params map whose reply is a JSON object.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Map<String, String> mParams;
    private final Response.Listener<JSONObject> mListener;

    public CustomRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {
        super(url, errorListener);
        mParams = params;
        mListener = listener;
    }

    @Override
    protected byte[] getBody() {
        // Uri.Builder percent-encodes each key and value, so values containing & or = don't break
        // the form.
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        // An empty map gives a null encoded query, which is sent as an empty body.
        return (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    protected JSONObject parseResponse(String body) throws Exception {
        return new JSONObject(body);
    }

    @Override
    public void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
