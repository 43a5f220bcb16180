/*
 * Wraps an SDK command message so app code sees only its action, read from the wrapped object.
 */
package com.selveno.push.entity;

import com.igexin.sdk.message.GTCmdMessage;

public class GTCmdProxyMessage {
    private GTCmdMessage originalMessage;
    public GTCmdProxyMessage(GTCmdMessage gtCmdMessage) {
        this.originalMessage=gtCmdMessage;
    }

    public int getAction(){
        return originalMessage.getAction();
    }
}
