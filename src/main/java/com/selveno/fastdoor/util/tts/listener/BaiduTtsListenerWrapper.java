/*
 * Adapts the synthesizer's SpeechSynthesizerListener callbacks to the app's TtsListener interface.
 * Each event is forwarded, in registration order, to every listener in its list, and null entries
 * are skipped. TtsClient holds the single instance and adds or removes listeners as utterance ids
 * are registered. Arguments pass through unchanged except audio data, which loses its last int,
 * and errors, which are flattened into one string.
 */
package com.selveno.fastdoor.util.tts.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduTtsListenerWrapper implements SpeechSynthesizerListener {

    /**
     * A copy-on-write list: adding or removing a listener, from any thread or from inside a
     * callback, does not disturb an iteration already in progress.
     */
    private List<TtsListener> listeners = new CopyOnWriteArrayList<TtsListener>();

    /**
     * Duplicates are allowed: adding the same listener twice makes it receive each event twice.
     */
    public void addTListeners(TtsListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a single occurrence matched with equals; a listener that is not present leaves the
     * list unchanged.
     */
    public void removeTtsListener(TtsListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        if (listeners != null) {
            for (TtsListener listener : listeners) {
                if (listener != null) {
                    listener.onSynthesizeStart(utteranceId);
                }
            }
        }
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int i, int i1) {
        if (listeners != null) {
            for (TtsListener listener : listeners) {
                if (listener != null) {
                    listener.onSynthesizeDataArrived(utteranceId, bytes, i);
                }
            }
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        if (listeners != null) {
            for (TtsListener listener : listeners) {
                if (listener != null) {
                    listener.onSynthesizeFinish(utteranceId);
                }
            }
        }
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        if (listeners != null) {
            for (TtsListener listener : listeners) {
                if (listener != null) {
                    listener.onSpeechStart(utteranceId);
                }
            }
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        if (listeners != null) {
            for (TtsListener listener : listeners) {
                if (listener != null) {
                    listener.onSpeechProgressChanged(utteranceId, progress);
                }
            }
        }
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        if (listeners != null) {
            for (TtsListener listener : listeners) {
                if (listener != null) {
                    listener.onSpeechFinish(utteranceId);
                }
            }
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        if (listeners != null) {
            String errorInfo = utteranceId;
            if (error != null) {
                errorInfo = utteranceId + error.toString();
            }
            for (TtsListener listener : listeners) {
                if (listener != null) {
                    listener.onError(errorInfo);
                }
            }
        }
    }

}
