/*
 * Maps a reply listing orders from outside platforms as an ArrayList of OutOrderEntity. Each
 * entity holds receiver and supplier coordinates, addresses and areas, an order time, status
 * strings, receiver contact details, a price, an item count and an expected time. It also holds a
 * list of OutOrderContents, each a count and a name, and a Platform record with pid, name and
 * location_type. The entity and both nested types implement Serializable, so a whole entity with
 * its contents and platform can go through Java serialization together.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class OutOrderBean extends BaseResponse {

    private ArrayList<OutOrderEntity> data;

    public ArrayList<OutOrderEntity> getData() {
        return data;
    }

    public void setData(ArrayList<OutOrderEntity> data) {
        this.data = data;
    }

    /**
     * Serializable without a serialVersionUID, so Java derives one from the class shape. Adding,
     * removing or retyping a field can change that value, and copies serialized before the change
     * then fail to read back with InvalidClassException. Every non-transient field must itself be
     * serializable; the strings, primitives, ArrayList and the two nested classes here all are.
     */
    public static class OutOrderEntity implements Serializable {
        private double receiver_lat;
        private double receiver_lng;
        private double supplier_lat;
        private double supplier_lng;
        private String supplier_address;
        private String supplier_area;
        private String waimai_place_order_time;
        private String receiver_address;
        private String receiver_area;
        private String waimai_status;
        private String waimai_id;
        /**
         * Stored as num but exposed as getWaimai_num and setWaimai_num. A tool that maps by
         * accessor sees a property called waimai_num, while one that maps by field sees num, so
         * renaming either side changes which name is in play.
         */
        private int num;
        private String receiver_name;
        private String receiver_phone;
        /**
         * A float keeps about seven significant digits, so larger or finer price values are
         * rounded when stored.
         */
        private float waimai_price;
        private String kind;
        private String status;
        private String expected_time;
        /**
         * May be null; toString then prints waimai_contents=null.
         */
        private ArrayList<OutOrderContents> waimai_contents;
        private Platform platform;

        /**
         * Builds a brace-wrapped name=value listing in declaration order, leaving out
         * expected_time. Text fields and num are wrapped in single quotes. waimai_contents prints
         * in ArrayList's [a, b] form using OutOrderContents.toString. platform prints through
         * Object.toString, since Platform does not override it. A null field prints as null, e.g.
         * a missing receiver_name gives receiver_name='null'.
         */
        @Override
        public String toString() {
            return "{" +
                    "receiver_lat=" + receiver_lat +
                    ", receiver_lng=" + receiver_lng +
                    ", supplier_lat=" + supplier_lat +
                    ", supplier_lng=" + supplier_lng +
                    ", supplier_address='" + supplier_address + '\'' +
                    ", supplier_area='" + supplier_area + '\'' +
                    ", waimai_place_order_time='" + waimai_place_order_time + '\'' +
                    ", receiver_address='" + receiver_address + '\'' +
                    ", receiver_area='" + receiver_area + '\'' +
                    ", waimai_status='" + waimai_status + '\'' +
                    ", waimai_id='" + waimai_id + '\'' +
                    ", num='" + num + '\'' +
                    ", receiver_name='" + receiver_name + '\'' +
                    ", receiver_phone='" + receiver_phone + '\'' +
                    ", waimai_price=" + waimai_price +
                    ", kind='" + kind + '\'' +
                    ", status='" + status + '\'' +
                    ", waimai_contents=" + waimai_contents +
                    ", platform=" + platform +
                    '}';
        }

        /**
         * Returns the stored list itself, so changes made through it alter the entity and what
         * toString prints.
         */
        public ArrayList<OutOrderContents> getWaimai_contents() {
            return waimai_contents;
        }

        public void setWaimai_contents(ArrayList<OutOrderContents> waimai_contents) {
            this.waimai_contents = waimai_contents;
        }

        public String getExpected_time() {
            return expected_time;
        }

        public void setExpected_time(String expected_time) {
            this.expected_time = expected_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public double getReceiver_lng() {
            return receiver_lng;
        }

        public void setReceiver_lng(double receiver_lng) {
            this.receiver_lng = receiver_lng;
        }

        public double getSupplier_lat() {
            return supplier_lat;
        }

        public Platform getPlatform() {
            return platform;
        }

        public void setPlatform(Platform platform) {
            this.platform = platform;
        }

        public void setSupplier_lat(double supplier_lat) {
            this.supplier_lat = supplier_lat;
        }

        public double getSupplier_lng() {
            return supplier_lng;
        }

        public void setSupplier_lng(double supplier_lng) {
            this.supplier_lng = supplier_lng;
        }

        public String getSupplier_address() {
            return supplier_address;
        }

        public void setSupplier_address(String supplier_address) {
            this.supplier_address = supplier_address;
        }

        public String getWaimai_place_order_time() {
            return waimai_place_order_time;
        }

        public void setWaimai_place_order_time(String waimai_place_order_time) {
            this.waimai_place_order_time = waimai_place_order_time;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }

        public String getWaimai_status() {
            return waimai_status;
        }

        public String getSupplier_area() {
            return supplier_area;
        }

        public void setSupplier_area(String supplier_area) {
            this.supplier_area = supplier_area;
        }

        public String getReceiver_area() {
            return receiver_area;
        }

        public void setReceiver_area(String receiver_area) {
            this.receiver_area = receiver_area;
        }

        public void setWaimai_status(String waimai_status) {
            this.waimai_status = waimai_status;
        }

        public String getWaimai_id() {
            return waimai_id;
        }

        public void setWaimai_id(String waimai_id) {
            this.waimai_id = waimai_id;
        }

        public int getWaimai_num() {
            return num;
        }

        public void setWaimai_num(int num) {
            this.num = num;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public void setReceiver_name(String receiver_name) {
            this.receiver_name = receiver_name;
        }

        public String getReceiver_phone() {
            return receiver_phone;
        }

        public void setReceiver_phone(String receiver_phone) {
            this.receiver_phone = receiver_phone;
        }

        public float getWaimai_price() {
            return waimai_price;
        }

        public void setWaimai_price(float waimai_price) {
            this.waimai_price = waimai_price;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }


        public double getReceiver_lat() {
            return receiver_lat;
        }

        public void setReceiver_lat(double receiver_lat) {
            this.receiver_lat = receiver_lat;
        }

    }
    /**
     * One line item; count 2 with name tea gives {count=2, name='tea'}, which is what each element
     * adds to the parent's waimai_contents listing.
     */
    public static class OutOrderContents implements Serializable {
        private int count;
        private String name;

        @Override
        public String toString() {
            return "{" +
                    "count=" + count +
                    ", name='" + name + '\'' +
                    '}';
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * Must be Serializable because it is a field of OutOrderEntity; otherwise serializing an
     * entity with a non-null platform throws NotSerializableException.
     */
    public static class Platform implements Serializable {
        /**
         * pid : 1
         * name : 饿了么
         * location_type : darui
         */

        private int pid;
        private String name;
        private String location_type;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocation_type() {
            return location_type;
        }

        public void setLocation_type(String location_type) {
            this.location_type = location_type;
        }
    }
}
