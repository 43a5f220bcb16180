/*
 * Posts one system notification per push message. send wraps the message in a short-lived instance
 * whose getters supply the title, text and tap intent, and on Android 8.0 and later it first makes
 * sure the high-importance channel exists. It then posts under a fresh id from a static counter
 * shared by all calls. Tapping opens UserOrderDetailActivity for the message's order and clears
 * the notification, and cancelNewOrderNotification removes only the notification with id
 * ID_NEW_ORDER.
 */
package com.selveno.fastdoor.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.UserOrderDetailActivity;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.push.bean.KMessage;
import com.selveno.fastdoor.push.bean.MessageDetail;

/**
 * 消息通知 generator
 */
public class PushMessageNotifier {

    /**
     * Because the channel is created only when absent, its sound, light and vibration settings
     * take effect only at first creation, and later edits to them here don't reach devices where
     * the channel already exists.
     */
    private static final String CHANNEL_ID = "notification_channel_order";
    /**
     * Fixed id that only cancelNewOrderNotification uses; send takes its ids from notificationID
     * instead.
     */
    public static final int ID_NEW_ORDER = 30000;
    /**
     * Pre-incremented before use, so the first notification gets 30002 and the next 30003.
     */
    private static int notificationID = 30001;
    private KMessage message;

    private PushMessageNotifier(KMessage message) {
        this.message = message;
    }

    //================================================================
    // API Impl
    //================================================================

    public static boolean send(KMessage message) {
        PushMessageNotifier generator = new PushMessageNotifier(message);
        NotificationManager manager = getNotificationManager();
        // Channels exist only from API 26; on older versions the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, "示例快送订单通知", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("示例快送重要通知，包含新订单通知，订单状态变更通知等");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                //重要:设置震动效果只有创建时设置有效,如果创建之后调用此方法也会设置成功,但是实际没效果(震动需要开发者控制)
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                // Vibration follows the pattern set above: no delay, 1000 ms on, 500 ms off, 1000
                // ms on.
                channel.enableVibration(true);
                //设置声音效果只有创建时设置有效,如果创建之后调用此方法也会设置成功,但是实际没效果(播放需要开发者控制)
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attrs);

                manager.createNotificationChannel(channel);
            }
        }
        // One id serves both as the PendingIntent request code and as the notification id, so each
        // notification keeps its own intent extras instead of FLAG_UPDATE_CURRENT overwriting a
        // shared one.
        int id = generator.getNotificationID();
        Notification notification = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID)
                .setContentText(generator.getContentText())
                .setTicker(generator.getDisplayedText())
                .setContentTitle(generator.getTitle())
                .setContentIntent(PendingIntent.getActivity(App.getInstance(), //
                        id, generator.getLaunchIntent(message), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(generator.getSmallIcon())
                .setColor(ResUtil.getColor(R.color.qf_green))
                // 设置为点击后自动消失
                .setAutoCancel(true)
                .build();

        // Distinct ids make notifications stack rather than replace each other.
        manager.notify(id, notification);
        // Reaching here always returns true; any failure before this point reaches the caller as
        // an exception.
        return true;
    }

    private static NotificationManager getNotificationManager() {
        NotificationManager manager = (NotificationManager) App.getInstance()//
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    //================================================================
    // Internal
    //================================================================
    private int getNotificationID() {
        return ++notificationID;
    }

    public static void cancelNewOrderNotification() {
        NotificationManager manager = (NotificationManager) App.getInstance()//
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids posted by send start at 30002, so this cancel does not remove them.
        manager.cancel(ID_NEW_ORDER);
    }
    //================================================================
    // 需要显示的内容
    //================================================================
    private String getDisplayedText() {
        // The ticker repeats the content text.
        return getContentText();
    }

    private String getContentText() {
        // Returns notify_content unchanged, which may itself be null, and returns the empty string
        // when detail is missing.
        try {
            MessageDetail detailData = message.detail;
            if (detailData != null) {
                return detailData.notify_content;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getTitle() {
        MessageDetail detailData = message.detail;
        if (detailData != null && !TextUtils.isEmpty(detailData.notify_title)) {
            return detailData.notify_title;
        }
        // Fallback used when detail is missing or its notify_title is null or empty.
        return "示例快送 - 新消息";
    }

    private Intent getLaunchIntent(KMessage message) {
        try {
            // Without detail there is no order to open, and an empty intent is returned.
            if (message.detail != null) {
                Intent nextIntent = null;

                MessageDetail detailData = message.detail;
                // The activity receives the order id as the ORDER_ID string extra and the int
                // ship_id extra.
                Intent intent = new Intent(App.getInstance(), UserOrderDetailActivity.class);
                intent.putExtra("ORDER_ID", detailData.order_id);
                intent.putExtra("ship_id", detailData.ship_id);
                nextIntent = intent;
                return nextIntent;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return new Intent();
    }

    private int getSmallIcon() {
        // The same small icon is used for every message code.
        return R.drawable.small_icon;
    }
}
