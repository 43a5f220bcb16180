/*
 * Part of the backend replacement (see StubServer): the wallet. Overview, recharge rules and
 * recharge, tips to a courier, income/expense records and their detail, receiving accounts (Alipay,
 * bank card with the bank list; WeChat comes from AccountApi's binding), withdrawal and its history,
 * bills, balance details by type and dates, coupons (list, choosing one for an order, exchange code)
 * and the Alipay web recharge page. Online channels (alipay, wx, upacp) are billing: the server only
 * makes an unpaid charge, which the app's channel stand-in answers as not paid; the wallet is paid
 * here at once.
 *
 * Tables: "records" {record_id, user_id, type, amount, time, title, order_id, ship_id, pay_channel}:
 * amount in yuan, signed (+ income, - expense), time in epoch ms, type one of recharge, consume,
 * refund, deduct, withdraw, receipt. Whoever moves money changes users.balance by the same amount
 * and adds such a row (book() does both); an order payment is a "consume" row with order_id and
 * ship_id, a refund a "refund" row. "coupons" {coupon_id, user_id, tpl_id, title, info, type_id
 * (0 plain, 1 weekends only, 2 category, 3 discount rate), category (0 = any), coupon_amount (yuan;
 * the rate for type 3), discount_max, min_expense, valid_from, valid_to ("yyyy-MM-dd"), used (0/1)}:
 * the order side sets used = 1 when it applies one. "coupon_templates" {tpl_id, code, event (signup,
 * invite), title, info, type_id, category, coupon_amount, discount_max, min_expense, days};
 * "pay_accounts" {user_id, pay_type (2 Alipay, 3 bank), id, name, khh, address}; "withdrawals";
 * "charges"; "banks" {name}; "recharge_rules" {group_id (0 = every group), recharge_reward,
 * recharge_rule}. Bills read the order of a "consume" record from OrderApi's "orders" by order_id.
 *
 * Operator commands:
 *   POST /stub/wallet/credit  mobile, amount[, title, type]   adds amount (yuan; negative takes) to the wallet
 *   POST /stub/coupon/issue   mobile, tpl_id                  issues a coupon of a template, or without
 *                             tpl_id: title, amount[, type_id, category, min_expense, discount_max, days, info]
 */
package stubserver;

import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.html;
import static stubserver.AccountApi.n;
import static stubserver.AccountApi.ok;
import static stubserver.AccountApi.s;
import static stubserver.AccountApi.user;
import static stubserver.Store.obj;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WalletApi {
    private static final int PAGE = 20;

    private WalletApi() {
    }

    static void register() {
        Router.on("/flow/v1_0/user/getMyWalletX", WalletApi::wallet);
        Router.on("/flow/v1_0/user/rechargerule", WalletApi::rechargeRule);
        Router.on("/flow/v1_0/user/recharge", r -> obj("charge", charge(user(r), "recharge", r.d("amount", 0), r.p("pay_channel", ""))));
        Router.on("/flow/v1_0/user/reward", WalletApi::reward);
        Router.on("/flow/v1_0/user/wallet/record", WalletApi::walletRecords);
        Router.on("/flow/v1_0/user/wallet/record/detail", WalletApi::walletRecord);
        Router.on("/flow/v1_0/user/getPayAccount", r -> obj("data", payAccounts(user(r))));
        Router.on("/flow/v1_0/user/bindingAccount", WalletApi::bindAccount);
        Router.on("/flow/v1_0/user/getBankList", r -> obj("data", bankNames()));
        Router.on("/flow/v1_0/user/applyWithdrawals", WalletApi::withdraw);
        Router.on("/flow/v1_0/user/getWDHistoryX", WalletApi::withdrawHistory);
        Router.on("/flow/v1_1/user/getWalletBRec", WalletApi::bills);
        Router.on("/flow/v1_0/user/record_search", WalletApi::bills);
        Router.on("/flow/v1_0/user/walletRecords", WalletApi::balanceRecords);
        Router.on("/flow/v1_0/coupon/getMyCouponList", WalletApi::coupons);
        Router.on("/flow/v1_0/coupon/couponCode", WalletApi::couponCode);
        Router.on("/flow/view/merchant_recharge_alipay_mobile", WalletApi::alipayPage);
        Router.on("/stub/wallet/credit", WalletApi::credit);
        Router.on("/stub/coupon/issue", WalletApi::issueCommand);
    }

    // ---------------------------------------------------------------- money

    /** Changes the user's balance by amount (yuan, signed) and keeps the record; returns it. */
    static Map<String, Object> book(Map<String, Object> u, String type, double amount, String title, Object orderId, Object shipId) {
        u.put("balance", round(Store.num(u.get("balance")).doubleValue() + amount));
        Map<String, Object> row = obj("user_id", n(u, "user_id"), "type", type, "amount", round(amount),
                "time", System.currentTimeMillis(), "title", title, "order_id", orderId, "ship_id", shipId, "pay_channel", "wallet");
        Store.get().insert("records", "record_id", row);
        return row;
    }

    static double round(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    private static String yuan(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String time(Object ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Store.num(ms).longValue()));
    }

    private static double balance(Map<String, Object> u) {
        return Store.num(u.get("balance")).doubleValue();
    }

    private static List<Map<String, Object>> records(Map<String, Object> u) {
        List<Map<String, Object>> list = Store.get().all("records", "user_id", u.get("user_id"));
        list.sort((a, b) -> Long.compare(Store.num(b.get("time")).longValue(), Store.num(a.get("time")).longValue()));
        return list;
    }

    private static Object wallet(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        int count = 0;
        double spent = 0;
        for (Map<String, Object> rec : records(u)) {
            if ("consume".equals(rec.get("type"))) {
                count++;
                spent -= Store.num(rec.get("amount")).doubleValue();
            }
        }
        return obj("data", obj("amount", balance(u), "consume_count", count, "expense_wallet", round(spent),
                "credit", Store.num(u.get("credit"))));
    }

    private static Object rechargeRule(Router.Request r) {
        Map<String, Object> rule = Store.get().find("recharge_rules", "group_id", r.i("group_id", 0));
        if (rule == null) {
            rule = Store.get().find("recharge_rules", "group_id", 0);
        }
        return obj("data", obj("recharge_reward", s(rule, "recharge_reward"), "recharge_rule", s(rule, "recharge_rule")));
    }

    /** An unpaid charge of an online channel, in the charge form the app's pay utility reads. */
    private static String charge(Map<String, Object> u, String kind, double amount, String channel) throws Router.Fail {
        if (!channel.matches("alipay|wx|upacp")) {
            throw fail("不支持的支付方式");
        }
        if (amount <= 0 || amount > 10000) {
            throw fail("金额范围1-10000元");
        }
        int id = Store.get().insert("charges", "charge_id", obj("user_id", n(u, "user_id"), "kind", kind,
                "amount", round(amount), "channel", channel, "paid", false, "time", System.currentTimeMillis()));
        return Router.GSON.toJson(obj("id", "ch_" + id, "object", "charge", "channel", channel, "amount", Math.round(amount * 100),
                "currency", "cny", "order_no", "C" + id, "subject", "recharge".equals(kind) ? "钱包充值" : "打赏骑士", "paid", false));
    }

    private static Object reward(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        double amount = r.d("amount", 0);
        if (!"wallet".equals(r.p("pay_channel"))) {
            return obj("charge", charge(u, "reward", amount, r.p("pay_channel", "")));
        }
        if (amount <= 0 || amount > balance(u)) {
            throw fail("余额不足");
        }
        book(u, "consume", -amount, "打赏骑士", null, null);
        return obj("charge", "");
    }

    // ---------------------------------------------------------------- records

    /** is_income 1: income, 4: receipts, otherwise (0 or 2): expense; of one month, page_num from 0. */
    private static Object walletRecords(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        String month = String.format(Locale.US, "%04d-%02d", r.i("year", 0), r.i("month", 0));
        int which = r.i("is_income", 1);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> rec : records(u)) {
            double amount = Store.num(rec.get("amount")).doubleValue();
            if (time(rec.get("time"), "yyyy-MM").equals(month)
                    && (which == 4 ? "receipt".equals(rec.get("type")) : which == 1 ? amount > 0 : amount < 0)) {
                hits.add(obj("order_no", "W" + rec.get("record_id"), "title", rec.get("title"),
                        "amount", (amount > 0 ? "+" : "") + yuan(amount), "create_time", time(rec.get("time"), "yyyy-MM-dd HH:mm:ss")));
            }
        }
        int page = r.i("page_num", 0);
        int size = r.i("page_size", PAGE);
        List<Map<String, Object>> out = hits.subList(Math.min(hits.size(), page * size), Math.min(hits.size(), (page + 1) * size));
        return obj("data", obj("page_num", page + 1, "records", out));
    }

    private static Object walletRecord(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        Map<String, Object> rec = Store.get().find("records", "record_id", r.p("order_no", "").replaceFirst("^W", ""));
        if (rec == null || !Store.same(rec.get("user_id"), u.get("user_id"))) {
            throw fail("记录不存在");
        }
        double amount = Store.num(rec.get("amount")).doubleValue();
        return obj("data", obj("amount", (amount > 0 ? "+" : "") + yuan(amount), "create_time", time(rec.get("time"), "yyyy-MM-dd HH:mm:ss"),
                "order_no", "W" + rec.get("record_id"), "ship_id", rec.get("ship_id") == null ? "" : s(rec, "ship_id")));
    }

    // ---------------------------------------------------------------- accounts and withdrawal

    private static Map<String, Object> payAccounts(Map<String, Object> u) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int type : new int[]{2, 3}) {
            Map<String, Object> a = account(u, type);
            data.put(type == 2 ? "zfb" : "bank", obj("id", s(a, "id"), "name", s(a, "name"), "openid", "", "wx_head", "",
                    "khh", s(a, "khh"), "address", s(a, "address")));
        }
        data.put("wx", obj("id", s(u, "wx_openid"), "name", s(u, "wx_name"), "openid", s(u, "wx_openid"),
                "wx_head", s(u, "wx_head"), "khh", "", "address", ""));
        return data;
    }

    private static Map<String, Object> account(Map<String, Object> u, int payType) {
        for (Map<String, Object> a : Store.get().all("pay_accounts", "user_id", u.get("user_id"))) {
            if (n(a, "pay_type") == payType) {
                return a;
            }
        }
        return null;
    }

    private static List<String> bankNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> b : Store.get().table("banks")) {
            names.add(s(b, "name"));
        }
        return names;
    }

    private static Object bindAccount(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        int type = r.i("pay_type", 0);
        String id = r.p("pay_id", "").trim();
        if (type != 2 && type != 3 || id.isEmpty() || r.p("pay_name", "").trim().isEmpty()) {
            throw fail("请填写完整的账户信息");
        }
        if (type == 3 && (!id.matches("\\d{12,19}") || !bankNames().contains(r.p("bank_khh")) || r.p("bank_khh_address", "").isEmpty())) {
            throw fail("请填写正确的银行卡号、开户行和开户地");
        }
        List<Map<String, Object>> rows = Store.get().table("pay_accounts");
        synchronized (rows) {
            rows.remove(account(u, type));
            rows.add(obj("user_id", n(u, "user_id"), "pay_type", type, "id", id, "name", r.p("pay_name").trim(),
                    "khh", type == 3 ? r.p("bank_khh") : "", "address", type == 3 ? r.p("bank_khh_address") : ""));
        }
        return ok();
    }

    /** pay_type 1 WeChat, 2 Alipay, 3 bank card: the bound account of that type with that id. */
    private static Object withdraw(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        int type = r.i("pay_type", 0);
        String id = r.p("pay_id", "");
        Map<String, Object> a = account(u, type);
        boolean bound = type == 1 ? !id.isEmpty() && id.equals(u.get("wx_openid")) : a != null && id.equals(a.get("id"));
        if (!bound) {
            throw fail("提现账户未绑定");
        }
        double amount = round(r.d("amount", 0));
        if (amount <= 0) {
            throw fail("请输入正确的提现金额");
        }
        if (amount > balance(u)) {
            throw fail("提现金额超过可提现余额");
        }
        String to = type == 1 ? "微信" : type == 2 ? "支付宝" : s(a, "khh") + "(尾号" + id.substring(id.length() - 4) + ")";
        book(u, "withdraw", -amount, "提现到" + to, null, null);
        Store.get().insert("withdrawals", "withdraw_id", obj("user_id", n(u, "user_id"), "amount", amount, "pay_type", type,
                "pay_id", id, "time", System.currentTimeMillis(), "status", "处理中"));
        return ok();
    }

    /** Grouped by month, newest first. */
    private static Object withdrawHistory(Router.Request r) throws Router.Fail {
        List<Map<String, Object>> list = Store.get().all("withdrawals", "user_id", user(r).get("user_id"));
        Collections.reverse(list);
        Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
        for (Map<String, Object> w : list) {
            String status = s(w, "status");
            months.computeIfAbsent(time(w.get("time"), "yyyy年M月"), k -> new ArrayList<>()).add(obj("date", time(w.get("time"), "MM-dd HH:mm"),
                    "w_status", status, "color", "处理中".equals(status) ? "#FF9800" : "取消".equals(status) ? "#BCBCBC" : "#4CAF50",
                    "amount", yuan(Store.num(w.get("amount")).doubleValue())));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        months.forEach((val, history) -> out.add(obj("val", val, "history", history)));
        return obj("data", out);
    }

    // ---------------------------------------------------------------- bills and balance details

    /** The order payments of one day, 10 a page from page 1; record_search also matches content. */
    private static Object bills(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        String day = String.format(Locale.US, "%04d-%02d-%02d", r.i("year", 0), r.i("month", 0), r.i("day", 0));
        String content = r.p("content", "");
        List<Map<String, Object>> bills = new ArrayList<>();
        double pay = 0;
        for (Map<String, Object> rec : records(u)) {
            if (!"consume".equals(rec.get("type")) || rec.get("order_id") == null || !time(rec.get("time"), "yyyy-MM-dd").equals(day)) {
                continue;
            }
            Map<String, Object> o = Store.get().find("orders", "order_id", rec.get("order_id"));
            Map<String, Object> bill = obj("create_time", time(rec.get("time"), "yyyy-MM-dd HH:mm:ss"), "order_id", s(rec, "order_id"),
                    "serial_number", "", "sender_name", s(o, "supplier_name"), "sender_addr", s(o, "supplier_area") + s(o, "supplier_address"),
                    "receiver_name", s(o, "receiver_name"), "delivery_addr", s(o, "receiver_area") + s(o, "receiver_address"),
                    "courier_name", s(o, "courier_name"), "extend_info", s(o, "order_info"),
                    "ship_expense", yuan(-Store.num(rec.get("amount")).doubleValue()), "pay_type", "余额支付",
                    "status", o == null ? 0 : n(o, "status"), "status_desc", o == null ? s(rec, "title") : s(o, "status_desc"));
            if (content.isEmpty() || bill.values().stream().anyMatch(v -> String.valueOf(v).contains(content))) {
                bills.add(bill);
                pay -= Store.num(rec.get("amount")).doubleValue();
            }
        }
        int page = Math.max(1, r.i("page", 1));
        int size = 10;
        return obj("total_count", bills.size(), "page_size", size, "page_count", (bills.size() + size - 1) / size,
                "day_count", bills.size(), "day_pay", round(pay),
                "data", bills.subList(Math.min(bills.size(), (page - 1) * size), Math.min(bills.size(), page * size)));
    }

    /**
     * query_type 1 recharge, 2 consume, 3 refund, 4 deduct; amounts in fen. GET: one row a day
     * between start and end ("yyyy-MM-dd"); POST: the records of the day start.
     */
    private static Object balanceRecords(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        String type = new String[]{"", "recharge", "consume", "refund", "deduct"}[Math.max(0, Math.min(4, r.i("query_type", 1)))];
        String start = r.p("start", "");
        String end = "POST".equals(r.method) ? start : r.p("end", start);
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> rec : records(u)) {
            String day = time(rec.get("time"), "yyyy-MM-dd");
            if (type.equals(rec.get("type")) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(rec);
            }
        }
        int page = Math.max(1, r.i("page", 1));
        if ("POST".equals(r.method)) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> rec : days.getOrDefault(start, new ArrayList<>())) {
                items.add(obj("amount", fen(rec), "dt", time(rec.get("time"), "HH:mm:ss"), "info", rec.get("title"), "oid", s(rec, "order_id")));
            }
            return obj("size", PAGE, "records", items.subList(Math.min(items.size(), (page - 1) * PAGE), Math.min(items.size(), page * PAGE)));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        int quantity = 0;
        int total = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
            int sum = 0;
            for (Map<String, Object> rec : e.getValue()) {
                sum += fen(rec);
            }
            quantity += e.getValue().size();
            total += sum;
            rows.add(obj("amount", sum, "dt", e.getKey(), "name", "", "oid", "", "flag", "", "type", 0, "style", 0));
        }
        return obj("size", PAGE, "data", obj("quantity", quantity, "amount", total,
                "records", rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE))));
    }

    private static int fen(Map<String, Object> rec) {
        return (int) Math.round(Math.abs(Store.num(rec.get("amount")).doubleValue()) * 100);
    }

    // ---------------------------------------------------------------- coupons

    /**
     * stype 0 lists every coupon; stype 1 (choosing for an order) also marks with flag 2 those that
     * do not fit the category, ship_expense or day. flag 0 = used or expired, 1 = usable.
     */
    private static Object coupons(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        boolean choosing = r.i("stype", 0) == 1;
        int category = r.i("category", 0);
        double expense = r.d("ship_expense", -1);
        String today = LocalDate.now().toString();
        boolean weekend = LocalDate.now().getDayOfWeek().compareTo(DayOfWeek.SATURDAY) >= 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Store.get().all("coupons", "user_id", u.get("user_id"))) {
            int typeId = n(c, "type_id");
            double amount = Store.num(c.get("coupon_amount")).doubleValue();
            double min = Store.num(c.get("min_expense")).doubleValue();
            String reason = (min > 0 ? "满" + trim(min) + "元可用" : "无门槛") + (typeId == 1 ? "，仅限周末" : "")
                    + (n(c, "category") != 0 ? "，限指定服务" : "");
            int flag = 1;
            if (n(c, "used") == 1 || today.compareTo(s(c, "valid_to")) > 0) {
                flag = 0;
                reason = n(c, "used") == 1 ? "已使用" : "已过期";
            } else if (choosing && n(c, "category") != 0 && category > 0 && n(c, "category") != category) {
                flag = 2;
                reason = "不适用于当前服务";
            } else if (choosing && expense >= 0 && expense < min) {
                flag = 2;
                reason = "订单未满" + trim(min) + "元";
            } else if (choosing && typeId == 1 && !weekend) {
                flag = 2;
                reason = "仅限周末使用";
            }
            out.add(obj("coupon_id", n(c, "coupon_id"), "type_id", typeId, "title", s(c, "title"), "info", s(c, "info"),
                    "type", String.valueOf(typeId), "valid_windows", s(c, "valid_from") + " 至 " + s(c, "valid_to"), "reason", reason,
                    "coupon_amount", amount, "real_coupon_amount", typeId == 3 ? 0 : amount, "flag", flag,
                    "show_amount", typeId == 3 ? trim(amount * 10) + "折" : trim(amount) + "元",
                    "discount_max", Store.num(c.get("discount_max"))));
        }
        return obj("data", out);
    }

    private static String trim(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }

    private static Object couponCode(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        String code = r.p("code", "").trim();
        for (Map<String, Object> t : Store.get().table("coupon_templates")) {
            if (code.equalsIgnoreCase(s(t, "code"))) {
                for (Map<String, Object> c : Store.get().all("coupons", "user_id", u.get("user_id"))) {
                    if (Store.same(c.get("tpl_id"), t.get("tpl_id"))) {
                        throw fail("该兑换码已使用");
                    }
                }
                issue(n(u, "user_id"), t);
                return ok();
            }
        }
        throw fail("兑换码无效");
    }

    /** Gives the user a coupon of the template, valid from today for its days. */
    static Map<String, Object> issue(int uid, Map<String, Object> t) {
        LocalDate today = LocalDate.now();
        Map<String, Object> c = obj("user_id", uid, "tpl_id", t.get("tpl_id"), "title", s(t, "title"), "info", s(t, "info"),
                "type_id", n(t, "type_id"), "category", n(t, "category"), "coupon_amount", Store.num(t.get("coupon_amount")),
                "discount_max", Store.num(t.get("discount_max")), "min_expense", Store.num(t.get("min_expense")),
                "valid_from", today.toString(), "valid_to", today.plusDays(Math.max(1, n(t, "days"))).toString(), "used", 0);
        Store.get().insert("coupons", "coupon_id", c);
        return c;
    }

    /** The coupons that an event (signup, invite) brings. */
    static void issueEventCoupons(int uid, String event) {
        for (Map<String, Object> t : new ArrayList<>(Store.get().table("coupon_templates"))) {
            if (event.equals(t.get("event"))) {
                issue(uid, t);
            }
        }
    }

    // ---------------------------------------------------------------- web page, operator

    /** The Alipay web recharge: makes the charge, which stays unpaid (online payment is billing). */
    private static Object alipayPage(Router.Request r) {
        Map<String, Object> u = AccountApi.pageUser(r);
        if (u == null) {
            return AccountApi.page("支付宝充值", "<p>请先登录</p>");
        }
        String note = "";
        if (r.p("amount") != null) {
            try {
                String charge = charge(u, "recharge", r.d("amount", 0), "alipay");
                note = "<p>支付宝未完成支付（" + html(Router.GSON.fromJson(charge, Map.class).get("order_no")) + " 未支付），余额未变。</p>";
            } catch (Router.Fail f) {
                note = "<p>" + html(f.getMessage()) + "</p>";
            }
        }
        return AccountApi.page("支付宝充值", note + "<p>当前余额：" + yuan(balance(u)) + " 元</p><form method=\"get\">"
                + "<input type=\"hidden\" name=\"cookie\" value=\"" + html(r.p("cookie", "")) + "\">"
                + "<p>充值金额 <input name=\"amount\" type=\"number\"> 元</p>"
                + "<p><button type=\"submit\">去支付宝支付</button></p></form>");
    }

    private static Object credit(Router.Request r) throws Router.Fail {
        Map<String, Object> u = AccountApi.byMobile(r.p("mobile"));
        double amount = r.d("amount", 0);
        if (u == null || amount == 0) {
            throw fail("need mobile of a user and a non-zero amount");
        }
        String type = r.p("type", amount > 0 ? "recharge" : "deduct");
        book(u, type, amount, r.p("title", amount > 0 ? "余额充值" : "余额扣款"), null, null);
        return obj("user_id", n(u, "user_id"), "balance", balance(u));
    }

    private static Object issueCommand(Router.Request r) throws Router.Fail {
        Map<String, Object> u = AccountApi.byMobile(r.p("mobile"));
        if (u == null) {
            throw fail("no user with this mobile");
        }
        Map<String, Object> t = Store.get().find("coupon_templates", "tpl_id", r.i("tpl_id", -1));
        if (t == null) {
            if (r.p("title", "").isEmpty() || r.d("amount", 0) <= 0) {
                throw fail("need tpl_id, or title and amount");
            }
            t = obj("tpl_id", 0, "title", r.p("title"), "info", r.p("info", ""), "type_id", r.i("type_id", 0), "category", r.i("category", 0),
                    "coupon_amount", r.d("amount", 0), "discount_max", r.d("discount_max", 0), "min_expense", r.d("min_expense", 0),
                    "days", r.i("days", 30));
        }
        return issue(n(u, "user_id"), t);
    }
}
