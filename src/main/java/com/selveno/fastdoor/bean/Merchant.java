/*
 * Plain supplier model: name, phone and address strings, plus longitude and latitude floats, each
 * behind an unchecked getter and setter. It extends no class and implements no interface.
 */
package com.selveno.fastdoor.bean;

public class Merchant {

    /**
     * supplier_name : 测试商家
     * supplier_lng : 116.481454
     * supplier_lat : 39.957648
     */

    private String supplier_name;
    private String supplier_mobile;
    private String supplier_addr;
    /**
     * Longitude is declared before latitude. Both are floats, so values like 116.481454 and
     * 39.957648 are kept only to float precision.
     */
    private float supplier_lng;
    private float supplier_lat;

    public float getSupplier_lng() {
        return supplier_lng;
    }

    public void setSupplier_lng(float supplier_lng) {
        this.supplier_lng = supplier_lng;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSupplier_mobile() {
        return supplier_mobile;
    }

    public void setSupplier_mobile(String supplier_mobile) {
        this.supplier_mobile = supplier_mobile;
    }

    public String getSupplier_addr() {
        return supplier_addr;
    }

    public void setSupplier_addr(String supplier_addr) {
        this.supplier_addr = supplier_addr;
    }

    public float getSupplier_lat() {
        return supplier_lat;
    }

    public void setSupplier_lat(float supplier_lat) {
        this.supplier_lat = supplier_lat;
    }
}
