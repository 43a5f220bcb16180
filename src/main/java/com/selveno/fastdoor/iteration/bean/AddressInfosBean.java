/*
 * Serializable address record with public fields only; the string fields start as empty strings
 * rather than null, and the numeric fields default to zero.
 */
package com.selveno.fastdoor.iteration.bean;

import java.io.Serializable;

public class AddressInfosBean implements Serializable {
    public String city = "";
    public int addressId;
    public String name = "";
    public String phone = "";
    public String title = "";
    public String area = "";
    public String address = "";

    public double longitude;
    public double latitude;
    public float distance;
    public double amount;
    public double agentPrice;
}
