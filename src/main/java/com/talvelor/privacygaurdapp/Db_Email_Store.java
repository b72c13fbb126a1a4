/*
 * Keeps email addresses in the Tbl_Email table of the DB_Email SQLite database, each call opening
 * and closing its own writable connection. Insert_Email adds a row, getEmail reads back the
 * address from the last row the cursor visits, and UpdateEmail rewrites the address on every
 * existing row, so a row must be inserted before an update has anything to change.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Db_Email_Store extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB_Email";
    private static final String TABLE_EMAIL = "Tbl_Email";


    private static final String ID = "id";
    private static final String EMAIL = "email";

    public Db_Email_Store(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when Insert_Email leaves it out.
        String CREATE_PASS_TABLE = "CREATE TABLE "+ TABLE_EMAIL +"(" + ID+ " INTEGER PRIMARY KEY," + EMAIL + " TEXT)";
        db.execSQL(CREATE_PASS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_EMAIL);
        onCreate(db);
    }

    public void Insert_Email(String Email)
    {
        SQLiteDatabase db = this.getWritableDatabase();      // Open db connection
        ContentValues values = new ContentValues ();      // Define the mapping to the db

        values.put(EMAIL, Email);
        Log.e("EMAIL",""+Email);
        // Insert Row
        db.insert(TABLE_EMAIL, null, values);           // Insert row
        db.close ();     // Close db connection
    }

    public String getEmail()
    {
        String email = null;
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection

        String selectQuery = "SELECT * FROM "+ TABLE_EMAIL;
        Cursor c = db.rawQuery (selectQuery, null);

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            // Returns null when the table has no rows; with several rows only the last visited one
            // survives the loop.
            do {
                email = c.getString (c.getColumnIndex (EMAIL));
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return email;
    }


    public  void UpdateEmail(String email) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EMAIL, email);
        // The where clause "1" is true for every row, so all stored addresses are replaced; on an
        // empty table nothing is written.
        db.update(TABLE_EMAIL, values, "1", null);
        db.close();

    }


}
