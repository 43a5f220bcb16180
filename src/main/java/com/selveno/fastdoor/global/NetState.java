package com.selveno.fastdoor.global;

import com.selveno.common.utils.log.Logger;

/**
 * The connection state found by NetworkChecker: normal, the host not answering, or slow (the
 * network itself, or only the host).
 */
public class NetState {

    public enum ConnState {
        NORMAL, HOST_FAILED, CONN_SLOW, HOST_SLOW
    }

    private static volatile ConnState state = ConnState.NORMAL;

    public static ConnState get() {
        return state;
    }

    public static boolean isCurrentSlow() {
        return state == ConnState.CONN_SLOW || state == ConnState.HOST_SLOW;
    }

    public static void reset() {
        state = ConnState.NORMAL;
    }

    /**
     * A host failure replaces any state; a slow state replaces only the normal one.
     */
    public static synchronized void trySet(ConnState newState) {
        if (state == ConnState.NORMAL || newState == ConnState.HOST_FAILED) {
            Logger.i("net state " + state + " -> " + newState);
            state = newState;
        }
    }
}
