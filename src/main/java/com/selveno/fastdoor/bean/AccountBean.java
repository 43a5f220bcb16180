/*
 * Holds one payout account as read from a reply, with getters only, and travels between screens as
 * a Parcelable that is written and read back field by field.
 */
package com.selveno.fastdoor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bound payout account (Alipay, WeChat or bank card); an empty id means not bound.
 */
public class AccountBean implements Parcelable {
    private String id;
    private String name;
    private String openid;
    private String wx_head;
    private String khh;
    private String address;

    public AccountBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getWx_head() {
        return wx_head;
    }

    public String getKhh() {
        return khh;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Reads the six strings in the exact order writeToParcel writes them; a new field must go at
     * the same spot in both, or every later field shifts.
     */
    protected AccountBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        openid = in.readString();
        wx_head = in.readString();
        khh = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(openid);
        dest.writeString(wx_head);
        dest.writeString(khh);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        // The bean holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Android uses this to rebuild the bean from a Parcel and to make arrays of it.
     */
    public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
        @Override
        public AccountBean createFromParcel(Parcel in) {
            return new AccountBean(in);
        }

        @Override
        public AccountBean[] newArray(int size) {
            return new AccountBean[size];
        }
    };
}
