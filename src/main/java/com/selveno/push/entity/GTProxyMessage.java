/*
 * Wraps the push SDK's transmit message behind app-owned getters and setters. Every call reads or
 * writes the wrapped SDK object directly, so setters change that object and the wrapper keeps no
 * copy of its own.
 */
package com.selveno.push.entity;

import com.igexin.sdk.message.GTTransmitMessage;

public class GTProxyMessage {
    private GTTransmitMessage originalMessage=null;

    /**
     * A null message is accepted here, but any later getter or setter then throws
     * NullPointerException.
     */
    public GTProxyMessage(GTTransmitMessage gtCmdMessage) {
        this.originalMessage = gtCmdMessage;
    }

    public String getMessageId(){
        return originalMessage.getMessageId();
    }
    public void setMessageId(String messageId){
        originalMessage.setMessageId(messageId);
    }

    public String getTaskId(){
        return originalMessage.getTaskId();
    }

    public void setTaskId(String taskId){
        originalMessage.setTaskId(taskId);
    }

    public String getPayloadId(){
        return originalMessage.getPayloadId();

    }
    public void setPayloadId(String payloadId){
        originalMessage.setPayloadId(payloadId);

    }

    public byte[] getPayload(){
        return originalMessage.getPayload();
    }
    public void setPayload(byte[] payload){
        originalMessage.setPayload(payload);
    }
}
