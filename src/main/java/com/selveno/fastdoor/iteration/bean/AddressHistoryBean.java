/*
 * Keeps one remembered address as a plain object with getters and setters. The object stamps its
 * own creation time into updateTime; callers replace that time through setUpdateTime and raise the
 * use count through addUseTimes. No field is checked or validated here.
 */
package com.selveno.fastdoor.iteration.bean;

/**
 * An address the user has sent to or from, kept in the local database (App.db()); one row per
 * address, latitude and mobile, with the time of its last use and a use count.
 */
public class AddressHistoryBean {
    private long id;
    private String province;
    private String city;
    private String district;
    private String title;
    private String area;
    private String address;
    private String mobile;
    private String name;
    private String contact;
    private String label;
    /**
     * Latitude and longitude default to 0.0, so a row that never had a position set points at 0,0
     * and not at null.
     */
    private double latitude;
    private double longitude;
    /**
     * Stays 0 for an address that was never given a saved-address id.
     */
    private int address_id;
    /** Stamped when a new row is made; the address layouts back-fill rows that hold 0. */
    private long updateTime = System.currentTimeMillis();
    private int useTimes;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Replaces the creation stamp; a caller that does not call this keeps the time the object was
     * made.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Adds one to the count, which starts at 0 for a new object, so three calls give 3. The count
     * has no getter in this class and has no link to updateTime, which callers must set on their
     * own.
     */
    public void addUseTimes() {
        useTimes++;
    }
}
