/*
 * Stand-in for the Getui push SDK (not served): a pass-through message.
 */
package com.igexin.sdk.message;

/**
 * The SDK's message also carries app id, client id and package name.
 */
public class GTTransmitMessage {

    private String messageId;
    private String taskId;
    private String payloadId;
    private byte[] payload;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public void setPayloadId(String payloadId) {
        this.payloadId = payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
