/*
 * Stand-in for the Baidu TTS SDK (not served): why a text was not spoken.
 */
package com.baidu.tts.client;

public class SpeechError {
    private final int code;
    private final String description;

    SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
