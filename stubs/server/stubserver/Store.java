/*
 * Part of the backend replacement (see StubServer): the in-memory state, a set of named tables of
 * rows, seeded from seed.json beside this class, plus the login sessions.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    private static Store instance;
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    final JsonObject seed;

    private Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<Map<String, Object>> rows = Router.GSON.fromJson(e.getValue(), new TypeToken<List<Map<String, Object>>>() { }.getType());
                tables.put(e.getKey(), new ArrayList<>(rows));
            }
        }
    }

    static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
        }
        return instance;
    }

    /** The rows of a table (created empty when the seed has none). Lock the list to change it. */
    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose column equals the value (numbers compare by value), or null. */
    Map<String, Object> find(String table, String column, Object value) {
        synchronized (table(table)) {
            for (Map<String, Object> row : table(table)) {
                if (same(row.get(column), value)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Every row whose column equals the value. */
    List<Map<String, Object>> all(String table, String column, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (table(table)) {
            for (Map<String, Object> row : table(table)) {
                if (same(row.get(column), value)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** Adds a row with the next free id in the id column, and returns that id. */
    int insert(String table, String idColumn, Map<String, Object> row) {
        synchronized (table(table)) {
            int max = 0;
            for (Map<String, Object> r : table(table)) {
                max = Math.max(max, num(r.get(idColumn)).intValue());
            }
            row.put(idColumn, max + 1);
            table(table).add(row);
            return max + 1;
        }
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number || b instanceof Number) {
            return a != null && b != null && num(a).doubleValue() == num(b).doubleValue();
        }
        return a != null && a.equals(b);
    }

    static Number num(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds a row or JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Opens a session for the user; returns the cookie to set. */
    String login(int uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, uid);
        return "sid=" + sid;
    }

    void logout(String cookieHeader) {
        String sid = sid(cookieHeader);
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    /** Ends every session of the user, as an expiry on the server does. */
    void endSessions(int uid) {
        sessions.values().removeIf(v -> v == uid);
    }

    /** The user id of the session named in a Cookie header, or null. */
    Integer sessionUser(String cookieHeader) {
        String sid = sid(cookieHeader);
        return sid == null ? null : sessions.get(sid);
    }

    private static String sid(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String p = part.trim();
            if (p.startsWith("sid=")) {
                return p.substring(4);
            }
        }
        return null;
    }
}
