package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

/**
 * Reply of getShareOrder: the texts of an order share (the key is spelled "titie").
 */
public class ShareOrderBean extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String titie;
            private String summary;

            public String getTitie() {
                return titie;
            }

            public String getSummary() {
                return summary;
            }
        }
    }
}
