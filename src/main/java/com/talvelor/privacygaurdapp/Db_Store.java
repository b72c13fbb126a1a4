/*
 * Stores the lock password and the lock pattern in two tables, Tbl_Pass and Tbl_Pattern, of the
 * DB_Store SQLite database. The insert methods add a row, the get methods look a row up by its id,
 * and the update methods rewrite every existing row, so each table needs one insert before updates
 * take effect; DrawPatternLock uses an "Insert" preference to choose between Insert_Pattern and
 * UpdatePattern. Each call opens and closes its own writable connection.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db_Store extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB_Store";
    private static final String TABLE_PATTERN = "Tbl_Pattern";
    private static final String TABLE_PASSWORD = "Tbl_Pass";

    private static final String PASSWORD = "pwd";
    private static final String PATTERN = "pattern";

    private static final String PWD_ID = "pwd_id";
    private static final String PTR_ID = "ptr_id";

    public Db_Store(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // pwd_id and ptr_id are INTEGER PRIMARY KEY columns, so the first row inserted into an
        // empty table gets id 1, and passing "1" to getPassword or getPattern reads that row.
        String CREATE_PASS_TABLE = "CREATE TABLE "+ TABLE_PASSWORD +"(" + PWD_ID + " INTEGER PRIMARY KEY," + PASSWORD + " TEXT)";
        db.execSQL(CREATE_PASS_TABLE);

        String CREATE_PATTERN = "CREATE TABLE "+ TABLE_PATTERN +"(" + PTR_ID + " INTEGER PRIMARY KEY," + PATTERN + " TEXT)";
        db.execSQL(CREATE_PATTERN);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Both tables are dropped and recreated on a version change, discarding the stored
        // password and pattern.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PASSWORD);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PATTERN);
        onCreate(db);
    }

    public void Insert_password(String opass)
    {
        SQLiteDatabase db = this.getWritableDatabase();      // Open db connection
        ContentValues values = new ContentValues ();      // Define the mapping to the db
        values.put(PASSWORD, opass);
        // Insert Row
        db.insert(TABLE_PASSWORD, null, values);           // Insert row
        db.close ();     // Close db connection
    }

    public void Insert_Pattern(String Pattern)
    {
        SQLiteDatabase db = this.getWritableDatabase();      // Open db connection
        ContentValues values = new ContentValues ();      // Define the mapping to the db
        values.put(PATTERN, Pattern);
        // Insert Row
        db.insert(TABLE_PATTERN, null, values);           // Insert row
        db.close ();     // Close db connection
    }

    public String getPassword(String id)
    {
        // The default is the four-letter text "null", not a null reference, so when no row has the
        // given id the caller receives that string.
        String password = "null";
         String selectQuery = "SELECT * FROM "+ TABLE_PASSWORD+" WHERE "+PWD_ID+"=?";
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection
        // The id string is bound to the placeholder and compared with the integer key; SQLite's
        // numeric affinity on that column lets the text "1" match id 1.
        Cursor c = db.rawQuery (selectQuery, new String[]{String.valueOf(id)});

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            do {
                password = c.getString (c.getColumnIndex (PASSWORD));
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return password;
    }

    public String getPattern(String id)
    {
              // Same "null" text default as getPassword when no pattern row has the id.
              String pattern = "null";
        String selectQuery = "SELECT * FROM "+ TABLE_PATTERN+" WHERE "+PTR_ID+"=?";
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection
        Cursor c = db.rawQuery (selectQuery, new String[]{String.valueOf(id)});

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            do {
                pattern = c.getString (c.getColumnIndex (PATTERN));
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return pattern;
    }
    
    public  void UpdatePass(String password) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PASSWORD, password);
        // The where clause "1" matches every row, so all password rows get the new value; an empty
        // table is left unchanged.
        db.update(TABLE_PASSWORD, values, "1", null);
        db.close();

    }


    public  void UpdatePattern(String pattern) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PATTERN, pattern);
        // Same whole-table update for the pattern; after Insert_Pattern has stored one row, this
        // replaces it in place.
        db.update(TABLE_PATTERN, values, "1", null);
        db.close();

    }


}
