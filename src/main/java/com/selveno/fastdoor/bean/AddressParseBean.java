/*
 * Holds an address split into contact fields, region levels and detail, plus lat and lng as
 * doubles.
 */
package com.selveno.fastdoor.bean;

public class AddressParseBean {
    public String name;
    public String mobile;
    public String door;
    public String remark;
    public String province;
    public String city;
    public String district;
    public String town;
    public String detail;
    public double lat;
    public double lng;
}
