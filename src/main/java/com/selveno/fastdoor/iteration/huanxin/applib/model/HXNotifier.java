/*
 * Builds and posts chat message notifications. init must run first, to get the system services
 * and, on Android 8 and later, the channel. setNotificationInfoProvider must also be called before
 * any message arrives, since notify reads the manager and the provider with no null check. Each
 * entry point (one message, a batch, or sendNotification) filters its input and then calls notify.
 * notify posts under one fixed id, so each new notification replaces the one before.
 */
package com.selveno.fastdoor.iteration.huanxin.applib.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Posts the notification of new chat messages, with the texts, icon and target that its
 * HXNotificationInfoProvider gives. Silent messages get none.
 */
public class HXNotifier {

    /**
     * Used both as the notification id and as the PendingIntent request code.
     */
    private static final int NOTIFY_ID = 0x0341;
    private static final String CHANNEL_ID = "chat_message";

    protected Context appContext;
    protected long lastNotifyTime;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected Ringtone ringtone;
    private NotificationManager notificationManager;
    private HXNotificationInfoProvider notificationInfoProvider;

    public HXNotifier() {
    }

    public void init(Context context) {
        appContext = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no effect, so calling init again leaves
            // the channel as it is.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    public synchronized void onNewMsg(EMMessage message) {
        // A single message is always counted as one sender and one message.
        if (message != null && !EMChatManager.getInstance().isSlientMessage(message)) {
            notify(message, 1, 1);
        }
    }

    /** One notification for a batch (offline messages): the last message and the counts. */
    public synchronized void onNewMsg(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Set<String> fromUsers = new HashSet<>();
        int count = 0;
        EMMessage last = null;
        // Example: non-silent messages from A, A and B give fromUsers {A, B} and count 3, so
        // notify gets 2 and 3, with B's message as last. If every message is silent, last stays
        // null and nothing is posted.
        for (EMMessage message : messages) {
            if (!EMChatManager.getInstance().isSlientMessage(message)) {
                fromUsers.add(message.getFrom());
                count++;
                last = message;
            }
        }
        if (last != null) {
            notify(last, fromUsers.size(), count);
        }
    }

    /**
     * @param isForeground true when the app is on screen: then nothing is posted
     */
    public synchronized void sendNotification(EMMessage message, boolean isForeground) {
        // Unlike onNewMsg, this path does not skip silent messages.
        if (!isForeground) {
            notify(message, 1, 1);
        }
    }

    private void notify(EMMessage message, int fromUsersNum, int messageNum) {
        HXNotificationInfoProvider provider = notificationInfoProvider;
        Intent intent = provider.getLaunchIntent(message);
        // Falls back to the app's launch intent when the provider gives none.
        if (intent == null) {
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }
        // FLAG_UPDATE_CURRENT makes the reused request code carry the newest intent.
        // FLAG_IMMUTABLE exists from API 23 on, so older versions get only the update flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(provider.getSmallIcon(message))
                .setContentTitle(provider.getTitle(message))
                .setContentText(provider.getLatestText(message, fromUsersNum, messageNum))
                .setTicker(provider.getDisplayedText(message))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags));
        // Posting under the same id replaces a notification already shown, so this class keeps at
        // most one chat notification on screen.
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public interface HXNotificationInfoProvider {
        /** The ticker text. */
        String getDisplayedText(EMMessage message);

        /** The content text, for fromUsersNum senders and messageNum messages. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        /** The screen the notification opens; null opens the app. */
        Intent getLaunchIntent(EMMessage message);
    }
}
