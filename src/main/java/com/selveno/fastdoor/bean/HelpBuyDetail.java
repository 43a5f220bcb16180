/*
 * Carries the keyword list of a buy-for-me category, nested twice under data, so it is read as
 * getData().getData().getK_l(); either level is null when the reply lacks it.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getHelpBuyDetail: the keywords of a "buy for me" category.
 */
public class HelpBuyDetail extends BaseResponse {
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
            private List<String> k_l;

            public List<String> getK_l() {
                return k_l;
            }
        }
    }
}
