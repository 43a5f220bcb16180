/*
 * Stand-in for the Easemob chat 2.x SDK (not served): told when the link to the chat server
 * (the backend replacement) comes up or is lost.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
