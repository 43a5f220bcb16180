/*
 * Stand-in for the Easemob chat 2.x SDK (not served): receives the chat events, on the main thread.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
