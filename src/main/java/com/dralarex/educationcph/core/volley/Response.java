package com.dralarex.educationcph.core.volley;

/**
 * The two callbacks a request delivers to, on the main thread.
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * Gets either the HTTP status text or the wrapped cause.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
