package com.selveno.fastdoor.iteration.bean;

/**
 * A contact picked from the phone book: its name and one number.
 */
public class PhoneContact {
    public String name;
    public String phoneNumber;

    public PhoneContact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }
}
