/*
 * Models one courier service and passes it between Android components as a Parcelable.
 * writeToParcel writes title, desc, pics, service_id, price and price_type in that order, and the
 * protected Parcel constructor reads them back in the same order. CREATOR builds instances from a
 * parcel through that constructor. The no-argument constructor leaves every field at its default.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A service a courier offers.
 */
public class UserServiceBean implements Parcelable {
    private String title;
    private String desc;
    private List<String> pics;
    private int service_id;
    private float price;
    private String price_type;

    public UserServiceBean() {
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getService_id() {
        return service_id;
    }

    public float getPrice() {
        return price;
    }

    public String getPrice_type() {
        return price_type;
    }

    /**
     * Reads must follow the order of writeToParcel exactly. A new field has to go in at the same
     * position in both methods, or every later value is read into the wrong field.
     */
    protected UserServiceBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        pics = in.createStringArrayList();
        service_id = in.readInt();
        price = in.readFloat();
        price_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeStringList(pics);
        dest.writeInt(service_id);
        dest.writeFloat(price);
        dest.writeString(price_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserServiceBean> CREATOR = new Creator<UserServiceBean>() {
        @Override
        public UserServiceBean createFromParcel(Parcel in) {
            return new UserServiceBean(in);
        }

        @Override
        public UserServiceBean[] newArray(int size) {
            return new UserServiceBean[size];
        }
    };
}
