package com.selveno.fastdoor.util.media;

/**
 * Voice message helpers.
 */
public class RecorderUtils {

    /** Told when a voice message has stopped playing, at its end or on an error. */
    public interface PlayCompleteI {
        void onPlayComplete();
    }
}
