package com.talvelor.privacygaurdapp;

import android.graphics.Bitmap;

/**
 * One contact row of the contact picker: photo, name, phone number, the contact's id (stored as
 * "email" by activity_ContactDetail) and its check state.
 */
public class SelectUser {
    /**
     * thumb, email and checkedBox can be set but are never read by this class.
     */
    private Bitmap thumb;
    private String name;
    private String phone;
    private String email;
    /**
     * False until setCheckedBox is called.
     */
    private boolean checkedBox;

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCheckedBox(boolean checkedBox) {
        this.checkedBox = checkedBox;
    }
}
