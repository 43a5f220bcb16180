/*
 * Maps a reply listing outside accounts, each an AccountBean of three public strings.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.ArrayList;

public class OutAccountBean extends BaseResponse{

    /**
     * pid : 1
     * name : 饿了么
     * location_type : elm
     */

    private ArrayList<AccountBean> data;

    public ArrayList<AccountBean> getData() {
        return data;
    }

    public void setData(ArrayList<AccountBean> data) {
        this.data = data;
    }

    /**
     * pid is a String here, whereas OutOrderBean.Platform stores pid as an int.
     */
    public static class AccountBean {
        public String pid;
        public String name;
        public String location_type;
    }
}
