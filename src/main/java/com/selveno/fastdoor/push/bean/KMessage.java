/*
 * Push message body parsed by Gson, with each field bound to the JSON key in its SerializedName;
 * the r_url key lands in report_url.
 */
package com.selveno.fastdoor.push.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推送消息的Bean
 */
public class KMessage implements Serializable {
    @SerializedName("code")
    public String code;
    @SerializedName("detail")
    public MessageDetail detail;
    @SerializedName("msg_id")
    public int msg_id;
    @SerializedName("play_type")
    public String play_type;
    @SerializedName("r_url")
    public String report_url;
    @SerializedName("time")
    public long time;

    /**
     * True only for the exact string "local"; a missing play_type gives false.
     */
    public boolean isLocal() {
        return "local".equals(play_type);
    }
}
