/*
 * Stand-in for the Baidu TTS SDK (not served): speech is made by Debian's espeak-ng on this machine
 * (`espeak-ng -v cmn -w FILE TEXT`, Mandarin voice, female for speaker 0), written to
 * files/tts/speech.wav under the app's files, one text after another on a worker thread; nothing
 * is played. The listener's callbacks come on the main thread, in the order that
 * SpeechSynthesizerListener gives. The model files, app id and keys are not needed by the local
 * engine.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    /** 0 to 9, default 5. */
    public static final String PARAM_SPEED = "speed";
    /** 0 to 15, default 5. */
    public static final String PARAM_VOLUME = "volume";
    /** "0" female, others male. */
    public static final String PARAM_SPEAKER = "speaker";
    private static final String DEFAULT_UTTERANCE_ID = "0";
    private static final int ERROR_NOT_INITIALISED = -1;
    private static final int ERROR_ENGINE = -2;

    private static SpeechSynthesizer sInstance;
    private final Map<String, String> mParams = new HashMap<>();
    private final LinkedList<String[]> mQueue = new LinkedList<>();
    private Context mContext;
    private SpeechSynthesizerListener mListener;
    private File mDir;
    private boolean mPaused;
    private Thread mWorker;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public synchronized void setParam(String key, String value) {
        mParams.put(key, value);
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    /**
     * The mode is ignored here: the real SDK checks the app id and keys at this point, while this
     * stub only checks whether `espeak-ng --version` can be started and exits with 0.
     */
    public AuthInfo auth(TtsMode mode) {
        try {
            Process process = new ProcessBuilder("espeak-ng", "--version")
                    .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
            if (process.waitFor() == 0) {
                return new AuthInfo(null);
            }
            return new AuthInfo(new TtsError(ERROR_ENGINE, "espeak-ng failed"));
        } catch (IOException e) {
            return new AuthInfo(new TtsError(ERROR_ENGINE, "espeak-ng is not installed: " + e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new AuthInfo(new TtsError(ERROR_ENGINE, "interrupted"));
        }
    }

    /** Makes the folder for the speech; texts spoken before this fail. */
    public synchronized void initTts(TtsMode mode) {
        File dir = new File(mContext.getFilesDir(), "tts");
        if (dir.isDirectory() || dir.mkdirs()) {
            mDir = dir;
        }
    }

    public void speak(String text) {
        speak(text, DEFAULT_UTTERANCE_ID);
    }

    public synchronized void speak(String text, String utteranceId) {
        mQueue.add(new String[]{text, utteranceId});
        if (mWorker == null) {
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "tts");
            mWorker.setDaemon(true);
            mWorker.start();
        }
        notifyAll();
    }

    /** Drops the texts not yet begun. */
    public synchronized void stop() {
        mQueue.clear();
        mPaused = false;
    }

    /** Holds the texts not yet begun until resume. */
    public synchronized void pause() {
        mPaused = true;
    }

    public synchronized void resume() {
        mPaused = false;
        notifyAll();
    }

    private void work() {
        while (true) {
            String[] item;
            synchronized (this) {
                while (mQueue.isEmpty() || mPaused) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                item = mQueue.removeFirst();
            }
            say(item[0], item[1]);
        }
    }

    private void say(final String text, final String id) {
        File wav;
        String[] command;
        synchronized (this) {
            wav = mDir == null ? null : new File(mDir, "speech.wav");
            command = wav == null ? null : command(text, wav);
        }
        if (wav == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(id, new SpeechError(ERROR_NOT_INITIALISED, "initTts was not called"));
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onSynthesizeStart(id);
            }
        });
        final byte[] data;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null")).start();
            if (process.waitFor() != 0) {
                throw new IOException("espeak-ng failed with exit code " + process.exitValue());
            }
            data = Files.readAllBytes(wav.toPath());
        } catch (final IOException | InterruptedException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(id, new SpeechError(ERROR_ENGINE, e.toString()));
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onSynthesizeDataArrived(id, data, text.length(), 0);
                mListener.onSynthesizeFinish(id);
                mListener.onSpeechStart(id);
                mListener.onSpeechProgressChanged(id, text.length());
                mListener.onSpeechFinish(id);
            }
        });
    }

    private String[] command(String text, File wav) {
        int speed = number(PARAM_SPEED, 5);
        int volume = number(PARAM_VOLUME, 5);
        String voice = "0".equals(mParams.get(PARAM_SPEAKER)) ? "cmn+f3" : "cmn";
        // Speed and volume become espeak-ng options. The rate is 80 + 20 × speed. The amplitude is
        // volume × 200 / 15 with integer division, so the defaults of 5 give -s 180 and -a 66. A
        // level that is missing or not a number falls back to 5 through number(), because
        // Integer.parseInt throws NumberFormatException for null too.
        return new String[]{"espeak-ng", "-v", voice, "-s", String.valueOf(80 + 20 * speed),
                "-a", String.valueOf(volume * 200 / 15), "-w", wav.getAbsolutePath(), text};
    }

    private int number(String key, int fallback) {
        try {
            return Integer.parseInt(mParams.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Listener calls, on the main thread, when a listener is set. */
    private void post(final Runnable call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    call.run();
                }
            }
        });
    }
}
