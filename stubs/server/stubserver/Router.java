/*
 * Part of the backend replacement (see StubServer): parses each request (query, form or multipart
 * body, session cookie), hands it to the handler registered for its path and writes the reply in
 * the app's envelope {respcd, resperr, respmsg, data}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Router implements HttpHandler {
    /** Answers one request: returns the envelope's data, a Raw reply, or throws Fail. */
    interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** A reply that is not an envelope (a picture, a page, a file, a foreign API's JSON). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw json(Object o) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An envelope with a failure code, e.g. "2002" when not logged in. */
    static final class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Handler> PREFIXES = new ConcurrentHashMap<>();

    static {
        Api.registerAll();
    }

    /** Registers a handler for an exact path (repeated slashes count as one). */
    static void on(String path, Handler h) {
        ROUTES.put(path.replaceAll("/+", "/"), h);
    }

    /** Registers a handler for every path under a prefix. */
    static void under(String prefix, Handler h) {
        PREFIXES.put(prefix, h);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Raw reply;
        try {
            Request r = new Request(ex);
            String path = r.path.replaceAll("/+", "/");
            Handler h = ROUTES.get(path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : PREFIXES.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        h = e.getValue();
                    }
                }
            }
            System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r.params);
            if (h == null) {
                reply = new Raw(404, "text/plain", ("not served: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object data = h.handle(r);
                reply = data instanceof Raw ? (Raw) data : envelope("0000", "", data);
                if (r.newCookie != null) {
                    ex.getResponseHeaders().add("Set-Cookie", r.newCookie + "; Path=/");
                }
            }
        } catch (Fail f) {
            reply = envelope(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope("1001", "server error: " + e, null);
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static Raw envelope(String code, String err, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("respcd", code);
        m.put("resperr", err);
        m.put("respmsg", "");
        m.put("data", data);
        return Raw.json(m);
    }

    /** One request: its path, its parameters (query and body), uploaded files and session. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The body as text (a JSON body, e.g. the chat stand-in's messages). */
        final String body;
        final String cookie;
        String newCookie;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] bytes = readAll(ex.getRequestBody());
            body = new String(bytes, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(bytes, type.substring(type.indexOf("boundary=") + 9));
            } else if (bytes.length > 0 && !type.startsWith("application/json")) {
                parseForm(body);
            }
            cookie = ex.getRequestHeaders().getFirst("Cookie");
        }

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String name, int def) {
            try {
                return (int) Double.parseDouble(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        double d(String name, double def) {
            try {
                return Double.parseDouble(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The logged-in user's id, from the session cookie; "2002" when there is none. */
        int uid() throws Fail {
            Integer id = Store.get().sessionUser(cookie);
            if (id == null) {
                throw new Fail("2002", "请先登录");
            }
            return id;
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    params.put(k, v);
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary.replace("\"", ""))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                int n = head.indexOf("name=\"");
                if (n < 0) {
                    continue;
                }
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                if (head.contains("filename=\"")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
