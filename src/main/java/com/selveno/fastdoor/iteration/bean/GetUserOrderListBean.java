/*
 * Models an order-list response and lets single orders travel through an Android Parcel.
 * GetUserOrderListBean extends BaseResponse and holds one DataEntity, which groups OrderEntity
 * objects into seven separate lists next to a few counters and strings. OrderEntity, TagEntity and
 * Action implement Parcelable: each writeToParcel emits its fields in a fixed sequence, and the
 * matching protected constructor reads them back in exactly that sequence. Parcelling an
 * OrderEntity recurses into its nested orders, its tags and its Action. No state is shared between
 * instances; an object only changes through its setters and public fields.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a single DataEntity payload to whatever BaseResponse carries; the accessors below do no
 * checking, so whatever is stored is handed back unchanged.
 */
public class GetUserOrderListBean extends BaseResponse {

    /**
     * Stays null until setData is called or the field is filled some other way, so callers of
     * getData must handle null.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Groups orders into seven independent lists beside the counters; nothing in this class keeps
     * the lists, counts or count in step with each other, so any consistency comes from whoever
     * fills them.
     */
    public static class DataEntity {
        /**
         * Boxed Integer elements can be null, unlike the int fields below, so unboxing an element
         * without a check can throw NullPointerException.
         */
        private Integer[] counts;
        /**
         * Primitive int fields read as 0 when never set, so 0 cannot be told apart from a missing
         * value.
         */
        private int count;
        private int index;
        private String status;
        private String kind;
        /**
         * Each list is a separate reference and may be null; the getters return the stored list
         * itself, so adding to or removing from it changes this DataEntity.
         */
        private List<OrderEntity> data_all;
        private List<OrderEntity> data_grabing;
        private List<OrderEntity> data_2pay;
        private List<OrderEntity> data_working;
        private List<OrderEntity> data_unfin;
        private List<OrderEntity> data_finish;
        private List<OrderEntity> data_cancel;

        /**
         * Returns the stored array rather than a copy, so writing an element through the result
         * changes this object.
         */
        public Integer[] getCounts() {
            return counts;
        }

        public void setCounts(Integer[] counts) {
            this.counts = counts;
        }

        public List<OrderEntity> getData_all() {
            return data_all;
        }

        public void setData_all(List<OrderEntity> data_all) {
            this.data_all = data_all;
        }

        public List<OrderEntity> getData_2pay() {
            return data_2pay;
        }

        public void setData_2pay(List<OrderEntity> data_2pay) {
            this.data_2pay = data_2pay;
        }

        public List<OrderEntity> getData_grabing() {
            return data_grabing;
        }

        public void setData_grabing(List<OrderEntity> data_grabing) {
            this.data_grabing = data_grabing;
        }

        public List<OrderEntity> getData_working() {
            return data_working;
        }

        public void setData_working(List<OrderEntity> data_working) {
            this.data_working = data_working;
        }

        public List<OrderEntity> getData_unfin() {
            return data_unfin;
        }

        public void setData_unfin(List<OrderEntity> data_unfin) {
            this.data_unfin = data_unfin;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public List<OrderEntity> getData_cancel() {
            return data_cancel;
        }

        public void setData_cancel(List<OrderEntity> data_cancel) {
            this.data_cancel = data_cancel;
        }

        public List<OrderEntity> getData_finish() {
            return data_finish;
        }

        public void setData_finish(List<OrderEntity> data_finish) {
            this.data_finish = data_finish;
        }

    }

    /**
     * One order with prices, coordinates, contact strings, status flags, tags, an optional Action
     * and optionally child orders; identity for equals and hashCode rests on order_id alone, while
     * parcelling covers every field.
     */
    public static class OrderEntity implements Parcelable {

        private double coupon_amount;
        private double order_price;
        private double origin_order_price;
        private double ship_distance;
        /**
         * amount, u_type, coupon_id and orders are public and have no accessors, so callers read
         * and write them directly; they are still included in the parcel.
         */
        public double amount;
        private double income;
        private double real_pay;
        private double ship_expense;
        private double order_tips;
        private double order_bonus;
        private double order_expense;
        private int ship_id;
        private int courier_id;
        private int comment_flag;
        private int customer_gender;
        private int get_type;
        private int expect_flag;
        private int skill_id;
        private int receiver_status;
        private int time_flag;
        private int dist;
        private int delivery_status;
        public int u_type;
        public int coupon_id;
        private int finish_code_status;
        /**
         * Holds child OrderEntity objects of the same type, so writing to a Parcel recurses
         * through them, and each child carries its own orders list in turn.
         */
        public ArrayList<OrderEntity> orders;
        /**
         * Optional; a null act is written and read back as null through writeParcelable and
         * readParcelable.
         */
        private Action act;
        private double receiver_lat;
        private double supplier_lat;
        private double supplier_lng;
        private double receiver_lng;
        private String time_past;
        private String supplier_name;
        private String pickup_dist;
        private String pay_channel;
        private String customer_pic;
        private String media_url;
        private String wait_time;
        private String comment_id;
        private String order_info;
        private String receiver_mobile;
        private String supplier_mobile;
        private String pay_info;
        private String delivery_addr;
        private String sign;
        private String finish_code;
        private String order_type;
        private String pickup_addr;
        private String customer_name;
        private String delivery_dist;
        private String receiver_id;
        private String other_info;
        private String order_id;
        private String pickup_time;
        private String customer_mobile;
        private String order_ctime;
        private String delivery_time;
        private String supplier_pic;
        private String courier_mobile;
        private String order_dtime;
        private String courier_nickname;
        /**
         * Tags are parcelled with TagEntity.CREATOR, so every element must be a TagEntity.
         */
        private List<TagEntity> tags;

        public int getFinish_code_status() {
            return finish_code_status;
        }

        public void setFinish_code_status(int finish_code_status) {
            this.finish_code_status = finish_code_status;
        }

        /**
         * Two orders count as equal whenever their order_id strings match, whatever their other
         * fields hold. For example, id "1001" priced 10 and id "1001" priced 12 are equal, so
         * List.contains, List.remove and HashSet treat them as the same order.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass comparison means an instance of a subclass never equals a plain
            // OrderEntity, even when both have the same order_id.
            if (o == null || getClass() != o.getClass()) return false;

            OrderEntity that = (OrderEntity) o;

            // A null order_id is allowed: two orders that both have a null id are equal, and a
            // null id never equals a non-null one.
            return order_id != null ? order_id.equals(that.order_id) : that.order_id == null;

        }

        public String getCourier_nickname() {
            return courier_nickname;
        }

        public void setCourier_nickname(String courier_nickname) {
            this.courier_nickname = courier_nickname;
        }

        /**
         * Built from the same single field as equals, which keeps the equals/hashCode contract:
         * equal orders share order_id and therefore hash the same. A null id hashes to 0, so all
         * orders without an id land in one hash bucket.
         */
        @Override
        public int hashCode() {
            return order_id != null ? order_id.hashCode() : 0;
        }

        public int getDist() {
            return dist;
        }

        public void setDist(int dist) {
            this.dist = dist;
        }

        public double getReceiver_lat() {
            return receiver_lat;
        }

        public void setReceiver_lat(double receiver_lat) {
            this.receiver_lat = receiver_lat;
        }

        public String getSupplier_name() {
            return supplier_name;
        }

        public void setSupplier_name(String supplier_name) {
            this.supplier_name = supplier_name;
        }

        public String getTime_past() {
            return time_past;
        }

        public void setTime_past(String time_past) {
            this.time_past = time_past;
        }

        public int getGet_type() {
            return get_type;
        }

        public void setGet_type(int get_type) {
            this.get_type = get_type;
        }

        public String getPickup_dist() {
            return pickup_dist;
        }

        public void setPickup_dist(String pickup_dist) {
            this.pickup_dist = pickup_dist;
        }

        public String getPay_channel() {
            return pay_channel;
        }

        public void setPay_channel(String pay_channel) {
            this.pay_channel = pay_channel;
        }

        public String getCustomer_pic() {
            return customer_pic;
        }

        public void setCustomer_pic(String customer_pic) {
            this.customer_pic = customer_pic;
        }

        public int getExpect_flag() {
            return expect_flag;
        }

        public void setExpect_flag(int expect_flag) {
            this.expect_flag = expect_flag;
        }

        public int getSkill_id() {
            return skill_id;
        }

        public void setSkill_id(int skill_id) {
            this.skill_id = skill_id;
        }

        public double getOrder_bonus() {
            return order_bonus;
        }

        public void setOrder_bonus(double order_bonus) {
            this.order_bonus = order_bonus;
        }

        public double getOrder_expense() {
            return order_expense;
        }

        public Action getAct() {
            return act;
        }

        public void setAct(Action act) {
            this.act = act;
        }

        public void setOrder_expense(double order_expense) {
            this.order_expense = order_expense;
        }

        public String getMedia_url() {
            return media_url;
        }

        public void setMedia_url(String media_url) {
            this.media_url = media_url;
        }

        public double getOrder_tips() {
            return order_tips;
        }

        public void setOrder_tips(double order_tips) {
            this.order_tips = order_tips;
        }

        public String getWait_time() {
            return wait_time;
        }

        public void setWait_time(String wait_time) {
            this.wait_time = wait_time;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getOrder_info() {
            return order_info;
        }

        public void setOrder_info(String order_info) {
            this.order_info = order_info;
        }

        public double getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(double coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        public String getReceiver_mobile() {
            return receiver_mobile;
        }

        public void setReceiver_mobile(String receiver_mobile) {
            this.receiver_mobile = receiver_mobile;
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

        public String getSupplier_mobile() {
            return supplier_mobile;
        }

        public void setSupplier_mobile(String supplier_mobile) {
            this.supplier_mobile = supplier_mobile;
        }

        public double getSupplier_lng() {
            return supplier_lng;
        }

        public void setSupplier_lng(double supplier_lng) {
            this.supplier_lng = supplier_lng;
        }

        public double getOrder_price() {
            return order_price;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
        }

        public double getShip_expense() {
            return ship_expense;
        }

        public void setShip_expense(double ship_expense) {
            this.ship_expense = ship_expense;
        }

        public String getPay_info() {
            return pay_info;
        }

        public void setPay_info(String pay_info) {
            this.pay_info = pay_info;
        }

        public int getReceiver_status() {
            return receiver_status;
        }

        public void setReceiver_status(int receiver_status) {
            this.receiver_status = receiver_status;
        }

        public String getDelivery_addr() {
            return delivery_addr;
        }

        public void setDelivery_addr(String delivery_addr) {
            this.delivery_addr = delivery_addr;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getShip_id() {
            return ship_id;
        }

        public void setShip_id(int ship_id) {
            this.ship_id = ship_id;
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

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getPickup_addr() {
            return pickup_addr;
        }

        public void setPickup_addr(String pickup_addr) {
            this.pickup_addr = pickup_addr;
        }

        public int getCustomer_gender() {
            return customer_gender;
        }

        public void setCustomer_gender(int customer_gender) {
            this.customer_gender = customer_gender;
        }

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public int getDelivery_status() {
            return delivery_status;
        }

        public void setDelivery_status(int delivery_status) {
            this.delivery_status = delivery_status;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public int getTime_flag() {
            return time_flag;
        }

        public void setTime_flag(int time_flag) {
            this.time_flag = time_flag;
        }

        public String getDelivery_dist() {
            return delivery_dist;
        }

        public void setDelivery_dist(String delivery_dist) {
            this.delivery_dist = delivery_dist;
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

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getPickup_time() {
            return pickup_time;
        }

        public void setPickup_time(String pickup_time) {
            this.pickup_time = pickup_time;
        }

        public String getCustomer_mobile() {
            return customer_mobile;
        }

        public void setCustomer_mobile(String customer_mobile) {
            this.customer_mobile = customer_mobile;
        }

        public double getShip_distance() {
            return ship_distance;
        }

        public void setShip_distance(double ship_distance) {
            this.ship_distance = ship_distance;
        }

        public int getCourier_id() {
            return courier_id;
        }

        public void setCourier_id(int courier_id) {
            this.courier_id = courier_id;
        }

        public String getOrder_ctime() {
            return order_ctime;
        }

        public void setOrder_ctime(String order_ctime) {
            this.order_ctime = order_ctime;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public void setDelivery_time(String delivery_time) {
            this.delivery_time = delivery_time;
        }

        public int getComment_flag() {
            return comment_flag;
        }

        public void setComment_flag(int comment_flag) {
            this.comment_flag = comment_flag;
        }

        public double getReceiver_lng() {
            return receiver_lng;
        }

        public void setReceiver_lng(double receiver_lng) {
            this.receiver_lng = receiver_lng;
        }

        public String getSupplier_pic() {
            return supplier_pic;
        }

        public void setSupplier_pic(String supplier_pic) {
            this.supplier_pic = supplier_pic;
        }

        public List<TagEntity> getTags() {
            return tags;
        }

        public void setTags(List<TagEntity> tags) {
            this.tags = tags;
        }

        public String getCourier_mobile() {
            return courier_mobile;
        }

        public void setCourier_mobile(String courier_mobile) {
            this.courier_mobile = courier_mobile;
        }

        public String getOrder_dtime() {
            return order_dtime;
        }

        public void setOrder_dtime(String order_dtime) {
            this.order_dtime = order_dtime;
        }

        /**
         * Builds an order with every field at its Java default (0, 0.0 or null); the parcel
         * constructor below is a separate path that fills every field from a Parcel.
         */
        public OrderEntity() {
        }

        /**
         * Returns 0 because the written fields are only primitives, strings, typed lists and a
         * Parcelable, and none of them is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 62 fields in the fixed sequence that the Parcel constructor reads back.
         * Parcel entries carry no field names, so the two sequences must stay identical: adding,
         * removing or moving a field on one side only shifts every later read onto the wrong value
         * or type.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // coupon_id, amount and orders come first here even though they are declared further
            // down; only this sequence matters, not the declaration order.
            dest.writeInt(this.coupon_id);
            dest.writeDouble(this.amount);
            // writeTypedList writes the element count followed by each child's own writeToParcel,
            // so a parent with two children that have no orders of their own writes the count 2,
            // then two full children, each ending its orders entry with the null marker.
            dest.writeTypedList(this.orders);
            dest.writeInt(this.dist);
            dest.writeDouble(this.receiver_lat);
            dest.writeString(this.supplier_name);
            dest.writeString(this.time_past);
            dest.writeInt(this.get_type);
            dest.writeString(this.pickup_dist);
            dest.writeString(this.pay_channel);
            dest.writeString(this.customer_pic);
            dest.writeInt(this.expect_flag);
            dest.writeInt(this.skill_id);
            dest.writeDouble(this.order_bonus);
            dest.writeDouble(this.order_expense);
            dest.writeString(this.media_url);
            dest.writeDouble(this.order_tips);
            dest.writeString(this.wait_time);
            dest.writeString(this.comment_id);
            dest.writeString(this.order_info);
            dest.writeDouble(this.coupon_amount);
            dest.writeString(this.receiver_mobile);
            dest.writeDouble(this.supplier_lat);
            dest.writeDouble(this.real_pay);
            dest.writeString(this.supplier_mobile);
            dest.writeDouble(this.supplier_lng);
            dest.writeDouble(this.order_price);
            dest.writeDouble(this.ship_expense);
            dest.writeString(this.pay_info);
            dest.writeInt(this.receiver_status);
            dest.writeString(this.delivery_addr);
            dest.writeString(this.sign);
            dest.writeInt(this.ship_id);
            dest.writeString(this.finish_code);
            dest.writeDouble(this.origin_order_price);
            dest.writeString(this.order_type);
            dest.writeString(this.pickup_addr);
            dest.writeInt(this.customer_gender);
            dest.writeDouble(this.income);
            dest.writeInt(this.delivery_status);
            dest.writeString(this.customer_name);
            dest.writeInt(this.time_flag);
            dest.writeString(this.delivery_dist);
            dest.writeString(this.receiver_id);
            dest.writeString(this.other_info);
            dest.writeString(this.order_id);
            dest.writeString(this.pickup_time);
            dest.writeString(this.customer_mobile);
            dest.writeDouble(this.ship_distance);
            dest.writeInt(this.courier_id);
            dest.writeString(this.order_ctime);
            dest.writeString(this.delivery_time);
            dest.writeInt(this.comment_flag);
            dest.writeDouble(this.receiver_lng);
            dest.writeString(this.supplier_pic);
            dest.writeString(this.courier_nickname);
            // Written between courier_nickname and courier_mobile; the constructor reads it at the
            // same position with TagEntity.CREATOR.
            dest.writeTypedList(this.tags);
            dest.writeString(this.courier_mobile);
            dest.writeString(this.order_dtime);
            dest.writeInt(this.finish_code_status);
            dest.writeInt(this.u_type);
            // writeParcelable records the Action class name before its fields, which is why the
            // reading side must supply a class loader that can find Action.
            dest.writeParcelable(this.act, flags);
        }

        /**
         * Rebuilds an order by reading values in exactly the sequence writeToParcel wrote them;
         * each read takes the next value of its type, so one mismatch corrupts everything after
         * it. Protected, so other code builds orders from a Parcel through CREATOR.
         */
        protected OrderEntity(Parcel in) {
            this.coupon_id = in.readInt();
            this.amount = in.readDouble();
            // Reads the nested list with this class's own CREATOR, so each child is rebuilt
            // through this same constructor, and deeper levels are handled by the recursion.
            this.orders = in.createTypedArrayList(OrderEntity.CREATOR);
            this.dist = in.readInt();
            this.receiver_lat = in.readDouble();
            this.supplier_name = in.readString();
            this.time_past = in.readString();
            this.get_type = in.readInt();
            this.pickup_dist = in.readString();
            this.pay_channel = in.readString();
            this.customer_pic = in.readString();
            this.expect_flag = in.readInt();
            this.skill_id = in.readInt();
            this.order_bonus = in.readDouble();
            this.order_expense = in.readDouble();
            this.media_url = in.readString();
            this.order_tips = in.readDouble();
            this.wait_time = in.readString();
            this.comment_id = in.readString();
            this.order_info = in.readString();
            this.coupon_amount = in.readDouble();
            this.receiver_mobile = in.readString();
            this.supplier_lat = in.readDouble();
            this.real_pay = in.readDouble();
            this.supplier_mobile = in.readString();
            this.supplier_lng = in.readDouble();
            this.order_price = in.readDouble();
            this.ship_expense = in.readDouble();
            this.pay_info = in.readString();
            this.receiver_status = in.readInt();
            this.delivery_addr = in.readString();
            this.sign = in.readString();
            this.ship_id = in.readInt();
            this.finish_code = in.readString();
            this.origin_order_price = in.readDouble();
            this.order_type = in.readString();
            this.pickup_addr = in.readString();
            this.customer_gender = in.readInt();
            this.income = in.readDouble();
            this.delivery_status = in.readInt();
            this.customer_name = in.readString();
            this.time_flag = in.readInt();
            this.delivery_dist = in.readString();
            this.receiver_id = in.readString();
            this.other_info = in.readString();
            this.order_id = in.readString();
            this.pickup_time = in.readString();
            this.customer_mobile = in.readString();
            this.ship_distance = in.readDouble();
            this.courier_id = in.readInt();
            this.order_ctime = in.readString();
            this.delivery_time = in.readString();
            this.comment_flag = in.readInt();
            this.receiver_lng = in.readDouble();
            this.supplier_pic = in.readString();
            this.courier_nickname = in.readString();
            // Must stay at the same position as writeTypedList(this.tags) in writeToParcel,
            // between courier_nickname and courier_mobile.
            this.tags = in.createTypedArrayList(TagEntity.CREATOR);
            this.courier_mobile = in.readString();
            this.order_dtime = in.readString();
            this.finish_code_status = in.readInt();
            this.u_type = in.readInt();
            // Uses Action's class loader to resolve the class name written by writeParcelable; a
            // null act comes back as null.
            this.act = in.readParcelable(Action.class.getClassLoader());
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild OrderEntity objects
         * from a Parcel; it is also passed to createTypedArrayList for the nested orders.
         */
        public static final Creator<OrderEntity> CREATOR = new Creator<OrderEntity>() {
            @Override
            public OrderEntity createFromParcel(Parcel source) {
                // Delegates to the protected constructor, which reads the fields in
                // writeToParcel's sequence.
                return new OrderEntity(source);
            }

            @Override
            public OrderEntity[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for Parcel code
                // that unpacks arrays of orders.
                return new OrderEntity[size];
            }
        };
    }

    /**
     * A label made of two strings, parcelled as color then val; OrderEntity writes and reads lists
     * of these with writeTypedList and createTypedArrayList.
     */
    public static class TagEntity implements Parcelable {

        private String color;
        private String val;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes color before val; the Parcel constructor must read them in the same sequence, or
         * the two values come back swapped.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.color);
            dest.writeString(this.val);
        }

        public TagEntity() {
        }

        /**
         * Reads color then val, mirroring writeToParcel; either string may be null and is restored
         * as null.
         */
        protected TagEntity(Parcel in) {
            this.color = in.readString();
            this.val = in.readString();
        }

        /**
         * Used by OrderEntity's constructor to rebuild the tags list, and by Android whenever it
         * unparcels a TagEntity directly.
         */
        public static final Creator<TagEntity> CREATOR = new Creator<TagEntity>() {
            @Override
            public TagEntity createFromParcel(Parcel source) {
                return new TagEntity(source);
            }

            @Override
            public TagEntity[] newArray(int size) {
                return new TagEntity[size];
            }
        };
    }

    /**
     * A small value with two longs and a string, attached to an order through act; its fields are
     * public and have no accessors.
     */
    public static class Action implements Parcelable {

        public long act_id;
        public long countdown;
        public String info;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes act_id, countdown and info in that sequence; the Parcel constructor reads the two
         * longs before the string, so reordering either side mixes up the values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.act_id);
            dest.writeLong(this.countdown);
            dest.writeString(this.info);
        }

        public Action() {
        }

        /**
         * Mirrors writeToParcel field for field; it is reached through CREATOR, which
         * readParcelable looks up after resolving the class through Action's class loader.
         */
        protected Action(Parcel in) {
            this.act_id = in.readLong();
            this.countdown = in.readLong();
            this.info = in.readString();
        }

        /**
         * Must stay public, static and named CREATOR so readParcelable in OrderEntity's
         * constructor can find it on the Action class.
         */
        public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
            @Override
            public Action createFromParcel(Parcel source) {
                return new Action(source);
            }

            @Override
            public Action[] newArray(int size) {
                return new Action[size];
            }
        };
    }


}
