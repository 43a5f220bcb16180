package com.selveno.fastdoor.iteration.huanxin.domain;

import com.easemob.easeui.domain.EaseUser;

/**
 * A chat contact: the EaseUI user plus its role (1 user, 2 courier) and city.
 */
public class User extends EaseUser {
    private int status;
    private String city;

    public User(String username) {
        super(username);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
