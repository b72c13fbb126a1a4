/*
 * Reads the device's contacts from the ContactsContract provider in three queries. fetchAll loads
 * each contact's id and display name. matchContactNumbers and matchContactEmails then walk all
 * phone and email rows and attach each row to its contact through a map keyed by contact id. The
 * map must be filled before the two match methods run, because a row whose contact id is not in
 * the map is skipped. loadInBackground runs each query on the calling thread, so fetchAll blocks
 * the caller until all three queries finish.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactFetcher {
    private final Context context;

    public ContactFetcher(Context context) {
        this.context = context;
    }


    public ArrayList<Contact> fetchAll(){
        String[] projectionFields = new String[]
                {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME
                };

        ArrayList<Contact> listContacts = new ArrayList<Contact>();
        CursorLoader cursorLoader = new CursorLoader(
                this.context,
                ContactsContract.Contacts.CONTENT_URI,
                projectionFields,null,null,null);
        Cursor c = cursorLoader.loadInBackground();

        // The map is sized to the row count, and it gives the match methods lookup by id.
        Map<String, Contact> contactsMap = new HashMap<String, Contact>(c.getCount());

        // An empty cursor yields no contacts. The match queries still run, and every row they
        // return is skipped.
        if (c.moveToFirst()){

            int idIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String name,id;
            Contact contact;
            do{
                id = c.getString(idIndex);
                name = c.getString(nameIndex);
                contact = new Contact(id, name);
                // The same Contact object goes into both the map and the list, so numbers and
                // emails attached through the map show up in the returned list, which keeps cursor
                // order.
                contactsMap.put(id, contact);
                listContacts.add(contact);
            } while (c.moveToNext());
        }
        c.close();

        // This order is required: both match calls depend on contactsMap being fully built.
        this.matchContactNumbers(contactsMap);
        this.matchContactEmails(contactsMap);
        return listContacts;
    }

    public void matchContactNumbers(Map<String, Contact> contactsMap) {
        // Get numbers

        final String[] numberProjection = new String[] {
                Phone.NUMBER,
                Phone.TYPE,
                Phone.CONTACT_ID,
        };

        Cursor phone = new CursorLoader(this.context,
                Phone.CONTENT_URI,
                numberProjection,
                null,
                null,
                null).loadInBackground();

        if (phone.moveToFirst()) {
            final int contactNumberColumnIndex = phone.getColumnIndex(Phone.NUMBER);
            final int contactTypeColumnIndex = phone.getColumnIndex(Phone.TYPE);
            final int contactIdColumnIndex = phone.getColumnIndex(Phone.CONTACT_ID);

            // The cursor advances in both branches. Dropping moveToNext from the skip branch would
            // loop forever on a row with an unknown contact id.
            while (!phone.isAfterLast()) {
                final String number = phone.getString(contactNumberColumnIndex);
                final String contactId = phone.getString(contactIdColumnIndex);
                final Contact contact = contactsMap.get(contactId);
                if (contact == null) {
                    phone.moveToNext();
                    continue;
                }
                final int type = phone.getInt(contactTypeColumnIndex);
                final String customLabel = "Custom";
                // For TYPE_CUSTOM rows, the fixed text "Custom" is returned, because Phone.LABEL
                // is not in the projection. Other types get the platform's label for that type.
                CharSequence phoneType = Phone.getTypeLabel(this.context.getResources(), type, customLabel);
                contact.addNumber(number, phoneType.toString());
                phone.moveToNext();
            }
        }
        phone.close();
    }

    public void matchContactEmails(Map<String, Contact> contactsMap) {
        final String[] emailProjection = new String[] {
                Email.DATA,
                Email.TYPE,
                Email.CONTACT_ID,
        };

        final Cursor email = new CursorLoader(this.context,
                Email.CONTENT_URI,
                emailProjection,
                null,
                null,
                null).loadInBackground();

        if (email.moveToFirst()) {
            // For email rows, Email.DATA holds the address itself.
            final int contactEmailColumnIndex = email.getColumnIndex(Email.DATA);
            final int contactTypeColumnIndex = email.getColumnIndex(Email.TYPE);
            final int contactIdColumnIndex = email.getColumnIndex(Email.CONTACT_ID);

            while (!email.isAfterLast()) {
                final String address = email.getString(contactEmailColumnIndex);
                final String contactId = email.getString(contactIdColumnIndex);
                final int type = email.getInt(contactTypeColumnIndex);
                final Contact contact = contactsMap.get(contactId);
                if (contact == null) {
                    email.moveToNext();
                    continue;
                }
                final String customLabel = "Custom";
                CharSequence emailType = Email.getTypeLabel(this.context.getResources(), type, customLabel);
                contact.addEmail(address, emailType.toString());
                email.moveToNext();
            }

        }
        email.close();
    }

}
