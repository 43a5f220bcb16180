/*
 * Part of the backend replacement (see StubServer): couriers as the customer sees them: profile,
 * status and position, their services, ratings (tags, rating an order, a courier's card and
 * ratings) and the courier pages. Tables: "couriers" {courier_id, name, nickname, mobile, gender,
 * head_portrait_url, job_number, level (0-4), score, service_times, group_id, lat, lng,
 * guarantee_status, about, services [{service_id, title, desc, price, price_type, pics}]},
 * "comments" {comment_id, courier_id, user_id, name, score, content, tags [tag_id], time,
 * order_id}, "comment_tags" {tag_id, level (0 praise, 1 complaint), name}; AccountApi's
 * "blacklist" keeps a courier away from the user's orders.
 *
 * The courier works in another app; his side, for a run to move an order along (envelope replies):
 *   POST /stub/courier/accept   ship_id, courier_id   takes a paid order that waits for a courier
 *   POST /stub/courier/pickup   ship_id               has picked the goods up
 *   POST /stub/courier/deliver  ship_id               has delivered: the order is finished
 *   POST /stub/courier/move     courier_id, lat, lng  his position (bd09ll)
 */
package stubserver;

import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.html;
import static stubserver.AccountApi.n;
import static stubserver.AccountApi.ok;
import static stubserver.AccountApi.page;
import static stubserver.AccountApi.s;
import static stubserver.AccountApi.user;
import static stubserver.PlaceApi.d;
import static stubserver.Store.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourierApi {
    private static final int PAGE = 10;

    private CourierApi() {
    }

    static void register() {
        Router.on("/flow/v1_0/courier/profile", r -> profile(known(r.i("c", 0))));
        Router.on("/flow/v1_0/courier/statusX", r -> {
            Map<String, Object> c = known(r.i("user_id", 0));
            return obj("status", "ok", "kind", "courier", "courier_status", 1, "audit_status", 1, "train_status", 1,
                    "guarantee_status", n(c, "guarantee_status"), "task_count", Store.get().all("orders", "courier_id", c.get("courier_id")).size(), "qrcode", "");
        });
        Router.on("/flow/v1_0/courier/checkVersion", r -> obj("result", 1));
        Router.on("/flow/v1_0/user/getLocation", r -> {
            Map<String, Object> c = known(r.i("user_id", 0));
            return obj("latitude", d(c, "lat"), "longitude", d(c, "lng"));
        });
        Router.on("/lbs/v1_0/location/geoQuery", CourierApi::myCourierPosition);
        Router.on("/flow/v1_0/service/getServicersDetail", r -> {
            Map<String, Object> svc = service(r.i("service_id", 0));
            if (svc == null) {
                throw fail("服务不存在");
            }
            return obj("data", svc);
        });
        Router.on("/flow/v1_0/comment/tags", r -> obj("data", obj("level_0", tags(0), "level_1", tags(1))));
        Router.on("/flow/v1_0/comment/courier/one", CourierApi::orderComment);
        Router.on("/flow/v1_0/comment/courier", r -> "POST".equals(r.method) ? rate(r) : ratings(r));
        Router.on("/flow/v1_0/comment/courier/info", CourierApi::card);
        Router.on("/stub/courier/accept", CourierApi::accept);
        Router.on("/stub/courier/pickup", r -> {
            Map<String, Object> o = step(r, 2);
            o.put("qtime", OrderApi.now());
            OrderApi.setStatus(o, 3);
            return state(o);
        });
        Router.on("/stub/courier/deliver", r -> {
            Map<String, Object> o = step(r, 3);
            OrderApi.finish(o);
            return state(o);
        });
        Router.on("/stub/courier/move", r -> {
            Map<String, Object> c = known(r.i("courier_id", 0));
            c.put("lat", r.d("lat", d(c, "lat")));
            c.put("lng", r.d("lng", d(c, "lng")));
            return obj("courier_id", n(c, "courier_id"), "lat", d(c, "lat"), "lng", d(c, "lng"));
        });
        Router.on("/flow/view/courier_home", CourierApi::homePage);
        Router.on("/flow/view/serviceDetail", r -> {
            Map<String, Object> svc = service(r.i("service_id", 0));
            Map<String, Object> c = courier(r.i("user_id", 0));
            return page("服务详情", svc == null ? "<p>服务不存在</p>" : "<h4>" + html(s(svc, "title")) + "</h4><p>" + html(s(svc, "desc"))
                    + "</p><p>" + d(svc, "price") + html(s(svc, "price_type")) + "</p>" + (c == null ? "" : "<p>" + link("goToCourierWebPage", c,
                    s(c, "head_portrait_url")) + "TA的主页</a> " + link("chat", c) + "联系TA</a></p>"));
        });
    }

    static Map<String, Object> courier(int id) {
        return id <= 0 ? null : Store.get().find("couriers", "courier_id", id);
    }

    private static Map<String, Object> known(int id) throws Router.Fail {
        Map<String, Object> c = courier(id);
        if (c == null) {
            throw fail("骑士不存在");
        }
        return c;
    }

    /** A courier's service by its id (UserServiceBean form), or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> service(int id) {
        for (Map<String, Object> c : Store.get().table("couriers")) {
            for (Map<String, Object> svc : (List<Map<String, Object>>) c.getOrDefault("services", new ArrayList<>())) {
                if (n(svc, "service_id") == id) {
                    Map<String, Object> out = new LinkedHashMap<>(svc);
                    out.put("service_id", id);
                    return out;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Object profile(Map<String, Object> c) {
        List<Object> services = new ArrayList<>();
        List<Object> skills = new ArrayList<>();
        for (Map<String, Object> svc : (List<Map<String, Object>>) c.getOrDefault("services", new ArrayList<>())) {
            services.add(service(n(svc, "service_id")));
            skills.add(obj("title", s(svc, "title")));
        }
        Map<String, Object> g = HomeApi.group(n(c, "group_id"));
        return obj("status", "ok", "kind", "courier", "nickname", s(c, "nickname"), "name", s(c, "name"),
                "head_portrait_url", s(c, "head_portrait_url"), "mobile", s(c, "mobile"), "gender", n(c, "gender"),
                "province", s(g, "province"), "city", s(g, "city"), "district", s(g, "district"), "group_name", s(g, "text"),
                "service_times", n(c, "service_times"), "about", s(c, "about"), "rank", n(c, "level"),
                "comment_count", Store.get().all("comments", "courier_id", c.get("courier_id")).size(), "comment_score", d(c, "score"),
                "guarantee_status", n(c, "guarantee_status"), "courier_status", 1, "audit_status", 1, "train_status", 1,
                "background_pic_url", "", "poster_pic", new ArrayList<>(), "service_list", services, "skills", skills);
    }

    /** Where the courier of the user's running order is (0, 0 when none runs). */
    private static Object myCourierPosition(Router.Request r) throws Router.Fail {
        for (Map<String, Object> o : OrderApi.mine(n(user(r), "user_id"))) {
            Map<String, Object> c = courier(n(o, "courier_id"));
            if (c != null && (n(o, "status") == 2 || n(o, "status") == 3)) {
                return obj("latitude", d(c, "lat"), "longitude", d(c, "lng"));
            }
        }
        return obj("latitude", 0, "longitude", 0);
    }

    // ---------------------------------------------------------------- ratings

    private static List<Object> tags(int level) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : Store.get().all("comment_tags", "level", level)) {
            out.add(obj("tag_id", n(t, "tag_id"), "name", s(t, "name"), "select", false));
        }
        return out;
    }

    private static String tagNames(Object ids) {
        StringBuilder out = new StringBuilder();
        for (Object id : (List<?>) ids) {
            Map<String, Object> t = Store.get().find("comment_tags", "tag_id", id);
            if (t != null) {
                out.append(out.length() == 0 ? "" : ",").append(s(t, "name"));
            }
        }
        return out.toString();
    }

    /** The order's courier and the user's rating of him (sender null = not rated yet). */
    private static Object orderComment(Router.Request r) throws Router.Fail {
        Map<String, Object> o = OrderApi.order(user(r), r.p("order_id"));
        Map<String, Object> c = courier(n(o, "courier_id"));
        if (c == null) {
            throw fail("该订单还没有骑士");
        }
        Map<?, ?> comment = (Map<?, ?>) o.get("comment");
        return obj("data", obj("courier", obj("courier_id", n(c, "courier_id"), "avator", s(c, "head_portrait_url"), "name", s(c, "name")),
                "sender", comment == null ? null : obj("content", comment.get("content"), "score", comment.get("score"), "tags", tagNames(comment.get("tags")))));
    }

    /** Rates the courier of a finished order once; his score becomes the mean of his ratings. */
    private static Object rate(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        Map<String, Object> o = OrderApi.order(u, r.p("order_id"));
        if (OrderApi.commentStatus(o) != 2) {
            throw fail(o.get("comment") != null ? "该订单已评价" : "订单完成后才能评价");
        }
        double score = r.d("score", 0);
        if (score <= 0 || score > 5) {
            throw fail("请为骑士打分");
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : r.p("tags", "").split(",")) {
            if (id.trim().matches("\\d+")) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        o.put("comment", obj("score", score, "content", r.p("content", ""), "tags", ids));
        String mobile = s(u, "mobile");
        Store.get().insert("comments", "comment_id", obj("courier_id", n(o, "courier_id"), "user_id", n(u, "user_id"),
                "name", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile, "score", score,
                "content", r.p("content", ""), "tags", ids, "time", OrderApi.now(), "order_id", s(o, "order_id")));
        double sum = 0;
        List<Map<String, Object>> all = Store.get().all("comments", "courier_id", o.get("courier_id"));
        for (Map<String, Object> row : all) {
            sum += d(row, "score");
        }
        courier(n(o, "courier_id")).put("score", PayApi.round1(sum / all.size()));
        return ok();
    }

    /** A courier's card (EvaInfoBean); is_black for the logged-in user. */
    private static Object card(Router.Request r) throws Router.Fail {
        Map<String, Object> c = known(r.i("courier_id", 0));
        Integer uid = Store.get().sessionUser(r.cookie);
        boolean black = false;
        for (Map<String, Object> row : Store.get().all("blacklist", "courier_id", c.get("courier_id"))) {
            black |= uid != null && Store.same(row.get("user_id"), uid);
        }
        return obj("data", obj("name", s(c, "name"), "avator", s(c, "head_portrait_url"), "job_number", s(c, "job_number"),
                "level", n(c, "level"), "score", d(c, "score"), "is_black", black, "service_times", n(c, "service_times")));
    }

    /** A courier's ratings, newest first, 10 a page from page_num 0 (ctype 2: the low ones), with the tag counts. */
    private static Object ratings(Router.Request r) throws Router.Fail {
        Map<String, Object> c = known(r.i("courier_id", 0));
        List<Map<String, Object>> all = Store.get().all("comments", "courier_id", c.get("courier_id"));
        all.sort((a, b) -> n(b, "comment_id") - n(a, "comment_id"));
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        List<Object> picked = new ArrayList<>();
        for (Map<String, Object> row : all) {
            for (Object id : (List<?>) row.get("tags")) {
                counts.merge(Store.num(id).intValue(), 1, Integer::sum);
            }
            if (r.i("ctype", 0) != 2 || d(row, "score") < 4) {
                picked.add(obj("name", s(row, "name"), "content", s(row, "content"), "score", d(row, "score")));
            }
        }
        List<Object> tags = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Map<String, Object> t = Store.get().find("comment_tags", "tag_id", e.getKey());
            if (t != null) {
                tags.add(obj("name", s(t, "name"), "number", e.getValue(), "level", n(t, "level")));
            }
        }
        int page = Math.max(0, r.i("page_num", 0));
        return obj("page_num", page + 1, "data", obj("number", picked.size(),
                "records", picked.subList(Math.min(picked.size(), page * PAGE), Math.min(picked.size(), (page + 1) * PAGE)), "tags", tags));
    }

    // ---------------------------------------------------------------- the courier's side

    private static Map<String, Object> step(Router.Request r, int from) throws Router.Fail {
        Map<String, Object> o = Store.get().find("orders", "ship_id", r.i("ship_id", 0));
        if (o == null) {
            throw fail("订单不存在");
        }
        if (n(o, "status") != from) {
            throw fail("订单当前状态：" + s(o, "status_desc"));
        }
        return o;
    }

    private static Object state(Map<String, Object> o) {
        return obj("ship_id", n(o, "ship_id"), "order_id", s(o, "order_id"), "status", n(o, "status"), "status_desc", s(o, "status_desc"));
    }

    /** A courier the user has put on the black list cannot take the order. */
    private static Object accept(Router.Request r) throws Router.Fail {
        Map<String, Object> o = step(r, 1);
        Map<String, Object> c = known(r.i("courier_id", 0));
        for (Map<String, Object> row : Store.get().all("blacklist", "user_id", o.get("user_id"))) {
            if (Store.same(row.get("courier_id"), c.get("courier_id"))) {
                throw fail("用户已将该骑士加入黑名单");
            }
        }
        o.put("courier_id", n(c, "courier_id"));
        o.put("courier_name", s(c, "name"));
        o.put("gtime", OrderApi.now());
        OrderApi.setStatus(o, 2);
        return state(o);
    }

    // ---------------------------------------------------------------- page

    @SuppressWarnings("unchecked")
    private static Object homePage(Router.Request r) {
        Map<String, Object> c = courier(r.i("courier_id", 0));
        if (c == null) {
            return page("骑士主页", "<p>骑士不存在</p>");
        }
        StringBuilder body = new StringBuilder("<p>" + html(s(c, "name")) + "（" + html(s(c, "job_number")) + "） 评分 " + d(c, "score")
                + " · 服务 " + n(c, "service_times") + " 单 " + link("chat", c) + "联系TA</a></p><p>" + html(s(c, "about")) + "</p>");
        for (Map<String, Object> svc : (List<Map<String, Object>>) c.getOrDefault("services", new ArrayList<>())) {
            body.append("<p>").append(link("startServiceDetail", c, String.valueOf(n(svc, "service_id"))))
                    .append(html(s(svc, "title"))).append(" ").append(d(svc, "price")).append(html(s(svc, "price_type"))).append("</a></p>");
        }
        List<Map<String, Object>> comments = Store.get().all("comments", "courier_id", c.get("courier_id"));
        for (Map<String, Object> row : comments.subList(Math.max(0, comments.size() - 5), comments.size())) {
            body.append("<p>").append(html(s(row, "name"))).append("：").append(d(row, "score")).append("分 ").append(html(s(row, "content"))).append("</p>");
        }
        return page("骑士主页", body.toString());
    }

    /** The opening tag of a link calling the page's bridge (androidWebApi): method(courier id, nickname, more...). */
    private static String link(String method, Map<String, Object> c, String... more) {
        StringBuilder js = new StringBuilder("javascript:androidWebApi." + method + "('" + n(c, "courier_id") + "','" + s(c, "nickname") + "'");
        for (String arg : more) {
            js.append(",'").append(arg).append("'");
        }
        return "<a href=\"" + html(js.append(")")) + "\">";
    }
}
