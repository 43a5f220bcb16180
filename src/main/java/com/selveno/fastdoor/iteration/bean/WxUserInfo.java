/*
 * Holds WeChat's user-info reply: the openid, the nickname and the avatar link headimgurl, all
 * read-only strings filled from the reply.
 */
package com.selveno.fastdoor.iteration.bean;

/**
 * WeChat's user-info reply.
 */
public class WxUserInfo {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
