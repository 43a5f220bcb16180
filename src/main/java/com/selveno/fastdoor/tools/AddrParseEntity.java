package com.selveno.fastdoor.tools;

/**
 * One address parsed from free text (the smart() script of assets/index.html), read by fastjson.
 * Fields the script leaves out stay empty strings, so callers may test them with isEmpty().
 */
public class AddrParseEntity {

    private String name = "";
    private String mobile = "";
    private String phone = "";
    private String addr = "";
    private String addr_number = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr_number() {
        return addr_number;
    }

    public void setAddr_number(String addr_number) {
        this.addr_number = addr_number;
    }
}
