/*
 * Keeps text notification values in the Tbl_Notify table of the DB_Notify database. Insert_Notify
 * appends a row with an id assigned by SQLite, getNotifyValue reads the value for one id,
 * getNotifyArray returns all values in cursor order, and UpdateNotifyValue overwrites stored
 * values. Updating never creates a row, so at least one Insert_Notify must run before an update
 * has any effect.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Db_AppNotify  extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DB_Notify";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NOTIFY = "Tbl_Notify";
    private static final String NOTIFY_ID = "notify_id";
    private static final String NOTIFY_VALUE = "notifyValue";

    public Db_AppNotify(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CreateNotifyTable = "CREATE TABLE " + TABLE_NOTIFY + "("
                + NOTIFY_ID + " INTEGER PRIMARY KEY,"
                + NOTIFY_VALUE + " TEXT" + ")";
        db.execSQL(CreateNotifyTable);
    }

    /**
     * Applies only once the version is raised, and drops all stored values when it does.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFY);
        // Create tables again
        onCreate(db);
    }

    public void Insert_Notify(String value) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTIFY_VALUE, value);
        Log.e("NOTIFY_VALUE", "" + value);
        db.insert(TABLE_NOTIFY, null, values);
        db.close(); // Closing database connection
    }

    //GET NOTIFICATION VALUE
    public String getNotifyValue(String id) {
        // When no row matches, the text "null" is returned, not a Java null, so callers must
        // compare against that string.
        String notiyVlue = "null";
        String Query = "SELECT * FROM " + TABLE_NOTIFY + " WHERE " + NOTIFY_ID + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    // If several rows matched, the last one read would win. Because notify_id is
                    // the primary key, at most one row matches.
                    notiyVlue = cursor.getString(cursor.getColumnIndex(NOTIFY_VALUE));

                } while (cursor.moveToNext());
            }
        }

        // closing connection
        cursor.close();
        db.close();
        return notiyVlue;
    }


    //GET ALL NOTIFICATION VALUES
    public ArrayList<String> getNotifyArray() {
        ArrayList<String> notifyValues = new ArrayList<String>();

        String Query = "SELECT * FROM " + TABLE_NOTIFY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);

        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    notifyValues.add(cursor.getString(cursor.getColumnIndex(NOTIFY_VALUE)));

                } while (cursor.moveToNext());
            }
        }

        // closing connection
        cursor.close();
        db.close();
        return notifyValues;
    }


    /*UPDATE VALUE*/

    public void UpdateNotifyValue(String value) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTIFY_VALUE, value);
        // The where clause "1" is always true in SQLite, so every row gets the new value. On an
        // empty table nothing changes.
        db.update(TABLE_NOTIFY, values, "1", null);
        db.close();

    }

}
