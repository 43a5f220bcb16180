/*
 * Stand-in for the Getui push SDK (not served): the result of a command; the action tells which
 * (10010: bind alias).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
