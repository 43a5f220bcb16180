/*
 * Maps a reply whose data is a list of OutOrderBean.OutOrderEntity, the same element type
 * OutOrderBean carries, so both replies share one order model and its accessors.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.ArrayList;

public class OutDetailBean extends BaseResponse{

    private ArrayList<OutOrderBean.OutOrderEntity> data;

    public ArrayList<OutOrderBean.OutOrderEntity> getData() {
        return data;
    }

    public void setData(ArrayList<OutOrderBean.OutOrderEntity> data) {
        this.data = data;
    }
}
