/*
 * Describes one order list tab: its filter type from the TYPE_ constants, a title, a count and two
 * position indexes. Callers build it with the no-arg constructor and setters, then pass it between
 * components as a Parcelable. The Parcel constructor, reached through CREATOR, restores the five
 * fields from what writeToParcel wrote.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserOrderHelper implements Parcelable {
    /**
     * type is a plain int, and setType does not check it against these six values.
     */
    public static final int TYPE_ALL = 0;//全部
    public static final int TYPE_UNPAID = 1;//未支付
    public static final int TYPE_UNORDERED = 2;//待接单
    public static final int TYPE_RUNNING = 3;//进行中
    public static final int TYPE_FINISHED = 4;//已完成
    public static final int TYPE_CANCLED = 5;//已取消
    private int type;
    private int index;//对应drs的第几个订单
    private int count;
    private String title;
    /**
     * A second position index, kept apart from index; both are written to and read from the
     * parcel.
     */
    private int drdIndex;

    public int getDrdIndex() {
        return drdIndex;
    }

    public void setDrdIndex(int drdIndex) {
        this.drdIndex = drdIndex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * All ints start at 0, so type defaults to TYPE_ALL, and title starts as null.
     */
    public UserOrderHelper() {
    }


            /**
             * Writes type, index, count, title, then drdIndex. The Parcel constructor reads them back in
             * this same order, so the two must change together.
             */
            @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.index);
        dest.writeInt(this.count);
        // The only string field; writeString accepts null, so an unset title comes back as null.
        dest.writeString(this.title);
        dest.writeInt(this.drdIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads match the write order. If the order differed, fields would be swapped: for
     * example, the count would land in index.
     */
    protected UserOrderHelper(Parcel in) {
        this.type = in.readInt();
        this.index = in.readInt();
        this.count = in.readInt();
        this.title = in.readString();
        this.drdIndex = in.readInt();
    }

    public static final Creator<UserOrderHelper> CREATOR = new Creator<UserOrderHelper>() {
        @Override
        public UserOrderHelper createFromParcel(Parcel source) {
            return new UserOrderHelper(source);
        }

        @Override
        public UserOrderHelper[] newArray(int size) {
            // The new array holds nulls; the framework fills each slot through createFromParcel.
            return new UserOrderHelper[size];
        }
    };
}
