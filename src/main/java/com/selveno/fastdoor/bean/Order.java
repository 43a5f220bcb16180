/*
 * Order is a serializable data holder for one delivery order, carrying its status flags, money
 * amounts, timestamps, addresses and distances, coordinates, and the names and contacts of the
 * shipper, receiver, supplier and courier. Each field is reached through a getter and setter pair
 * that only stores or returns the value, with no validation and no derived values; url is also
 * public. Identity rests on two fields: equals and hashCode compare only order_id and ship_id, so
 * two orders with matching ids are equal whatever their other fields hold. When an order is
 * serialized, the tag list goes with it.
 */
package com.selveno.fastdoor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单的实体类
 * 这个类可以直接传递的
 */
public class Order implements Serializable {
    /**
     * Defaults to 0 until set; the class never reads it itself, so the meaning of each status
     * value lives in the code that sets and reads it.
     */
    private int delivery_status; //配送状态
    private String order_id; //订单编号
    /**
     * These money fields are float, while later amounts such as order_expense, coupon_amount and
     * real_pay are double, so arithmetic that mixes the two groups widens to double.
     */
    private float payment; //付款费用
    private float collect; //代收费用
    private float income; //收入
    private float pay_out; //支出

    /**
     * Times are kept as plain strings; nothing here parses or checks their format, so any ordering
     * or comparison has to be done by callers.
     */
    private String order_ctime; //订单创建时间
    private String pickup_time;//取货时间
    private String delivery_time;//订单送达时间
    private int account_flag; //是否结算
    private String order_type; //订单类型
    /**
     * Together with order_id this is the whole identity used by equals and hashCode; it defaults
     * to 0, so orders whose ship_id was never set are told apart only by order_id.
     */
    private int ship_id; //托运单ID
    private int time_flag; //时间标识
    private int expect_flag;//是否预约取货标识
    /**
     * Public, unlike the other fields, so callers may read or write it directly as well as through
     * getUrl and setUrl; both routes touch the same value.
     */
    public String url;

    private String pickup_addr;// 取货地址(简)
    private String delivery_addr;// 送达地址(简)
    private String customer_name;// 发货人姓名
    private int customer_gender;// 发货人性别
    private String customer_pic;// 发货人头像
    /**
     * Stored and returned by reference: setTags keeps the caller's list and getTags hands back
     * that same list, so edits made through either are seen by the order. For Java serialization
     * to succeed, every Tag in a non-empty list must itself be serializable.
     */
    private ArrayList<Tag> tags;//标签
    private float order_tips; //打赏费
    private float order_bonus; //奖励费

    /**
     * Pickup and delivery distances are strings, kept apart from the numeric dist and
     * ship_distance fields; no code here converts between them.
     */
    private String pickup_dist; //取货距离
    private String delivery_dist;//送货距离

    private String supplier_pic; //商家logo
    private String supplier_name;//商家名

    private String other_info;
    private String media_url;
    private float ship_expense;//运输费
    /**
     * The flag and the price are independent; neither setter updates the other field.
     */
    private int order_price_flag;
    private float order_price;
    private int merchant_status;//商户状态
    private String order_style;//订单样式
    private int skill_id;//能力ID

    private String receiver_id;//收货人ID
    /**
     * Starts as the placeholder text rather than null, so a freshly built order returns that text
     * from getReason; setReason may still replace it with null.
     */
    private String reason = "无";//原因
    private String order_info;//订单备注
    private String wait_time; //等待时间
    private String supplier_mobile; //商家电话
    private String time_past; //已配时间
    private String receiver_mobile;//收货人手机号
    private int comment_flag; //评论标识
    private int courier_id; //配送员ID
    private String pay_info;//支付信息
    private int get_type;// 获取类型
    private String pay_channel;// 支付渠道
    /**
     * Like the other numeric fields this defaults to 0.0, so an amount that was never set cannot
     * be told apart from a real zero by its value alone.
     */
    private double order_expense;
    private double courier_score;
    private String reject_reason;
    private double coupon_amount; // 优惠券金额
    private double supplier_lat; // 商家方位 lat
    private double supplier_lng; // 商家方位 lng
    private double real_pay; // 实付金额
    private String courier_name; // 配送员姓名
    private int courier_gender; // 配送员性别
    private String courier_nickname; // nickname

    private int receiver_status; // 收货人状态
    private String sign;
    private int courier_service_times; // 配送员服务次数
    private String finish_code; // finish_code
    private double origin_order_price;   // 原始费用
    private String courier_mobile;
    private String customer_mobile;
    private double ship_distance;

    /**
     * Two int fields share one declaration; each defaults to 0 until its setter runs.
     */
    private int order_set_id,finish_code_status;
    private String courier_head_portrait;
    /**
     * Receiver coordinates, declared together; both default to 0.0, which is itself a valid
     * coordinate, so an unset position reads like a real one.
     */
    private double receiver_lat,receiver_lng;
    private String customer_openid;
    public String getUrl() {
        return url;
    }

    /**
     * Writes the same public field that callers can also assign directly.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrder_price_flag() {
        return order_price_flag;
    }

    public void setOrder_price_flag(int order_price_flag) {
        this.order_price_flag = order_price_flag;
    }

    public float getOrder_price() {
        return order_price;
    }

    public void setOrder_price(float order_price) {
        this.order_price = order_price;
    }

    public int getMerchant_status() {
        return merchant_status;
    }

    public void setMerchant_status(int merchant_status) {
        this.merchant_status = merchant_status;
    }

    public int getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getOther_info() {
        return other_info;
    }

    public void setOther_info(String other_info) {
        this.other_info = other_info;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public float getShip_expense() {
        return ship_expense;
    }

    public void setShip_expense(float ship_expense) {
        this.ship_expense = ship_expense;
    }

    /**
     * Returns the placeholder text until setReason is called.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOrder_style() {
        return order_style;
    }

    public void setOrder_style(String order_style) {
        this.order_style = order_style;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public String getTime_past() {
        return time_past;
    }

    public void setTime_past(String time_past) {
        this.time_past = time_past;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    public float getPay_out() {
        return pay_out;
    }

    public void setPay_out(float pay_out) {
        this.pay_out = pay_out;
    }

    public int getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(int courier_id) {
        this.courier_id = courier_id;
    }

    public int getComment_flag() {
        return comment_flag;
    }

    public void setComment_flag(int comment_flag) {
        this.comment_flag = comment_flag;
    }

    public String getPay_info() {
        return pay_info;
    }

    public void setPay_info(String pay_info) {
        this.pay_info = pay_info;
    }

    public String getSupplier_mobile() {
        return supplier_mobile;
    }

    public void setSupplier_mobile(String supplier_mobile) {
        this.supplier_mobile = supplier_mobile;
    }

    public String getWait_time() {
        return wait_time;
    }

    public void setWait_time(String wait_time) {
        this.wait_time = wait_time;
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    /**
     * Plain assignment; no transition between status values is checked, so any int is accepted.
     */
    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    /**
     * Reads order_dtime, whose field is declared below these accessors; Java allows members in any
     * order within a class.
     */
    public String getOrder_dtime() {
        return order_dtime;
    }

    public void setOrder_dtime(String order_dtime) {
        this.order_dtime = order_dtime;
    }

    private String order_dtime;

    public String getSupplier_pic() {
        return supplier_pic;
    }

    public void setSupplier_pic(String supplier_pic) {
        this.supplier_pic = supplier_pic;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getDelivery_dist() {
        return delivery_dist;
    }

    public void setDelivery_dist(String delivery_dist) {
        this.delivery_dist = delivery_dist;
    }

    public int getShip_id() {
        return ship_id;
    }

    /**
     * Changing ship_id changes both equality and the hash code of this order.
     */
    public void setShip_id(int ship_id) {
        this.ship_id = ship_id;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getPickup_addr() {
        return pickup_addr;
    }

    public void setPickup_addr(String pickup_addr) {
        this.pickup_addr = pickup_addr;
    }

    public String getDelivery_addr() {
        return delivery_addr;
    }

    public void setDelivery_addr(String delivery_addr) {
        this.delivery_addr = delivery_addr;
    }

    public String getPickup_dist() {
        return pickup_dist;
    }

    public void setPickup_dist(String pickup_dist) {
        this.pickup_dist = pickup_dist;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Changing order_id changes both equality and the hash code of this order.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public float getPayment() {
        return payment;
    }

    public void setPayment(float payment) {
        this.payment = payment;
    }

    public float getCollect() {
        return collect;
    }

    public void setCollect(float collect) {
        this.collect = collect;
    }

    public int getAccount_flag() {
        return account_flag;
    }

    public void setAccount_flag(int account_flag) {
        this.account_flag = account_flag;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Returns the stored list itself, or null if setTags was never called.
     */
    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public int getTime_flag() {
        return time_flag;
    }

    public void setTime_flag(int time_flag) {
        this.time_flag = time_flag;
    }

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getExpect_flag() {
        return expect_flag;
    }

    public void setExpect_flag(int expect_flag) {
        this.expect_flag = expect_flag;
    }


    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public int getCustomer_gender() {
        return customer_gender;
    }

    public void setCustomer_gender(int customer_gender) {
        this.customer_gender = customer_gender;
    }

    public String getCustomer_pic() {
        return customer_pic;
    }

    public void setCustomer_pic(String customer_pic) {
        this.customer_pic = customer_pic;
    }

    public float getOrder_tips() {
        return order_tips;
    }

    public void setOrder_tips(float order_tips) {
        this.order_tips = order_tips;
    }

    public float getOrder_bonus() {
        return order_bonus;
    }

    public void setOrder_bonus(float order_bonus) {
        this.order_bonus = order_bonus;
    }



    /**
     * Two orders are equal when ship_id matches and order_id is equal, with two null order_ids
     * counting as a match; all other fields are ignored. Example: order_id "A1", ship_id 5,
     * payment 10 equals order_id "A1", ship_id 5, payment 20, but not order_id "A1", ship_id 6.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain Order, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        Order order = (Order) o;
        // The null check on order_id avoids calling equals on a null reference; if this order_id
        // is null, the other one must be null too.
        return ship_id == order.ship_id &&
                (order_id != null ? order_id.equals(order.order_id) : order.order_id == null);
    }

    /**
     * Mixes exactly the two fields that equals compares, so equal orders always produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        // A null order_id contributes 0, matching equals treating two null ids as equal.
        int result = order_id != null ? order_id.hashCode() : 0;
        // Example: order_id null and ship_id 7 give 0 * 31 + 7 = 7; with order_id "A1" the result
        // is 31 times the string hash plus 7, using int overflow.
        result = 31 * result + ship_id;
        return result;
    }

    /**
     * Numeric distance as a double, unlike the string pickup_dist and delivery_dist; it is
     * serialized along with the other fields.
     */
    private double dist;

    public double getDist() {
        return dist;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    /**
     * Returns 0.0 until setReceiver_lat is called.
     */
    public double getReceiver_lat() {
        return receiver_lat;
    }

    public void setReceiver_lat(double receiver_lat) {
        this.receiver_lat = receiver_lat;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public double getOrder_expense() {
        return order_expense;
    }

    public void setOrder_expense(double order_expense) {
        this.order_expense = order_expense;
    }

    public double getCourier_score() {
        return courier_score;
    }

    public void setCourier_score(double courier_score) {
        this.courier_score = courier_score;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public double getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(double coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public double getSupplier_lat() {
        return supplier_lat;
    }

    public void setSupplier_lat(double supplier_lat) {
        this.supplier_lat = supplier_lat;
    }

    public double getReal_pay() {
        return real_pay;
    }

    public void setReal_pay(double real_pay) {
        this.real_pay = real_pay;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public double getSupplier_lng() {
        return supplier_lng;
    }

    public void setSupplier_lng(double supplier_lng) {
        this.supplier_lng = supplier_lng;
    }

    public int getCourier_gender() {
        return courier_gender;
    }

    public void setCourier_gender(int courier_gender) {
        this.courier_gender = courier_gender;
    }

    public String getCourier_nickname() {
        return courier_nickname;
    }

    public void setCourier_nickname(String courier_nickname) {
        this.courier_nickname = courier_nickname;
    }

    public int getReceiver_status() {
        return receiver_status;
    }

    public void setReceiver_status(int receiver_status) {
        this.receiver_status = receiver_status;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getCourier_service_times() {
        return courier_service_times;
    }

    public void setCourier_service_times(int courier_service_times) {
        this.courier_service_times = courier_service_times;
    }

    public String getFinish_code() {
        return finish_code;
    }

    public void setFinish_code(String finish_code) {
        this.finish_code = finish_code;
    }

    public double getOrigin_order_price() {
        return origin_order_price;
    }

    public void setOrigin_order_price(double origin_order_price) {
        this.origin_order_price = origin_order_price;
    }

    public String getCourier_mobile() {
        return courier_mobile;
    }

    public void setCourier_mobile(String courier_mobile) {
        this.courier_mobile = courier_mobile;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    /**
     * Numeric distance kept apart from dist; neither setter touches the other field.
     */
    public double getShip_distance() {
        return ship_distance;
    }

    public void setShip_distance(double ship_distance) {
        this.ship_distance = ship_distance;
    }

    public String getOrder_ctime() {
        return order_ctime;
    }

    public void setOrder_ctime(String order_ctime) {
        this.order_ctime = order_ctime;
    }

    /**
     * Returns 0 until setOrder_set_id is called.
     */
    public int getOrder_set_id() {
        return order_set_id;
    }

    public void setOrder_set_id(int order_set_id) {
        this.order_set_id = order_set_id;
    }

    public String getCourier_head_portrait() {
        return courier_head_portrait;
    }

    public void setCourier_head_portrait(String courier_head_portrait) {
        this.courier_head_portrait = courier_head_portrait;
    }

    public double getReceiver_lng() {
        return receiver_lng;
    }

    public void setReceiver_lng(double receiver_lng) {
        this.receiver_lng = receiver_lng;
    }

    public String getCustomer_openid() {
        return customer_openid;
    }

    public void setCustomer_openid(String customer_openid) {
        this.customer_openid = customer_openid;
    }

    /**
     * finish_code_status is stored apart from finish_code; setting one leaves the other unchanged.
     */
    public int getFinish_code_status() {
        return finish_code_status;
    }

    public void setFinish_code_status(int finish_code_status) {
        this.finish_code_status = finish_code_status;
    }
}
