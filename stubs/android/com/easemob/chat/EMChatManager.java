/*
 * Stand-in for the Easemob chat 2.x SDK (not served). Login, messages, conversations and groups
 * go over plain http to the chat server, which is the backend replacement (a fixed host that the
 * http.proxyHost setting sends there). Conversations are kept in memory. After login, and once
 * the app has called EMChat.setAppInited(), new messages are polled every second; the first batch
 * after login is fired as EventOfflineMessage, later ones as EventNewMessage, command messages as
 * EventNewCMDMessage. Events are fired on the main thread, callbacks on the SDK's worker thread.
 *
 * HTTP contract, base http://im.service.example/stub/im/ . Status 200 answers JSON; any other
 * status is a failure whose body is the error text.
 *   POST login          form user, password (the spw of /flow/v1_0/user/easemobSPW)  -> {}
 *   POST send           JSON message                                 -> {"time": ms}
 *   GET  poll?user=U    messages queued for U, dropped once fetched   -> {"messages": [message...]}
 *   GET  history?user=U every stored message U sent or received, groups included
 *                                                                     -> {"messages": [message...]}
 *   GET  groups?user=U                                                -> {"groups": [{"groupId", "groupName"}...]}
 *   GET  group?id=G                                                   -> {"groupId", "groupName"}
 *   POST group/exit     form user, id                                 -> {}
 *   message: {"msgId", "from", "to", "chatType": "Chat|GroupChat|ChatRoom",
 *             "type": "TXT|IMAGE|VIDEO|LOCATION|VOICE|FILE|CMD", "time": ms,
 *             "body": {"text"} for TXT, {"action"} for CMD, {"path", "length", "thumb", "lat",
 *                     "lng", "address"} for the others,
 *             "attributes": {name: string, number or object}}
 *   A group message has chatType GroupChat and the group id as "to".
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final int ERROR_NOT_LOGGED_IN = -1003;
    private static EMChatManager instance;

    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "easemob-stub");
        thread.setDaemon(true);
        return thread;
    });
    private volatile String currentUser;
    volatile boolean appInited;
    private boolean pollStarted;
    private boolean connected;
    private boolean firstBatch;

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(() -> {
            try {
                EMHttp.postForm("login", EMHttp.form("user", username, "password", password));
            } catch (EaseMobException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            if (!username.equals(currentUser)) {
                clearConversations();
            }
            currentUser = username;
            firstBatch = true;
            setConnected(true, 0);
            startPolling();
            callback.onSuccess();
        });
    }

    /** Ends the session here; the stand-in binds no device token, so unbindToken changes nothing. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        worker.execute(() -> {
            currentUser = null;
            clearConversations();
            EMGroupManager.getInstance().clear();
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** Reads the stored messages of the logged-in user from the chat server into the conversations. */
    public void loadAllConversations() {
        String user = currentUser;
        if (user == null) {
            return;
        }
        try {
            for (EMMessage message : parse(EMHttp.get("history", EMHttp.form("user", user)), user)) {
                if (message.type != EMMessage.Type.CMD) {
                    getConversation(message.getUserName()).addMessage(message);
                }
            }
        } catch (EaseMobException | JSONException e) {
            EMLog.e(TAG, "load conversations failed: " + e);
        }
    }

    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /** Every conversation, by user or group name. */
    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (conversations) {
            return new Hashtable<>(conversations);
        }
    }

    void deleteConversation(String username) {
        synchronized (conversations) {
            conversations.remove(username);
        }
    }

    private void clearConversations() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    /** A message carrying the attribute em_ignore_notification=true asks for no alert. */
    public boolean isSlientMessage(EMMessage message) {
        return message.attributes.optBoolean("em_ignore_notification", false);
    }

    /** Adds the message to its conversation at once and sends it on the worker thread. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        if (message.type != EMMessage.Type.CMD) {
            getConversation(message.getUserName()).addMessage(message);
        }
        worker.execute(() -> {
            try {
                if (currentUser == null) {
                    throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
                }
                if (message.from == null) {
                    message.from = currentUser;
                }
                JSONObject answer = EMHttp.postJson("send", message.toJson());
                message.msgTime = answer.optLong("time", message.msgTime);
                message.status = EMMessage.Status.SUCCESS;
                for (EMCallBack cb : new EMCallBack[]{callback, message.statusCallback}) {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            } catch (EaseMobException | JSONException e) {
                message.status = EMMessage.Status.FAIL;
                int code = e instanceof EaseMobException ? ((EaseMobException) e).getErrorCode() : -1;
                for (EMCallBack cb : new EMCallBack[]{callback, message.statusCallback}) {
                    if (cb != null) {
                        cb.onError(code, e.getMessage());
                    }
                }
            }
        });
    }

    private synchronized void startPolling() {
        if (!pollStarted) {
            pollStarted = true;
            worker.scheduleWithFixedDelay(this::poll, 0, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void poll() {
        final String user = currentUser;
        if (user == null || !appInited) {
            return;
        }
        try {
            final List<EMMessage> messages = parse(EMHttp.get("poll", EMHttp.form("user", user)), user);
            setConnected(true, 0);
            final boolean offline = firstBatch;
            firstBatch = false;
            if (!messages.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(() -> deliver(user, messages, offline));
            }
        } catch (EaseMobException e) {
            setConnected(false, e.getErrorCode());
        } catch (RuntimeException | JSONException e) {
            // A bad answer must not end the polling.
            EMLog.e(TAG, "poll failed: " + e);
        }
    }

    /** Runs on the main thread. */
    private void deliver(String user, List<EMMessage> messages, boolean offline) {
        if (!user.equals(currentUser)) {
            return;
        }
        List<EMMessage> offlineMessages = new ArrayList<>();
        for (EMMessage message : messages) {
            if (message.type == EMMessage.Type.CMD) {
                fire(EMNotifierEvent.Event.EventNewCMDMessage, message);
            } else if (getConversation(message.getUserName()).addMessage(message)) {
                if (offline) {
                    offlineMessages.add(message);
                } else {
                    fire(EMNotifierEvent.Event.EventNewMessage, message);
                }
            }
        }
        if (!offlineMessages.isEmpty()) {
            fire(EMNotifierEvent.Event.EventOfflineMessage, offlineMessages);
        }
    }

    private void fire(EMNotifierEvent.Event event, Object data) {
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(new EMNotifierEvent(event, data));
        }
    }

    /** Runs on the worker thread; listeners hear only changes. */
    private void setConnected(boolean now, int error) {
        if (connected == now) {
            return;
        }
        connected = now;
        for (EMConnectionListener listener : connectionListeners) {
            if (now) {
                listener.onConnected();
            } else {
                listener.onDisconnected(error);
            }
        }
    }

    private static List<EMMessage> parse(JSONObject answer, String user) throws JSONException {
        List<EMMessage> messages = new ArrayList<>();
        JSONArray list = answer.optJSONArray("messages");
        for (int i = 0; list != null && i < list.length(); i++) {
            messages.add(EMMessage.fromJson(list.getJSONObject(i), user));
        }
        return messages;
    }
}
