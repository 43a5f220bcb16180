/*
 * Stand-in for the Getui push SDK (not served). initialize() finds the app's GTIntentService
 * subclass in the manifest, makes the client id (kept in the app's preferences), registers it
 * with the push server, which is the backend replacement (a fixed host that the http.proxyHost
 * setting sends there), and then polls it every 2 s on a worker thread while push is on. The app's
 * service hears onReceiveServicePid, onReceiveClientId, onReceiveOnlineState (on each change),
 * onReceiveMessageData (one per message) and onReceiveCommandResult (after an alias is bound),
 * on the main thread.
 *
 * HTTP contract, base http://push.service.example/stub/push/ . Status 200 answers JSON; any
 * other status is a failure.
 *   POST register   form cid          -> {}
 *   POST bind       form cid, alias   -> {}   messages for the alias go to this client id from now on
 *   GET  poll?cid=C                   -> {"messages": [{"taskId", "messageId", "payload": text}]}
 *                                        the messages queued for C or its alias, dropped once fetched
 */
package com.igexin.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class PushManager {

    private static final String BASE = "http://push.service.example/stub/push/";
    private static final long POLL_INTERVAL_MS = 2000;
    private static final int ACTION_BIND_ALIAS = 10010;
    private static PushManager instance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "getui-stub");
        thread.setDaemon(true);
        return thread;
    });
    private Context appContext;
    private GTIntentService intentService;
    private IUserLoggerInterface logger;
    private String cid;
    private volatile boolean registered;
    private volatile boolean online;
    private volatile boolean pushOn = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("getui", Context.MODE_PRIVATE);
        cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        Class<?> serviceClass = findService(appContext, GTIntentService.class);
        if (serviceClass == null) {
            log("no GTIntentService declared in the manifest: push events have no receiver");
        } else {
            try {
                intentService = (GTIntentService) serviceClass.newInstance();
                intentService.attach(appContext);
            } catch (ReflectiveOperationException e) {
                log("cannot start " + serviceClass.getName() + ": " + e);
            }
        }
        dispatch(service -> service.onReceiveServicePid(service, Process.myPid()));
        worker.scheduleWithFixedDelay(this::poll, 0, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /** Looked up by reflection. The SDK starts this activity to keep its process alive; the stand-in needs no such thing. */
    private void registerPushActivity(Context context, Class<?> activityClass) {
        log("keep-alive activity " + activityClass.getName() + " not needed by the stand-in");
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /** Fails when the manifest lacks the app's GTIntentService or PushService subclass. */
    public void checkManifest(Context context) throws GetuiPushException {
        if (findService(context, GTIntentService.class) == null) {
            throw new GetuiPushException("no subclass of GTIntentService is declared as a service");
        }
        if (findService(context, PushService.class) == null) {
            throw new GetuiPushException("no subclass of PushService is declared as a service");
        }
    }

    /** While push is off, messages stay queued on the server. */
    public void turnOffPush(Context context) {
        pushOn = false;
        log("push off");
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        log("push on");
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** Null until the client id is registered with the server. */
    public String getClientid(Context context) {
        return registered ? cid : null;
    }

    /** False before the client id is registered; else the binding is sent and its result told. */
    public boolean bindAlias(Context context, final String alias) {
        if (!registered) {
            return false;
        }
        worker.execute(() -> {
            try {
                call("bind", form("cid", cid, "alias", alias));
                log("alias bound: " + alias);
                dispatch(service -> service.onReceiveCommandResult(service, new GTCmdMessage(ACTION_BIND_ALIAS)));
            } catch (IOException | JSONException e) {
                log("bind alias failed: " + e);
            }
        });
        return true;
    }

    public boolean areNotificationsEnabled(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    public void openNotification(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The stand-in keeps no delivery statistics: the receipt is only logged. */
    public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        log("feedback task " + taskid + " message " + messageid + " action " + actionid);
    }

    private void poll() {
        try {
            if (!registered) {
                call("register", form("cid", cid));
                registered = true;
                setOnline(true);
                log("client id " + cid);
                dispatch(service -> service.onReceiveClientId(service, cid));
            }
            if (!pushOn) {
                return;
            }
            JSONArray list = call("poll?" + form("cid", cid), null).optJSONArray("messages");
            setOnline(true);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                final GTTransmitMessage message = new GTTransmitMessage();
                message.setTaskId(json.optString("taskId"));
                message.setMessageId(json.optString("messageId"));
                message.setPayloadId(json.optString("messageId"));
                message.setPayload(json.optString("payload").getBytes(StandardCharsets.UTF_8));
                dispatch(service -> service.onReceiveMessageData(service, message));
            }
        } catch (IOException e) {
            setOnline(false);
        } catch (RuntimeException | JSONException e) {
            // A bad answer must not end the polling.
            log("poll failed: " + e);
        }
    }

    private void setOnline(final boolean now) {
        if (online != now) {
            online = now;
            dispatch(service -> service.onReceiveOnlineState(service, now));
        }
    }

    /** Calls the app's service on the main thread. */
    private void dispatch(final Consumer<GTIntentService> call) {
        final GTIntentService service = intentService;
        if (service != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.accept(service));
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    private static Class<?> findService(Context context, Class<?> base) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                try {
                    Class<?> c = Class.forName(service.name, false, context.getClassLoader());
                    if (base.isAssignableFrom(c)) {
                        return c;
                    }
                } catch (ClassNotFoundException ignored) {
                    // a service of another library
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed: nothing declared
        }
        return null;
    }

    private static String form(String... nameValues) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        return sb.toString();
    }

    /** A GET when form is null, else a form POST; a status other than 200 fails. */
    private static JSONObject call(String path, String form) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != 200) {
                throw new IOException("push server answered " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            conn.disconnect();
        }
    }
}
