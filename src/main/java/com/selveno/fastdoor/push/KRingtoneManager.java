/*
 * Plays short alert sounds for push messages or raw resources, and plays nothing when the ringer
 * is in silent mode. Each URI is resolved to a Ringtone once and cached in a static map. Later
 * calls reuse the same instance, so its isPlaying check stops the same sound from being restarted
 * while it plays.
 */
package com.selveno.fastdoor.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.push.bean.KMessage;

import java.util.HashMap;

public class KRingtoneManager {
    private final static KRingtoneManager manager = new KRingtoneManager();
    /**
     * Keys are resource or notification URIs; getRingtoneUriById and getRingtoneUri build the same
     * string for the same raw id, so R.raw.ring_order played directly and an MS_002 message share
     * one cached Ringtone.
     */
    private static final HashMap<Uri, Ringtone> RINGTONE_MAP = new HashMap<>();

    private KRingtoneManager() {
    }

    public static KRingtoneManager getInstance() {
        return manager;
    }

    /**
     * 播放消息对应的音频文件
     */
    public void playRingtone(KMessage message) {
        try {
            AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Only silent mode is skipped; vibrate mode still plays the sound.
            if (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            Ringtone ringtone = getRingtone(message);
            // A sound already playing is left to finish rather than restarted.
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        } catch (Exception e) {
            // Errors, including a null message code reaching the switch, are printed and
            // swallowed.
            e.printStackTrace();
        }
    }

    public void playRingtone(int rawId) {
        try {
            AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            Ringtone ringtone = getRingtoneByResId(rawId);
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Ringtone getRingtoneByResId(int rawId) {
        Uri ringtoneUri = getRingtoneUriById(rawId);
        Ringtone ringtone = RINGTONE_MAP.get(ringtoneUri);
        // Only a non-null Ringtone is cached, so an unresolvable URI is tried again on the next
        // call.
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(App.getInstance(), ringtoneUri);
            if (ringtone != null) {
                RINGTONE_MAP.put(ringtoneUri, ringtone);
            }
        }
        return ringtone;
    }

    private Ringtone getRingtone(KMessage message) {
        Uri ringtoneUri = getRingtoneUri(message);
        Ringtone ringtone = RINGTONE_MAP.get(ringtoneUri);
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(App.getInstance(), ringtoneUri);
            if (ringtone != null) {
                RINGTONE_MAP.put(ringtoneUri, ringtone);
            }
        }
        return ringtone;
    }

    private Uri getRingtoneUriById(int rawId) {
        return Uri.parse("android.resource://" + App.getInstance().getPackageName() + "/" + rawId);
    }

    /**
     * Codes MS_002 and MS_003 map to bundled raw files, and every other code maps to the system
     * default notification sound.
     */
    private Uri getRingtoneUri(KMessage message) {
        String uriStr;
        // 抢单提醒使用应用内的 raw 音频资源，其余使用系统通知铃声
        switch (message.code) {
            case KMessageCode.MS_002:
                uriStr = "android.resource://" + App.getInstance().getPackageName() + "/" + R.raw.ring_order;
                break;
            case KMessageCode.MS_003:
                uriStr = "android.resource://" + App.getInstance().getPackageName() + "/" + R.raw.ring_push;
                break;
            default:
                return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return Uri.parse(uriStr);
    }
}
