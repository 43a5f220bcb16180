/*
 * Part of the backend replacement (see StubServer): the home page and what the order forms ask
 * before pricing. Tables (seed.json): "groups" {group_id, text, fl, city, province, district, lat,
 * lng, open} (a group is the service station of a city; a point belongs to the nearest open group
 * within 80 km), "menu" (the service menu; skill_id and price_type pick the order form),
 * "sub_services" {parent_id, title, skill_id, skill_type, price_type}, "banners" {group_id (0 =
 * every group), ...}, "buy_types" {buy_id, title, keywords}, "shops" {group_id, shop, icon, goods,
 * place (a place's name: where the shop is)}; the price-rule pages and the 优选商家 page (menu skill
 * 1232), whose links hand a shop to the buy form through the page's bridge (go_to_buy).
 */
package stubserver;

import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.n;
import static stubserver.AccountApi.s;
import static stubserver.PlaceApi.d;
import static stubserver.Store.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {
    static final String HOST = "http://apitest.service.example";
    private static final double GROUP_RADIUS_KM = 80;

    private HomeApi() {
    }

    static void register() {
        Router.on("/flow/v1_1/group/getGroupInfo", HomeApi::groupInfo);
        Router.on("/flow/v1_1/group/getGroupList", r -> obj("data_o", groupsNew(1), "data_c", groupsNew(0)));
        Router.on("/flow/v1_0/group/getGroupList", r -> obj("status", "ok", "kind", "group", "data", groups(1), "data_close", groups(0),
                "show", "", "show_icon", "", "show_city", "", "show_district", "", "msg", "", "group_id", r.i("group_id", 0), "show_text", ""));
        Router.on("/flow/v1_0/user/getUserMenu", HomeApi::menu);
        Router.on("/flow/v1_1/service/getSMenu", HomeApi::banners);
        Router.on("/flow/v1_0/order/getSubServiceList", HomeApi::subServices);
        Router.on("/flow/v1_0/order/getBuyBrand", r -> obj("data", Store.get().all("shops", "group_id", r.i("group_id", 0))));
        Router.on("/flow/v1_0/order/getBuyKW", r -> {
            Map<String, Object> t = Store.get().find("buy_types", "buy_id", r.i("buy_id", 0));
            return obj("data", obj("k_l", t == null ? new ArrayList<>() : t.get("keywords")));
        });
        Router.on("/flow/view/pricerule", r -> AccountApi.page("计价规则", "<p>" + PayApi.RULE + "</p>"));
        Router.on("/flow/view/shops", HomeApi::shopsPage);
        Router.on("/flow/view/drd_rule", r -> AccountApi.page("四小时达规则", "<p>快递柜寄件按同一计价规则计费：" + PayApi.RULE
                + "</p><p>骑士取件后四小时内送达，费用由骑士线下收取。骑士取件前可免费取消。</p>"));
    }

    static Map<String, Object> group(int id) {
        return Store.get().find("groups", "group_id", id);
    }

    /** The open group serving the point: the nearest one within 80 km, or null. */
    static Map<String, Object> groupAt(double lat, double lng) {
        Map<String, Object> best = null;
        double bestKm = GROUP_RADIUS_KM;
        for (Map<String, Object> g : Store.get().table("groups")) {
            double km = PlaceApi.km(lat, lng, d(g, "lat"), d(g, "lng"));
            if (n(g, "open") == 1 && km < bestKm) {
                best = g;
                bestKm = km;
            }
        }
        return best;
    }

    /**
     * The chosen group, or else the one serving the position; the district is that of the nearest
     * place when the user is in the group's city.
     */
    private static Object groupInfo(Router.Request r) throws Router.Fail {
        double lat = r.d("user_lat", 0);
        double lng = r.d("user_lng", 0);
        Map<String, Object> g = r.i("group_id", 0) > 0 ? group(r.i("group_id", 0)) : groupAt(lat, lng);
        if (g == null || n(g, "open") != 1) {
            throw fail("当前城市暂未开通服务");
        }
        Map<String, Object> p = PlaceApi.nearest(lat, lng, 1).get(0);
        boolean here = g == groupAt(lat, lng) && PlaceApi.city(s(p, "city")).equals(PlaceApi.city(s(g, "city")));
        return obj("city", s(g, "text"), "district", here ? s(p, "district") : s(g, "district"),
                "lat", here ? lat : d(g, "lat"), "lng", here ? lng : d(g, "lng"), "group_id", n(g, "group_id"));
    }

    private static List<Object> groupsNew(int open) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : Store.get().all("groups", "open", open)) {
            out.add(obj("text", s(g, "text"), "group_id", n(g, "group_id"), "fl", s(g, "fl")));
        }
        return out;
    }

    private static List<Object> groups(int open) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : Store.get().all("groups", "open", open)) {
            out.add(obj("city", s(g, "city"), "district", s(g, "district"), "province", s(g, "province"), "group_id", n(g, "group_id"),
                    "show", s(g, "text"), "show_icon", "", "show_text", s(g, "text"), "lat", d(g, "lat"), "lng", d(g, "lng")));
        }
        return out;
    }

    /** The menu; a merchant sends to several addresses at once and has the quick-order button. */
    private static Object menu(Router.Request r) {
        Integer uid = Store.get().sessionUser(r.cookie);
        Map<String, Object> u = uid == null ? null : Store.get().find("users", "user_id", uid);
        int merchant = u != null && n(u, "merchant_status") == 1 ? 1 : 0;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : Store.get().table("menu")) {
            Map<String, Object> row = new LinkedHashMap<>(m);
            row.put("skill_id", n(m, "skill_id"));
            row.put("skill_type", n(m, "skill_type"));
            row.put("price_type", n(m, "price_type"));
            row.put("icon", HOST + "/static_f/imgs/menu/" + s(m, "icon"));
            row.put("start_price", PayApi.startPrice(n(m, "price_type")));
            out.add(row);
        }
        return obj("mul_addr_flag", merchant, "pOrder_flag", merchant, "data", out);
    }

    /** The group's shops, nearest first; each link hands the shop (ShopBean) to the buy form. */
    @SuppressWarnings("unchecked")
    private static Object shopsPage(Router.Request r) {
        double lat = r.d("lat", 0);
        double lng = r.d("lng", 0);
        List<Map<String, Object>> shops = Store.get().all("shops", "group_id", r.i("group_id", 0));
        shops.sort((a, b) -> Double.compare(shopKm(a, lat, lng), shopKm(b, lat, lng)));
        StringBuilder body = new StringBuilder();
        for (Map<String, Object> shop : shops) {
            Map<String, Object> p = Store.get().find("places", "name", s(shop, "place"));
            List<String> goods = new ArrayList<>();
            for (Map<String, Object> g : (List<Map<String, Object>>) shop.get("goods")) {
                goods.add(s(g, "title"));
            }
            String json = Router.GSON.toJson(obj("shop_name", s(shop, "shop"), "address", s(p, "address"), "lat", d(p, "lat"),
                    "lng", d(p, "lng"), "content", String.join("、", goods)));
            body.append("<p>").append(AccountApi.html(s(shop, "shop"))).append("（").append(AccountApi.html(s(p, "name"))).append("，")
                    .append(String.format("%.1f", shopKm(shop, lat, lng))).append(" 公里） ").append(AccountApi.html(String.join("、", goods)))
                    .append(" <a href=\"").append(AccountApi.html("javascript:androidWebApi.go_to_buy('" + json + "')")).append("\">找")
                    .append(AccountApi.html(s(shop, "shop"))).append("代买</a></p>");
        }
        return AccountApi.page("优选商家", body.length() == 0 ? "<p>本城市还没有优选商家</p>" : body.toString());
    }

    private static double shopKm(Map<String, Object> shop, double lat, double lng) {
        Map<String, Object> p = Store.get().find("places", "name", s(shop, "place"));
        return PlaceApi.km(lat, lng, d(p, "lat"), d(p, "lng"));
    }

    private static Object banners(Router.Request r) {
        int gid = 0;
        for (Map<String, Object> g : Store.get().table("groups")) {
            if (PlaceApi.city(r.p("city", "")).equals(PlaceApi.city(s(g, "city")))) {
                gid = n(g, "group_id");
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : Store.get().table("banners")) {
            if (n(b, "group_id") == 0 || n(b, "group_id") == gid) {
                out.add(b);
            }
        }
        return obj("banner_data", out);
    }

    /** The sub-services of a skill; every one when the skill has none (the form may send 0). */
    private static Object subServices(Router.Request r) {
        List<Map<String, Object>> rows = Store.get().all("sub_services", "parent_id", r.i("skill_id", 0));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(obj("title", s(row, "title"), "skill_id", n(row, "skill_id"), "skill_type", n(row, "skill_type"), "price_type", n(row, "price_type")));
        }
        return obj("data", out);
    }
}
