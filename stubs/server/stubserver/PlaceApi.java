/*
 * Part of the backend replacement (see StubServer): places and addresses. The place data of the
 * seed city ("places" {name, address, city, district, lat, lng}, bd09ll degrees) answers the AMap
 * web place search of PoiSearcher (GET http://restapi.amap.com/v3/place/text, GCJ-02 coordinates)
 * and the Baidu search stand-ins (GET http://api.map.baidu.com/stub/place/search|reverse|route, the
 * contract at the top of stubs/android/com/baidu/mapapi/search/core/PlaceHttp.java); the address
 * book ("addresses" {address_id, user_id, title, area, address, province, city, district, mobile,
 * name, latitude, longitude, default_flag, address_type, contact, label, group_id}); and the smart
 * parsing of a pasted text into name, phone, door number and place.
 */
package stubserver;

import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.n;
import static stubserver.AccountApi.ok;
import static stubserver.AccountApi.s;
import static stubserver.AccountApi.user;
import static stubserver.Store.obj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlaceApi {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern DOOR = Pattern.compile("[0-9A-Za-z]+(号楼|栋|幢|座|单元|层|室)([0-9A-Za-z]+(单元|层|室|号))*");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{2,4}$");
    private static final String[] ADDRESS_WORDS = {"省", "市", "区", "县", "路", "街", "道", "号", "楼", "室", "村", "镇", "巷", "园", "场", "站", "大厦", "小区", "广场", "中心"};

    private PlaceApi() {
    }

    static void register() {
        Router.on("/v3/place/text", PlaceApi::amapSearch);
        Router.on("/stub/place/search", r -> Router.Raw.json(obj("places", search(r.p("q", ""), r.p("city", ""), r.i("limit", 10)))));
        Router.on("/stub/place/reverse", PlaceApi::reverse);
        Router.on("/stub/place/route", PlaceApi::route);
        Router.on("/flow/v1_0/customer/getAddressList", r -> obj("data", addresses(n(user(r), "user_id"))));
        Router.on("/flow/v1_0/customer/addAddress", PlaceApi::addAddress);
        Router.on("/flow/v1_0/customer/reviseAddress", r -> {
            fill(address(r), r);
            return ok();
        });
        Router.on("/flow/v1_0/customer/setDefaultAddress", r -> {
            Map<String, Object> a = address(r);
            for (Map<String, Object> row : Store.get().all("addresses", "user_id", a.get("user_id"))) {
                row.put("default_flag", row == a ? 1 : 0);
            }
            return ok();
        });
        Router.on("/flow/v1_0/customer/deleteAddress", r -> {
            Map<String, Object> a = address(r);
            List<Map<String, Object>> rows = Store.get().table("addresses");
            synchronized (rows) {
                rows.remove(a);
            }
            return ok();
        });
        Router.on("/flow/v1_1/user/bd_address", r -> obj("kind", "address", "status", "ok", "data", parse(r.p("text", ""))));
    }

    // ---------------------------------------------------------------- places

    /** The great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double d(Map<String, Object> row, String key) {
        return row == null ? 0 : Store.num(row.get(key)).doubleValue();
    }

    /** The places nearest to the point, nearest first. */
    static List<Map<String, Object>> nearest(double lat, double lng, int limit) {
        List<Map<String, Object>> list = new ArrayList<>(Store.get().table("places"));
        list.sort(Comparator.comparingDouble(p -> km(lat, lng, d(p, "lat"), d(p, "lng"))));
        return list.subList(0, Math.min(Math.max(limit, 1), list.size()));
    }

    /** "北京市" and "北京" name the same city. */
    static String city(String name) {
        return name == null ? "" : name.trim().replaceAll("市$", "");
    }

    /**
     * Places of the city (any city when empty) whose name or address holds the keyword, best
     * first: the same name, a name starting with it, a name holding it, an address holding it, and
     * last a place whose name the keyword holds (a full address typed in).
     */
    static List<Map<String, Object>> search(String q, String cityName, int limit) {
        String kw = q.trim();
        String c = city(cityName);
        List<Map<String, Object>> hits = new ArrayList<>();
        List<Integer> ranks = new ArrayList<>();
        for (Map<String, Object> p : Store.get().table("places")) {
            String name = s(p, "name");
            int rank = kw.isEmpty() ? -1 : name.equals(kw) ? 0 : name.startsWith(kw) ? 1 : name.contains(kw) ? 2
                    : s(p, "address").contains(kw) ? 3 : kw.contains(name) ? 4 : -1;
            if (rank >= 0 && (c.isEmpty() || c.equals(city(s(p, "city"))))) {
                int at = 0;
                while (at < ranks.size() && ranks.get(at) <= rank) {
                    at++;
                }
                hits.add(at, p);
                ranks.add(at, rank);
            }
        }
        return hits.subList(0, Math.min(Math.max(limit, 1), hits.size()));
    }

    private static Object reverse(Router.Request r) {
        List<Map<String, Object>> near = nearest(r.d("lat", 0), r.d("lng", 0), r.i("limit", 10));
        Map<String, Object> p = near.get(0);
        return Router.Raw.json(obj("province", s(p, "city"), "city", s(p, "city"), "district", s(p, "district"),
                "address", s(p, "district") + s(p, "address"), "places", near));
    }

    /** The way is the straight line: its two ends. */
    private static Object route(Router.Request r) {
        List<Object> points = new ArrayList<>();
        for (String end : new String[]{r.p("from", ""), r.p("to", "")}) {
            String[] ll = end.split(",");
            if (ll.length == 2) {
                points.add(new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])});
            }
        }
        return Router.Raw.json(obj("points", points));
    }

    /** AMap's answer: GCJ-02 "lng,lat" (bd09 minus the offset the app adds back). */
    private static Object amapSearch(Router.Request r) {
        List<Object> pois = new ArrayList<>();
        for (Map<String, Object> p : search(r.p("keywords", ""), r.p("city", ""), r.i("offset", 30))) {
            pois.add(obj("name", s(p, "name"), "cityname", s(p, "city"), "adname", s(p, "district"),
                    "address", s(p, "address").isEmpty() ? new ArrayList<>() : s(p, "address"), "typecode", "060000",
                    "location", String.format("%.6f,%.6f", d(p, "lng") - 0.0065, d(p, "lat") - 0.006)));
        }
        return Router.Raw.json(obj("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(pois.size()), "pois", pois));
    }

    // ---------------------------------------------------------------- address book

    private static List<Map<String, Object>> addresses(int uid) {
        List<Map<String, Object>> list = Store.get().all("addresses", "user_id", uid);
        list.sort((a, b) -> n(b, "default_flag") != n(a, "default_flag") ? n(b, "default_flag") - n(a, "default_flag")
                : n(b, "address_id") - n(a, "address_id"));
        return list;
    }

    private static Map<String, Object> address(Router.Request r) throws Router.Fail {
        Map<String, Object> a = Store.get().find("addresses", "address_id", r.i("address_id", 0));
        if (a == null || !Store.same(a.get("user_id"), user(r).get("user_id"))) {
            throw fail("地址不存在");
        }
        return a;
    }

    private static Object addAddress(Router.Request r) throws Router.Fail {
        Map<String, Object> a = obj("user_id", n(user(r), "user_id"), "default_flag", 0, "address_type", 0);
        fill(a, r);
        if (s(a, "title").isEmpty() && s(a, "area").isEmpty() || d(a, "latitude") <= 0) {
            throw fail("请选择地址");
        }
        int id = Store.get().insert("addresses", "address_id", a);
        return obj("status", "ok", "address_id", id);
    }

    /** Copies the given fields; a missing city is that of the nearest place; the group is the one serving the point. */
    private static void fill(Map<String, Object> a, Router.Request r) {
        for (String k : new String[]{"province", "city", "district", "title", "area", "address", "mobile", "name", "contact", "label"}) {
            if (r.p(k) != null) {
                a.put(k, r.p(k));
            }
        }
        for (String k : new String[]{"latitude", "longitude"}) {
            if (r.p(k) != null) {
                a.put(k, r.d(k, 0));
            }
        }
        if (s(a, "city").isEmpty() && d(a, "latitude") > 0) {
            Map<String, Object> p = nearest(d(a, "latitude"), d(a, "longitude"), 1).get(0);
            a.put("province", s(p, "city"));
            a.put("city", s(p, "city"));
            a.put("district", s(p, "district"));
        }
        Map<String, Object> g = HomeApi.groupAt(d(a, "latitude"), d(a, "longitude"));
        a.put("group_id", g == null ? 0 : n(g, "group_id"));
    }

    // ---------------------------------------------------------------- smart parsing

    /**
     * The app puts its city before the text. Phone: the first mobile number; door: the first
     * "8号楼808室"-like part (a street number "255号" is no door); name: a part of two
     * to four Chinese characters that is no address; the place: a known place named in the text
     * (its city, district and position), and the detail is that place or what is left.
     */
    static Map<String, Object> parse(String text) {
        String rest = text.trim();
        for (Map<String, Object> g : Store.get().table("groups")) {
            rest = rest.replaceFirst("^(" + s(g, "city") + "|" + s(g, "text") + ")", "");
        }
        String mobile = "";
        Matcher m = MOBILE.matcher(rest);
        if (m.find()) {
            mobile = m.group();
            rest = rest.replace(mobile, " ");
        }
        String door = "";
        m = DOOR.matcher(rest);
        if (m.find()) {
            door = m.group();
            rest = rest.replace(door, " ");
        }
        String name = "";
        List<String> left = new ArrayList<>();
        for (String part : rest.split("[\\s,，;；:：、]+")) {
            String t = part.replaceAll("^(收货人|收件人|联系人|姓名|手机号码|手机号|手机|联系电话|电话|固话|详细地址|收货地址|所在地区|地址)", "");
            if (name.isEmpty() && NAME.matcher(t).matches() && !isAddress(t)) {
                name = t;
            } else if (!t.isEmpty()) {
                left.add(t);
            }
        }
        left.add(0, String.join("", left));
        Map<String, Object> p = null;
        for (int i = 0; i < left.size() && p == null; i++) {
            List<Map<String, Object>> found = search(left.get(i), "", 1);
            p = found.isEmpty() ? null : found.get(0);
        }
        String detail = p != null ? s(p, "name") : left.get(0);
        return obj("name", name, "mobile", mobile, "door", door, "remark", "", "province", s(p, "city"),
                "city", s(p, "city"), "district", s(p, "district"), "town", "", "detail", detail, "lat", d(p, "lat"), "lng", d(p, "lng"));
    }

    private static boolean isAddress(String t) {
        for (String w : ADDRESS_WORDS) {
            if (t.contains(w)) {
                return true;
            }
        }
        return !search(t, "", 1).isEmpty();
    }
}
