package com.dralarex.educationcph.core.volley;

/**
 * A request that got no usable reply: no connection, an HTTP error status or an unreadable body.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    /**
     * Wraps connection, read and parse failures; the original is kept as getCause().
     */
    public VolleyError(Throwable cause) {
        super(cause);
    }
}
