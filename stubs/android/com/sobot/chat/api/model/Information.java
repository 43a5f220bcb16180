/*
 * Stand-in for the Sobot customer-service SDK (not served): who opens the chat.
 */
package com.sobot.chat.api.model;

import java.io.Serializable;

/**
 * Holds only six fields, while the SDK's class carries many more, such as email and custom user
 * fields.
 */
public class Information implements Serializable {
    private String app_key;
    private String partnerid;
    private String user_tels;
    private String user_name;
    private String user_nick;
    private boolean artificialIntelligence;

    public void setApp_key(String appKey) {
        this.app_key = appKey;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_tels(String userTels) {
        this.user_tels = userTels;
    }

    public void setUser_name(String userName) {
        this.user_name = userName;
    }

    public void setUser_nick(String userNick) {
        this.user_nick = userNick;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }

    @Override
    public String toString() {
        return "app_key: " + app_key + "\npartnerid: " + partnerid + "\nuser_tels: " + user_tels
                + "\nuser_name: " + user_name + "\nuser_nick: " + user_nick
                + "\nartificialIntelligence: " + artificialIntelligence;
    }
}
