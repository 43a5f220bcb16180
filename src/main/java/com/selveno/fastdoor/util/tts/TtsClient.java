/*
 * Wraps the Baidu SpeechSynthesizer singleton as a lazily built, app-wide client that speaks text
 * and fans its callbacks out through one BaiduTtsListenerWrapper. Building the client first copies
 * the two offline model files from assets into the app files directory. It then points the
 * synthesizer at those files, sets speech parameters and calls initTts. Listeners are kept per
 * utterance id so that re-adding an id replaces its listener, but every registered listener still
 * receives every callback. A built-in listener pauses speech that starts while the phone is
 * ringing or in a call.
 */
package com.selveno.fastdoor.util.tts;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.AppConfig;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.util.tts.listener.AbsTtsListener;
import com.selveno.fastdoor.util.tts.listener.BaiduTtsListenerWrapper;
import com.selveno.fastdoor.util.tts.listener.TtsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文字转语音
 */
public class TtsClient {

    /**
     * Lets copyAssertsIfNeed run the model copy at most once per process; it is read and written
     * only inside that synchronized static method.
     */
    private static boolean assertsCopied;

    private static final String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";
    private static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";

    private static final String BAIDU_SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";

    /**
     * The one listener handed to the synthesizer; every TtsListener added through addTtsListener
     * is registered with it.
     */
    private BaiduTtsListenerWrapper listenerWrapper;

    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";

    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_common_speech_female.dat";

    private SpeechSynthesizer baiduTts;

    /**
     * Maps each utterance id to its single listener so that listener can later be found and taken
     * out of listenerWrapper. It is created inside initBaiduTtsClient, so addTtsListener and
     * removeTtsListener need construction to have finished.
     */
    private Map<String, TtsListener> listeners;

    private TtsClient() {
        initBaiduTtsClient();
    }

    // 模型文件目录
    private static final String SAMPLE_DIR_NAME = "baiduTTS";
    /**
     * Resolved once at class load. Both the copy destinations and the model paths given to the
     * synthesizer are built from it, so the two always match.
     */
    private static final String mSampleDirPath = AppConfig.getFilesDirPath(SAMPLE_DIR_NAME);

    // TTS 实例
    private static volatile TtsClient instance;

    /**
     * 初始化 TTS 实例
     */
    public static void initialize() {
        // Hands construction to FdUtils.runOnThreadPool. If this has not run yet, getInstance
        // builds the instance itself, and the double-checked lock in initInstanceIfNeed keeps both
        // paths to a single instance.
        FdUtils.runOnThreadPool(new Runnable() {

            @Override
            public void run() {
                initInstanceIfNeed();
            }

        });
    }

    /**
     * The volatile field lets the unlocked first check see only a fully constructed instance. The
     * second check inside the lock stops two threads that both saw null from each building one.
     */
    private static void initInstanceIfNeed() {
        if (instance == null) {
            synchronized (TtsClient.class) {
                if (instance == null) {
                    instance = new TtsClient();
                }
            }
        }
    }

    public static TtsClient getInstance() {
        initInstanceIfNeed();
        return instance;
    }

    /**
     * Order matters here. The models are copied before their paths are set, and all parameters are
     * set before initTts. The listener map and wrapper are created after initTts but before
     * addTtsListener, which uses both. It ends by registering KTtsListener under the empty-string
     * id so the phone-call check applies to every utterance.
     */
    private void initBaiduTtsClient() {
        // 1. 获取实例
        copyAssertsIfNeed(App.getInstance());
        baiduTts = SpeechSynthesizer.getInstance();
        baiduTts.setContext(App.getInstance());

        // 2. 设置AppId，AppKey，SecretKey
        baiduTts.setAppId(BAIDU_APP_ID);
        baiduTts.setApiKey(BAIDU_API_KEY, BAIDU_SECRET_KEY);

        // These paths equal the destinations copyAssertsIfNeed writes to, since both join
        // mSampleDirPath with the same file names.
        String textModelFilePath = mSampleDirPath + "/" + TEXT_MODEL_NAME;
        String speechModelFilePath = mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME;

        // 3. 设置离线合成的文本模型文件、语音模型文件
        baiduTts.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textModelFilePath);
        baiduTts.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechModelFilePath);

        // 设置语速和音量
        baiduTts.setParam(SpeechSynthesizer.PARAM_SPEED, "7");
        baiduTts.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

        // 发言人
        baiduTts.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");

        // 4. 打印鉴权信息
        if (AppConfig.isDebug()) {
            // Runs only in debug builds; the online auth result and any offline error are logged,
            // and nothing here changes how initTts runs below.
            AuthInfo authInfo = baiduTts.auth(TtsMode.ONLINE);
            boolean offlineSuccess = authInfo.isOfflineSuccess();
            TtsError offlineTtsError = authInfo.getOfflineTtsError();
            Logger.i("on line success : " + authInfo.isOnlineSuccess());
            Logger.i("offlineSuccess = " + offlineSuccess);
            if (offlineTtsError != null) {
                Logger.e("offline tts error message : " + offlineTtsError.getMessage());
                Logger.e("offline tts error detail message : " + offlineTtsError.getDetailMessage());
                Logger.e("offline tts error detail code : " + offlineTtsError.getDetailCode());
            } else {
                Logger.i("offlineTtsError is null");
            }
        }

        // 5. 初始化
        baiduTts.initTts(TtsMode.ONLINE);

        listeners = new HashMap<String, TtsListener>();
        listenerWrapper = new BaiduTtsListenerWrapper();
        baiduTts.setSpeechSynthesizerListener(listenerWrapper);
        addTtsListener("", new KTtsListener());
    }

    /**
     * Being synchronized, concurrent callers wait for the first copy, and once the flag is set
     * later callers return at once. Because isCover is passed as false, a model file already
     * present from an earlier launch is not copied again. The time each copy takes is logged.
     */
    private static synchronized void copyAssertsIfNeed(Context context) {
        if (assertsCopied) {
            return;
        }

        long time = System.currentTimeMillis();
        String speechModelFilePath = mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME;
        copyFromAssetsToSdcard(context, false, SPEECH_FEMALE_MODEL_NAME, speechModelFilePath);
        Logger.i("copy %s cost time : %d", SPEECH_FEMALE_MODEL_NAME, System.currentTimeMillis() - time);

        time = System.currentTimeMillis();
        String textModelFilePath = mSampleDirPath + "/" + TEXT_MODEL_NAME;
        copyFromAssetsToSdcard(context, false, TEXT_MODEL_NAME, textModelFilePath);
        Logger.i("copy %s cost time : %d", TEXT_MODEL_NAME, System.currentTimeMillis() - time);

        assertsCopied = true;
    }

    /**
     * Only one listener is kept per id. Putting l2 under "A" where l1 was returns l1, which is
     * removed from the wrapper before l2 is added, so the wrapper ends up holding l2 alone. The id
     * does not filter callbacks; l2 still receives events for every utterance.
     */
    public void addTtsListener(String utteranceId, TtsListener listener) {
        TtsListener old = listeners.put(utteranceId, listener);
        if (old != null) {
            listenerWrapper.removeTtsListener(old);
        }
        listenerWrapper.addTListeners(listener);
    }

    /**
     * An unknown id is ignored, since remove returns null and the wrapper is left untouched.
     */
    public void removeTtsListener(String utteranceId) {
        TtsListener listener = listeners.remove(utteranceId);
        if (listener != null) {
            listenerWrapper.removeTtsListener(listener);
        }
    }

    private boolean containsId(String utteranceId) {
        if (listeners != null && listeners.containsKey(utteranceId)) {
            return true;
        }
        return false;
    }

    /**
     * Empty text is logged as an error and never reaches the synthesizer; otherwise the text is
     * passed on with no utterance id.
     */
    public void speak(String text) {
        if (text.isEmpty()) {
            Logger.e("speak : " + text);
            return;
        }
        Logger.d("speak : " + text);
        baiduTts.speak(text);
    }

    /**
     * The utteranceId given here comes back as the first argument of the callbacks for this text,
     * which is how listeners tell utterances apart.
     */
    public void speak(String text, String utteranceId) {
        if (text.isEmpty()) {
            Logger.e("speak : " + text);
            return;
        }
        Logger.d("speak : %s", text);
        baiduTts.speak(text, utteranceId);
    }

    /**
     * Only unregisters the listener stored under this id; speech already queued or playing is not
     * stopped.
     */
    public void cancelSpeakRepeat(String utteranceId) {
        removeTtsListener(utteranceId);
    }

    public void stop() {
        Logger.d("stop speak");
        baiduTts.stop();
    }

    public void pause() {
        baiduTts.pause();
    }

    public void resume() {
        baiduTts.resume();
    }

    /**
     * With isCover false, the copy runs only when dest does not yet exist. Data moves in chunks of
     * up to 1024 bytes. On an IOException the partly written dest is deleted, so a later launch
     * finds it missing and copies again. Each stream is closed in its own try, so a failing close
     * of one does not skip the other.
     */
    private static void copyFromAssetsToSdcard(Context context, boolean isCover, String source, String dest) {
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                is = context.getResources().getAssets().open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = is.read(buffer, 0, 1024)) != -1) {
                    fos.write(buffer, 0, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when TelephonyManager reports CALL_STATE_IDLE, that is, no call is ringing
     * or in progress.
     */
    private static boolean isPhoneCallStateIdle() {
        TelephonyManager telephonyManager = (TelephonyManager) App.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    /**
     * The utterance id is the order id unchanged, so order "1001" is spoken and tracked under id
     * "1001".
     */
    public static String createUtteranceIdByOrderId(String order_id) {
        return order_id;
    }

    /**
     * Registered under the empty-string id during construction. Because the wrapper calls every
     * listener, it checks each utterance as speech starts and pauses the shared client if the call
     * state is not idle.
     */
    private static class KTtsListener extends AbsTtsListener {

        @Override
        public void onSpeechStart(String utteranceId) {
            if (!isPhoneCallStateIdle()) {
                Logger.e("onSpeechStart : start speak but phone call state is not idle.");
                getInstance().pause();
            }
        }

    }

}
