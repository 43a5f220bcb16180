/*
 * Holds one payment option (title, with_pay, max_limit, channel, icon) and implements Android's
 * Parcelable so it can be passed between components. writeToParcel writes the five fields, the
 * Parcel constructor reads them back, and CREATOR lets the framework call that constructor and
 * make arrays.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayChannelEntity implements Parcelable{

    /**
     * title : 余额支付
     * with_pay : 0
     * max_limit : 0
     * channel : wallet
     */

    private String title;
    private int with_pay;
    private int max_limit;
    private String channel;
    private String icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWith_pay(int with_pay) {
        this.with_pay = with_pay;
    }

    public void setMax_limit(int max_limit) {
        this.max_limit = max_limit;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getWith_pay() {
        return with_pay;
    }

    public int getMax_limit() {
        return max_limit;
    }

    public String getChannel() {
        return channel;
    }

    public String getIcon() {
        return icon;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, with_pay, max_limit, channel and icon in that order. The Parcel constructor
     * must read the same types in exactly the same order, or fields come back swapped or reads run
     * past the data. A new field has to go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.with_pay);
        dest.writeInt(this.max_limit);
        dest.writeString(this.channel);
        dest.writeString(this.icon);
    }

    public PayChannelEntity() {
    }

    protected PayChannelEntity(Parcel in) {
        this.title = in.readString();
        this.with_pay = in.readInt();
        this.max_limit = in.readInt();
        this.channel = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<PayChannelEntity> CREATOR = new Parcelable.Creator<PayChannelEntity>() {
        @Override
        public PayChannelEntity createFromParcel(Parcel source) {
            return new PayChannelEntity(source);
        }

        @Override
        public PayChannelEntity[] newArray(int size) {
            return new PayChannelEntity[size];
        }
    };
}
