/*
 * Stand-in for the Baidu search and location SDKs (not served): their server is the backend
 * replacement, asked over plain http (the JVM's http.proxyHost setting sends the fixed host below
 * to it). The contract:
 *
 *   GET http://api.map.baidu.com/stub/place/VERB?QUERY   (query values UTF-8, URL-encoded)
 *   answer: status 200, a JSON object (UTF-8). A place is
 *     {"name": "..", "address": "..", "city": "..", "district": "..", "lat": 39.91, "lng": 116.40}
 *   with lat/lng in degrees (bd09ll, the map's own coordinates).
 *
 *   search?q=KEYWORD&city=CITY&limit=N
 *     -> {"places": [place, ...]}  at most N places of CITY (any city when CITY is empty) whose name
 *        or address contains KEYWORD, best match first.
 *   reverse?lat=LAT&lng=LNG&limit=N
 *     -> {"province": "..", "city": "..", "district": "..", "address": "..", "places": [place, ...]}
 *        city, district and address of the place nearest to the point (province may be missing),
 *        and the N places nearest to it, nearest first.
 *   route?from=LAT,LNG&to=LAT,LNG&mode=driving|walking|biking
 *     -> {"points": [[lat, lng], ...]}  the way from start to end (the two ends alone will do).
 *
 * Any other status, or a body that is not such JSON, counts as a network error; an empty list (or
 * a reverse answer without "city") as no result.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class PlaceHttp {
    private static final String TAG = "PlaceHttp";
    private static final String BASE = "http://api.map.baidu.com/stub/place/";
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "baidu-place");
            t.setDaemon(true);
            return t;
        }
    });

    private PlaceHttp() {
    }

    public interface Answer {
        /** On the main thread; json is null when the backend could not be asked. */
        void onAnswer(JSONObject json);
    }

    /** Asks VERB with the query's name/value pairs on a worker thread. */
    public static void ask(final String verb, final Answer answer, final String... query) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = get(verb, query);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(json);
                    }
                });
            }
        });
    }

    private static JSONObject get(String verb, String... query) {
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(BASE).append(verb);
            for (int i = 0; i < query.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(query[i]).append('=')
                        .append(URLEncoder.encode(query[i + 1] == null ? "" : query[i + 1], "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                Log.w(TAG, verb + ": status " + conn.getResponseCode());
                return null;
            }
            return new JSONObject(read(conn.getInputStream()));
        } catch (IOException | JSONException e) {
            Log.w(TAG, verb + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        }
    }

    /** The places of an answer; empty when it has none. */
    public static List<PoiInfo> places(JSONObject json) {
        List<PoiInfo> list = new ArrayList<>();
        JSONArray places = json == null ? null : json.optJSONArray("places");
        for (int i = 0; places != null && i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            if (p == null) {
                continue;
            }
            PoiInfo info = new PoiInfo();
            info.name = text(p, "name");
            info.address = text(p, "address");
            info.city = text(p, "city");
            info.location = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
            list.add(info);
        }
        return list;
    }

    /** A string member, or null when missing. */
    public static String text(JSONObject json, String name) {
        return json == null || json.isNull(name) ? null : json.optString(name);
    }

    /** NETWORK_ERROR without an answer, RESULT_NOT_FOUND when nothing was found. */
    public static SearchResult.ERRORNO status(JSONObject json, boolean found) {
        if (json == null) {
            return SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return found ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
    }
}
