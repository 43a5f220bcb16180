/*
 * Part of the backend replacement (see StubServer): prices and the payment of orders.
 *
 * The price rule, used by every quote (see RULE and price()): 800 fen for the first 3 km of the
 * great-circle distance between pickup and receiver, 200 fen for each started km beyond, 100 fen
 * for each started kg beyond 5 kg, 2000 fen for each hour (or count) of a time-priced service,
 * 1000 fen for a one-to-one delivery and 2000 fen for a car; the sum times 1.2 when the expected
 * time (now when none) is between 22:00 and 06:00. Each receiver of a multi-drop order is one such
 * delivery. The tip is paid on top, and the coupon of the user that saves most is taken off.
 *
 * Pay channels ("pay_channels", PayBean short keys): wallet and cash are settled here (the wallet
 * takes users.balance through WalletApi.book, a "consume" record; cash goes to the courier);
 * wx, alipay, upacp and ys_alipay are billing: the server makes a charge, which the app's channel
 * stand-in answers unpaid, and the order stays unpaid. Coupons are WalletApi's "coupons": the one
 * applied to an order is marked used when the order is paid and given back when it is cancelled.
 * "quotes" {quote_id, user_id, exp, dist} keep the v2.0 prices under their edata.
 */
package stubserver;

import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.n;
import static stubserver.AccountApi.s;
import static stubserver.AccountApi.user;
import static stubserver.PlaceApi.d;
import static stubserver.Store.obj;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PayApi {
    static final String RULE = "起步价8元（3公里内），超出3公里每公里加2元（按取货地址与收货地址的直线距离计算，不足1公里按1公里计）；"
            + "超出5公斤每公斤加1元；按时长或次数计价的服务每小时（每次）加20元；1对1专送加10元，汽车配送加20元；"
            + "预计时间在22:00至次日06:00的订单以上合计乘1.2；小费另计，可用优惠券抵扣。";
    private static final int BASE = 800;
    private static final int PER_KM = 200;
    private static final int PER_KG = 100;
    private static final int PER_HOUR = 2000;
    private static final int ONE2ONE = 1000;
    private static final int CAR = 2000;
    private static final double NIGHT = 1.2;

    private PayApi() {
    }

    static void register() {
        Router.on("/price/v1_0/auxiliary", r -> obj("kind", "aux", "status", "ok",
                "data", obj("mul", night(r.p("etime")) ? NIGHT : 1.0, "pic", night(r.p("etime")) ? 3 : 4)));
        Router.on("/flow/v1_1/order/auxiliary", r -> obj("p", night(null) ? 1 : 0, "act_id", 0,
                "reason", night(null) ? "夜间服务加价" : "", "multiple", night(null) ? NIGHT : 1.0));
        Router.on("/price/v1_1/price/getprice", PayApi::quote);
        Router.on("/price/v1_0/getPrice", PayApi::quote);
        Router.on("/flow/v1_2/price/getPrice", PayApi::servicePrice);
        Router.on("/flow/v1_0/price/getServicePrice", PayApi::chatServicePrice);
        Router.on("/flow/v1_2/order/payInfo", r -> {
            Map<String, Object> u = user(r);
            Map<String, Object> o = OrderApi.order(u, r.p("oid"));
            return obj("kind", "pay", "status", "ok", "data", obj("exp", due(o),
                    "cp", obj("cpa", n(o, "coupon"), "cpid", n(o, "coupon_id")), "pay", channels(u)));
        });
        Router.on("/flow/v1_0/order/payInfo", r -> obj("pay", channels(user(r))));
        Router.on("/trade/v1_1/trade/cashier", PayApi::cashier);
        Router.on("/trade/v1_0/trade/payStatus", r -> {
            Map<String, Object> o = OrderApi.order(user(r), r.p("oid"));
            boolean paid = !s(o, "ptime").isEmpty();
            return obj("pay_result", paid ? 2 : 3, "reason", paid ? "" : "订单未支付", "charge", "", "third_id", s(o, "third_id"));
        });
        Router.on("/flow/v1_0/order/addOrderFee", r -> addTip(r, r.p("order_id")));
        Router.on("/flow/v1_1/order/addOrderFee", r -> addTip(r, r.p("oid")));
    }

    // ---------------------------------------------------------------- the rule

    /** The price in fen (see RULE). */
    static int price(double km, double kg, double hours, int extra, boolean night) {
        double fen = BASE + PER_KM * Math.ceil(Math.max(0, round1(km) - 3)) + PER_KG * Math.ceil(Math.max(0, kg - 5))
                + PER_HOUR * hours + extra;
        return (int) Math.round(night ? fen * NIGHT : fen);
    }

    /** The parts of a price, as {head, fen}; the first is the distance part. */
    private static List<Object[]> parts(double km, double kg, double hours, int extra, boolean night) {
        List<Object[]> out = new ArrayList<>();
        out.add(new Object[]{"里程费(" + round1(km) + "公里)", BASE + PER_KM * (int) Math.ceil(Math.max(0, round1(km) - 3))});
        if (kg > 5) {
            out.add(new Object[]{"重量费(超出5公斤)", PER_KG * (int) Math.ceil(kg - 5)});
        }
        if (hours > 0) {
            out.add(new Object[]{"服务费(" + hours + "小时)", (int) Math.round(PER_HOUR * hours)});
        }
        if (extra > 0) {
            out.add(new Object[]{"专送及用车费", extra});
        }
        if (night) {
            int sum = 0;
            for (Object[] p : out) {
                sum += (Integer) p[1];
            }
            out.add(new Object[]{"夜间服务费", price(km, kg, hours, extra, true) - sum});
        }
        return out;
    }

    static double round1(double km) {
        return Math.round(km * 10) / 10.0;
    }

    static String yuan(int fen) {
        return fen / 100.0 + "元";
    }

    /** The menu's "from" price of a price type; none for the ones priced by the user. */
    static String startPrice(int priceType) {
        if (priceType == 3 || priceType == 4) {
            return "";
        }
        return price(0, 0, priceType == 1 || priceType == 2 || priceType == -1 ? 1 : 0, 0, false) / 100 + "元起";
    }

    /**
     * Whether the time ("yyyy-MM-dd HH:mm[:ss]"; now when empty) is between 22:00 and 06:00; with
     * -Dfastdoor.hour=H every time counts as that hour.
     */
    static boolean night(String time) {
        int hour = LocalDateTime.now().getHour();
        if (time != null && time.length() >= 13) {
            try {
                hour = Integer.parseInt(time.substring(11, 13));
            } catch (NumberFormatException e) {
                // the time is not of the form; now counts
            }
        }
        hour = Integer.getInteger("fastdoor.hour", hour);
        return hour >= 22 || hour < 6;
    }

    /** v2.0 price of a pickup and one or more receivers ("lng,lat;lng,lat"). */
    private static Object quote(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        double slat = r.d("slat", 0);
        double slng = r.d("slng", 0);
        Map<String, Object> g = HomeApi.groupAt(slat, slng);
        if (g == null) {
            throw fail("取货地址不在服务范围内");
        }
        boolean night = night(r.p("etime"));
        double kg = r.d("weight", 0);
        double hours = r.i("dur", 0) / 60.0;
        int extra = (r.i("car", 0) == 1 ? ONE2ONE : 0) + (r.i("truck", 0) == 1 ? CAR : 0);
        List<Object> infos = new ArrayList<>();
        List<Object> rows = new ArrayList<>();
        double dist = 0;
        int exp = 0;
        String[] receivers = r.p("rxys", "").split(";");
        for (String rx : receivers) {
            String[] ll = rx.split(",");
            if (ll.length != 2 || Double.parseDouble(ll[1]) <= 0) {
                continue;
            }
            double km = round1(PlaceApi.km(slat, slng, Double.parseDouble(ll[1]), Double.parseDouble(ll[0])));
            int fen = price(km, kg, hours, extra, night);
            infos.add(obj("dist", km, "exp", fen));
            for (Object[] p : parts(km, kg, hours, extra, night)) {
                rows.add(obj("dt", 1, "dh", (receivers.length > 1 ? "第" + infos.size() + "单" : "") + p[0], "dv", yuan((Integer) p[1]), "dcss", 0));
            }
            dist += km;
            exp += fen;
        }
        if (infos.isEmpty()) {
            throw fail("请选择收货地址");
        }
        Map<String, Object> c = best(n(u, "user_id"), r.i("otype", 0), exp);
        Map<String, Object> cp = null;
        if (c != null) {
            cp = obj("cpid", n(c, "coupon_id"), "cpn", s(c, "title"), "cpc", usable(n(u, "user_id"), r.i("otype", 0), exp).size(), "cpa", saving(c, exp));
            rows.add(obj("dt", 2, "dh", "使用优惠券", "dv", "-" + yuan(saving(c, exp)), "dcss", 0));
        }
        String edata = "q" + Store.get().insert("quotes", "quote_id", obj("user_id", n(u, "user_id"), "exp", exp, "dist", round1(dist)));
        return obj("kind", "price", "status", "ok", "data", obj("dist", round1(dist), "mul", night ? NIGHT : 1.0, "infos", infos,
                "mulr", night ? "夜间服务加价" + NIGHT + "倍" : "", "exp", exp, "pic", night ? 3 : 4, "d", rows, "edata", edata,
                "gid", n(g, "group_id"), "pid", edata, "cp", cp));
    }

    /**
     * The older forms' price (yuan): distance from s_* (or supplier_*) to r_* (or receiver_*);
     * duration for price type 1, count for 2 and -1; price type 5 lists bands of distance.
     */
    private static Object servicePrice(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        int pt = r.i("price_type", 0);
        double slat = r.d("s_lat", r.d("supplier_lat", 0));
        double slng = r.d("s_lng", r.d("supplier_lng", 0));
        double rlat = r.d("r_lat", r.d("receiver_lat", slat));
        double rlng = r.d("r_lng", r.d("receiver_lng", slng));
        double km = slat > 0 && rlat > 0 ? round1(PlaceApi.km(slat, slng, rlat, rlng)) : 0;
        double hours = pt == 1 ? r.i("duration", 60) / 60.0 : pt == 2 || pt == -1 ? Math.max(1, r.i("count", 1)) : 0;
        int extra = r.i("car_flag", 0) == 1 ? CAR : 0;
        boolean night = night(r.p("expect_time"));
        int exp = price(km, 0, hours, extra, night);
        List<Object> items = new ArrayList<>();
        if (pt == 5) {
            for (int band : new int[]{5, 10, 20}) {
                items.add(obj("title", band + "公里内", "price", price(band, 0, 0, extra, night) / 100.0));
            }
            exp = price(5, 0, 0, extra, night);
        }
        List<Object> rows = new ArrayList<>();
        for (Object[] p : parts(km, 0, hours, extra, night)) {
            rows.add(obj("d_h", p[0], "d_v", yuan((Integer) p[1])));
        }
        Map<String, Object> g = slat > 0 ? HomeApi.groupAt(slat, slng) : HomeApi.group(r.i("group_id", 0));
        Map<String, Object> c = best(n(u, "user_id"), r.i("order_type", 0), exp);
        return obj("expense", exp / 100.0, "dist", km, "coupon_id", c == null ? 0 : n(c, "coupon_id"),
                "coupon_amount", c == null ? 0 : saving(c, exp) / 100.0, "group_id", g == null ? 0 : n(g, "group_id"),
                "guarantee_status", 1, "d", rows, "pay", channels(u), "item_list", items);
    }

    /** A courier's service ordered from a chat: its price is the service's; the answer is the coupon and the pay channels. */
    private static Object chatServicePrice(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        Map<String, Object> service = CourierApi.service(r.i("order_type", 0));
        int exp = (int) Math.round(d(service, "price") * 100);
        Map<String, Object> c = best(n(u, "user_id"), r.i("order_type", 0), exp);
        return obj("expense", exp / 100.0, "ship_expense", exp / 100.0, "dist", 0, "distance", 0, "price_type", r.i("price_type", 0),
                "coupon_id", c == null ? 0 : n(c, "coupon_id"), "coupon_amount", c == null ? 0 : saving(c, exp) / 100.0,
                "group_id", r.i("group_id", 0), "d", new ArrayList<>(), "pay", channels(u), "item_list", new ArrayList<>());
    }

    // ---------------------------------------------------------------- coupons

    /** The user's coupons that can pay part of an order of the skill and price (fen). */
    static List<Map<String, Object>> usable(int uid, int skill, int exp) {
        String today = LocalDate.now().toString();
        boolean weekend = LocalDate.now().getDayOfWeek().compareTo(DayOfWeek.SATURDAY) >= 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Store.get().all("coupons", "user_id", uid)) {
            if (n(c, "used") == 0 && today.compareTo(s(c, "valid_to")) <= 0 && (n(c, "category") == 0 || n(c, "category") == skill)
                    && exp >= d(c, "min_expense") * 100 && (n(c, "type_id") != 1 || weekend)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Fen saved: a discount coupon (type 3) takes (1 - rate) of the price up to discount_max. */
    static int saving(Map<String, Object> c, int exp) {
        if (n(c, "type_id") == 3) {
            return (int) Math.min(Math.round(exp * (1 - d(c, "coupon_amount"))), Math.round(d(c, "discount_max") * 100));
        }
        return (int) Math.min(Math.round(d(c, "coupon_amount") * 100), exp);
    }

    static Map<String, Object> best(int uid, int skill, int exp) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : usable(uid, skill, exp)) {
            if (best == null || saving(c, exp) > saving(best, exp)) {
                best = c;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- paying

    /** The channels; the wallet's limit is the balance. */
    static List<Object> channels(Map<String, Object> u) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Store.get().table("pay_channels")) {
            out.add(channel(u, s(c, "c")));
        }
        return out;
    }

    /** One channel in PayBean form, or null. */
    static Map<String, Object> channel(Map<String, Object> u, String code) {
        Map<String, Object> c = Store.get().find("pay_channels", "c", code);
        if (c == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>(c);
        for (String k : new String[]{"w", "m", "d", "v"}) {
            out.put(k, n(c, k));
        }
        if ("wallet".equals(code)) {
            int fen = (int) Math.round(d(u, "balance") * 100);
            out.put("m", fen);
            out.put("r", "余额" + fen / 100.0 + "元");
        }
        return out;
    }

    /** What is left to pay: price and tip less the coupon. */
    static int due(Map<String, Object> o) {
        return Math.max(0, n(o, "expense") + n(o, "tip") - n(o, "coupon"));
    }

    private static Object cashier(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        Map<String, Object> o = OrderApi.order(u, r.p("oid"));
        if (n(o, "status") != 0) {
            throw new Router.Fail(n(o, "status") == 7 ? "1001" : "2700", n(o, "status") == 7 ? "订单已取消" : "订单已支付");
        }
        if (r.i("c_id", 0) > 0 && r.i("c_id", 0) != n(o, "coupon_id")) {
            OrderApi.applyCoupon(u, o, r.i("c_id", 0));
        }
        return pay(u, o, r.p("pay_c", ""));
    }

    /**
     * Pays what the order still owes (PayStatusBean data): the wallet and cash at once (pay_result
     * 2; 3 when the balance is short), an online channel by a charge that stays unpaid (1).
     */
    static Map<String, Object> pay(Map<String, Object> u, Map<String, Object> o, String code) throws Router.Fail {
        Map<String, Object> ch = channel(u, code);
        if (ch == null || n(ch, "v") != 1) {
            throw fail("不支持的支付方式");
        }
        Map<String, Object> c = Store.get().find("coupons", "coupon_id", n(o, "coupon_id"));
        if (c != null && n(c, "used") == 1) {
            o.put("coupon_id", 0);
            o.put("coupon", 0);
        }
        int due = due(o);
        if (due > 0 && n(ch, "w") == 1) {
            return obj("pay_result", 1, "reason", "等待支付", "charge", charge(o, code, due, "订单支付"), "third_id", s(o, "third_id"));
        }
        if (due > 0 && "wallet".equals(code)) {
            if (Math.round(d(u, "balance") * 100) < due) {
                return obj("pay_result", 3, "reason", "余额不足，请选择其他支付方式", "charge", "", "third_id", "");
            }
            WalletApi.book(u, "consume", -due / 100.0, s(o, "title") + "订单支付", o.get("order_id"), o.get("ship_id"));
            o.put("wallet_paid", n(o, "wallet_paid") + due);
        }
        o.put("pay_channel", code);
        o.put("ptime", OrderApi.now());
        if (c != null && n(o, "coupon_id") > 0) {
            c.put("used", 1);
        }
        if (n(o, "courier_id") > 0) {
            o.put("gtime", OrderApi.now());
        }
        OrderApi.setStatus(o, n(o, "courier_id") > 0 ? 2 : 1);
        return obj("pay_result", 2, "reason", "", "charge", "", "third_id", "");
    }

    /** An unpaid charge of an online channel, in the form the app's pay utility reads. */
    private static String charge(Map<String, Object> o, String code, int fen, String subject) {
        int no = n(o, "charges") + 1;
        o.put("charges", no);
        o.put("third_id", "ch_" + o.get("order_id") + "_" + no);
        return Router.GSON.toJson(obj("id", o.get("third_id"), "object", "charge", "channel", code, "amount", fen,
                "currency", "cny", "order_no", o.get("order_id"), "subject", subject, "paid", false));
    }

    /** A tip (amount in yuan) while the order runs, through the order's or the given channel. */
    private static Object addTip(Router.Request r, String oid) throws Router.Fail {
        Map<String, Object> u = user(r);
        Map<String, Object> o = OrderApi.order(u, oid);
        int fen = (int) Math.round(r.d("amount", 0) * 100);
        if (n(o, "status") < 1 || n(o, "status") > 3) {
            throw fail("当前订单不能加小费");
        }
        if (fen <= 0) {
            throw fail("请选择小费金额");
        }
        String code = r.p("pay_channel", s(o, "pay_channel"));
        Map<String, Object> ch = channel(u, code);
        if (ch == null) {
            throw fail("不支持的支付方式");
        }
        if (n(ch, "w") == 1) {
            return obj("charge", charge(o, code, fen, "加小费"));
        }
        if ("wallet".equals(code)) {
            if (Math.round(d(u, "balance") * 100) < fen) {
                throw fail("余额不足");
            }
            WalletApi.book(u, "consume", -fen / 100.0, "加小费", o.get("order_id"), o.get("ship_id"));
            o.put("wallet_paid", n(o, "wallet_paid") + fen);
        }
        o.put("tip", n(o, "tip") + fen);
        return obj("charge", "");
    }

    /** A cancelled order gives back what the wallet paid, less the fee, and its coupon. */
    static void refund(Map<String, Object> u, Map<String, Object> o, int fee) {
        int back = n(o, "wallet_paid") - fee;
        if (back > 0) {
            WalletApi.book(u, "refund", back / 100.0, "取消订单退款", o.get("order_id"), o.get("ship_id"));
            o.put("wallet_paid", fee);
        }
        Map<String, Object> c = Store.get().find("coupons", "coupon_id", n(o, "coupon_id"));
        if (c != null && !s(o, "ptime").isEmpty()) {
            c.put("used", 0);
        }
    }
}
