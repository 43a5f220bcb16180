/*
 * Part of the backend replacement (see StubServer): the chat server behind the Easemob stand-in
 * (stubs/android/com/easemob/chat/EMChatManager.java describes its contract, base /stub/im/) and
 * the push server behind the Getui stand-in (stubs/android/com/igexin/sdk/PushManager.java, base
 * /stub/push/). These answer plain JSON, not the app's envelope; a failure is a non-200 status
 * with the error as text. A chat user is a user_id (or a courier id, or 100001 the system, or the
 * customer-service csid); an app user logs in with the spw of /flow/v1_0/user/easemobSPW.
 *
 * Tables: "im_messages" {msg (the message JSON), pending (ids still to fetch it)}, "im_groups"
 * {groupId, groupName, members}, "im_logins" {user}, "push_clients" {cid, alias}, "push_messages"
 * {cid or alias, taskId, messageId, payload}.
 *
 * Courier-side commands (a courier reads what users send him with GET /stub/im/poll?user=<id>):
 *   POST /stub/courier/chat  from (courier id), mobile or to (user id), text[, attributes (JSON object)]
 *                            a text message from the courier to the user
 *   POST /stub/courier/push  mobile or alias (user id), code (MS_001..MS_004), title, content[,
 *                            order_id, ship_id, type, order_type, tts, play_type]
 *                            queues a KMessage for the user's push alias
 */
package stubserver;

import static stubserver.Store.obj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class ImApi {
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

    private ImApi() {
    }

    /** The chat password of an app user (also what /flow/v1_0/user/easemobSPW answers). */
    static String spw(int uid) {
        return "im-" + uid;
    }

    static void register() {
        Router.on("/stub/im/login", ImApi::login);
        Router.on("/stub/im/send", r -> {
            JsonObject msg = JsonParser.parseString(r.body).getAsJsonObject();
            String from = msg.get("from").getAsString();
            if (Store.get().find("im_logins", "user", from) == null) {
                return error(401, "not logged in: " + from);
            }
            return Router.Raw.json(obj("time", store(msg)));
        });
        Router.on("/stub/im/poll", ImApi::poll);
        Router.on("/stub/im/history", r -> Router.Raw.json(obj("messages", messages(r.p("user", ""), false))));
        Router.on("/stub/im/groups", r -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> g : Store.get().table("im_groups")) {
                if (members(g).contains(r.p("user", ""))) {
                    groups.add(obj("groupId", g.get("groupId"), "groupName", g.get("groupName")));
                }
            }
            return Router.Raw.json(obj("groups", groups));
        });
        Router.on("/stub/im/group", r -> {
            Map<String, Object> g = Store.get().find("im_groups", "groupId", r.p("id", ""));
            return g == null ? error(404, "no group " + r.p("id"))
                    : Router.Raw.json(obj("groupId", g.get("groupId"), "groupName", g.get("groupName")));
        });
        Router.on("/stub/im/group/exit", r -> {
            Map<String, Object> g = Store.get().find("im_groups", "groupId", r.p("id", ""));
            if (g == null) {
                return error(404, "no group " + r.p("id"));
            }
            members(g).remove(r.p("user", ""));
            return Router.Raw.json(obj());
        });
        Router.on("/stub/push/register", r -> {
            if (Store.get().find("push_clients", "cid", r.p("cid", "")) == null) {
                Store.get().table("push_clients").add(obj("cid", r.p("cid", ""), "alias", null));
            }
            return Router.Raw.json(obj());
        });
        Router.on("/stub/push/bind", ImApi::bindAlias);
        Router.on("/stub/push/poll", ImApi::pushPoll);
        Router.on("/stub/courier/chat", ImApi::courierChat);
        Router.on("/stub/courier/push", ImApi::courierPush);
    }

    private static Router.Raw error(int status, String text) {
        return new Router.Raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(Map<String, Object> group) {
        return (List<String>) group.get("members");
    }

    // ---------------------------------------------------------------- chat

    private static Object login(Router.Request r) {
        String user = r.p("user", "");
        Map<String, Object> u = Store.get().find("users", "user_id", user.matches("\\d+") ? user : "-1");
        if (u == null || !spw(AccountApi.n(u, "user_id")).equals(r.p("password"))) {
            return error(401, "wrong user or password");
        }
        if (Store.get().find("im_logins", "user", user) == null) {
            Store.get().table("im_logins").add(obj("user", user));
        }
        return Router.Raw.json(obj());
    }

    /** Keeps the message (with the server's time and an id) for its receivers; returns the time. */
    private static long store(JsonObject msg) {
        long now = System.currentTimeMillis();
        msg.addProperty("time", now);
        if (!msg.has("msgId") || msg.get("msgId").getAsString().isEmpty()) {
            msg.addProperty("msgId", "s" + IDS.incrementAndGet());
        }
        String from = msg.get("from").getAsString();
        String to = msg.get("to").getAsString();
        List<String> pending = new ArrayList<>();
        Map<String, Object> group = "Chat".equals(msg.has("chatType") ? msg.get("chatType").getAsString() : "Chat")
                ? null : Store.get().find("im_groups", "groupId", to);
        if (group == null) {
            pending.add(to);
        } else {
            pending.addAll(members(group));
            pending.remove(from);
        }
        Store.get().table("im_messages").add(obj("msg", msg, "from", from, "to", to, "pending", pending));
        return now;
    }

    /** The messages the user sent or received (or of his groups); with fetch, those not yet fetched. */
    @SuppressWarnings("unchecked")
    private static List<Object> messages(String user, boolean fetch) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> rows = Store.get().table("im_messages");
        synchronized (rows) {
            for (Map<String, Object> m : rows) {
                List<String> pending = (List<String>) m.get("pending");
                Map<String, Object> group = Store.get().find("im_groups", "groupId", m.get("to"));
                boolean mine = user.equals(m.get("from")) || user.equals(m.get("to")) || group != null && members(group).contains(user);
                if (fetch ? pending.remove(user) : mine) {
                    out.add(m.get("msg"));
                }
            }
        }
        return out;
    }

    private static Object poll(Router.Request r) {
        if (Store.get().find("im_logins", "user", r.p("user", "")) == null && Store.get().find("users", "user_id", r.p("user", "-1")) != null) {
            return error(401, "not logged in");
        }
        return Router.Raw.json(obj("messages", messages(r.p("user", ""), true)));
    }

    private static Object courierChat(Router.Request r) throws Router.Fail {
        String to = receiver(r, "to");
        if (r.p("from", "").isEmpty() || r.p("text", "").isEmpty()) {
            throw AccountApi.fail("need from and text");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("from", r.p("from"));
        msg.addProperty("to", to);
        msg.addProperty("chatType", "Chat");
        msg.addProperty("type", "TXT");
        JsonObject body = new JsonObject();
        body.addProperty("text", r.p("text"));
        msg.add("body", body);
        msg.add("attributes", JsonParser.parseString(r.p("attributes", "{}")).getAsJsonObject());
        store(msg);
        return obj("msgId", msg.get("msgId").getAsString(), "to", to);
    }

    /** The user id named by mobile, or else the parameter given. */
    private static String receiver(Router.Request r, String param) throws Router.Fail {
        Map<String, Object> u = AccountApi.byMobile(r.p("mobile"));
        String id = u != null ? String.valueOf(AccountApi.n(u, "user_id")) : r.p(param, "");
        if (id.isEmpty()) {
            throw AccountApi.fail("need the mobile of a user or " + param);
        }
        return id;
    }

    // ---------------------------------------------------------------- push

    private static Object bindAlias(Router.Request r) {
        String alias = r.p("alias", "");
        List<Map<String, Object>> clients = Store.get().table("push_clients");
        synchronized (clients) {
            for (Map<String, Object> c : clients) {
                if (alias.equals(c.get("alias"))) {
                    c.put("alias", null);
                }
            }
            Map<String, Object> c = Store.get().find("push_clients", "cid", r.p("cid", ""));
            if (c == null) {
                return error(404, "client not registered");
            }
            c.put("alias", alias);
        }
        return Router.Raw.json(obj());
    }

    private static Object pushPoll(Router.Request r) {
        Map<String, Object> c = Store.get().find("push_clients", "cid", r.p("cid", ""));
        if (c == null) {
            return error(404, "client not registered");
        }
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> rows = Store.get().table("push_messages");
        synchronized (rows) {
            rows.removeIf(m -> {
                boolean hit = c.get("cid").equals(m.get("cid")) || c.get("alias") != null && c.get("alias").equals(m.get("alias"));
                if (hit) {
                    out.add(obj("taskId", m.get("taskId"), "messageId", m.get("messageId"), "payload", m.get("payload")));
                }
                return hit;
            });
        }
        return Router.Raw.json(obj("messages", out));
    }

    private static Object courierPush(Router.Request r) throws Router.Fail {
        String alias = receiver(r, "alias");
        long id = IDS.incrementAndGet();
        Map<String, Object> detail = obj("notify_title", r.p("title", "示例快送"), "notify_content", r.p("content", ""),
                "order_id", r.p("order_id", ""), "ship_id", r.i("ship_id", 0), "type", r.i("type", 0), "order_type", r.i("order_type", 0),
                "tts", r.p("tts", ""), "tts_flag", r.p("tts", "").isEmpty() ? 0 : 1);
        String payload = Router.GSON.toJson(obj("code", r.p("code", "MS_001"), "detail", detail, "msg_id", (int) (id % 1000000),
                "play_type", r.p("play_type", ""), "time", System.currentTimeMillis()));
        Store.get().table("push_messages").add(obj("alias", alias, "cid", null, "taskId", "t" + id, "messageId", "m" + id, "payload", payload));
        return obj("alias", alias, "payload", payload);
    }
}
