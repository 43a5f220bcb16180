/*
 * Part of the backend replacement (see StubServer): orders. Placing every kind of order (the v3.0
 * forms through /flow/v1_3, the older forms that pay in the same step, chat orders with a courier,
 * the photo order, the express-locker "四小时达" orders under /drd/), the order list with its tabs,
 * counts and pages, the order detail in its two forms, the courier position and status, finishing,
 * cancelling (rules, reasons, refund), reminders, sharing, and the order pages.
 *
 * Table "orders": ship_id (the id), order_id (a String, yyyyMMdd + ship_id), user_id, skill_id,
 * title, status (0 unpaid, 1 waiting for a courier, 2 courier on the way, 3 picked up, 4 finished,
 * 7 cancelled) with status_desc, supplier_/receiver_ name, phone, area, address, lat, lng,
 * receivers (the drops of a multi-drop order), order_info, order_extend_info, weight, expected_time,
 * expense, tip, coupon (fen) with coupon_id, wallet_paid (fen), pay_channel, courier_id,
 * courier_name, fcode, ctime/ptime/gtime/qtime/ftime/dtime, cancel_reason, comment (score, content,
 * tags). An unpaid order is cancelled after 15 minutes. The courier moves it on with the commands
 * of CourierApi.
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

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderApi {
    private static final int PAGE = 10;
    private static final long PAY_LIMIT_MS = 15 * 60 * 1000;
    private static final long REMIND_GAP_MS = 5 * 60 * 1000;
    private static final int CANCEL_FEE = 200;
    private static final String[] BUCKETS = {"all", "tpay", "grabing", "working", "finish", "cancel"};
    private static final String[] TEXTS = {"supplier_name", "supplier_phone", "supplier_area", "supplier_address", "supplier_city",
        "receiver_name", "receiver_phone", "receiver_area", "receiver_address", "order_info", "order_extend_info", "order_category",
        "expected_time", "deliver_type", "order_pics"};
    private static final String[] COORDS = {"supplier_lat", "supplier_lng", "receiver_lat", "receiver_lng"};

    private OrderApi() {
    }

    static void register() {
        Router.on("/flow/v1_3/order/addErrandsOrderX", r -> {
            Map<String, Object> o = insert(user(r), check(build(user(r), r, true), true));
            Map<String, Object> w = Store.get().find("takeout_orders", "waimai_id", r.p("waimai_id", ""));
            if (w != null && Store.same(w.get("user_id"), o.get("user_id")) && s(w, "pid").equals(r.p("waimai_pid", ""))) {
                w.put("state", "sent");
            }
            return obj("order_id", s(o, "order_id"), "ship_id", n(o, "ship_id"));
        });
        Router.on("/flow/v1_1/order/addErrandsOrderX", OrderApi::createAndPay);
        Router.on("/flow/v1_0/order/addErrandsOrderMUL", OrderApi::createAndPay);
        Router.on("/flow/v1_0/order/addErrandsOrderIM", OrderApi::createAndPay);
        Router.on("/flow/v1_0/order/addPicture", r -> {
            user(r);
            byte[] pic = r.files.get("pic");
            if (pic == null) {
                throw fail("请选择图片");
            }
            String name = "order_" + System.currentTimeMillis() + ".png";
            Store.get().insert("uploads", "upload_id", obj("name", name, "bytes", pic));
            return obj("pic_url", "http://" + r.host + "/upload/" + name);
        });
        Router.on("/flow/v1_5/order/getUserOrderList", OrderApi::list);
        Router.on("/flow/v1_2/order/getUserOrderDetail", r -> obj("kind", "order", "status", "ok", "data", detail(user(r), order(user(r), r.p("oid")))));
        Router.on("/flow/v1_1/order/getUserOrderDetail", r -> oldDetail(user(r), order(user(r), r.p("order_id"))));
        Router.on("/flow/v1_0/order/getStatus", r -> obj("kind", "order", "status", "ok", "data", position(order(user(r), r.p("oid")))));
        Router.on("/flow/v1_1/order/finishOrder", r -> {
            Map<String, Object> o = order(user(r), r.p("oid"));
            if (n(o, "status") != 2 && n(o, "status") != 3) {
                throw fail("当前订单不能完成");
            }
            finish(o);
            return ok();
        });
        Router.on("/flow/v1_0/order/toCancelOrder", OrderApi::cancelRules);
        Router.on("/flow/v1_1/order/cancelOrder", r -> cancel(user(r), order(user(r), r.p("order_id")), r.p("reason", "")));
        Router.on("/flow/v1_0/order/cancelOrder", r -> cancel(user(r), order(user(r), r.p("order_id")), r.p("reason", "")));
        Router.on("/flow/v1_0/order/reminder", OrderApi::remind);
        Router.on("/flow/v1_1/share/shareOrderInfo", r -> {
            Map<String, Object> o = order(user(r), r.p("oid"));
            return obj("data", obj("titie", "我的" + s(o, "title") + "订单", "summary", s(o, "supplier_area") + " → " + daddr(o) + "，" + s(o, "status_desc")));
        });
        Router.on("/drd/v2/waybill/prepare", OrderApi::drdPrepare);
        Router.on("/drd/v2/waybill/order", OrderApi::drdOrder);
        Router.on("/drd/v3/waybill/ship_status", r -> obj("data", drdDetail(order(user(r), r.p("ship_id")))));
        Router.on("/drd/v1/waybill/cancel_app", r -> {
            cancel(user(r), order(user(r), r.p("ship_id")), r.p("reason", ""));
            return obj("data", obj("status", "ok", "info", "取消成功"));
        });
        Router.on("/flow/view/cancel", r -> page("取消规则", "<p>还没有骑士接单时取消不收取费用；骑士接单后、取货前取消，扣除"
                + CANCEL_FEE / 100 + "元给骑士作为补偿；骑士取货后不能取消。</p><p>余额支付的订单取消后余额原路退回，优惠券退回账户；未支付的订单15分钟后自动取消。</p>"));
        Router.on("/flow/view/order_share", OrderApi::sharePage);
        Router.on("/flow/view/comment", OrderApi::commentPage);
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    static void setStatus(Map<String, Object> o, int status) {
        o.put("status", status);
        o.put("status_desc", new String[]{"待支付", "待接单", "骑士已接单", "配送中", "已完成", "", "", "已取消"}[status]);
    }

    static void finish(Map<String, Object> o) {
        o.put("ftime", now());
        setStatus(o, 4);
        Map<String, Object> c = CourierApi.courier(n(o, "courier_id"));
        if (c != null) {
            c.put("service_times", n(c, "service_times") + 1);
        }
    }

    /** The user's orders, newest first; an unpaid one past its 15 minutes is cancelled here. */
    static List<Map<String, Object>> mine(int uid) {
        List<Map<String, Object>> list = Store.get().all("orders", "user_id", uid);
        for (Map<String, Object> o : list) {
            if (n(o, "status") == 0 && System.currentTimeMillis() - Store.num(o.get("ctime_ms")).longValue() > PAY_LIMIT_MS) {
                o.put("cancel_reason", "超时未支付");
                o.put("dtime", now());
                setStatus(o, 7);
            }
        }
        list.sort((a, b) -> n(b, "ship_id") - n(a, "ship_id"));
        return list;
    }

    /** One of the user's orders by order_id or ship_id. */
    static Map<String, Object> order(Map<String, Object> u, String key) throws Router.Fail {
        for (Map<String, Object> o : mine(n(u, "user_id"))) {
            if (s(o, "order_id").equals(key) || String.valueOf(n(o, "ship_id")).equals(key)) {
                return o;
            }
        }
        throw fail("订单不存在");
    }

    static String title(int skill) {
        for (String table : new String[]{"menu", "sub_services"}) {
            Map<String, Object> m = Store.get().find(table, "skill_id", skill);
            if (m != null) {
                return s(m, "title");
            }
        }
        Map<String, Object> service = CourierApi.service(skill);
        return service == null ? "跑腿" : s(service, "title");
    }

    static void applyCoupon(Map<String, Object> u, Map<String, Object> o, int couponId) throws Router.Fail {
        for (Map<String, Object> c : PayApi.usable(n(u, "user_id"), n(o, "skill_id"), n(o, "expense"))) {
            if (n(c, "coupon_id") == couponId) {
                o.put("coupon_id", couponId);
                o.put("coupon", PayApi.saving(c, n(o, "expense")));
                return;
            }
        }
        throw fail("优惠券不可用");
    }

    static String paddr(Map<String, Object> o) {
        return join(s(o, "supplier_area"), s(o, "supplier_address"));
    }

    static String daddr(Map<String, Object> o) {
        List<?> drops = (List<?>) o.get("receivers");
        String first = join(s(o, "receiver_area"), s(o, "receiver_address"));
        return drops != null && drops.size() > 1 ? first + " 等" + drops.size() + "个地址" : first;
    }

    /** "area，title-door" as the forms read it back. */
    private static String join(String area, String address) {
        return area.isEmpty() || address.isEmpty() ? area + address : area + "，" + address;
    }

    /** 0 not finished, 2 to be rated, 1 rated. */
    static int commentStatus(Map<String, Object> o) {
        return n(o, "status") != 4 || n(o, "courier_id") == 0 ? 0 : o.get("comment") == null ? 2 : 1;
    }

    // ---------------------------------------------------------------- placing

    /**
     * A new order from the form's fields. The v3.0 forms (fen) send the edata of their quote,
     * whose price is taken (or the rule is applied again); the older forms send the price (yuan)
     * they were quoted.
     */
    private static Map<String, Object> build(Map<String, Object> u, Router.Request r, boolean fen) throws Router.Fail {
        int skill = r.i("order_type", 1011);
        Map<String, Object> o = obj("user_id", n(u, "user_id"), "skill_id", skill, "title", title(skill), "ctime", now(),
                "ctime_ms", System.currentTimeMillis(), "courier_id", r.i("courier_id", 0), "courier_name", r.p("courier_name", ""),
                "weight", r.d("order_weight", 0), "agent_price", r.d("order_price", 0), "tip", 0, "coupon_id", 0, "coupon", 0);
        for (String k : TEXTS) {
            o.put(k, r.p(k, ""));
        }
        for (String k : COORDS) {
            o.put(k, r.d(k, 0));
        }
        List<Map<String, Object>> drops = r.p("receiver_info", "").startsWith("[")
                ? Router.GSON.fromJson(r.p("receiver_info"), new TypeToken<List<Map<String, Object>>>() { }.getType()) : new ArrayList<>();
        if (!drops.isEmpty() && s(o, "receiver_area").isEmpty()) {
            for (String k : new String[]{"receiver_name", "receiver_phone", "receiver_area", "receiver_address", "receiver_lat", "receiver_lng"}) {
                o.put(k, drops.get(0).get(k));
            }
        }
        o.put("receivers", drops);
        Map<String, Object> q = Store.get().find("quotes", "quote_id", r.p("edata", "").replaceFirst("^q", ""));
        if (fen && q != null && Store.same(q.get("user_id"), u.get("user_id"))) {
            o.put("expense", n(q, "exp"));
            o.put("dist", d(q, "dist"));
        } else if (fen) {
            double km = 0;
            int exp = 0;
            for (Map<String, Object> drop : drops.isEmpty() ? Collections.singletonList(o) : drops) {
                double leg = PayApi.round1(PlaceApi.km(d(o, "supplier_lat"), d(o, "supplier_lng"), d(drop, "receiver_lat"), d(drop, "receiver_lng")));
                km += leg;
                exp += PayApi.price(leg, d(o, "weight"), 0, 0, PayApi.night(s(o, "expected_time")));
            }
            o.put("expense", exp);
            o.put("dist", PayApi.round1(km));
        } else {
            o.put("expense", (int) Math.round(r.d("order_expense", 0) * 100));
            o.put("dist", r.d("ship_distance", 0));
        }
        o.put("tip", (int) Math.round(r.d("order_fee", 0) * (fen ? 1 : 100)));
        if (r.i("coupon_id", 0) > 0) {
            applyCoupon(u, o, r.i("coupon_id", 0));
        }
        Map<String, Object> g = HomeApi.groupAt(d(o, d(o, "supplier_lat") > 0 ? "supplier_lat" : "receiver_lat"),
                d(o, d(o, "supplier_lat") > 0 ? "supplier_lng" : "receiver_lng"));
        o.put("group_id", g == null ? r.i("group_id", 0) : n(g, "group_id"));
        return o;
    }

    /**
     * An order needs a located address with a phone: at both ends (the v3.0 forms, the locker), else at one.
     * The shop of a buy order (帮我买, 1009) needs only its place.
     */
    private static Map<String, Object> check(Map<String, Object> o, boolean both) throws Router.Fail {
        boolean from = d(o, "supplier_lat") != 0 && (!s(o, "supplier_phone").isEmpty() || n(o, "skill_id") == 1009);
        boolean to = d(o, "receiver_lat") != 0 && !s(o, "receiver_phone").isEmpty();
        if (both ? !(from && to) : !(from || to)) {
            throw fail("请填写地址和联系电话");
        }
        return o;
    }

    /** Stores the order, unpaid; one that owes nothing is paid at once. */
    private static Map<String, Object> insert(Map<String, Object> u, Map<String, Object> o) throws Router.Fail {
        int id = Store.get().insert("orders", "ship_id", o);
        o.put("order_id", time(System.currentTimeMillis(), "yyyyMMdd") + String.format("%04d", id));
        o.put("fcode", String.format("%04d", (id * 7919 + 1234) % 10000));
        setStatus(o, 0);
        if (PayApi.due(o) == 0) {
            PayApi.pay(u, o, "wallet");
        }
        return o;
    }

    /**
     * The older forms place and pay in one step: pay_channel (and pay) name the channel; a retry
     * sends the order_id of the order made before.
     */
    private static Object createAndPay(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        String code = r.p("pay_channel", "");
        Map<String, Object> o;
        if (!r.p("order_id", "").isEmpty()) {
            o = order(u, r.p("order_id"));
            if (n(o, "status") != 0) {
                throw new Router.Fail("2700", "订单已支付");
            }
        } else {
            o = check(build(u, r, false), false);
            if ("wallet".equals(code) && Math.round(d(u, "balance") * 100) < PayApi.due(o)) {
                throw fail("余额不足，请选择其他支付方式");
            }
            insert(u, o);
        }
        Map<String, Object> paid = code.isEmpty() || n(o, "status") != 0 ? obj("charge", "") : PayApi.pay(u, o, code);
        return obj("kind", "order", "status", "ok", "order_id", s(o, "order_id"), "ship_id", n(o, "ship_id"),
                "charge", s(paid, "charge"), "ctime", s(o, "ctime"), "delivery_status", n(o, "status"));
    }

    // ---------------------------------------------------------------- list and detail

    /** 0 all, 1 unpaid, 2 waiting for a courier, 3 running, 4 finished, 5 cancelled. */
    private static int bucket(Map<String, Object> o) {
        return new int[]{1, 2, 3, 3, 4, 4, 4, 5}[n(o, "status")];
    }

    private static Object list(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        int type = Math.max(0, Math.min(5, r.i("type", 0)));
        int index = Math.max(0, r.i("index", 0));
        int[] counts = new int[6];
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> o : mine(n(u, "user_id"))) {
            counts[0]++;
            counts[bucket(o)]++;
            if (type == 0 || bucket(o) == type) {
                picked.add(o);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : picked.subList(Math.min(index, picked.size()), Math.min(index + PAGE, picked.size()))) {
            Map<String, Object> c = CourierApi.courier(n(o, "courier_id"));
            rows.add(obj("otitle", s(o, "title"), "sta", n(o, "status"), "cmtstatus", commentStatus(o), "oid", s(o, "order_id"),
                    "dist", d(o, "dist"), "ctime", s(o, "ctime"), "cid", n(o, "courier_id"), "oinfo", s(o, "order_info"), "fcode", s(o, "fcode"),
                    "dutime", 0, "other", s(o, "order_extend_info"), "fcs", 0, "comob", s(c, "mobile"), "cname", s(o, "courier_name"),
                    "cmtflag", commentStatus(o), "settype", 0, "rmob", s(o, "receiver_phone"), "paddr", paddr(o), "daddr", daddr(o),
                    "oexp", PayApi.due(o), "skid", n(o, "skill_id"), "ship_id", n(o, "ship_id"), "amount", PayApi.due(o), "u_type", 0,
                    "status", s(o, "status_desc")));
        }
        return obj("status", "ok", "kind", "order", "data", obj("index", index + rows.size(), "u_type", 0, "counts", counts, BUCKETS[type], rows));
    }

    private static String notice(Map<String, Object> o) {
        switch (n(o, "status")) {
            case 0:
                return "请在15分钟内完成支付";
            case 1:
                return "正在为您寻找骑士";
            case 2:
                return "骑士正在赶往取货地点";
            case 3:
                return "骑士已取货，正在配送";
            case 4:
                return "订单已完成，感谢使用";
            default:
                return "订单已取消：" + s(o, "cancel_reason");
        }
    }

    /** The short-key detail of OrderDetailv20Response. */
    private static Map<String, Object> detail(Map<String, Object> u, Map<String, Object> o) {
        Map<String, Object> c = CourierApi.courier(n(o, "courier_id"));
        Map<?, ?> comment = (Map<?, ?>) o.get("comment");
        Map<String, Object> pci = PayApi.channel(u, s(o, "pay_channel").isEmpty() ? "wallet" : s(o, "pay_channel"));
        return obj("oid", s(o, "order_id"), "sta", n(o, "status"), "ctime", s(o, "ctime"), "fcode", s(o, "fcode"), "dutime", 0,
                "oexp", n(o, "expense"), "fee", n(o, "tip"), "dist", d(o, "dist"), "cumob", s(u, "mobile"),
                "rmob", s(o, "receiver_phone"), "receiver_name", s(o, "receiver_name"), "paddr", paddr(o),
                "slng", d(o, "supplier_lng"), "slat", d(o, "supplier_lat"), "smob", s(o, "supplier_phone"), "supplier_name", s(o, "supplier_name"),
                "daddr", daddr(o), "rlng", d(o, "receiver_lng"), "rlat", d(o, "receiver_lat"), "oinfo", s(o, "order_info"),
                "other", s(o, "order_extend_info"), "settype", 0, "comob", s(c, "mobile"), "coname", s(o, "courier_name"),
                "cavatar", s(c, "head_portrait_url"), "notice", notice(o), "p12", s(o, "order_pics"), "p21", "", "p4", "",
                "cid", n(o, "courier_id"), "rtype", s(o, "deliver_type").contains("3") ? 1 : 0, "skid", n(o, "skill_id"),
                "cmtflag", commentStatus(o), "coupon", n(o, "coupon"),
                "comment", obj("status", commentStatus(o), "score", comment == null ? 0 : comment.get("score")), "pci", pci);
    }

    /** The long-key detail of bean.OrderDetail (money in yuan). */
    private static Map<String, Object> oldDetail(Map<String, Object> u, Map<String, Object> o) {
        Map<String, Object> c = CourierApi.courier(n(o, "courier_id"));
        Map<String, Object> ch = PayApi.channel(u, s(o, "pay_channel").isEmpty() ? "wallet" : s(o, "pay_channel"));
        List<Object> times = new ArrayList<>();
        String[][] steps = {{"ctime", "下单"}, {"ptime", "支付"}, {"gtime", "接单"}, {"qtime", "取货"}, {"ftime", "完成"}, {"dtime", "取消"}};
        for (String[] step : steps) {
            if (!s(o, step[0]).isEmpty()) {
                times.add(obj("t", s(o, step[0]), "n", step[1]));
            }
        }
        return obj("order_id", s(o, "order_id"), "ship_id", n(o, "ship_id"), "delivery_status", n(o, "status"), "status", s(o, "status_desc"),
                "skill_id", n(o, "skill_id"), "order_set_id", 0, "time_flag", 0, "comment_flag", o.get("comment") == null ? 0 : 1, "sign", "",
                "finish_code", s(o, "fcode"), "courier_id", n(o, "courier_id"), "courier_name", s(o, "courier_name"),
                "courier_nickname", s(c, "nickname"), "courier_mobile", s(c, "mobile"), "courier_head_portrait", s(c, "head_portrait_url"),
                "courier_gender", (int) d(c, "gender"), "courier_score", d(c, "score"), "courier_service_times", (int) d(c, "service_times"),
                "supplier_name", s(o, "supplier_name"), "supplier_mobile", s(o, "supplier_phone"), "pickup_addr", paddr(o),
                "receiver_name", s(o, "receiver_name"), "receiver_mobile", s(o, "receiver_phone"), "delivery_addr", daddr(o),
                "delivery_dist", String.valueOf(d(o, "dist")), "pickup_time", s(o, "qtime"), "delivery_time", s(o, "ftime"),
                "supplier_lat", d(o, "supplier_lat"), "supplier_lng", d(o, "supplier_lng"), "receiver_lat", d(o, "receiver_lat"),
                "receiver_lng", d(o, "receiver_lng"), "order_info", s(o, "order_info"), "other_info", s(o, "order_extend_info"),
                "order_ctime", s(o, "ctime"), "order_gtime", s(o, "gtime"), "order_ftime", s(o, "ftime"), "order_dtime", s(o, "dtime"),
                "ship_expense", n(o, "expense") / 100.0, "order_tips", n(o, "tip") / 100.0, "coupon_amount", n(o, "coupon") / 100.0,
                "real_pay", PayApi.due(o) / 100.0, "pay_channel", s(o, "pay_channel"), "pay_info", s(ch, "t"),
                "pay_channel_info", obj("title", s(ch, "t"), "with_pay", n(ch, "w"), "max_limit", n(ch, "m"), "channel", s(ch, "c"), "icon", s(ch, "i")),
                "l_time", times, "p4", "", "p12", s(o, "order_pics"), "p21", "");
    }

    /** The courier's position, or while waiting the couriers around; reminding is open 5 minutes after the last one. */
    private static Map<String, Object> position(Map<String, Object> o) {
        Map<String, Object> c = CourierApi.courier(n(o, "courier_id"));
        int sta = n(o, "status");
        List<Object> around = new ArrayList<>();
        if (sta == 1) {
            for (Map<String, Object> k : Store.get().table("couriers")) {
                if (PlaceApi.km(d(k, "lat"), d(k, "lng"), d(o, "supplier_lat"), d(o, "supplier_lng")) < 5) {
                    around.add(obj("lat", d(k, "lat"), "lng", d(k, "lng")));
                }
            }
        }
        boolean live = c != null && (sta == 2 || sta == 3);
        boolean remind = sta >= 1 && sta <= 3 && System.currentTimeMillis() - Store.num(o.get("reminded")).longValue() > REMIND_GAP_MS;
        return obj("lat", live ? d(c, "lat") : 0, "lng", live ? d(c, "lng") : 0, "rlat", d(o, "receiver_lat"), "rlng", d(o, "receiver_lng"),
                "slat", d(o, "supplier_lat"), "slng", d(o, "supplier_lng"), "s", sta, "couriers", around, "reminder_flag", remind ? 1 : 0);
    }

    // ---------------------------------------------------------------- cancelling, reminding

    private static Object cancelRules(Router.Request r) throws Router.Fail {
        Map<String, Object> o = order(user(r), r.p("order_id"));
        List<String> reasons = new ArrayList<>();
        for (Map<String, Object> row : Store.get().table("cancel_reasons")) {
            reasons.add(s(row, "text"));
        }
        int sta = n(o, "status");
        if (sta == 0 || sta == 1) {
            return obj("data", obj("n", sta == 0 ? "订单还未支付，确定取消吗？" : "还没有骑士接单，现在取消不收取费用", "r", reasons,
                    "t", "", "m", 1, "rm", 1, "ti", "取消订单"));
        }
        if (sta == 2) {
            return obj("data", obj("n", "骑士已接单，现在取消将扣除" + CANCEL_FEE / 100 + "元给骑士作为补偿", "r", reasons,
                    "t", "请选择取消原因，帮助我们改进服务", "m", 2, "rm", 2, "ti", "取消订单"));
        }
        throw fail(sta == 3 ? "骑士已取货，不能取消订单" : "当前订单不能取消");
    }

    /** Cancels before pickup; after a courier took it, the fee goes to him out of the wallet refund. */
    static Object cancel(Map<String, Object> u, Map<String, Object> o, String reason) throws Router.Fail {
        int sta = n(o, "status");
        if (sta > 2) {
            throw fail(sta == 3 ? "骑士已取货，不能取消订单" : "当前订单不能取消");
        }
        PayApi.refund(u, o, sta == 2 ? Math.min(CANCEL_FEE, n(o, "wallet_paid")) : 0);
        o.put("cancel_reason", reason.isEmpty() ? "用户取消" : reason);
        o.put("dtime", now());
        setStatus(o, 7);
        return ok();
    }

    private static Object remind(Router.Request r) throws Router.Fail {
        Map<String, Object> o = order(user(r), r.p("oid"));
        if (n(o, "status") < 1 || n(o, "status") > 3) {
            throw fail("当前订单不能催单");
        }
        if (System.currentTimeMillis() - Store.num(o.get("reminded")).longValue() < REMIND_GAP_MS) {
            throw fail("刚刚已经催过了，请稍后再试");
        }
        o.put("reminded", System.currentTimeMillis());
        System.out.println("[server] order " + s(o, "order_id") + " reminded (courier " + n(o, "courier_id") + ")");
        return ok();
    }

    // ---------------------------------------------------------------- express locker (skill 5000)

    private static Object drdPrepare(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        if (r.d("sender_lat", 0) <= 0 || r.d("receiver_lat", 0) <= 0) {
            throw fail("请填写寄件和收件地址");
        }
        double km = PlaceApi.km(r.d("sender_lat", 0), r.d("sender_lng", 0), r.d("receiver_lat", 0), r.d("receiver_lng", 0));
        int fen = PayApi.price(km, r.d("goods_weight", 0), 0, 0, PayApi.night(r.p("expected_time")));
        Map<String, Object> c = PayApi.best(n(u, "user_id"), 5000, fen);
        long start = System.currentTimeMillis();
        try {
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(r.p("expected_time", "")).getTime();
        } catch (java.text.ParseException e) {
            // picked up as soon as possible
        }
        return obj("data", obj("total_fee", fen / 100.0, "coupon_id", c == null ? 0 : n(c, "coupon_id"),
                "coupon_amount", c == null ? 0 : PayApi.saving(c, fen) / 100.0,
                "receive_time", "预计" + time(start + 4 * 3600 * 1000, "MM-dd HH:mm") + "前送达", "timelines", "骑士上门取件，四小时内送达"));
    }

    /** The locker order is paid to the courier in cash; it waits for a courier at once. */
    private static Object drdOrder(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        Map<String, Object> o = obj("user_id", n(u, "user_id"), "skill_id", 5000, "title", title(5000), "ctime", now(),
                "ctime_ms", System.currentTimeMillis(), "courier_id", 0, "courier_name", "", "supplier_name", r.p("sender_name", ""),
                "supplier_phone", r.p("sender_tel", ""), "supplier_area", r.p("sender_addr", ""), "supplier_address", "",
                "supplier_lat", r.d("sender_lat", 0), "supplier_lng", r.d("sender_lng", 0), "receiver_name", r.p("receiver_name", ""),
                "receiver_phone", r.p("receiver_tel", ""), "receiver_area", r.p("receiver_addr", ""), "receiver_address", "",
                "receiver_lat", r.d("receiver_lat", 0), "receiver_lng", r.d("receiver_lng", 0), "order_info", r.p("goods_name", ""),
                "order_extend_info", r.p("remark", ""), "weight", r.d("goods_weight", 0), "expected_time", r.p("expected_time", ""),
                "tip", 0, "coupon_id", 0, "coupon", 0, "group_id", r.i("group_id", 0));
        double km = PayApi.round1(PlaceApi.km(d(o, "supplier_lat"), d(o, "supplier_lng"), d(o, "receiver_lat"), d(o, "receiver_lng")));
        o.put("dist", km);
        o.put("expense", PayApi.price(km, d(o, "weight"), 0, 0, PayApi.night(s(o, "expected_time"))));
        if (r.i("coupon_id", 0) > 0) {
            applyCoupon(u, o, r.i("coupon_id", 0));
        }
        insert(u, check(o, true));
        if (n(o, "status") == 0) {
            PayApi.pay(u, o, "cash");
        }
        return obj("data", obj("ship_id", String.valueOf(n(o, "ship_id"))));
    }

    private static Map<String, Object> drdDetail(Map<String, Object> o) {
        Map<String, Object> c = CourierApi.courier(n(o, "courier_id"));
        String[][] steps = {{"ctime", "已下单", "订单已提交，等待骑士接单"},
            {"gtime", "已接单", c == null ? "骑士接单后上门取件" : "骑士" + s(c, "name") + "已接单【" + s(c, "mobile") + "】"},
            {"qtime", "已取件", "骑士已取件，正在送往收件地址"}, {"ftime", "已送达", "包裹已送达，感谢使用"}};
        List<Object> process = new ArrayList<>();
        boolean current = false;
        for (String[] step : steps) {
            boolean done = !s(o, step[0]).isEmpty();
            process.add(obj("status", step[1], "time", s(o, step[0]), "info", step[2], "status_flag", done ? 2 : current || n(o, "status") == 7 ? 0 : 1));
            current |= !done;
        }
        if (n(o, "status") == 7) {
            process.add(obj("status", "已取消", "time", s(o, "dtime"), "info", s(o, "cancel_reason"), "status_flag", 2));
        }
        return obj("ship_id", String.valueOf(n(o, "ship_id")), "cancel_flag", n(o, "status") <= 2 ? 0 : 1,
                "freight", PayApi.due(o) / 100.0, "sender_name", s(o, "supplier_name"), "sender_tel", s(o, "supplier_phone"),
                "sender_addr", paddr(o), "receiver_name", s(o, "receiver_name"), "receiver_tel", s(o, "receiver_phone"),
                "receiver_addr", daddr(o), "process", process);
    }

    // ---------------------------------------------------------------- pages

    private static Object sharePage(Router.Request r) {
        Map<String, Object> o = Store.get().find("orders", "order_id", r.p("order_id", ""));
        if (o == null) {
            return page("订单分享", "<p>订单不存在</p>");
        }
        return page("我的" + html(s(o, "title")) + "订单", "<p>" + html(s(o, "supplier_area")) + " → " + html(s(o, "receiver_area"))
                + "</p><p>距离 " + d(o, "dist") + " 公里，" + html(s(o, "status_desc")) + "</p>");
    }

    private static Object commentPage(Router.Request r) {
        Map<String, Object> o = Store.get().find("orders", "order_id", r.p("order_id", ""));
        Map<String, Object> c = CourierApi.courier(o == null ? 0 : n(o, "courier_id"));
        if (c == null) {
            return page("评价骑士", "<p>订单不存在或没有骑士</p>");
        }
        Map<?, ?> comment = (Map<?, ?>) o.get("comment");
        return page("评价骑士", "<p>骑士：" + html(s(c, "name")) + "（" + html(s(c, "job_number")) + "）</p>"
                + (comment == null ? "<p>订单完成后，请在订单详情中为骑士打分。</p>"
                : "<p>你的评分：" + comment.get("score") + " 分</p><p>" + html(comment.get("content")) + "</p>"));
    }
}
