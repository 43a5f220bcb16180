/*
 * Gives every TtsListener callback an empty body, so a listener can extend this class and override
 * only the events it uses, for example onSpeechFinish alone. Synthesis data and errors are dropped
 * unless a subclass overrides those callbacks.
 */
package com.selveno.fastdoor.util.tts.listener;

/**
 * TtsListener that ignores every callback; subclasses override the ones they need.
 */
public abstract class AbsTtsListener implements TtsListener {

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
    }

    @Override
    public void onError(String info) {
    }
}
