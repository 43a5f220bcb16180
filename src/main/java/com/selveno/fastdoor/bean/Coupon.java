/*
 * Parcelable coupon model holding ids, display strings, float amounts and a usable flag.
 * writeToParcel and the Parcel constructor move all twelve fields in one fixed order, so the two
 * must change together. CREATOR builds instances through that constructor. Getters and setters
 * pass values through unchecked.
 */
package com.selveno.fastdoor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable {
    private int coupon_id;                  //优惠券的id
    private int type_id;
    private String title;                   //优惠券的标题
    private String info;                    //适用条件
    private String type;
    private String valid_windows;           //有效期
    private String reason;                  //不可用去的理由
    /**
     * A separate field from real_coupon_amount; toString prints this one but not the other.
     */
    private float coupon_amount;
    private float real_coupon_amount;    //可使用的优惠金额
    private int flag;                       //可以使用 1 不可使用 0
    //优惠券的面额
    private String show_amount;
    private float discount_max;             //封顶金额

    public String getShow_amount() {
        return show_amount;
    }

    public void setShow_amount(String show_amount) {
        this.show_amount = show_amount;
    }

    public float getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(float coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public int getCoupon_id() {
        return coupon_id;
    }


    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getValid_windows() {
        return valid_windows;
    }

    public void setValid_windows(String valid_windows) {
        this.valid_windows = valid_windows;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public float getDiscount_max() {
        return discount_max;
    }

    public void setDiscount_max(float discount_max) {
        this.discount_max = discount_max;
    }


    public float getReal_coupon_amount() {
        return real_coupon_amount;
    }

    public void setReal_coupon_amount(float real_coupon_amount) {
        this.real_coupon_amount = real_coupon_amount;
    }

    @Override
    public String toString() {
        // Prints id, title, info, type, validity, reason, amount and flag; type_id,
        // real_coupon_amount, show_amount and discount_max are left out.
        return "Coupon{" +
                "coupon_id=" + coupon_id +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", type='" + type + '\'' +
                ", valid_windows='" + valid_windows + '\'' +
                ", reason='" + reason + '\'' +
                ", coupon_amount=" + coupon_amount +
                ", flag=" + flag +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is two ints, five strings, two floats, an int, a string and a float. The
        // constructor must read in exactly this sequence, or values land in the wrong fields.
        dest.writeInt(this.coupon_id);
        dest.writeInt(this.type_id);
        dest.writeString(this.title);
        dest.writeString(this.info);
        dest.writeString(this.type);
        dest.writeString(this.valid_windows);
        dest.writeString(this.reason);
        dest.writeFloat(this.coupon_amount);
        dest.writeFloat(this.real_coupon_amount);
        dest.writeInt(this.flag);
        dest.writeString(this.show_amount);
        dest.writeFloat(this.discount_max);
    }

    /**
     * Reads the fields back in writeToParcel's order. It is protected, so outside code gets
     * instances from a Parcel through CREATOR.
     */
    protected Coupon(Parcel in) {
        this.coupon_id = in.readInt();
        this.type_id = in.readInt();
        this.title = in.readString();
        this.info = in.readString();
        this.type = in.readString();
        this.valid_windows = in.readString();
        this.reason = in.readString();
        this.coupon_amount = in.readFloat();
        this.real_coupon_amount = in.readFloat();
        this.flag = in.readInt();
        this.show_amount = in.readString();
        this.discount_max = in.readFloat();
    }

    /**
     * Parcel and Intent readers use this creator; newArray supplies typed arrays when a list of
     * coupons is read.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
