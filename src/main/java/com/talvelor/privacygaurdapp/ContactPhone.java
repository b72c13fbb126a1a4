package com.talvelor.privacygaurdapp;

/**
 * A phone number of a Contact with its type label (for example "Mobile").
 */
public class ContactPhone {
    /**
     * Neither field is checked, so either may be null.
     */
    public String number;
    public String type;

    public ContactPhone(String number, String type) {
        this.number = number;
        this.type = type;
    }
}
