/*
 * Part of the backend replacement (see StubServer): accounts. Log-in (password, SMS code, hidden
 * log-in), the picture captcha and the SMS/voice codes (printed on this console: it stands in for
 * the SMS gateway), sign-up, password reset and change, profile and avatar, account cancellation,
 * log-out, merchant settings and certification, WeChat binding, invite code, customer service,
 * black list, take-out platforms, the error-log upload and the account web pages.
 *
 * Tables (seed.json): "users" {user_id, mobile, password, nickname, name, gender, head_portrait_url,
 * balance (yuan, a number), credit, courier_status, merchant_status, merchant_info, category,
 * invite_code, wx_openid, wx_name, wx_head, ds_flag, fcode_flag, geo (the last position sent)};
 * "blacklist" {record_id, user_id, courier_id, remark} (a courier's page reads is_black here);
 * "takeout_binds" {user_id, pid}; "takeout_orders" (OutOrderEntity fields plus user_id, pid, state
 * new|ignored|sent).
 * Read from the order area's tables: "addresses" {user_id, default_flag, ...} for the default
 * address (profile b.addr_d), "couriers" {courier_id, name, head_portrait_url, job_number, score}
 * for the black list rows.
 *
 * Operator commands:
 *   POST /stub/merchant/approve  mobile         the merchant certification asked on merchant_exam passes
 */
package stubserver;

import static stubserver.Store.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * register maps each app path to a handler on Router. Handlers read request parameters and find
 * the caller's users row, through the session cookie (user) or, for web pages, through a cookie
 * parameter (pageUser). They change the Store's rows in place and answer a map, or throw
 * Router.Fail with "2002" when there is no session and "1001" for other refusals. Removals from a
 * shared table list take that list's lock. An SMS code for a mobile replaces the earlier one and
 * is removed once it is checked.
 */
final class AccountApi {
    /** The key the app signs its voice-code request with (OnlineConfigHelper). */
    private static final String CCODE = "fastdoor";
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register() {
        Router.on("/flow/v1_1/user/login", AccountApi::login);
        Router.on("/flow/v1_0/user/hide/login", r -> session(r, byMobile(r.p("mobile"))));
        Router.on("/flow/v1_2/user/smsimgcode", AccountApi::smsImgCode);
        Router.on("/flow/v1_2/user/smscode", AccountApi::voiceCode);
        Router.on("/flow/v1_1/user/smscodew", r -> ok());
        Router.on("/flow/v1_0/user/geoUpdate", r -> {
            user(r).put("geo", obj("user_lat", r.d("user_lat", 0), "user_lng", r.d("user_lng", 0), "city", r.p("city", ""),
                    "district", r.p("district", "")));
            return ok();
        });
        Router.on("/flow/v1_0/user/signup", AccountApi::signup);
        Router.on("/flow/v1_0/user/forgetPasswd", AccountApi::forgetPassword);
        Router.on("/flow/v1_0/user/resetPasswd", AccountApi::resetPassword);
        Router.on("/flow/v1_2/user/profile", r -> profile(user(r)));
        Router.on("/flow/v1_0/customer/profile", r -> customer(user(r)));
        Router.on("/flow/v1_0/customer/basicInfo", AccountApi::basicInfo);
        Router.on("/flow/v1_0/user/account_cancel", AccountApi::cancel);
        Router.on("/flow/v1_0/user/logout", r -> {
            Store.get().logout(r.cookie);
            return ok();
        });
        Router.on("/flow/v1_0/user/getCustomerService", r -> obj("data", Store.get().seed.get("customer_service")));
        Router.on("/flow/v1_1/merchant/config", AccountApi::merchantConfig);
        Router.on("/flow/v1_0/user/bindOpenID", AccountApi::bindOpenId);
        Router.on("/flow/v1_0/user/inviteCode", r -> obj("invite_code", user(r).get("invite_code"),
                "rule", Store.get().seed.get("invite_rule").getAsString()));
        Router.on("/flow/v1_0/user/black", AccountApi::black);
        Router.on("/wp/v1/user/platform", r -> Store.get().table("takeout_platforms"));
        Router.on("/wp/v1/user/mybind", r -> myBindOf(user(r)));
        Router.on("/wp/v1/user/unbind", AccountApi::unbind);
        Router.on("/wp/v1/order/list", r -> takeoutOrders(user(r), r.p("pid"), null));
        Router.on("/wp/v1/order/detail", r -> takeoutOrders(user(r), r.p("pid"), r.p("wid")));
        Router.on("/wp/v1/order/ignore", AccountApi::ignoreTakeout);
        Router.on("/app/exp", AccountApi::errorLog);
        Router.under("/upload/", AccountApi::upload);
        for (String page : Store.get().seed.getAsJsonObject("pages").keySet()) {
            Router.on("/flow/view/" + page, r -> {
                List<?> p = Router.GSON.fromJson(Store.get().seed.getAsJsonObject("pages").get(page), List.class);
                return page((String) p.get(0), "<p>" + String.join("</p><p>", ((String) p.get(1)).split("\n")) + "</p>");
            });
        }
        Router.on("/flow/view/merchant_exam", AccountApi::merchantExam);
        Router.on("/flow/view/management/waimai_management", AccountApi::takeoutManagement);
        Router.on("/flow/view/management/meituan_order", AccountApi::meituanOrders);
        Router.on("/stub/merchant/approve", AccountApi::approveMerchant);
    }

    // ---------------------------------------------------------------- shared helpers

    /** The logged-in user's row; "2002" when there is no session or the account is gone. */
    static Map<String, Object> user(Router.Request r) throws Router.Fail {
        Map<String, Object> u = Store.get().find("users", "user_id", r.uid());
        if (u == null) {
            throw new Router.Fail("2002", "请先登录");
        }
        return u;
    }

    /** The user of a web page: the session named by the page's cookie parameter or header. */
    static Map<String, Object> pageUser(Router.Request r) {
        String token = r.p("cookie", r.cookie == null ? "" : r.cookie);
        Integer uid = Store.get().sessionUser(token.contains("sid=") ? token : "sid=" + token);
        return uid == null ? null : Store.get().find("users", "user_id", uid);
    }

    static Map<String, Object> byMobile(String mobile) {
        return mobile == null ? null : Store.get().find("users", "mobile", mobile);
    }

    static Map<String, Object> ok() {
        return obj("status", "ok");
    }

    static Router.Fail fail(String message) {
        return new Router.Fail("1001", message);
    }

    static String s(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int n(Map<String, Object> row, String key) {
        return Store.num(row.get(key)).intValue();
    }

    static Router.Raw page(String title, String body) {
        return Router.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- log-in, codes, sign-up

    private static Object login(Router.Request r) throws Router.Fail {
        Map<String, Object> u = byMobile(r.p("mobile"));
        if (r.p("verifycode") != null) {
            checkSmsCode(r.p("mobile"), r.p("verifycode"));
            if (u == null) {
                throw fail("该手机号尚未注册");
            }
        } else if (u == null || !s(u, "password").equals(r.p("password"))) {
            throw fail("手机号或密码错误");
        }
        return session(r, u);
    }

    /** Opens a session (the Set-Cookie of the reply) and answers the log-in data. */
    private static Object session(Router.Request r, Map<String, Object> u) throws Router.Fail {
        if (u == null) {
            throw fail("该手机号尚未注册");
        }
        int uid = n(u, "user_id");
        r.newCookie = Store.get().login(uid);
        return obj("user_id", uid, "amount_sum_f", Store.num(u.get("balance")), "courier_status", n(u, "courier_status"),
                "merchant_status", n(u, "merchant_status"), "invite_code", s(u, "invite_code"),
                "count", Store.get().all("orders", "user_id", uid).size(), "merchant_info", u.get("merchant_info"),
                "pay_channel", Arrays.asList("wallet", "alipay", "wx"), "fillin_flag", 0,
                "head_portrait_url", s(u, "head_portrait_url"), "nickname", s(u, "nickname"), "gender", n(u, "gender"),
                "name", s(u, "name"), "courier_id", 0, "spw", ImApi.spw(uid));
    }

    /** GET: the picture captcha for uu_id. POST: checks it and sends the SMS code. */
    private static Object smsImgCode(Router.Request r) throws Exception {
        List<Map<String, Object>> captchas = Store.get().table("captchas");
        if ("GET".equals(r.method)) {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            synchronized (captchas) {
                captchas.removeIf(c -> c.get("uu_id").equals(r.p("uu_id", "")));
                captchas.add(obj("uu_id", r.p("uu_id", ""), "code", code));
            }
            // The captcha digits are printed on the console as well as drawn, so the operator can
            // read them there.
            System.out.println("[captcha] " + r.p("uu_id") + " shows " + code);
            return new Router.Raw(200, "image/png", captcha(code));
        }
        Map<String, Object> c = Store.get().find("captchas", "uu_id", r.p("uu_id", ""));
        synchronized (captchas) {
            captchas.remove(c);
        }
        if (c == null || !c.get("code").equals(r.p("imageCode"))) {
            throw fail("图片验证码错误，请点击图片刷新");
        }
        sendSmsCode(r.p("mobile"), "SMS");
        return ok();
    }

    /** The voice code, signed by the app: ccode = Base64(key + the last 4 digits of tcode). */
    private static Object voiceCode(Router.Request r) throws Router.Fail {
        String tcode = r.p("tcode", "0000");
        String expected = Base64.getEncoder().encodeToString((CCODE + tcode.substring(Math.max(0, tcode.length() - 4)))
                .getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(r.p("ccode"))) {
            throw fail("请求校验失败");
        }
        sendSmsCode(r.p("mobile"), "1".equals(r.p("voice")) ? "voice call" : "SMS");
        return ok();
    }

    private static void sendSmsCode(String mobile, String how) throws Router.Fail {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        List<Map<String, Object>> codes = Store.get().table("sms_codes");
        synchronized (codes) {
            codes.removeIf(c -> mobile.equals(c.get("mobile")));
            codes.add(obj("mobile", mobile, "code", code, "time", System.currentTimeMillis()));
        }
        System.out.println("[sms gateway] " + how + " to " + mobile + ": 验证码 " + code);
    }

    /** A code is good once, for 10 minutes, for the mobile it was sent to. */
    private static void checkSmsCode(String mobile, String code) throws Router.Fail {
        Map<String, Object> c = Store.get().find("sms_codes", "mobile", mobile == null ? "" : mobile);
        if (c == null || !c.get("code").equals(code)
                || System.currentTimeMillis() - Store.num(c.get("time")).longValue() > CODE_LIFE_MS) {
            throw fail("验证码错误或已过期");
        }
        List<Map<String, Object>> codes = Store.get().table("sms_codes");
        synchronized (codes) {
            codes.remove(c);
        }
    }

    private static Object signup(Router.Request r) throws Router.Fail {
        String mobile = r.p("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        if (byMobile(mobile) != null) {
            throw fail("该手机号已注册，请直接登录");
        }
        if (r.p("password", "").length() < 6) {
            throw fail("密码至少6位");
        }
        checkSmsCode(mobile, r.p("pin"));
        String invite = Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase();
        Map<String, Object> u = obj("mobile", mobile, "password", r.p("password"), "nickname", "用户" + mobile.substring(7),
                "name", "", "gender", 0, "head_portrait_url", "", "balance", 0, "credit", 0, "courier_status", 0,
                "merchant_status", 0, "merchant_info", null, "category", "", "invite_code", invite, "wx_openid", "",
                "wx_name", "", "wx_head", "", "ds_flag", 0, "fcode_flag", 0, "city", r.p("city", ""));
        int uid = Store.get().insert("users", "user_id", u);
        WalletApi.issueEventCoupons(uid, "signup");
        Map<String, Object> inviter = Store.get().find("users", "invite_code", r.p("invited_code", "-"));
        if (inviter != null) {
            WalletApi.issueEventCoupons(n(inviter, "user_id"), "invite");
        }
        r.newCookie = Store.get().login(uid);
        return obj("user_id", uid, "courier_status", 0, "invite_code", invite, "kind", "customer", "status", "ok");
    }

    private static Object forgetPassword(Router.Request r) throws Router.Fail {
        Map<String, Object> u = byMobile(r.p("mobile"));
        if (u == null) {
            throw fail("该手机号尚未注册");
        }
        if (r.p("password", "").length() < 6) {
            throw fail("密码至少6位");
        }
        checkSmsCode(r.p("mobile"), r.p("pin"));
        u.put("password", r.p("password"));
        return ok();
    }

    private static Object resetPassword(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        if (!s(u, "password").equals(r.p("passwd"))) {
            throw fail("原密码错误");
        }
        if (r.p("new_passwd", "").length() < 6) {
            throw fail("新密码至少6位");
        }
        u.put("password", r.p("new_passwd"));
        return ok();
    }

    // ---------------------------------------------------------------- profile

    private static Object profile(Map<String, Object> u) {
        int uid = n(u, "user_id");
        Map<String, Object> a = null;
        for (Map<String, Object> row : Store.get().all("addresses", "user_id", uid)) {
            if (n(row, "default_flag") == 1) {
                a = row;
            }
        }
        Map<String, Object> addr = obj("mobile", s(a, "mobile"), "area", s(a, "area"), "title", s(a, "title"),
                "latitude", a == null ? 0 : Store.num(a.get("latitude")), "longitude", a == null ? 0 : Store.num(a.get("longitude")),
                "address", s(a, "address"), "city", s(a, "city"), "district", s(a, "district"),
                "group_id", a == null ? 0 : n(a, "group_id"), "address_id", a == null ? 0 : n(a, "address_id"));
        return obj("c", obj("c_s", n(u, "courier_status"), "g_s", 0, "t_s", 0, "name", s(u, "name"), "qr", "", "c_count", 0),
                "m", obj("m_s", n(u, "merchant_status"), "cate", s(u, "category")),
                "b", obj("wx_openid", s(u, "wx_openid"), "wx_name", s(u, "wx_name"), "mobile", s(u, "mobile"), "addr_d", addr));
    }

    private static Object customer(Map<String, Object> u) {
        return obj("name", s(u, "nickname"), "gender", n(u, "gender"), "head_portrait_url", s(u, "head_portrait_url"),
                "mobile", s(u, "mobile"), "kind", "customer", "status", "ok");
    }

    /** Name, gender and the avatar file (stored and served under /upload/). */
    private static Object basicInfo(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        if (r.p("name") != null) {
            u.put("nickname", r.p("name"));
        }
        if (r.p("gender") != null) {
            u.put("gender", r.i("gender", 0));
        }
        byte[] pic = r.files.get("head_portrait_pic");
        if (pic != null) {
            String name = "head_" + u.get("user_id") + "_" + System.currentTimeMillis() + ".png";
            Store.get().insert("uploads", "upload_id", obj("name", name, "bytes", pic));
            u.put("head_portrait_url", "http://" + r.host + "/upload/" + name);
        }
        return obj("head_portrait_url", s(u, "head_portrait_url"), "name", s(u, "nickname"), "gender", n(u, "gender"));
    }

    private static Object upload(Router.Request r) {
        Map<String, Object> f = Store.get().find("uploads", "name", r.path.substring("/upload/".length()));
        return f == null ? new Router.Raw(404, "text/plain", new byte[0]) : new Router.Raw(200, "image/png", (byte[]) f.get("bytes"));
    }

    /** Deletes the account with its coupons and black list, and ends the session. */
    private static Object cancel(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        for (String table : new String[]{"coupons", "blacklist", "takeout_binds"}) {
            List<Map<String, Object>> rows = Store.get().table(table);
            synchronized (rows) {
                rows.removeIf(row -> Store.same(row.get("user_id"), u.get("user_id")));
            }
        }
        List<Map<String, Object>> users = Store.get().table("users");
        synchronized (users) {
            users.remove(u);
        }
        Store.get().logout(r.cookie);
        return ok();
    }

    private static Object merchantConfig(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        if ("POST".equals(r.method)) {
            u.put("ds_flag", r.i("ds_flag", 0));
            u.put("fcode_flag", r.i("fcode_flag", 0));
            return ok();
        }
        return obj("ds_flag", n(u, "ds_flag"), "fcode_flag", n(u, "fcode_flag"));
    }

    private static Object bindOpenId(Router.Request r) throws Router.Fail {
        Map<String, Object> u = user(r);
        if (r.p("wx_openid", "").isEmpty()) {
            throw fail("微信授权失败");
        }
        u.put("wx_openid", r.p("wx_openid"));
        u.put("wx_name", r.p("wx_name", ""));
        u.put("wx_head", r.p("wx_head", ""));
        return ok();
    }

    // ---------------------------------------------------------------- black list

    /** GET lists, POST adds courier_id, DELETE removes the comma-separated courier_id list. */
    private static Object black(Router.Request r) throws Router.Fail {
        int uid = n(user(r), "user_id");
        List<Map<String, Object>> rows = Store.get().table("blacklist");
        if ("POST".equals(r.method)) {
            int cid = r.i("courier_id", 0);
            for (Map<String, Object> row : Store.get().all("blacklist", "user_id", uid)) {
                if (n(row, "courier_id") == cid) {
                    return ok();
                }
            }
            Store.get().insert("blacklist", "record_id", obj("user_id", uid, "courier_id", cid, "remark", r.p("remark", "")));
            return ok();
        }
        if ("DELETE".equals(r.method)) {
            List<String> ids = Arrays.asList(r.p("courier_id", "").split(","));
            synchronized (rows) {
                rows.removeIf(row -> Store.same(row.get("user_id"), uid) && ids.contains(String.valueOf(n(row, "courier_id"))));
            }
            return ok();
        }
        int size = r.i("page_size", 20);
        int page = r.i("page_num", 0);
        List<Map<String, Object>> mine = Store.get().all("blacklist", "user_id", uid);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : mine.subList(Math.min(mine.size(), page * size), Math.min(mine.size(), (page + 1) * size))) {
            Map<String, Object> c = Store.get().find("couriers", "courier_id", row.get("courier_id"));
            out.add(obj("courier_id", n(row, "courier_id"), "record_id", n(row, "record_id"), "name", s(c, "name"),
                    "avator", s(c, "head_portrait_url"), "number", s(c, "job_number"), "score", c == null ? 0 : Store.num(c.get("score"))));
        }
        return obj("page_num", page + 1, "data", out, "kind", "user", "status", "ok");
    }

    // ---------------------------------------------------------------- take-out platforms

    private static Object unbind(Router.Request r) throws Router.Fail {
        Object uid = user(r).get("user_id");
        List<Map<String, Object>> binds = Store.get().table("takeout_binds");
        synchronized (binds) {
            binds.removeIf(b -> Store.same(b.get("user_id"), uid) && s(b, "pid").equals(r.p("pid")));
        }
        return ok();
    }

    /** The new take-out orders of a bound platform (one of them when wid is given). */
    private static List<Map<String, Object>> takeoutOrders(Map<String, Object> u, String pid, String wid) throws Router.Fail {
        if (Store.get().all("takeout_binds", "user_id", u.get("user_id")).stream().noneMatch(b -> s(b, "pid").equals(pid))) {
            throw fail("尚未绑定该外卖平台");
        }
        Map<String, Object> platform = Store.get().find("takeout_platforms", "pid", pid);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : Store.get().all("takeout_orders", "user_id", u.get("user_id"))) {
            if (s(o, "pid").equals(pid) && "new".equals(o.get("state")) && (wid == null || wid.equals(o.get("waimai_id")))) {
                Map<String, Object> e = new LinkedHashMap<>(o);
                e.put("platform", obj("pid", Integer.parseInt(pid), "name", s(platform, "name"), "location_type", s(platform, "location_type")));
                out.add(e);
            }
        }
        if (wid != null && out.isEmpty()) {
            throw fail("外卖订单不存在或已处理");
        }
        return out;
    }

    private static Object ignoreTakeout(Router.Request r) throws Router.Fail {
        for (Map<String, Object> o : takeoutOrders(user(r), r.p("pid"), r.p("wid", ""))) {
            Store.get().find("takeout_orders", "waimai_id", o.get("waimai_id")).put("state", "ignored");
        }
        return ok();
    }

    /** The take-out pages' 完成: it closes the page with flag 1 (waimai_close_page). */
    private static final String TAKEOUT_CLOSE = "<p><a href=\"javascript:androidWebApi.waimai_close_page(1)\">完成</a></p>";

    private static Object takeoutManagement(Router.Request r) {
        Map<String, Object> u = pageUser(r);
        if (u == null) {
            return page("外卖管理", "<p>请先登录</p>");
        }
        String bind = r.p("bind");
        if (bind != null && Store.get().find("takeout_platforms", "pid", bind) != null && !myBindOf(u).contains(bind)) {
            Store.get().table("takeout_binds").add(obj("user_id", u.get("user_id"), "pid", bind));
        }
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> p : Store.get().table("takeout_platforms")) {
            sb.append("<li>").append(p.get("name")).append(myBindOf(u).contains(s(p, "pid")) ? "：已绑定"
                    : "：<a href=\"waimai_management?cookie=" + html(r.p("cookie", "")) + "&bind=" + p.get("pid") + "\">绑定" + p.get("name") + "</a>").append("</li>");
        }
        return page("外卖管理", sb + "</ul>" + TAKEOUT_CLOSE);
    }

    private static List<String> myBindOf(Map<String, Object> u) {
        List<String> pids = new ArrayList<>();
        for (Map<String, Object> b : Store.get().all("takeout_binds", "user_id", u.get("user_id"))) {
            pids.add(s(b, "pid"));
        }
        return pids;
    }

    private static Object meituanOrders(Router.Request r) {
        Map<String, Object> u = pageUser(r);
        if (u == null) {
            return page("美团外卖", "<p>请先登录</p>");
        } else if (!myBindOf(u).contains("1")) {
            return takeoutManagement(r); // not bound yet: the management page binds it and closes
        }
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> o : Store.get().all("takeout_orders", "user_id", u.get("user_id"))) {
            if ("1".equals(s(o, "pid")) && "new".equals(o.get("state"))) {
                sb.append("<li>#").append(n(o, "num")).append(' ').append(html(o.get("receiver_name"))).append(' ')
                        .append(html(o.get("receiver_address"))).append(" ￥").append(o.get("waimai_price")).append("</li>");
            }
        }
        return page("美团外卖", sb + "</ul>" + TAKEOUT_CLOSE);
    }

    // ---------------------------------------------------------------- merchant certification

    /** Shows the state; a submitted form (supplier_name, supplier_addr) puts the merchant under review. */
    private static Object merchantExam(Router.Request r) {
        Map<String, Object> u = pageUser(r);
        if (u == null) {
            return page("商家认证", "<p>请先登录</p>");
        }
        if (n(u, "merchant_status") != 1 && !r.p("supplier_name", "").isEmpty() && !r.p("supplier_addr", "").isEmpty()) {
            u.put("merchant_status", 2);
            u.put("merchant_info", obj("supplier_name", r.p("supplier_name"), "supplier_mobile", s(u, "mobile"),
                    "supplier_addr", r.p("supplier_addr"), "supplier_lat", r.d("lat", 0), "supplier_lng", r.d("lng", 0)));
        }
        String close = "<p><a href=\"javascript:androidWebApi.auth_close_page()\">返回</a></p>";
        switch (n(u, "merchant_status")) {
            case 1:
                return page("商家认证", "<p>已认证：" + html(((Map<?, ?>) u.get("merchant_info")).get("supplier_name")) + "</p>" + close);
            case 2:
                return page("商家认证", "<p>资料已提交，审核中</p>" + close);
            default:
                return page("商家认证", "<form method=\"get\"><input type=\"hidden\" name=\"cookie\" value=\"" + html(r.p("cookie", ""))
                        + "\"><input type=\"hidden\" name=\"lat\" value=\"" + r.d("lat", 0) + "\"><input type=\"hidden\" name=\"lng\" value=\""
                        + r.d("lng", 0) + "\"><p>店铺名称 <input name=\"supplier_name\"></p><p>店铺地址 <input name=\"supplier_addr\"></p>"
                        + "<p><button type=\"submit\">提交认证</button></p></form>" + close);
        }
    }

    private static Object approveMerchant(Router.Request r) throws Router.Fail {
        Map<String, Object> u = byMobile(r.p("mobile"));
        if (u == null || n(u, "merchant_status") != 2) {
            throw fail("no merchant application for this mobile");
        }
        u.put("merchant_status", 1);
        return obj("user_id", n(u, "user_id"), "merchant_status", 1);
    }

    // ---------------------------------------------------------------- error log

    private static Object errorLog(Router.Request r) {
        Store.get().table("error_logs").add(obj("time", System.currentTimeMillis(), "host", r.host, "userid", r.p("userid"),
                "nt", r.p("nt"), "api", r.p("api"), "desc", r.p("desc"), "other", r.p("other")));
        System.out.println("[error log] user " + r.p("userid") + " " + r.p("api", "") + ": " + r.p("desc") + " " + r.p("other", ""));
        return ok();
    }

    // ---------------------------------------------------------------- captcha picture

    /** Segments a to g of the digits 0 to 9, drawn without fonts. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private static byte[] captcha(String code) throws IOException {
        int w = 20;
        int h = 36;
        int t = 4;
        BufferedImage img = new BufferedImage(code.length() * (w + 10) + 10, h + 16, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, img.getWidth(), img.getHeight(), 0xF2F2F2);
        for (int i = 0; i < code.length(); i++) {
            int x = 10 + i * (w + 10);
            int y = 8;
            int seg = SEGMENTS[code.charAt(i) - '0'];
            int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
                    {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - t / 2, w, t}};
            for (int k = 0; k < 7; k++) {
                if ((seg & (1 << k)) != 0) {
                    fill(img, rects[k][0], rects[k][1], rects[k][2], rects[k][3], 0x3F51B5);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                img.setRGB(i, j, rgb);
            }
        }
    }
}
