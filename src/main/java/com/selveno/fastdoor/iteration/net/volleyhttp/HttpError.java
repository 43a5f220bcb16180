package com.selveno.fastdoor.iteration.net.volleyhttp;

import com.android.volley.VolleyError;

/**
 * A failed request. statusCode is the HTTP status of an error reply, or 0 when no reply came
 * (timeout, no connection) or the reply could not be parsed.
 */
public class HttpError extends Exception {
    public int statusCode;

    HttpError(VolleyError error) {
        super(error);
        statusCode = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
    }
}
