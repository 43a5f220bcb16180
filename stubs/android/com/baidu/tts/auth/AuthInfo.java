/*
 * Stand-in for the Baidu TTS SDK (not served): whether the engine can speak. The local engine needs
 * no account: it can speak when espeak-ng runs on this machine.
 */
package com.baidu.tts.auth;

import com.baidu.tts.aop.tts.TtsError;

public class AuthInfo {
    private final TtsError error;

    /** error is null when the engine can speak. */
    public AuthInfo(TtsError error) {
        this.error = error;
    }

    public boolean isOnlineSuccess() {
        return error == null;
    }

    public boolean isOfflineSuccess() {
        return error == null;
    }

    public TtsError getOfflineTtsError() {
        return error;
    }
}
