/*
 * Order details nested under a message's detail key. GTPushService reads tts, and
 * PushMessageNotifier reads the notification title and content plus order_id and ship_id for the
 * tap intent. Numeric keys absent from the JSON stay 0.
 */
package com.selveno.fastdoor.push.bean;

import com.google.gson.annotations.SerializedName;

public class MessageDetail {
    @SerializedName("get_type")
    public int get_type;
    @SerializedName("grab_time")
    public int grab_time;
    @SerializedName("notify_content")
    public String notify_content;
    @SerializedName("notify_title")
    public String notify_title;
    @SerializedName("order_id")
    public String order_id;
    @SerializedName("order_type")
    public int order_type;
    @SerializedName("ship_id")
    public int ship_id;
    /** 该消息对应的TTS播报语音内容 */
    @SerializedName("tts")
    public String tts;
    /** 消息是否需要语音播报 */
    @SerializedName("tts_flag")
    public int tts_flag;
    @SerializedName("type")
    public int type;
}
