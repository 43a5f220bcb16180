/*
 * Holds one order's full state as a mutable, Serializable value object: identifiers, time strings,
 * parties and their contacts, coordinates, prices, payment data, status codes, tags, pictures and
 * small nested records. Every field of the class itself is private and reached through a plain
 * getter and setter that store or return the value unchanged, with no validation, conversion or
 * cross-field logic. Nothing keeps related fields in step, for example the String status and the
 * int status codes. The class is also the element type of its own order_list, so one instance can
 * carry a group of child orders.
 */
package com.selveno.fastdoor.bean;

import com.selveno.fastdoor.iteration.bean.PayChannelEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field reachable from an instance, so each non-null
 * referenced object must itself be serializable: nested lists, the PayChannelEntity, the
 * OrderInfoJson and the three nested classes below.
 */
public class OrderDetail implements Serializable {

    /**
     * 动作
     */
    private Action act;
    /**
     * 商品图
     */
    private String supplier_pic;
    /**
     * 备注
     */
    private String other_info;

    /**
     * Kept apart from order_price and real_pay; no code here derives one price from another, so
     * whoever fills the object must set each price itself.
     */
    private double origin_order_price;//订单原价

    /**
     * These Strings hold times, distances, phone numbers and addresses exactly as set; nothing
     * here parses or checks them, each starts as null, and a caller that needs a number or date
     * must convert the text itself.
     */
    private String order_id, order_ctime, order_ftime, order_dtime, order_gtime, supplier_name,
            pay_info,
            feedback, courier_mobile, status, pay_channel, receiver_name, receiver_mobile, pickup_time,
            pickup_addr, pickup_dist, delivery_time, delivery_addr, delivery_dist, supplier_mobile,
            courier_head_portrait, customer_mobile, customer_openid, reward_info;

    private float order_expense;//道具价格
  private String kind;
  /**
   * An int rather than a boolean, so any value passes through unchecked; an unset field reads 0,
   * which looks the same as an explicit 0.
   */
  private int is_prepay;//是否为预支付订单
    private int expect_flag;    //是否为预约时间订单

    /**
     * Returns the text form only; the numeric distance lives separately in dist and the two are
     * never synchronised here.
     */
    public String getDelivery_dist() {
        return delivery_dist;
    }

    public void setDelivery_dist(String delivery_dist) {
        this.delivery_dist = delivery_dist;
    }

    /**
     * Both start at 0 and no relation between them is enforced, so a cancel count larger than the
     * total is stored as is.
     */
    private int customer_total_count, customer_cancel_count;//最近总订单数量,取消数量

    private String customer_name;//顾客姓名
    private String supplier_id;
  private String courier_name;

  /**
   * An unset field reads 0, which cannot be told apart from an explicit 0, so a gender that was
   * never set shows as the first category rather than the unknown value 2.
   */
  private int customer_gender;//0男 1女 2未知
    private String customer_pic;//顾客头像
  private String wait_time;//等待时间
  private String media_url;//语音播放链接

  /**
   * All four are independent doubles; dist and ship_distance are stored separately, and real_pay
   * is not computed from order_price minus coupon_amount or any other field.
   */
  private double dist, order_price, ship_distance, real_pay;//配送距离 订单价格 顺路距离 实际支付
  /**
   * A float keeps about seven significant digits, so a latitude set as 31.2345678 is held as
   * roughly 31.234568.
   */
  private float supplier_lat, supplier_lng, receiver_lat, receiver_lng;
  /**
   * These amounts are stored as given; for supplier_price the sign meaning is carried by
   * supplier_price_type rather than by the stored value.
   */
  private float coupon_amount, deliver_price, supplier_price, receiver_price;
    private float order_tips;

    public float getOrder_tips() {
        return order_tips;
    }

    public void setOrder_tips(float order_tips) {
        this.order_tips = order_tips;
    }


    private float order_bonus;

    public float getOrder_bonus() {
        return order_bonus;
    }

    public void setOrder_bonus(float order_bonus) {
        this.order_bonus = order_bonus;
    }

  /**
   * Null until set; getTags and setTags share the list reference, so adding to the returned list
   * changes this order's tags.
   */
  private List<TagsEntity> tags;
  private List<String> order_pics;
  private PayChannelEntity pay_channel_info;
  /**
   * Starts at 0, which is neither of the two listed states, so code reading this field must handle
   * 0 as "not set".
   */
  private int merchant_status;//接单状态 1 已接单  2  已拒单
  private String reject_reason;//拒绝原因
  /**
   * All of these start at 0 when absent; courier_id is an int here while supplier_id and
   * receiver_id are Strings, so the identifiers cannot be compared directly.
   */
  private int type, order_set_id, order_count, courier_service_times,
          get_type, skill_id, courier_gender, courier_id;
  private double courier_score;
  private float income;
  private String order_type, sign, finish_code, courier_nickname, order_style;
  private int delivery_status;
  private int time_flag;
  /**
   * Holds nested OrderDetail entries of this same class; the getter returns the live list, not a
   * copy, and an instance with no children reads null rather than an empty list.
   */
  private ArrayList<OrderDetail> order_list;
  private String time_past;
  private String time_over;
  private int time_residue;
  /**
   * List of GetStatus records, null until set and shared by reference through getL_time and
   * setL_time.
   */
  private List<GetStatus> l_time;
    private String p4;
    private String p12;
    private String p21;

    public int getTime_residue() {
        return time_residue;
    }

    public void setTime_residue(int time_residue) {
        this.time_residue = time_residue;
    }

    public String getTime_over() {
        return time_over;
    }

    public void setTime_over(String time_over) {
        this.time_over = time_over;
    }

    /**
     * The field this accessor reads is declared a few lines further down; Java allows methods to
     * use a field declared later in the class, so field order here has no effect.
     */
    public int getOrder_price_flag() {
        return order_price_flag;
    }

    public void setOrder_price_flag(int order_price_flag) {
        this.order_price_flag = order_price_flag;
    }

    private int order_price_flag;

    public String getCourier_nickname() {
        return courier_nickname;
    }

    public void setCourier_nickname(String courier_nickname) {
        this.courier_nickname = courier_nickname;
    }

    /**
     * Kept as an int code separate from the String status and from delivery_status and
     * merchant_status; setting one never updates the others.
     */
    private int receiver_status;

  public int getReceiver_status() {
    return receiver_status;
  }

  public void setReceiver_status(int receiver_status) {

    this.receiver_status = receiver_status;
  }

	public float getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(float coupon_amount) {
		this.coupon_amount = coupon_amount;
	}


  public String getMedia_url() {
    return media_url;
  }

  public void setMedia_url(String media_url) {
    this.media_url = media_url;
  }


    public String getOrder_style() {
        return order_style;
    }

    public void setOrder_style(String order_style) {
        this.order_style = order_style;
    }

    /**
     * Plain text set alongside order_info_json; neither is built from the other.
     */
    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public float getShip_expense() {
        return ship_expense;
    }

    public void setShip_expense(float ship_expense) {
        this.ship_expense = ship_expense;
    }

    public String getReward_info() {
        return reward_info;
    }

    public void setReward_info(String reward_info) {
        this.reward_info = reward_info;
    }

    /**
     * Returns the stored reference, so the items list inside it can be changed through the result.
     */
    public OrderInfoJson getOrder_info_json() {
        return order_info_json;
    }

    public void setOrder_info_json(OrderInfoJson order_info_json) {
        this.order_info_json = order_info_json;
    }

    public String getFetch_order_pic() {
        return fetch_order_pic;
    }

    public void setFetch_order_pic(String fetch_order_pic) {
        this.fetch_order_pic = fetch_order_pic;
    }

    /**
     * Declared after its accessors above, which work the same wherever the field sits in the
     * class.
     */
    private float ship_expense;
  private String fetch_order_pic;

  /**
   * The only status held as text; the int codes such as delivery_status are separate fields that
   * this class does not reconcile with it.
   */
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getOther_info() {
    return other_info;
  }

  public void setOther_info(String other_info) {
    this.other_info = other_info;
  }

  public String getWait_time() {
    return wait_time;
  }

  public void setWait_time(String wait_time) {
    this.wait_time = wait_time;
  }

  public int getTime_flag() {
    return time_flag;
  }

  public void setTime_flag(int time_flag) {
    this.time_flag = time_flag;
  }

  public float getSupplier_price() {
    return supplier_price;
  }

  public void setSupplier_price(float supplier_price) {
    this.supplier_price = supplier_price;
  }

  public float getDeliver_price() {
    return deliver_price;
  }

  public void setDeliver_price(float deliver_price) {
    this.deliver_price = deliver_price;
  }

  public float getReceiver_price() {
    return receiver_price;
  }

  public void setReceiver_price(float receiver_price) {
    this.receiver_price = receiver_price;
  }

  public int getReceiver_price_type() {
    return receiver_price_type;
  }

  public void setReceiver_price_type(int receiver_price_type) {
    this.receiver_price_type = receiver_price_type;
  }

  public int getSupplier_price_type() {
    return supplier_price_type;
  }

  public void setSupplier_price_type(int supplier_price_type) {
    this.supplier_price_type = supplier_price_type;
  }

  /**
   * Starts at 0, which for supplier_price_type means positive under its comment, so an unset type
   * treats supplier_price as positive.
   */
  private int receiver_price_type;
  private int supplier_price_type;//商户收入类型 0-> 正数， 1-> 负数

  public int getCourier_id() {
    return courier_id;
  }

  public void setCourier_id(int courier_id) {
    this.courier_id = courier_id;
  }

  public String getDelivery_addr() {
    return delivery_addr;
  }

  public void setDelivery_addr(String delivery_addr) {
    this.delivery_addr = delivery_addr;
  }

  public int getDelivery_status() {
    return delivery_status;
  }

  public void setDelivery_status(int delivery_status) {
    this.delivery_status = delivery_status;
  }

  public String getDelivery_time() {
    return delivery_time;
  }

  public void setDelivery_time(String delivery_time) {
    this.delivery_time = delivery_time;
  }

  public String getFeedback() {
    return feedback;
  }

  public void setFeedback(String feedback) {
    this.feedback = feedback;
  }

  public float getIncome() {
    return income;
  }

  public void setIncome(float income) {
    this.income = income;
  }

  public String getOrder_ctime() {
    return order_ctime;
  }

  public void setOrder_ctime(String order_ctime) {
    this.order_ctime = order_ctime;
  }

  public String getOrder_dtime() {
    return order_dtime;
  }

  public void setOrder_dtime(String order_dtime) {
    this.order_dtime = order_dtime;
  }

  public String getOrder_ftime() {
    return order_ftime;
  }

  public void setOrder_ftime(String order_ftime) {
    this.order_ftime = order_ftime;
  }

  public String getOrder_gtime() {
    return order_gtime;
  }

  public void setOrder_gtime(String order_gtime) {
    this.order_gtime = order_gtime;
  }

  public String getOrder_id() {
    return order_id;
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public String getOrder_remarks() {
    return order_remarks;
  }

  public void setOrder_remarks(String order_remarks) {
    this.order_remarks = order_remarks;
  }

  /**
   * Text form kept apart from the double order_price; no parsing links them, so the two can
   * disagree.
   */
  public String getOrder_tprice() {
    return order_tprice;
  }

  public void setOrder_tprice(String order_tprice) {
    this.order_tprice = order_tprice;
  }

  public String getOrder_type() {
    return order_type;
  }

  public void setOrder_type(String order_type) {
    this.order_type = order_type;
  }

  public int getPay_type() {
    return pay_type;
  }

  public void setPay_type(int pay_type) {
    this.pay_type = pay_type;
  }

  public String getPickup_addr() {
    return pickup_addr;
  }

  public Action getAct() {
    return act;
  }

  public void setAct(Action act) {
    this.act = act;
  }

  public void setPickup_addr(String pickup_addr) {
    this.pickup_addr = pickup_addr;
  }

  public String getPickup_dist() {
    return pickup_dist;
  }

  public void setPickup_dist(String pickup_dist) {
    this.pickup_dist = pickup_dist;
  }

  public String getPickup_time() {
    return pickup_time;
  }

  public void setPickup_time(String pickup_time) {
    this.pickup_time = pickup_time;
  }

  public String getReceiver_mobile() {
    return receiver_mobile;
  }

  public void setReceiver_mobile(String receiver_mobile) {
    this.receiver_mobile = receiver_mobile;
  }

  public String getReceiver_name() {
    return receiver_name;
  }

  public void setReceiver_name(String receiver_name) {
    this.receiver_name = receiver_name;
  }

  /**
   * An int identifier paired with a String score; unset values read 0 and null respectively.
   */
  public int getShip_id() {
    return ship_id;
  }

  public void setShip_id(int ship_id) {
    this.ship_id = ship_id;
  }

  public String getShip_score() {
    return ship_score;
  }

  public void setShip_score(String ship_score) {
    this.ship_score = ship_score;
  }

  public float getReceiver_lng() {
    return receiver_lng;
  }

  public void setReceiver_lng(float receiver_lng) {
    this.receiver_lng = receiver_lng;
  }

  public float getReceiver_lat() {
    return receiver_lat;
  }

  public void setReceiver_lat(float receiver_lat) {
    this.receiver_lat = receiver_lat;
  }

  public float getSupplier_lat() {
    return supplier_lat;
  }

  public void setSupplier_lat(float supplier_lat) {
    this.supplier_lat = supplier_lat;
  }

  public float getSupplier_lng() {
    return supplier_lng;
  }

  public void setSupplier_lng(float supplier_lng) {
    this.supplier_lng = supplier_lng;
  }

  public String getPay_info() {
    return pay_info;
  }

  public void setPay_info(String pay_info) {
    this.pay_info = pay_info;
  }

  public String getTime_past() {
    return time_past;
  }

  public void setTime_past(String time_past) {
    this.time_past = time_past;
  }

  public String getSupplier_mobile() {
    return supplier_mobile;
  }

  public void setSupplier_mobile(String supplier_mobile) {
    this.supplier_mobile = supplier_mobile;
  }

  public String getSupplier_name() {
    return supplier_name;
  }

  public void setSupplier_name(String supplier_name) {
    this.supplier_name = supplier_name;
  }

  public String getKind() {
    return kind;
  }

  public void setKind(String kind) {
    this.kind = kind;
  }

  public int getIs_prepay() {
    return is_prepay;
  }

  public void setIs_prepay(int is_prepay) {
    this.is_prepay = is_prepay;
  }

  public int getExpect_flag() {
    return expect_flag;
  }

  public void setExpect_flag(int expect_flag) {
    this.expect_flag = expect_flag;
  }

  public int getCustomer_total_count() {
    return customer_total_count;
  }

  public void setCustomer_total_count(int customer_total_count) {
    this.customer_total_count = customer_total_count;
  }

  public int getCustomer_cancel_count() {
    return customer_cancel_count;
  }

  public void setCustomer_cancel_count(int customer_cancel_count) {
    this.customer_cancel_count = customer_cancel_count;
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

  /**
   * Stores the numeric distance only; pickup_dist and delivery_dist are independent text fields.
   */
  public void setDist(double dist) {
    this.dist = dist;
  }

  public void setPay_channel(String pay_channel) {
    this.pay_channel = pay_channel;
  }

  public void setSupplier_id(String supplier_id) {
    this.supplier_id = supplier_id;
  }

  public void setReal_pay(double real_pay) {
    this.real_pay = real_pay;
  }

  public void setOrder_price(double order_price) {
    this.order_price = order_price;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setFinish_code(String finish_code) {
    this.finish_code = finish_code;
  }

  public void setOrigin_order_price(double origin_order_price) {
    this.origin_order_price = origin_order_price;
  }

  public void setCourier_mobile(String courier_mobile) {
    this.courier_mobile = courier_mobile;
  }

  public void setReceiver_id(String receiver_id) {
    this.receiver_id = receiver_id;
  }

  public void setShip_distance(double ship_distance) {
    this.ship_distance = ship_distance;
  }

  public void setComment_flag(int comment_flag) {
    this.comment_flag = comment_flag;
  }

  public void setSupplier_pic(String supplier_pic) {
    this.supplier_pic = supplier_pic;
  }

  /**
   * Keeps the caller's list itself, so later changes the caller makes to that list show through
   * getOrder_pics.
   */
  public void setOrder_pics(List<String> order_pics) {
    this.order_pics = order_pics;
  }

  public void setTags(List<TagsEntity> tags) {
    this.tags = tags;
  }

  public double getDist() {
    return dist;
  }

  public String getPay_channel() {
    return pay_channel;
  }

  public String getSupplier_id() {
    return supplier_id;
  }

  public double getReal_pay() {
    return real_pay;
  }

  public double getOrder_price() {
    return order_price;
  }

  public String getSign() {
    return sign;
  }

  public String getFinish_code() {
    return finish_code;
  }

  public double getOrigin_order_price() {
    return origin_order_price;
  }

  public String getCourier_mobile() {
    return courier_mobile;
  }

  public String getReceiver_id() {
    return receiver_id;
  }

  public double getShip_distance() {
    return ship_distance;
  }

  public int getComment_flag() {
    return comment_flag;
  }

  public String getSupplier_pic() {
    return supplier_pic;
  }

  /**
   * Returns the stored list or null; callers should check for null before iterating.
   */
  public List<String> getOrder_pics() {
    return order_pics;
  }

  public List<TagsEntity> getTags() {
    return tags;
  }

  public int getGet_type() {
    return get_type;
  }

  public void setGet_type(int get_type) {
    this.get_type = get_type;
  }

	public int getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(int skill_id) {
		this.skill_id = skill_id;
	}

	public float getOrder_expense() {
		return order_expense;
	}

	public void setOrder_expense(float order_expense) {
		this.order_expense = order_expense;
	}

    public double getCourier_score() {
        return courier_score;
    }

    public void setCourier_score(double courier_score) {
        this.courier_score = courier_score;
    }

    public PayChannelEntity getPay_channel_info() {
        return pay_channel_info;
    }

    public void setPay_channel_info(PayChannelEntity pay_channel_info) {
        this.pay_channel_info = pay_channel_info;
    }

    public int getCourier_gender() {
        return courier_gender;
    }

    public void setCourier_gender(int courier_gender) {
        this.courier_gender = courier_gender;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public int getCourier_service_times() {
		return courier_service_times;
	}

	public void setCourier_service_times(int courier_service_times) {
		this.courier_service_times = courier_service_times;
	}

	public String getCustomer_mobile() {
		return customer_mobile;
	}

	public void setCustomer_mobile(String customer_mobile) {
		this.customer_mobile = customer_mobile;
	}

	public String getCourier_head_portrait() {
		return courier_head_portrait;
	}

	public void setCourier_head_portrait(String courier_head_portrait) {
		this.courier_head_portrait = courier_head_portrait;
	}

	public int getType() {

	  return type;
	}

	public void setType(int type) {
	  this.type = type;
	}

	public int getOrder_set_id() {
	  return order_set_id;
	}

	public void setOrder_set_id(int order_set_id) {
	  this.order_set_id = order_set_id;
	}

	/**
	 * The returned ArrayList is the one held by this order, so sorting or removing entries in it
	 * changes this order.
	 */
	public ArrayList<OrderDetail> getOrder_list() {
	  return order_list;
	}

	public void setOrder_list(ArrayList<OrderDetail> order_list) {
	  this.order_list = order_list;
	}

	public int getOrder_count() {
		return order_count;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

  public int getMerchant_status() {
    return merchant_status;
  }

  public void setMerchant_status(int merchant_status) {
    this.merchant_status = merchant_status;
  }

  public String getReject_reason() {
    return reject_reason;
  }

  public void setReject_reason(String reject_reason) {
    this.reject_reason = reject_reason;
  }

  public String getCustomer_openid() {
      return customer_openid;
  }

  public void setCustomer_openid(String customer_openid) {
      this.customer_openid = customer_openid;
  }

  /**
   * An int code stored separately from the finish_code text; nothing here derives either from the
   * other.
   */
  public int getFinish_code_status() {
      return finish_code_status;
  }

  public void setFinish_code_status(int finish_code_status) {
      this.finish_code_status = finish_code_status;
  }

    /**
     * These fields are declared after the accessors that use them; Java resolves them anyway, so
     * moving them does not change behaviour.
     */
    private String receiver_id;
    private int comment_flag;
    private String ship_score;
    private int ship_id;
  private int pay_type;
  private String order_remarks;

    private int finish_code_status;
    /**
     * 跑腿送啥 备注
     */
  private String order_info;

  private OrderInfoJson order_info_json;

    private String order_tprice;

    /**
     * A small record with public fields and no accessors; callers read and write countdown, info
     * and act_id directly, and act_id is a long, unlike the int ids in the outer class.
     */
    public static class Action implements Serializable {
        public int countdown;
        public String info;
        public long act_id;
    }

    /**
     * Two text values stored as set, with no checks on the colour format or the value.
     */
    public static class TagsEntity implements Serializable {
        private String color;
        private String val;

        public void setColor(String color) {
            this.color = color;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getColor() {
            return color;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * Holds two Strings with plain accessors; instances appear as entries of l_time.
     */
    public static class GetStatus implements Serializable {
        private String t;
        private String n;

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }
    }

    /**
     * Returns the live list or null, shared with whoever called setL_time.
     */
    public List<GetStatus> getL_time() {
        return l_time;
    }

    public void setL_time(List<GetStatus> l_time) {
        this.l_time = l_time;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP12() {
        return p12;
    }

    public void setP12(String p12) {
        this.p12 = p12;
    }

    public String getP21() {
        return p21;
    }

    public void setP21(String p21) {
        this.p21 = p21;
    }
}
