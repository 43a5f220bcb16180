/*
 * Collects one receiver's place, contact and price figures for a multi-drop order. The class has
 * setters only, so its values leave the object only when the whole object is written out, not
 * through code that reads single fields.
 */
package com.selveno.fastdoor.iteration.bean;

/**
 * One receiver of a multi-drop order, sent as JSON in receiver_info.
 */
public class AddressMulBean {
    private String receiver_area;
    private String receiver_address;
    private String receiver_name;
    private String receiver_phone;
    /**
     * Longitude and latitude are separate fields, so the order in which they are set does not
     * matter.
     */
    private double receiver_lng;
    private double receiver_lat;
    /**
     * Stored as a float, unlike the double prices and coordinates, so it keeps only about seven
     * significant digits.
     */
    private float ship_distance;
    /**
     * Kept apart from order_price; the two are set by separate calls and never derived from each
     * other here.
     */
    private double order_expense;
    private double order_price;

    public void setReceiver_area(String receiver_area) {
        this.receiver_area = receiver_area;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public void setReceiver_lng(double receiver_lng) {
        this.receiver_lng = receiver_lng;
    }

    public void setReceiver_lat(double receiver_lat) {
        this.receiver_lat = receiver_lat;
    }

    public void setShip_distance(float ship_distance) {
        this.ship_distance = ship_distance;
    }

    public void setOrder_expense(double order_expense) {
        this.order_expense = order_expense;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }
}
