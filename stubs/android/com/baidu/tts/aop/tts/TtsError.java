/*
 * Stand-in for the Baidu TTS SDK (not served): why the engine cannot speak.
 */
package com.baidu.tts.aop.tts;

public class TtsError {
    private final int code;
    private final String message;

    public TtsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getDetailMessage() {
        return message;
    }

    public int getDetailCode() {
        return code;
    }
}
