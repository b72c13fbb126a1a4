package com.talvelor.privacygaurdapp;

/**
 * An email address of a Contact with its type label (for example "Home").
 */
public class ContactEmail {
    /**
     * Neither field is checked, so either may be null.
     */
    public String address;
    public String type;

    public ContactEmail(String address, String type) {
        this.address = address;
        this.type = type;
    }
}
