/*
 * Holds WeChat's token reply: the access token and the user's openid, both read-only strings.
 */
package com.selveno.fastdoor.iteration.bean;

/**
 * WeChat's access-token reply.
 */
public class WxAccessTokenBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
