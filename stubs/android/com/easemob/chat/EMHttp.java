/*
 * Stand-in for the Easemob chat 2.x SDK (not served): the plain-http calls to the chat server,
 * which is the backend replacement (EMChatManager describes the paths).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class EMHttp {

    /** Fixed host: the http.proxyHost setting sends it to the backend replacement. */
    private static final String BASE = "http://im.service.example/stub/im/";
    static final int ERROR_NETWORK = -1001;

    private EMHttp() {
    }

    /** Form text of name/value pairs. */
    static String form(String... nameValues) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < nameValues.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    static JSONObject get(String path, String query) throws EaseMobException {
        return call("GET", path + "?" + query, null, null);
    }

    static JSONObject postForm(String path, String form) throws EaseMobException {
        return call("POST", path, "application/x-www-form-urlencoded", form);
    }

    static JSONObject postJson(String path, JSONObject json) throws EaseMobException {
        return call("POST", path, "application/json; charset=utf-8", json.toString());
    }

    /** A status other than 200 fails with that status as code and the answer's text as message. */
    private static JSONObject call(String method, String path, String contentType, String body)
            throws EaseMobException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(BASE + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            String text = read(status == 200 ? conn.getInputStream() : conn.getErrorStream());
            if (status != 200) {
                throw new EaseMobException(status, text);
            }
            return new JSONObject(text);
        } catch (IOException | JSONException e) {
            throw new EaseMobException(ERROR_NETWORK, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
