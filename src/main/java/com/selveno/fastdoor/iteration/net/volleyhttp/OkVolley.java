/*
 * Sends HttpRequest objects through a single Volley queue, created lazily by getInstance and
 * started in the constructor. jsonRequest wraps each HttpRequest in a JsonVolleyRequest and tags
 * the listener with the api path. It then calls onRequestStart and adds the request on the main
 * thread. JsonVolleyRequest maps the HttpRequest onto Volley's method, headers, params and body,
 * parses the reply through the listener and hands the result or error back to it.
 */
package com.selveno.fastdoor.iteration.net.volleyhttp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.selveno.fastdoor.iteration.net.BaseHttpListener;
import com.selveno.fastdoor.iteration.net.GdHttpListener;
import com.selveno.fastdoor.iteration.net.JsonRequestListener;
import com.selveno.fastdoor.iteration.net.JsonResponse;

import java.io.IOException;
import java.util.Map;

/**
 * The app's one request queue. A request may be sent from any thread: onRequestStart runs on the
 * main thread before sending, the reply body is parsed by the listener on a network thread, and
 * onSuccess or onError (exactly one of them) runs on the main thread. Cookies are not kept here:
 * NetHelper sends the stored one and the login screens store the Set-Cookie header.
 */
public class OkVolley {
    private static OkVolley instance;

    private final RequestQueue queue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkVolley() {
        // NoCache sends every request to the network; HurlStack sends it through
        // HttpURLConnection.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public static synchronized OkVolley getInstance() {
        if (instance == null) {
            instance = new OkVolley();
        }
        return instance;
    }

    public <T> void jsonRequest(HttpRequest request, final JsonRequestListener<T> listener) {
        final JsonVolleyRequest<T> volleyRequest = new JsonVolleyRequest<>(request, listener);
        // Names the api in the listeners' remote log reports.
        String api = Uri.parse(volleyRequest.getUrl()).getPath();
        // Only these two listener types get the api name; other listeners are sent as they are.
        if (listener instanceof BaseHttpListener) {
            ((BaseHttpListener<?>) listener).setApi(api);
        } else if (listener instanceof GdHttpListener) {
            ((GdHttpListener<?>) listener).setApi(api);
        }
        // Both branches run onRequestStart before add, so the start callback always comes before
        // the request is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRequestStart();
            queue.add(volleyRequest);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestStart();
                    queue.add(volleyRequest);
                }
            });
        }
    }

    private static class JsonVolleyRequest<T> extends Request<JsonResponse<T>> {
        private final HttpRequest request;
        private final JsonRequestListener<T> listener;
        /**
         * Made once per request and read by both getBodyContentType and getBody, so the header and
         * the body name the same boundary.
         */
        private final String boundary = "OkVolley" + System.nanoTime();

        JsonVolleyRequest(HttpRequest request, final JsonRequestListener<T> listener) {
            // HttpMethod lists Volley's Request.Method constants in their order, from -1 on.
            super(request.getMethod().ordinal() - 1, request.getUrl(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Also receives the ParseError from parseNetworkResponse; that error carries
                    // no network response, so its HttpError has statusCode 0.
                    listener.onError(new HttpError(error));
                }
            });
            this.request = request;
            this.listener = listener;
            HttpRetryPolicy policy = request.getRetryPolicy();
            // DefaultRetryPolicy adds timeout times multiplier on each retry: a 2500 ms timeout
            // with multiplier 1 and 2 retries waits 2500, then 5000, then 10000 ms.
            setRetryPolicy(new DefaultRetryPolicy(policy.getInitialTimeoutMs(),
                    policy.getMaxNumRetries(), policy.getBackoffMultiplier()));
        }

        @Override
        public Map<String, String> getHeaders() {
            return request.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() {
            // For methods with a body, Volley form-encodes these through super.getBody.
            return request.getStringParams();
        }

        @Override
        public String getBodyContentType() {
            return request.isMultipart() ? "multipart/form-data; boundary=" + boundary : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (!request.isMultipart()) {
                return super.getBody();
            }
            try {
                return request.getMultipartBody(boundary);
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so a failed file read is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Response<JsonResponse<T>> parseNetworkResponse(NetworkResponse response) {
            try {
                // Runs on a network thread. The charset comes from the Content-Type header, or
                // UTF-8 when the header names none.
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                T model = listener.parseResponse(body);
                return Response.success(new JsonResponse<>(model, response.headers,
                        response.statusCode, response.networkTimeMs), null);
            } catch (Throwable e) {
                // Catching Throwable turns any parser failure, runtime errors included, into a
                // ParseError for the error listener instead of a crash on the network thread.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JsonResponse<T> response) {
            // Volley's default delivery calls this on the main thread, and only after a successful
            // parse.
            listener.onSuccess(response);
        }
    }
}
