/*
 * Represents one order in an errands list and can be passed between Android components as a
 * Parcelable. Its seven fields are set and read through accessors. writeToParcel writes them in a
 * fixed order, and the protected Parcel constructor, which CREATOR calls, reads them back in that
 * same order.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrandsOrderBean implements Parcelable {
    private String kind;//类别
    private String status;
    private int ship_id;
    private String order_id;
    /**
     * charge and ctime are kept as strings, so no number or date parsing happens in this class.
     */
    private String charge;//价格
    private String ctime;

    private int delivery_status; // 如果是派件订单 delivery_status为 进件状态

    /**
     * Lets an empty order be built and then filled through the setters; rebuilding from a parcel
     * uses the separate Parcel constructor.
     */
    public ErrandsOrderBean() {
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getShip_id() {
        return ship_id;
    }

    public void setShip_id(int ship_id) {
        this.ship_id = ship_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    @Override
    public String toString() {
        // Prints every field except ctime.
        return "ErrandsOrderBean{" +
                "kind='" + kind + '\'' +
                ", status='" + status + '\'' +
                ", ship_id=" + ship_id +
                ", order_id='" + order_id + '\'' +
                ", charge='" + charge + '\'' +
                ", delivery_status=" + delivery_status +
                '}';
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is kind, status, ship_id, order_id, charge, ctime, delivery_status. The
     * Parcel constructor must read exactly this sequence, so a new field must go in at the same
     * position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.status);
        dest.writeInt(this.ship_id);
        dest.writeString(this.order_id);
        dest.writeString(this.charge);
        dest.writeString(this.ctime);
        dest.writeInt(this.delivery_status);
    }

    /**
     * Mirrors writeToParcel step by step. Any mismatch would shift every later value; for example,
     * the string meant for ctime would end up in charge.
     */
    protected ErrandsOrderBean(Parcel in) {
        this.kind = in.readString();
        this.status = in.readString();
        this.ship_id = in.readInt();
        this.order_id = in.readString();
        this.charge = in.readString();
        this.ctime = in.readString();
        this.delivery_status = in.readInt();
    }

    /**
     * Android finds this field by its name, CREATOR, when unmarshalling an ErrandsOrderBean.
     */
    public static final Parcelable.Creator<ErrandsOrderBean> CREATOR = new Parcelable.Creator<ErrandsOrderBean>() {
        @Override
        public ErrandsOrderBean createFromParcel(Parcel source) {
            return new ErrandsOrderBean(source);
        }

        @Override
        public ErrandsOrderBean[] newArray(int size) {
            return new ErrandsOrderBean[size];
        }
    };
}
