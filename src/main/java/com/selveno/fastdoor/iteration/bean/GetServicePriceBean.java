/*
 * Carries a service price quote inside a response object. GetServicePriceBean extends BaseResponse
 * and holds one ServicePrice, which gathers the quote's amounts, distances, coupon and group ids
 * and several lists of supporting rows. The nested static classes ActionInfo, SameDayPriceItem,
 * PriceInfo, PriceDetailNew and PriceDetail are the types of those fields and list elements, and
 * all of them are plain holders with no logic.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.GetPriceBean;

import java.util.List;

public class GetServicePriceBean extends BaseResponse {

    /**
     * The payload is null until setData is called.
     */
    private ServicePrice data;


    public void setData(ServicePrice data) {
        this.data = data;
    }

    public ServicePrice getData() {
        return data;
    }

    /**
     * Unlike the other nested types, ActionInfo exposes public fields with no accessors. act_id is
     * a long, so ids beyond the int range still fit.
     */
    public static class ActionInfo {
        public long act_id;
        public String act_r;//< 举办理由
        public String act_c; // 额外附言
    }

    /**
     * Each same-day entry pairs a title with a float price; both are null or 0 until set.
     */
    public static class SameDayPriceItem {
        private float price;
        private String title;

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * All four values here are doubles, while ServicePrice uses floats. Copying a PriceInfo amount
     * into ServicePrice narrows it from double to float and can lose precision.
     */
    public static class PriceInfo {

        private double expense;
        private double dist;
        private double ship_expense; // 本次费用
        private double ship_distance; // 总距离

        public double getExpense() {
            return expense;
        }

        public void setExpense(double expense) {
            this.expense = expense;
        }

        public double getDist() {
            return dist;
        }

        public void setDist(double dist) {
            this.dist = dist;
        }

        public double getShip_expense() {
            return ship_expense;
        }

        public void setShip_expense(double ship_expense) {
            this.ship_expense = ship_expense;
        }

        public double getShip_distance() {
            return ship_distance;
        }

        public void setShip_distance(double ship_distance) {
            this.ship_distance = ship_distance;
        }
    }

    /**
     * Has the same head/value pair shape as PriceDetail but under shorter names. ServicePrice
     * keeps lists of both kinds, in d and in details, as separate fields.
     */
    public static class PriceDetailNew {
        private String d_h;
        private String d_v;

        public String getD_h() {
            return d_h;
        }

        public void setD_h(String d_h) {
            this.d_h = d_h;
        }

        public String getD_v() {
            return d_v;
        }

        public void setD_v(String d_v) {
            this.d_v = d_v;
        }
    }

    /**
     * Holds a head string and a value string, both null until set; it has no constructor arguments
     * and no checks.
     */
    public static class PriceDetail {


        private String detail_head;

        private String detail_value;

        public String getDetail_value() {
            return detail_value;
        }

        public void setDetail_value(String detail_value) {
            this.detail_value = detail_value;
        }

        public String getDetail_head() {
            return detail_head;
        }

        public void setDetail_head(String detail_head) {
            this.detail_head = detail_head;
        }

    }

    /**
     * Amounts and distances are floats, which carry about seven significant decimal digits, so a
     * value such as 0.1 is stored as roughly 0.100000001. Int ids default to 0 and lists default
     * to null when they are never set.
     */
    public static class ServicePrice {

        private float dist;
        private float ship_expense;
        private float expense;
        /**
         * coupon_amount and coupon_id are independent fields; nothing here ties an id of 0 to an
         * amount of 0.
         */
        private float coupon_amount;
        private float distance;
        private int coupon_id;
        private int price_type;
        private int group_id;
        /**
         * merchant_group_id is separate from group_id, and each has its own accessor pair.
         */
        private int merchant_group_id; // 商圈id
        private List<PriceDetail> details;
        private List<PriceInfo> infos;
        private List<PriceDetailNew> d; //new price
        private ActionInfo act_info;
        private List<SameDayPriceItem> item_list;
        /**
         * The element type is PayBean, nested inside GetPriceBean.DataBean from another package.
         * This class gives the field a getter but no setter.
         */
        private List<GetPriceBean.DataBean.PayBean> pay;

        public List<GetPriceBean.DataBean.PayBean> getPay() {
            return pay;
        }

        public int getMerchant_group_id() {
            return merchant_group_id;
        }

        public void setMerchant_group_id(int merchant_group_id) {
            this.merchant_group_id = merchant_group_id;
        }

        public List<SameDayPriceItem> getItem_list() {
            return item_list;
        }

        public void setItem_list(List<SameDayPriceItem> item_list) {
            this.item_list = item_list;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public float getShip_expense() {
            return ship_expense;
        }

        public void setShip_expense(float ship_expense) {
            this.ship_expense = ship_expense;
        }

        public int getPrice_type() {
            return price_type;
        }

        public void setPrice_type(int price_type) {
            this.price_type = price_type;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public float getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(float coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public List<PriceDetail> getDetails() {
            return details;
        }

        public void setDetails(List<PriceDetail> details) {
            this.details = details;
        }

        public List<PriceInfo> getInfos() {
            return infos;
        }

        public void setInfos(List<PriceInfo> infos) {
            this.infos = infos;
        }

        public List<PriceDetailNew> getD() {
            return d;
        }

        public void setD(List<PriceDetailNew> d) {
            this.d = d;
        }

        public float getDist() {
            return dist;
        }

        public void setDist(float dist) {
            this.dist = dist;
        }

        public float getExpense() {
            return expense;
        }

        public void setExpense(float expense) {
            this.expense = expense;
        }

        public ActionInfo getAct_info() {
            return act_info;
        }

        public void setAct_info(ActionInfo act_info) {
            this.act_info = act_info;
        }
    }
}
