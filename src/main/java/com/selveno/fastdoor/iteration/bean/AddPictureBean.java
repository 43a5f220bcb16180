package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of addPicture: the url of the stored picture.
 */
public class AddPictureBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }
    }
}
