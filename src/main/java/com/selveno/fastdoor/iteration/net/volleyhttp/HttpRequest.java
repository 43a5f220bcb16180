/*
 * Holds one request built by Builder and turns it into what OkVolley sends: the encoded url,
 * headers, string params, a multipart body and the retry policy. The request keeps the Builder's
 * own maps, not copies, so changing a Builder after build also changes requests already built from
 * it. Params keep their insertion order, and putting a key twice keeps its first position with the
 * later value.
 */
package com.selveno.fastdoor.iteration.net.volleyhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.selveno.fastdoor.iteration.net.NetHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call: url, method, headers, params and retry policy. GET and DELETE send the params in
 * the query string; the other methods send a UTF-8 form body, or multipart/form-data when a param
 * is a File. Null params and empty headers are left out.
 */
public class HttpRequest {
    private static final String CHARSET = "UTF-8";
    /**
     * Characters kept as they are when the full url is made safe; everything else (Chinese text,
     * spaces, quotes, braces) is percent-encoded. '%' is kept, so encoded urls stay as they are.
     */
    private static final String URL_SAFE_CHARS = ":/?#[]@!$&'()*+,;=%-_.~";

    private final String url;
    private final HttpMethod method;
    private final Map<String, String> headers;
    private final Map<String, Object> params;
    private final HttpRetryPolicy retryPolicy;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        params = builder.params;
        retryPolicy = builder.retryPolicy;
    }

    HttpMethod getMethod() {
        return method;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    HttpRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    private boolean sendsParamsInUrl() {
        return method == HttpMethod.GET || method == HttpMethod.DELETE;
    }

    /**
     * The encoded url, with the params appended for GET and DELETE.
     */
    String getUrl() {
        // Example: a path with Chinese text or a space is percent-encoded as UTF-8 bytes, while an
        // existing %20 stays %20 because '%' is allowed.
        StringBuilder sb = new StringBuilder(Uri.encode(url, URL_SAFE_CHARS));
        if (sendsParamsInUrl()) {
            // Null and File params are dropped from the query; when none remain, the url gets no
            // '?' at all.
            String query = encodeForm(getStringParams());
            if (query.length() > 0) {
                // Checks the raw url for '?': a url ending /p?a=1 with param b=2 becomes
                // /p?a=1&b=2.
                sb.append(url.contains("?") ? '&' : '?').append(query);
            }
        }
        return sb.toString();
    }

    /**
     * The params as strings, numbers through String.valueOf; nulls and files are left out.
     */
    Map<String, String> getStringParams() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null && !(value instanceof File)) {
                map.put(entry.getKey(), String.valueOf(value));
            }
        }
        return map;
    }

    boolean isMultipart() {
        // GET and DELETE are never multipart; a File param on them is just left out of the query.
        if (sendsParamsInUrl()) return false;
        for (Object value : params.values()) {
            if (value instanceof File) return true;
        }
        return false;
    }

    /**
     * The multipart/form-data body: one part per param, a file part for each File.
     */
    byte[] getMultipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) continue;
            // Each part is --boundary, its headers, a blank line, the content and a CRLF. Text
            // parts carry no Content-Type, and the key and file name go inside quotes without
            // escaping.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"").getBytes(CHARSET));
            if (value instanceof File) {
                File file = (File) value;
                out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                // The whole file is read into memory. A missing file throws FileNotFoundException,
                // and finally closes the stream even when a read fails.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(("\r\n\r\n" + value).getBytes(CHARSET));
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }

    private static String encodeForm(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // URLEncoder does form encoding, so a space becomes '+': key name with value a b
                // gives name=a+b.
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this rethrow is not expected to run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    public static class Builder {
        private final String url;
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, Object> params = new LinkedHashMap<>();
        /**
         * Defaults to GET, with NetHelper's first-attempt timeout and the default retry count and
         * backoff.
         */
        private HttpRetryPolicy retryPolicy = new HttpRetryPolicy(NetHelper.FIRST_TIMEOUT_MILLIS,
                HttpRetryPolicy.DEFAULT_MAX_RETRIES, HttpRetryPolicy.DEFAULT_BACKOFF_MULT);

        public Builder(String url) {
            this.url = url;
        }

        public Builder addHeader(String name, String value) {
            // A null or empty value adds no header at all, rather than an empty one.
            if (!TextUtils.isEmpty(value)) {
                headers.put(name, value);
            }
            return this;
        }

        public Builder put(String key, Object value) {
            // A null value is stored here but later left out of the query, the form body and the
            // multipart body.
            params.put(key, value);
            return this;
        }

        public Builder put(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Returns void, so it cannot be chained with the other setters.
         */
        public void setRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
            retryPolicy = new HttpRetryPolicy(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
