/*
 * Carries three AccountBean entries, zfb, wx and bank, across Android Parcel boundaries.
 * writeToParcel writes them in that fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order, so the two sequences must always change together.
 */
package com.selveno.fastdoor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayAccountData implements Parcelable {
    private AccountBean zfb;
    private AccountBean wx;
    private AccountBean bank;
    public AccountBean getBank() {
        return bank;
    }

    public void setBank(AccountBean bank) {
        this.bank = bank;
    }

    public AccountBean getZfb() {
        return zfb;
    }

    public void setZfb(AccountBean zfb) {
        this.zfb = zfb;
    }

    public AccountBean getWx() {
        return wx;
    }

    public void setWx(AccountBean wx) {
        this.wx = wx;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable needs AccountBean to be Parcelable; a null field is written as a null
        // marker and reads back as null.
        dest.writeParcelable(this.zfb, flags);
        dest.writeParcelable(this.wx, flags);
        dest.writeParcelable(this.bank, flags);
    }

    public PayAccountData() {
    }

    protected PayAccountData(Parcel in) {
        // The class loader lets the framework find AccountBean when unmarshalling; reading the
        // fields in any other order would put data into the wrong field.
        this.zfb = in.readParcelable(AccountBean.class.getClassLoader());
        this.wx = in.readParcelable(AccountBean.class.getClassLoader());
        this.bank = in.readParcelable(AccountBean.class.getClassLoader());
    }

    /**
     * Android locates this static field by the name CREATOR to rebuild instances and arrays;
     * without it, unparceling fails.
     */
    public static final Parcelable.Creator<PayAccountData> CREATOR = new Parcelable.Creator<PayAccountData>() {
        @Override
        public PayAccountData createFromParcel(Parcel source) {
            return new PayAccountData(source);
        }

        @Override
        public PayAccountData[] newArray(int size) {
            return new PayAccountData[size];
        }
    };
}
