package com.selveno.fastdoor.iteration.bean;

import java.util.List;

/**
 * A phone contact with all its numbers.
 */
public class FriendContact {
    private String name;
    private List<String> phoneList;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }
}
