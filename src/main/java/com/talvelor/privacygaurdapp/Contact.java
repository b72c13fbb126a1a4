/*
 * Holds one address-book contact: its id, its display name, and lists of phone numbers and emails,
 * each paired with a type label.
 */
package com.talvelor.privacygaurdapp;

import java.util.ArrayList;

public class Contact {
    public String id;
    public String name;
    public ArrayList<ContactPhone> numbers;
    public ArrayList<ContactEmail> emails;

    public Contact(String id, String name) {
        this.id = id;
        this.name = name;
        this.emails = new ArrayList<ContactEmail>();
        this.numbers = new ArrayList<ContactPhone>();
    }

    @Override
    public String toString() {
        String result = this.name;
        if (this.numbers.size() > 0) {
            ContactPhone number = this.numbers.get(0);
            result += " ("+ number.number + " - " + number.type + ")";
        }
        if (this.emails.size() > 0) {
            ContactEmail email = this.emails.get(0);
            result += " ["+ email.address + " - " + email.type + "]";
        }
        return result;
    }

    public void addEmail(String address, String type) {
        this.emails.add(new ContactEmail(address, type));
    }

    public void addNumber(String number, String type) {
        this.numbers.add(new ContactPhone(number, type));
    }
}
