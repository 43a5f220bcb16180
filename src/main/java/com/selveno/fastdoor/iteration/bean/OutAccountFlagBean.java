package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.ArrayList;

/**
 * Reply of getOutAccountFlag: the bound takeout platforms.
 */
public class OutAccountFlagBean extends BaseResponse {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
