/*
 * Holds the priced reply of an order, nested under data: the total, distance, applied coupon,
 * price lines, pay channels and same-day items. Every class here has only getters, so all values
 * arrive with the parsed reply and callers read them as given. Lists are returned as stored, not
 * copied, and stay null when the reply lacks them. PayBean alone is Serializable, so a pay channel
 * can travel in an Intent or Bundle while the rest of the reply cannot.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.bean.GetServicePriceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getServicePriceMul: the price of an order, its details, coupon and pay channels.
 */
public class GetPriceBean extends BaseResponse {
    /**
     * Null when the reply carries no data object, so callers must check it before reading any
     * price.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private float expense;
        private float dist;
        /**
         * The coupon fields are primitives, so a reply without a coupon leaves them at 0 rather
         * than null.
         */
        private int coupon_id;
        private float coupon_amount;
        private int group_id;
        private int guarantee_status;
        private List<DBean> d;
        /**
         * Declared as ArrayList, a Serializable type, so the whole channel list can go into an
         * Intent or Bundle along with its Serializable PayBean items.
         */
        private ArrayList<PayBean> pay;
        /**
         * Reuses the same-day item type of GetServicePriceBean, so both price replies share one
         * item class.
         */
        private List<GetServicePriceBean.SameDayPriceItem> item_list;

        public float getExpense() {
            return expense;
        }

        public float getDist() {
            return dist;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public float getCoupon_amount() {
            return coupon_amount;
        }

        public int getGroup_id() {
            return group_id;
        }

        public int getGuarantee_status() {
            return guarantee_status;
        }

        public List<DBean> getD() {
            return d;
        }

        public ArrayList<PayBean> getPay() {
            return pay;
        }

        public List<GetServicePriceBean.SameDayPriceItem> getItem_list() {
            return item_list;
        }

        /** A price line, the same item as GetServicePriceBean.PriceDetailNew. */
        public static class DBean extends GetServicePriceBean.PriceDetailNew {
        }

        /**
         * A pay channel: c channel code, t title, w 1 when paid online, m limit in fen (-1 none),
         * d 1 for Android Pay, v 1 enabled, r remark, f remark colour, i and j icon files.
         */
        public static class PayBean implements Serializable {
            private String c;
            private String t;
            private int w;
            private int m;
            private int d;
            private int v;
            private String r;
            private String f;
            private String i;
            private String j;

            public String getC() {
                return c;
            }

            public String getT() {
                return t;
            }

            public int getW() {
                return w;
            }

            public int getM() {
                return m;
            }

            public int getD() {
                return d;
            }

            public int getV() {
                return v;
            }

            public String getR() {
                return r;
            }

            public String getF() {
                return f;
            }

            public String getI() {
                return i;
            }

            public String getJ() {
                return j;
            }
        }
    }
}
