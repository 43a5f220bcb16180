/*
 * Builds a payment request field by field. It has only setters, so its values are read back only
 * by whatever turns it into the JSON of the pay param.
 */
package com.selveno.fastdoor.bean;

/**
 * The payment of an online pay channel, sent as JSON in the pay param.
 */
public class Pay {
    private String channel;
    /**
     * A float amount; if its setter is never called it stays 0, and every unset String field stays
     * null.
     */
    private float amount;
    private String subject;
    private String body;
    private String currency;
    private String description;
    private String client_ip;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }
}
