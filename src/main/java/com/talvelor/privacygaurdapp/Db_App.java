/*
 * Stores pairs of an app name and a cover value in the single table of the DB_App SQLite database.
 * Insert_app adds a row, delApp removes rows by name, getAppp looks up the cover value for a name,
 * and ListApp returns every cover value. Each method gets the writable database itself, so callers
 * need no setup beyond constructing the helper.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class Db_App extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DB_App";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_APP = "Tbl_App";
    private static final String ID = "id";
    private static final String AppName = "appname";
    private static final String AppNameCover = "appnamecover";

    public Db_App(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CreateAppTable = "CREATE TABLE " + TABLE_APP + "("
                + ID + " INTEGER PRIMARY KEY,"
                + AppName + " TEXT,"
                + AppNameCover + " TEXT" + ")";

        db.execSQL(CreateAppTable);
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the stored version. It drops and recreates
     * the table, discarding every stored row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP);

        // Create tables again
        onCreate(db);
    }

    // Adding new app
    public void Insert_app(String name, String packageName) {
        // Nothing makes names unique, so inserting the same name twice leaves two rows. The id is
        // assigned by SQLite as the INTEGER PRIMARY KEY.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AppName, name);
        values.put(AppNameCover, packageName);

        // Inserting Row
        db.insert(TABLE_APP, null, values);
        db.close(); // Closing database connection
    }

    //DELETE APP BY NAME
    public void delApp(String appname) {

        // Deletes every row with this name, not just the first one.
        String delQuery = "DELETE FROM " + TABLE_APP
                + " WHERE " + AppName + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(delQuery, new Object[]{String.valueOf(appname)});
        db.close();
    }

    //GET STORED COVER VALUE OF AN APP
    public String getAppp(String name) {
        // Returned as the text "unknown" when no row matches the name.
        String appname = "unknown";
        String Query = "SELECT * FROM " + TABLE_APP
                + " WHERE " + AppName + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(name)});

        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    // The loop overwrites the value on each row, so when a name has several rows,
                    // the value from the last row the cursor yields wins.
                    appname = cursor.getString(cursor.getColumnIndex(AppNameCover));
                } while (cursor.moveToNext());
            }
        }

        if (!(cursor == null) && !(cursor.isClosed())) {
            cursor.close();
        }
        return appname;
    }

    //LIST ALL STORED COVER VALUES
    public ArrayList<String> ListApp() {

        // Only the cover column is collected, so the result does not say which name each value
        // belongs to. The result is empty when the table is empty.
        ArrayList<String> arrapp = new ArrayList<>();
        String Query = "SELECT * FROM " + TABLE_APP;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);


        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    arrapp.add(cursor.getString(cursor.getColumnIndex(AppNameCover)));
                } while (cursor.moveToNext());
            }
        }


        cursor.close();
        db.close();

        return arrapp;
    }

}
