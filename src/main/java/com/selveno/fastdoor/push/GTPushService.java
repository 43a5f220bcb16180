/*
 * Receives callbacks from the push SDK through the IGTPush interface and turns them into app
 * actions. Pass-through payloads are parsed as JSON into a KMessage, posted as a system
 * notification by PushMessageNotifier, then voiced either by KRingtoneManager or by TtsClient. A
 * changed client id triggers an alias rebind. An online-state change shows a toast when neither
 * mobile nor Wi-Fi is connected, and the remaining callbacks only log.
 */
package com.selveno.fastdoor.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.push.bean.KMessage;
import com.selveno.fastdoor.push.notification.PushMessageNotifier;
import com.selveno.fastdoor.util.tts.TtsClient;
import com.selveno.push.entity.GTCmdProxyMessage;
import com.selveno.push.entity.GTProxyMessage;
import com.selveno.push.manager.IGTPush;
import com.google.gson.Gson;

public class GTPushService implements IGTPush {
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.d("onReceiveServicePid = %d", pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTProxyMessage msg) {
        // The payload bytes are decoded with the platform default charset.
        String json = new String(msg.getPayload());
        Logger.d("KMessage : 个推-收到透传消息 = " + json);
        try {
            Gson gson = new Gson();
            KMessage message = gson.fromJson(json, KMessage.class);
            // The notification is posted before any sound, so it still appears if playback fails;
            // play_type "local" picks the bundled ringtone, otherwise the detail's tts text is
            // spoken when present.
            PushMessageNotifier.send(message);
            if (message.isLocal()) {
                KRingtoneManager.getInstance().playRingtone(message);
            } else if (message.detail != null && !TextUtils.isEmpty(message.detail.tts)) {
                TtsClient.getInstance().speak(message.detail.tts);
            }
        } catch (Exception e) {
            Logger.e("KMessage : 个推消息体解析失败！！！");
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientID) {
        Logger.d("服务成功接收cid" + clientID);
        //关于cid变化后，再次绑定alias
        FdUtils.tryBindAlias();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // 此方法是sdk服务的在线状态回调，当sdk在线状态有变更时，将会回调此方法
        Logger.d("ReceiveOnlineState : " + online);
        Logger.d("离线上线通知" + online);
        // The toast below depends only on the current mobile and Wi-Fi state, not on the online
        // flag passed in.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobnetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 设备可能没有某种网络类型，此时 NetworkInfo 为 null，按未连接处理
        if ((mobnetInfo == null || !mobnetInfo.isConnected())
                && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
            Toast.makeText(context, "网络不可以用", Toast.LENGTH_SHORT).show();
            Logger.d("网络不可用");
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdProxyMessage cmdMessage) {
        Logger.d("ReceiveCommandResult getAction = " + cmdMessage.getAction());
    }

    @Override
    public void onDestroy() {

    }
}
