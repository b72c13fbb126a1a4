/*
 * Keeps home-package names in the Tbl_App_data table of the DB_App_data database. Insert_app_home
 * appends a row, delApp_home removes every row with a given package, and ListAppPkg returns the
 * package from the last row read. Only that last row's value is ever read back.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Db_App_home_data extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DB_App_data";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_APP_DATA = "Tbl_App_data";
    private static final String ID = "id";
    private static final String HomePkg = "homepackage";
    Context context;

    public Db_App_home_data(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CreateAppTable = "CREATE TABLE " + TABLE_APP_DATA + "("
                + ID + " INTEGER PRIMARY KEY,"
                + HomePkg + " TEXT" + ")";
        db.execSQL(CreateAppTable);
    }

    /**
     * Only logs the old version number. Raising DATABASE_VERSION therefore leaves the table and
     * its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DB: ", "" + oldVersion);

    }

    // Adding new home package
    public void Insert_app_home(String pkg) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HomePkg, pkg);

        // Inserting Row
        db.insert(TABLE_APP_DATA, null, values);
        db.close(); // Closing database connection
    }

    //DELETE HOME PACKAGE
    public void delApp_home(String pkg) {

        String delQuery = "DELETE FROM " + TABLE_APP_DATA
                + " WHERE " + HomePkg + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(delQuery, new Object[]{String.valueOf(pkg)});
        db.close();
    }

    //RETURN THE LAST STORED HOME PACKAGE
    public String ListAppPkg() {

        // Stays null when the table has no rows.
        String pkg = null;
        String Query = "SELECT * FROM " + TABLE_APP_DATA;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);


        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    // Each row overwrites pkg, so with rows "a" then "b" the result is "b".
                    // Earlier inserts stay in the table but are never returned.
                    pkg =  cursor.getString(cursor.getColumnIndex(HomePkg));

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return pkg;
    }

}
