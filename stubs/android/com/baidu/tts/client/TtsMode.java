/*
 * Stand-in for the Baidu TTS SDK (not served): where speech is made. The local engine makes it on
 * this machine whatever the mode.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
