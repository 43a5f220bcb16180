/*
 * Holds the user's saved addresses, reached as getData().getData(). Each address can be put into
 * and taken back out of an Android Parcel, so it can travel between screens in an Intent or
 * Bundle. The Parcel constructor and writeToParcel must handle the same fields in the same order
 * for that round trip to work.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selveno.fastdoor.base.BaseResponse;

import java.util.List;

/**
 * Reply of getAddressList: the user's saved addresses in data.data.
 */
public class GetAddressListBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Null, not empty, when the reply has no list.
         */
        private List<AddressEntity> data;

        public List<AddressEntity> getData() {
            return data;
        }
    }

    /**
     * One saved address; default_flag 1 marks the default one.
     */
    public static class AddressEntity implements Parcelable {
        private int address_id;
        private String title;
        private String area;
        private String address;
        private String city;
        private String district;
        private String province;
        private String mobile;
        private String name;
        private double latitude;
        private double longitude;
        private int default_flag;
        private int address_type;
        private String contact;
        private String label;

        /**
         * The public empty constructor lets callers build an address by hand and fill it with the
         * setters.
         */
        public AddressEntity() {
        }

        public int getAddress_id() {
            return address_id;
        }

        public void setAddress_id(int address_id) {
            this.address_id = address_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * default_flag and address_type have getters but no setters, so only parsing or a Parcel
         * fills them.
         */
        public int getDefault_flag() {
            return default_flag;
        }

        public int getAddress_type() {
            return address_type;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them, all 15 of them;
         * Parcel data has no names, so reading them in any other order would put values in the
         * wrong fields. A field added to one of these methods must be added to the other in the
         * same position.
         */
        protected AddressEntity(Parcel in) {
            address_id = in.readInt();
            title = in.readString();
            area = in.readString();
            address = in.readString();
            city = in.readString();
            district = in.readString();
            province = in.readString();
            mobile = in.readString();
            name = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            default_flag = in.readInt();
            address_type = in.readInt();
            // contact and label come last, matching the tail of writeToParcel.
            contact = in.readString();
            label = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here fixes the read order of the Parcel constructor.
            dest.writeInt(address_id);
            dest.writeString(title);
            dest.writeString(area);
            dest.writeString(address);
            dest.writeString(city);
            dest.writeString(district);
            dest.writeString(province);
            dest.writeString(mobile);
            dest.writeString(name);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeInt(default_flag);
            dest.writeInt(address_type);
            dest.writeString(contact);
            dest.writeString(label);
        }

        @Override
        public int describeContents() {
            // 0 means the object holds no file descriptors.
            return 0;
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild an AddressEntity from a
         * Parcel; it must stay public, static and final.
         */
        public static final Creator<AddressEntity> CREATOR = new Creator<AddressEntity>() {
            @Override
            public AddressEntity createFromParcel(Parcel in) {
                return new AddressEntity(in);
            }

            @Override
            public AddressEntity[] newArray(int size) {
                // Gives an array of the requested size filled with nulls, as Android expects when
                // unpacking arrays.
                return new AddressEntity[size];
            }
        };
    }
}
