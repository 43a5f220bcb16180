/*
 * Holds the home banners, reached as getData().getBanner_data(). Each banner has an image url, a
 * target url and the text used when it is shared.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getSMenu: the home banners.
 */
public class GetSMenuBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Null, not empty, when the reply has no banners.
         */
        private List<BannerBean> banner_data;

        public List<BannerBean> getBanner_data() {
            return banner_data;
        }
    }

    public static class BannerBean {
        /**
         * banner_url and img_url are two separate image fields and are never set from each other
         * here.
         */
        private String banner_url;
        private String obj_url;
        private String title;
        /**
         * share_title is kept apart from title, so the shared text can differ from the shown one.
         */
        private String share_title;
        private String content;
        private String img_url;

        public String getBanner_url() {
            return banner_url;
        }

        public String getObj_url() {
            return obj_url;
        }

        public String getTitle() {
            return title;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getContent() {
            return content;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
