/*
 * Response model that adds a text label, an integer group id and a string fl to BaseResponse's
 * fields. Each has a plain getter and setter with no checks.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class GroupNew extends BaseResponse {
    private String text;
    private int group_id;
    private String fl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getFl() {
        return fl;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

}
