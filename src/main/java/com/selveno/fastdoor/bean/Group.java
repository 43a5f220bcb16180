/*
 * Parcelable region group holding province, city and district strings, a group id, display text
 * and icon, and float coordinates. equals and hashCode use the id and the six strings but not lat
 * or lng. So two groups that differ only in coordinates are equal and hash alike, which keeps the
 * two methods consistent. writeToParcel and the Parcel constructor share one field order.
 */
package com.selveno.fastdoor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Group implements Parcelable {

    /**
     * city :
     * district :
     * province :
     * group_id : 1
     * show : 北京市东城区
     * lat : 39.928222
     * lng : 116.416477
     */

    private String city;
    private String district;
    private String province;
    private int group_id;
    private String show;
    private String show_icon;
    private String show_text;
    /**
     * Coordinates are the last two values written to and read from the parcel.
     */
    private float lat;
    private float lng;

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public void setShow_icon(String show_icon) {
        this.show_icon = show_icon;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain Group.
        if (o == null || getClass() != o.getClass()) return false;

        Group group = (Group) o;

        if (group_id != group.group_id) return false;
        // Each string check treats two nulls as equal, and null against non-null as different.
        if (city != null ? !city.equals(group.city) : group.city != null) return false;
        if (district != null ? !district.equals(group.district) : group.district != null)
            return false;
        if (province != null ? !province.equals(group.province) : group.province != null)
            return false;
        if (show != null ? !show.equals(group.show) : group.show != null) return false;
        if (show_icon != null ? !show_icon.equals(group.show_icon) : group.show_icon != null)
            return false;
        return show_text != null ? show_text.equals(group.show_text) : group.show_text == null;
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields that equals checks with multiplier 31, and null strings add
        // 0. With every string null and group_id 1 the steps give 0, 0, 0, 1, 31, 961, then 29791.
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (district != null ? district.hashCode() : 0);
        result = 31 * result + (province != null ? province.hashCode() : 0);
        result = 31 * result + group_id;
        result = 31 * result + (show != null ? show.hashCode() : 0);
        result = 31 * result + (show_icon != null ? show_icon.hashCode() : 0);
        result = 31 * result + (show_text != null ? show_text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, coordinates included, inside braces with no class name.
        return "{" +
                "city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", province='" + province + '\'' +
                ", group_id=" + group_id +
                ", show='" + show + '\'' +
                ", show_icon='" + show_icon + '\'' +
                ", show_text='" + show_text + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this keeps
     * new Group() available.
     */
    public Group() {
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    public String getShow_text() {
        return show_text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is three strings, group_id, three strings, lat and lng; the constructor below
        // reads in the same sequence.
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.province);
        dest.writeInt(this.group_id);
        dest.writeString(this.show);
        dest.writeString(this.show_icon);
        dest.writeString(this.show_text);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lng);
    }

    protected Group(Parcel in) {
        this.city = in.readString();
        this.district = in.readString();
        this.province = in.readString();
        this.group_id = in.readInt();
        this.show = in.readString();
        this.show_icon = in.readString();
        this.show_text = in.readString();
        this.lat = in.readFloat();
        this.lng = in.readFloat();
    }

    /**
     * Rebuilds groups through the protected Parcel constructor and supplies typed arrays for
     * lists.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
