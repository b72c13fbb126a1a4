/*
 * Stores phone numbers with names in the Tbl_Block table of the DB_Block SQLite database and reads
 * them back. Each method opens its own writable connection through the SQLiteOpenHelper base class
 * and closes it before returning, so calls share no open handle and need no particular order.
 * Reads return either every row's phone or name as a list, or the value from the last row the
 * cursor visits, and delPhone removes rows by exact phone text.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Db_Block_Number extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB_Block";
    private static final String TABLE_BLOCK = "Tbl_Block";

    private static final String ID = "id";
    private static final String PHONE = "phone";
    private static final String NAME   = "name";

    Context context;

    public Db_Block_Number(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context= context;
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id is declared INTEGER PRIMARY KEY, so SQLite fills it with a rowid when Insert_Phone
        // leaves it out; phone and name carry no uniqueness rule, so the same number can be stored
        // more than once.
        String CREATE_BLOCK_TABLE = "CREATE TABLE "+ TABLE_BLOCK +"(" + ID+ " INTEGER PRIMARY KEY," + PHONE + " TEXT," + NAME + " TEXT)";
        db.execSQL(CREATE_BLOCK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Dropping the table before recreating it discards every stored entry whenever
        // DATABASE_VERSION is raised.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_BLOCK);
        onCreate(db);
    }

    public void Insert_Phone(String contact,String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();      // Open db connection
        ContentValues values = new ContentValues ();      // Define the mapping to the db
        // Either value may be null; ContentValues then writes SQL NULL into that column.
        values.put(PHONE, contact);
        Log.e("phone",""+contact);
        values.put(NAME, name);
        Log.e("NAME",""+name);
        // Insert Row
        db.insert(TABLE_BLOCK, null, values);           // Insert row
        db.close ();     // Close db connection
    }

    public String getPhone()
    {
        String phone = null;
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection

        String selectQuery = "SELECT * FROM "+ TABLE_BLOCK;
        Cursor c = db.rawQuery (selectQuery, null);

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            // The loop overwrites phone on each row, so the result is the phone of the last row
            // visited, and an empty table leaves it null; for rows holding A then B, B is
            // returned.
            do {
                phone = c.getString (c.getColumnIndex (PHONE));
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return phone;
    }


    public ArrayList<String> ListPhone()
    {
        ArrayList<String> phones = new ArrayList<>();
        String phone = null;
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection

        String selectQuery = "SELECT * FROM "+ TABLE_BLOCK;
        Cursor c = db.rawQuery (selectQuery, null);

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            do {
                phone = c.getString (c.getColumnIndex (PHONE));

                // Rows are appended in cursor order; an empty table yields an empty list rather
                // than null.
                phones.add(phone);

            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return phones;
    }


    public ArrayList<String> getListName()
    {
        ArrayList<String> names = new ArrayList<>();
        String name = null;
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection

        String selectQuery = "SELECT * FROM "+ TABLE_BLOCK;
        Cursor c = db.rawQuery (selectQuery, null);

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            do {
                // Same walk as ListPhone in its own query, reading the name column instead; an
                // empty table yields an empty list.
                name = c.getString (c.getColumnIndex (NAME));

                names.add(name);

            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return names;
    }

    public String getName()
    {
              String Name = null;
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection

        String selectQuery = "SELECT * FROM "+ TABLE_BLOCK;
        Cursor c = db.rawQuery (selectQuery, null);

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            do {
                // Like getPhone, only the last visited row's name survives the loop, or null when
                // the table is empty.
                Name = c.getString (c.getColumnIndex (NAME));
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return Name;
    }

    public void delPhone(String phn)
    {
        // The number is bound through the ? placeholder and every row whose phone equals it
        // exactly is removed, duplicates included; a null argument becomes the text "null" through
        // String.valueOf.
        String sql_del = "DELETE FROM " + TABLE_BLOCK + " WHERE "+PHONE+"=?" ;
        SQLiteDatabase db = this.getWritableDatabase ();
        Log.e("phone_delPos",""+sql_del);
        db.execSQL (sql_del, new Object[]{String.valueOf(phn)});
        db.close ();
    }

}
